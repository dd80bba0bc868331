// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

/** Particle kinds the mod spawns, named by what the mod uses them for. */
public final class ParticleTypes {
    private ParticleTypes() {}

    /** Spores (puffs, clouds, nucleation). */
    public static final Simple f_175833_ = new Simple("spore");
    /** Reddish burst (context-thin). */
    public static final Simple f_123798_ = new Simple("red_burst");
    /** Flame. */
    public static final Simple f_123744_ = new Simple("flame");
    /** Faint drifting wisps. */
    public static final Simple f_123757_ = new Simple("wisp");
    /** Slow drips. */
    public static final Simple f_123801_ = new Simple("drip");

    /** A particle kind with no options of its own. */
    public static final class Simple implements ParticleOptions {
        private final ResourceLocation id;

        public Simple(String name) {
            this.id = new ResourceLocation("minecraft", name);
        }

        @Override
        public ResourceLocation particleId() {
            return id;
        }

        @Override
        public String toString() {
            return id.toString();
        }
    }
}
