// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

/** Block and entity access shared by levels and world generation. */
public interface LevelAccessor extends BlockGetter {
    /** Sets a block state; flags are accepted but every change is kept alike. Returns whether it changed. */
    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    /** Adds a new entity; false if it is already in the level or removed. */
    boolean m_7967_(Entity entity);
}
