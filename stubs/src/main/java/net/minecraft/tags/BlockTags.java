// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** Block tags the mod asks about; which blocks are in them is kept with the blocks. */
public final class BlockTags {
    private BlockTags() {}

    /** Leaves. */
    public static final TagKey<Block> f_13035_ = tag("leaves");
    /** Logs / wood of trees (context-thin). */
    public static final TagKey<Block> f_13106_ = tag("logs");
    /** Dirt-like ground a spore cap may be planted on (context-thin). */
    public static final TagKey<Block> f_144274_ = tag("dirt");

    private static TagKey<Block> tag(String name) {
        return TagKey.m_203882_(Registries.BLOCK, new ResourceLocation("minecraft", name));
    }
}
