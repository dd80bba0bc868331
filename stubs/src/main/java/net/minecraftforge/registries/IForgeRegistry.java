// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraftforge.registries;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/** One kind of registered thing: id to value and back, in insertion order. */
public interface IForgeRegistry<V> {
    /** The id of a registered value, or null. */
    ResourceLocation getKey(V value);

    boolean containsKey(ResourceLocation id);

    /** The value for an id, or null. */
    V getValue(ResourceLocation id);

    /**
     * Host-internal: the value for an id written as text ("ns:path", or a bare path in minecraft);
     * null when the text is no valid id or nothing is registered under it.
     */
    @Nullable
    default V byId(@Nullable String id) {
        ResourceLocation location = ResourceLocation.m_135820_(id);
        return location == null ? null : getValue(location);
    }

    /** Adds an entry; an id or a value registered twice is an error. */
    void register(ResourceLocation id, V value);

    /** Host-internal: a short name such as "blocks". */
    String getName();
}
