// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Gives dynamic textures their ids (the host keeps no textures). */
public class TextureManager {
    private final Map<String, Integer> counters = new HashMap<>();

    /** Register a dynamic texture under a fresh id "minecraft:dynamic/<name>_<n>" (n counts per name from 1). */
    public ResourceLocation m_118490_(String name, DynamicTexture texture) {
        String key = name.toLowerCase(Locale.ROOT);
        int n = counters.merge(key, 1, Integer::sum);
        ResourceLocation id = new ResourceLocation("minecraft", "dynamic/" + key + "_" + n);
        return id;
    }
}
