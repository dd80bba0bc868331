// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

/** What a particle looks like. The host accepts particles and drops them. */
public interface ParticleOptions {
    ResourceLocation particleId();
}
