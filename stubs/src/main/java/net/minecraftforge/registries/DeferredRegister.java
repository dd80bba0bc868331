// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Entries declared with suppliers. Attached to the MOD bus, it runs the suppliers when the loader
 * fires its registry, filling the registry and the RegistryObjects in declaration order.
 */
public class DeferredRegister<T> {
    /**
     * Every register ever created is kept in this list so the host can read them back through
     * all(); Forge's own DeferredRegister keeps no such global list of registers.
     */
    private static final List<DeferredRegister<?>> ALL = new ArrayList<>();

    private final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<RegistryObject<? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private final List<ResourceLocation> ids = new ArrayList<>();
    private boolean attached;
    private boolean fired;

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <T> DeferredRegister<T> create(IForgeRegistry<T> registry, String modid) {
        DeferredRegister<T> register = new DeferredRegister<>(registry, modid);
        synchronized (ALL) {
            ALL.add(register);
        }
        return register;
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        if (fired) throw new IllegalStateException("Registry " + registry.getName() + " has already fired: " + name);
        ResourceLocation id = new ResourceLocation(modid, name);
        for (ResourceLocation other : ids) {
            if (other.toString().equals(id.toString())) throw new IllegalArgumentException("Duplicate registration " + id);
        }
        RegistryObject<I> object = new RegistryObject<>(id);
        entries.put(object, sup);
        ids.add(id);
        return object;
    }

    /** Attaches this register to the MOD bus. */
    public void register(IEventBus bus) {
        if (attached) throw new IllegalStateException("DeferredRegister for " + registry.getName() + " attached twice");
        attached = true;
        bus.addListener(RegisterEvent.class, this::onRegister);
    }

    @SuppressWarnings("unchecked")
    private void onRegister(RegisterEvent event) {
        if (event.getRegistry() != registry || fired) return;
        fired = true;
        for (Map.Entry<RegistryObject<? extends T>, Supplier<? extends T>> e : entries.entrySet()) {
            T value = e.getValue().get();
            if (value == null) throw new NullPointerException("Supplier of " + e.getKey().getId() + " returned null");
            registry.register(e.getKey().getId(), value);
            ((RegistryObject<T>) e.getKey()).bind(value);
        }
    }

    // Host-internal accessors.

    public static List<DeferredRegister<?>> all() {
        synchronized (ALL) {
            return List.copyOf(ALL);
        }
    }

    public IForgeRegistry<T> getRegistry() {
        return registry;
    }

    public String getModId() {
        return modid;
    }

    public boolean hasFired() {
        return fired;
    }

    public List<ResourceLocation> getIds() {
        return List.copyOf(ids);
    }
}
