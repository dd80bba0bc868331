// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.util;

import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

/** A random number source. Seeded sources repeat their sequence for the same seed. */
public interface RandomSource {

    boolean m_188499_();

    /** In [0, 1). */
    double m_188500_();

    /** In [0, 1). */
    float m_188501_();

    /** Any int. */
    int m_188502_();

    /** In [0, bound); bound must be positive. */
    int m_188503_(int bound);

    void setSeed(long seed);

    /** A new source with a seed of its own (different each call). */
    static RandomSource m_216327_() {
        return new Seeded(Seeded.nextSeed());
    }

    static RandomSource m_216335_(long seed) {
        return new Seeded(seed);
    }

    /** The host's generator: java.util.Random's linear congruential sequence. */
    final class Seeded implements RandomSource {
        private static final AtomicLong SEEDS = new AtomicLong(System.nanoTime());

        private final Random random;

        public Seeded(long seed) {
            this.random = new Random(seed);
        }

        static long nextSeed() {
            return SEEDS.getAndAdd(0x9E3779B97F4A7C15L) ^ System.nanoTime();
        }

        @Override
        public boolean m_188499_() {
            return random.nextBoolean();
        }

        @Override
        public double m_188500_() {
            return random.nextDouble();
        }

        @Override
        public float m_188501_() {
            return random.nextFloat();
        }

        @Override
        public int m_188502_() {
            return random.nextInt();
        }

        @Override
        public int m_188503_(int bound) {
            if (bound <= 0) throw new IllegalArgumentException("Bound must be positive: " + bound);
            return random.nextInt(bound);
        }

        @Override
        public void setSeed(long seed) {
            random.setSeed(seed);
        }
    }
}
