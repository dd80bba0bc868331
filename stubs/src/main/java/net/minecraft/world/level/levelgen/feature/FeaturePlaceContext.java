// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

/** Where and with what a feature is placed. */
public class FeaturePlaceContext<FC extends FeatureConfiguration> {
    private final WorldGenLevel level;
    private final BlockPos origin;
    private final RandomSource random;

    public FeaturePlaceContext(WorldGenLevel level, BlockPos origin, RandomSource random, FC config) {
        this.level = level;
        this.origin = origin;
        this.random = random;
    }

    public WorldGenLevel m_159774_() {
        return level;
    }

    public BlockPos m_159777_() {
        return origin;
    }

    public RandomSource m_225041_() {
        return random;
    }
}
