// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.client.renderer.texture;

/**
 * Packed overlay coordinates: u (white flash, 0..15) in the low 16 bits, v (1 = red hurt tint,
 * 0 = none) in the high 16 bits.
 */
public final class OverlayTexture {
    /** No overlay: no flash, no hurt tint. */
    public static final int f_118083_ = 0;

    private OverlayTexture() {
    }

    public static int m_118093_(int u, int v) {
        return (u & 0xFFFF) | (v << 16);
    }

    /** u for a white-flash amount 0..1. */
    public static int m_118088_(float flash) {
        return Math.max(0, Math.min(15, Math.round(flash * 15f)));
    }

    /** v for the hurt tint. */
    public static int m_118096_(boolean hurt) {
        return hurt ? 1 : 0;
    }
}
