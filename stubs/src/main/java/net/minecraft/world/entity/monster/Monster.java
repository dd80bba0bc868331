// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.entity.monster;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/** A hostile mob. */
public abstract class Monster extends PathfinderMob {
    /**
     * The host has no lighting; every position has this light level (full daylight by default,
     * so nothing counts as dark until it is lowered).
     */
    public static int hostLightLevel = 15;

    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    /** Dark enough for a monster to spawn: the light level is at most a random 0..7. */
    public static boolean m_219009_(ServerLevelAccessor level, BlockPos pos, RandomSource random) {
        return hostLightLevel <= random.m_188503_(8);
    }
}
