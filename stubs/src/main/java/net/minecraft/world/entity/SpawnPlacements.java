// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;

/** Spawn placement kinds and the spawn predicate (the mod's rules go to SpawnPlacementRegisterEvent). */
public final class SpawnPlacements {
    private SpawnPlacements() {}

    /** Where a spawn spot must be. */
    public enum Type {
        ON_GROUND
    }

    /** May an entity of the type spawn at the spot? */
    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean test(EntityType<T> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random);
    }
}
