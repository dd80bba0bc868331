// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package com.mojang.blaze3d.platform;

/** An image held in memory; pixels are packed as 0xAABBGGRR (red in the low byte). */
public class NativeImage {
    private final int width;
    private final int height;
    private final int[] pixels;

    /** The third argument (clear the memory) makes no difference here: pixels always start at 0. */
    public NativeImage(int width, int height, boolean clear) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Invalid image size " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** Set a pixel, colour as 0xAABBGGRR. */
    public void m_84988_(int x, int y, int colour) {
        pixels[index(x, y)] = colour;
    }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of " + width + "x" + height);
        }
        return y * width + x;
    }
}
