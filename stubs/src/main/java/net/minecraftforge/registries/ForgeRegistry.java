// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** The registry behind each ForgeRegistries constant (host-internal). Ids are compared as "ns:path". */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final String name;
    private final Map<String, V> values = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();

    public ForgeRegistry(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public synchronized void register(ResourceLocation id, V value) {
        if (id == null || value == null) throw new NullPointerException("null id or value in registry " + name);
        String key = id.toString();
        if (values.containsKey(key)) throw new IllegalStateException("Duplicate id " + key + " in registry " + name);
        if (keys.containsKey(value)) {
            throw new IllegalStateException("Value registered twice in registry " + name + ": " + key
                    + " and " + keys.get(value));
        }
        values.put(key, value);
        keys.put(value, id);
    }

    @Override
    public synchronized ResourceLocation getKey(V value) {
        // Unregistered values give null here, while Forge's defaulted registries return their
        // default key.
        return keys.get(value);
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation id) {
        return values.containsKey(id.toString());
    }

    @Override
    public synchronized V getValue(ResourceLocation id) {
        // Unknown ids give null here, while Forge's defaulted registries, such as blocks and
        // items, return their default entry.
        return values.get(id.toString());
    }

    @Override
    public String toString() {
        return "registry " + name + " (" + values.size() + " entries)";
    }
}
