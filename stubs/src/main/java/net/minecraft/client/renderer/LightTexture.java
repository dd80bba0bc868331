// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.client.renderer;

/** Packed light: block light in the low 16 bits, sky light in the high 16 bits, each 0..15. */
public final class LightTexture {
    private LightTexture() {
    }

    public static int m_109885_(int block, int sky) {
        return clamp(block) | (clamp(sky) << 16);
    }

    /** Block light of a packed value. */
    public static int m_109883_(int packed) {
        return packed & 0xFFFF;
    }

    /** Sky light of a packed value. */
    public static int m_109894_(int packed) {
        return (packed >>> 16) & 0xFFFF;
    }

    private static int clamp(int level) {
        return Math.max(0, Math.min(15, level));
    }
}
