// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraftforge.fml;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Host-internal mod loader. {@link #load} finds the @Mod("flungus") class and the mod's
 * @Mod.EventBusSubscriber classes on the class path, registers their static handlers on the MOD or
 * FORGE bus, constructs the mod, fires registration (blocks, items, entity types, effects,
 * features), then the attribute, spawn placement and creative tab events, and on the client the
 * renderer registration. Loading happens once per process; a later call with client = true only
 * adds the client part.
 */
public final class ModLoader {
    public static final String MOD_ID = "flungus";
    private static final String MOD_PATH = "com/norvania/flungus";
    private static final List<String> SKIPPED = List.of("net/minecraft/", "net/minecraftforge/", "com/mojang/");
    /** Vanilla constant classes, initialised before registration so their entries come first. */
    private static final List<Class<?>> VANILLA = List.of(Blocks.class, Items.class, EntityType.class,
            MobEffects.class, Feature.class);

    private static Dist dist = Dist.DEDICATED_SERVER;
    private static boolean loaded;
    private static boolean clientLoaded;
    private static RuntimeException failure;
    private static final List<Class<?>> deferredClientSubscribers = new ArrayList<>();
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new LinkedHashMap<>();
    private static final List<SpawnPlacementRegisterEvent.Placement> placements = new ArrayList<>();
    private static final Map<ResourceKey<CreativeModeTab>, List<ItemLike>> tabs = new LinkedHashMap<>();
    private static final Map<EntityType<?>, EntityRendererProvider<?>> renderers = new LinkedHashMap<>();

    private ModLoader() {}

    /** Loads the mod (once) and returns a summary of what it registered. Prints nothing. */
    public static synchronized String load(boolean client) {
        if (failure != null) throw new IllegalStateException("Loading " + MOD_ID + " failed earlier", failure);
        // The side can switch from DEDICATED_SERVER to CLIENT between calls, so subscribers that
        // list only CLIENT wait in deferredClientSubscribers until a later load(true). Forge fixes
        // the physical side at launch and never registers subscribers of the other side.
        if (client) dist = Dist.CLIENT;
        try {
            if (!loaded) {
                loaded = true;
                loadCommon();
            }
            if (client && !clientLoaded) {
                clientLoaded = true;
                loadClient();
            }
        } catch (RuntimeException e) {
            failure = e;
            throw e;
        }
        return summary();
    }

