package com.norvania.flungus.util;

/**
 * Deterministic value noise. Every result lies in 0..1; the smooth kinds are centred on 0.5, so
 * callers recentre them with n - 0.5 or n * 2 - 1.
 */
public final class Noise {
    private Noise() {}

    /** Uniform hash of four ints in [0, 1). The same inputs always give the same value. */
    public static float hash01(int a, int b, int c, int d) {
        int h = a * 0x27D4EB2D;
        h = Integer.rotateLeft(h ^ b * 0x165667B1, 13) * 0x85EBCA6B;
        h = Integer.rotateLeft(h ^ c * 0x9E3779B9, 15) * 0xC2B2AE35;
        h ^= d * 0x7FEB352D;
        // murmur-style finaliser, so neighbouring inputs land far apart
        h ^= h >>> 16;
        h *= 0x85EBCA6B;
        h ^= h >>> 13;
        h *= 0xC2B2AE35;
        h ^= h >>> 16;
        return (h >>> 8) * 0x1.0p-24F;
    }

    /** Smooth 1-D noise: lattice values at whole x, blended with a smoothstep in between. */
    public static float n1(float x, int seed) {
        int i = (int) Math.floor(x);
        float u = fade(x - i);
        return lerp(u, hash01(i, seed, 0, 0), hash01(i + 1, seed, 0, 0));
    }

    /** Smooth 3-D noise: the eight lattice corners around the point, blended per axis. */
    public static float n3(float x, float y, float z, int seed) {
        int ix = (int) Math.floor(x), iy = (int) Math.floor(y), iz = (int) Math.floor(z);
        float u = fade(x - ix), v = fade(y - iy), w = fade(z - iz);
        float x00 = lerp(u, hash01(ix, iy, iz, seed), hash01(ix + 1, iy, iz, seed));
        float x10 = lerp(u, hash01(ix, iy + 1, iz, seed), hash01(ix + 1, iy + 1, iz, seed));
        float x01 = lerp(u, hash01(ix, iy, iz + 1, seed), hash01(ix + 1, iy, iz + 1, seed));
        float x11 = lerp(u, hash01(ix, iy + 1, iz + 1, seed), hash01(ix + 1, iy + 1, iz + 1, seed));
        return lerp(w, lerp(v, x00, x10), lerp(v, x01, x11));
    }

    private static float fade(float t) {
        return t * t * (3F - 2F * t);
    }

    private static float lerp(float t, float a, float b) {
        return a + (b - a) * t;
    }
}
