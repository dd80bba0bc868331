// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;

/** The level as world generation sees it. */
public interface WorldGenLevel extends ServerLevelAccessor {
    /** The column's top position for the heightmap (one above its top counted block). */
    BlockPos m_5452_(Heightmap.Types type, BlockPos pos);

    /** The column's height for the heightmap (one above its top counted block). */
    int m_6924_(Heightmap.Types type, int x, int z);
}