    private static void loadCommon() {
        IEventBus modBus = modBus();
        Class<?> modClass = null;
        List<Class<?>> subscribers = new ArrayList<>();
        // Classes are found by walking every class path root that holds the mod's package and
        // loading each class there without initialising it. Forge instead reads @Mod and
        // @Mod.EventBusSubscriber from each mod file's annotation scan data.
        for (Class<?> c : scanModClasses()) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && MOD_ID.equals(mod.value())) {
                if (modClass != null) throw new IllegalStateException("Two @Mod(\"" + MOD_ID + "\") classes: "
                        + modClass.getName() + ", " + c.getName());
                modClass = c;
            }
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub != null && (sub.modid().isEmpty() || sub.modid().equals(MOD_ID))) subscribers.add(c);
        }
        if (modClass == null) {
            throw new IllegalStateException("No @Mod(\"" + MOD_ID + "\") class found under " + MOD_PATH + " on the class path");
        }
        construct(modClass);
        for (Class<?> c : subscribers) {
            List<Dist> sides = Arrays.asList(c.getAnnotation(Mod.EventBusSubscriber.class).value());
            if (sides.contains(dist)) registerSubscriber(c);
            else if (sides.contains(Dist.CLIENT)) deferredClientSubscribers.add(c);
        }
        for (Class<?> c : VANILLA) {
            try {
                MethodHandles.lookup().ensureInitialized(c);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e); // the classes are public
            }
        }
        for (IForgeRegistry<?> registry : ForgeRegistries.inLoadOrder()) modBus.post(new RegisterEvent(registry));

        EntityAttributeCreationEvent attributeEvent = new EntityAttributeCreationEvent();
        modBus.post(attributeEvent);
        attributes.putAll(attributeEvent.getAttributes());
        SpawnPlacementRegisterEvent placementEvent = new SpawnPlacementRegisterEvent();
        modBus.post(placementEvent);
        placements.addAll(placementEvent.getPlacements());
        // The tab event is posted here once for each static ResourceKey field of CreativeModeTabs,
        // right at load, so a tab that a mod adds gets no event. Forge posts
        // BuildCreativeModeTabContentsEvent whenever a tab's contents are built, and does so for
        // mod-added tabs too.
        for (ResourceKey<CreativeModeTab> key : creativeTabKeys()) {
            BuildCreativeModeTabContentsEvent tabEvent = new BuildCreativeModeTabContentsEvent(key);
            modBus.post(tabEvent);
            tabs.put(key, tabEvent.getContents());
        }
    }

    private static void loadClient() {
        for (Class<?> c : deferredClientSubscribers) registerSubscriber(c);
        deferredClientSubscribers.clear();
        EntityRenderersEvent.RegisterRenderers event = new EntityRenderersEvent.RegisterRenderers();
        modBus().post(event);
        renderers.putAll(event.getRenderers());
    }

    private static void registerSubscriber(Class<?> c) {
        Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
        (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus() : MinecraftForge.EVENT_BUS).register(c);
    }

    private static Object construct(Class<?> modClass) {
        try {
            Constructor<?> constructor = modClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException("@Mod class " + modClass.getName() + " needs a constructor without parameters");
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Constructing " + modClass.getName() + " failed: " + e.getCause(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass.getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<ResourceKey<CreativeModeTab>> creativeTabKeys() {
        List<ResourceKey<CreativeModeTab>> keys = new ArrayList<>();
        for (Field f : CreativeModeTabs.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == ResourceKey.class) {
                try {
                    keys.add((ResourceKey<CreativeModeTab>) f.get(null));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return keys;
    }

    /** Every class in the class path roots that hold the mod's package, minus the host's packages. */
    private static List<Class<?>> scanModClasses() {
        ClassLoader loader = ModLoader.class.getClassLoader();
        Set<String> files = new TreeSet<>();
        try {
            Enumeration<URL> roots = loader.getResources(MOD_PATH);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    Path root = Paths.get(url.toURI()).getParent().getParent().getParent();
                    try (Stream<Path> walk = Files.walk(root)) {
                        walk.filter(p -> p.toString().endsWith(".class"))
                                .forEach(p -> files.add(root.relativize(p).toString().replace(File.separatorChar, '/')));
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarURLConnection connection = (JarURLConnection) url.openConnection();
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        for (JarEntry entry : Collections.list(jar.entries())) {
                            if (entry.getName().endsWith(".class")) files.add(entry.getName());
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot scan the class path for " + MOD_PATH, e);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String file : files) {
            if (SKIPPED.stream().anyMatch(file::startsWith) || file.endsWith("module-info.class")
                    || file.endsWith("package-info.class")) continue;
            String name = file.substring(0, file.length() - ".class".length()).replace('/', '.');
            try {
                classes.add(Class.forName(name, false, loader));
            } catch (ClassNotFoundException | LinkageError e) {
                // not loadable here (e.g. a class of another build); it cannot be a subscriber
            }
        }
        return classes;
    }

    /** Posts RegisterCommandsEvent on the FORGE bus (the host calls this when the server starts). */
    public static CommandDispatcher<CommandSourceStack> registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        return dispatcher;
    }

    /** "flungus loaded: N blocks, ..." and one line per kind with the ids. */
    public static synchronized String summary() {
        List<String> counts = new ArrayList<>();
        StringBuilder lines = new StringBuilder();
        for (IForgeRegistry<?> registry : ForgeRegistries.inLoadOrder()) {
            List<String> ids = new ArrayList<>();
            List<String> unattached = new ArrayList<>();
            for (DeferredRegister<?> register : DeferredRegister.all()) {
                if (register.getRegistry() != registry || !MOD_ID.equals(register.getModId())) continue;
                for (Object id : register.getIds()) (register.hasFired() ? ids : unattached).add(id.toString());
            }
            counts.add(ids.size() + " " + registry.getName());
            lines.append("\n  ").append(registry.getName()).append(": ").append(String.join(", ", ids));
            if (!unattached.isEmpty()) lines.append(" (never registered: ").append(String.join(", ", unattached)).append(')');
        }
        // Entity types, items and blocks print as their registry ids.
        lines.append("\n  attributes: ").append(joined(attributes.keySet()));
        lines.append("\n  spawn placements: ").append(placements.stream()
                .map(p -> p.type() + " " + p.placementType() + " " + p.heightmap() + " " + p.operation())
                .collect(Collectors.joining(", ")));
        for (Map.Entry<ResourceKey<CreativeModeTab>, List<ItemLike>> tab : tabs.entrySet()) {
            if (tab.getValue().isEmpty()) continue;
            lines.append("\n  creative tab ").append(tab.getKey()).append(": ").append(joined(tab.getValue()));
        }
        for (SimpleChannel channel : NetworkRegistry.channels()) {
            lines.append("\n  channel ").append(channel.getName()).append(" v").append(channel.getVersion())
                    .append(": ").append(String.join(", ", channel.describeMessages()));
        }
        if (clientLoaded) lines.append("\n  renderers: ").append(joined(renderers.keySet()));
        return MOD_ID + " loaded: " + String.join(", ", counts) + lines;
    }

    /** The things as text, separated by ", ". */
    private static String joined(Collection<?> things) {
        return things.stream().map(String::valueOf).collect(Collectors.joining(", "));
    }

    // Host-internal accessors.

    /** The physical side: CLIENT once loaded with a client, else DEDICATED_SERVER. */
    public static synchronized Dist dist() {
        return dist;
    }

    public static IEventBus modBus() {
        return FMLJavaModLoadingContext.get().getModEventBus();
    }

    public static synchronized Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes() {
        return Collections.unmodifiableMap(attributes);
    }

    public static synchronized Map<EntityType<?>, EntityRendererProvider<?>> entityRenderers() {
        return Collections.unmodifiableMap(renderers);
    }
}
