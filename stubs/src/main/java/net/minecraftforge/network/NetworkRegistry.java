// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraftforge.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

/** Creates the named channels. */
public final class NetworkRegistry {
    private static final Map<String, SimpleChannel> CHANNELS = new LinkedHashMap<>();

    private NetworkRegistry() {}

    /**
     * Client and server run the same mod here, so each side must accept the channel's own version;
     * a channel that refuses it could never connect and fails at once.
     */
    public static synchronized SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        String key = name.toString();
        if (CHANNELS.containsKey(key)) throw new IllegalStateException("Channel " + key + " already exists");
        String v = version.get();
        if (!clientAcceptedVersions.test(v) || !serverAcceptedVersions.test(v)) {
            throw new IllegalStateException("Channel " + key + " refuses its own protocol version " + v);
        }
        SimpleChannel channel = new SimpleChannel(name, v);
        CHANNELS.put(key, channel);
        return channel;
    }

    /** Host-internal: every channel made so far. */
    public static synchronized List<SimpleChannel> channels() {
        return List.copyOf(CHANNELS.values());
    }
}
