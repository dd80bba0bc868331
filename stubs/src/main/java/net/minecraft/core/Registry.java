// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.core;

/**
 * Type marker for registry keys ({@code ResourceKey<Registry<Biome>>}). The host keeps its
 * registries elsewhere (Forge registries, biomes in the level); nothing is stored here.
 */
public interface Registry<T> {
}
