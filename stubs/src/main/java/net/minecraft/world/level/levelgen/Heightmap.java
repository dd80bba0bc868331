// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

/** Column heights; the level computes them from its blocks on request. */
public final class Heightmap {
    private Heightmap() {
    }

    public enum Types {
        /** Any non-air block (world generation's surface). */
        WORLD_SURFACE_WG(s -> !s.m_60795_()),
        /** Blocks with collision or fluid. */
        MOTION_BLOCKING(BlockState::blocksMotion),
        /** Blocks with collision or fluid, leaves excepted. */
        MOTION_BLOCKING_NO_LEAVES(s -> s.blocksMotion() && !s.m_204336_(BlockTags.f_13035_));

        private final Predicate<BlockState> counts;

        Types(Predicate<BlockState> counts) {
            this.counts = counts;
        }

        /** Whether the state counts as the top of a column for this heightmap. */
        public boolean counts(BlockState state) {
            return counts.test(state);
        }
    }
}
