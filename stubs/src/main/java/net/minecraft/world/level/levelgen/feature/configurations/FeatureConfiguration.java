// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.level.levelgen.feature.configurations;

/** Settings a feature is placed with. */
public interface FeatureConfiguration {
}
