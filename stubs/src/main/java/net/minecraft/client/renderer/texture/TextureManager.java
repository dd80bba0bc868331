// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.client.renderer.texture;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/** Keeps the registered dynamic textures by id. */
public class TextureManager {
    private final Map<ResourceLocation, DynamicTexture> textures = new LinkedHashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();

    /** Register a dynamic texture under a fresh id "minecraft:dynamic/<name>_<n>" (n counts per name from 1). */
    public ResourceLocation m_118490_(String name, DynamicTexture texture) {
        String key = name.toLowerCase(Locale.ROOT);
        int n = counters.merge(key, 1, Integer::sum);
        ResourceLocation id = new ResourceLocation("minecraft", "dynamic/" + key + "_" + n);
        register(id, texture);
        return id;
    }

    /** Host-internal: register (or replace) a texture under an id. */
    public void register(ResourceLocation id, DynamicTexture texture) {
        textures.put(id, texture);
    }

    /** Host-internal: the texture under an id, or null. */
    @Nullable
    public DynamicTexture getTexture(ResourceLocation id) {
        DynamicTexture t = textures.get(id);
        if (t == null) {
            // ids compare by their text too, in case two equal ids are distinct objects
            for (Map.Entry<ResourceLocation, DynamicTexture> e : textures.entrySet()) {
                if (e.getKey().toString().equals(id.toString())) {
                    return e.getValue();
                }
            }
        }
        return t;
    }

    /** Host-internal: every registered texture in registration order. */
    public Map<ResourceLocation, DynamicTexture> textures() {
        return Collections.unmodifiableMap(textures);
    }
}
