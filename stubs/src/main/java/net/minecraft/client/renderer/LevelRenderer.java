// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class LevelRenderer {
    private LevelRenderer() {
    }

    /** Packed light at a position. The host has no lighting: every position has full sky light and no block light. */
    public static int m_109541_(Level level, BlockPos pos) {
        return LightTexture.m_109885_(0, 15);
    }
}
