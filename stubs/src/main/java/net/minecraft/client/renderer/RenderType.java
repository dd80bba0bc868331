// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** A render type: a kind of drawing plus the texture it samples. One instance per kind and texture. */
public final class RenderType {
    private static final Map<String, RenderType> TYPES = new HashMap<>();

    private final String name;
    private final ResourceLocation texture;

    private RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    /** The entity render type for a texture. */
    public static RenderType m_110458_(ResourceLocation texture) {
        return of("entity", texture);
    }

    private static synchronized RenderType of(String name, ResourceLocation texture) {
        return TYPES.computeIfAbsent(name + "|" + texture, k -> new RenderType(name, texture));
    }

    @Override
    public String toString() {
        return name + "[" + texture + "]";
    }
}
