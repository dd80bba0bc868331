// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.core.particles;

import org.joml.Vector3f;

import net.minecraft.resources.ResourceLocation;

/** Coloured dust (colour components 0..1) of a given size. */
public class DustParticleOptions implements ParticleOptions {
    private static final ResourceLocation ID = new ResourceLocation("minecraft", "dust");

    private final Vector3f colour;
    private final float scale;

    public DustParticleOptions(Vector3f colour, float scale) {
        this.colour = new Vector3f(colour);
        this.scale = scale;
    }

    @Override
    public ResourceLocation particleId() {
        return ID;
    }

    @Override
    public String toString() {
        return ID + " " + colour.x + " " + colour.y + " " + colour.z + " " + scale;
    }
}
