/*
 * Builds and caches up to eight 64x64 flesh textures keyed by the low three bits of a seed, so
 * seeds 3 and 11 share one. create layers three noise fields. Coarse mottle sets the base color. A
 * finer field brightens cells where it exceeds 0.64. A third field draws dark veins where it sits
 * near its midpoint. Each pixel goes through pack, and the image is registered as a dynamic
 * texture named by the variant.
 */
package com.norvania.flungus.client;

import com.norvania.flungus.util.Noise;
import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/** Lazy per-variant organic flesh textures, generated once from noise. */
final class FleshTexture {
    private static final ResourceLocation[] TEXTURES = new ResourceLocation[8];

    private FleshTexture() {
    }

    static ResourceLocation get(int seed) {
        // Only the low three bits matter, so each index is created at most once and then reused.
        int index = seed & 7;
        if (TEXTURES[index] == null) {
            TEXTURES[index] = create(index);
        }
        return TEXTURES[index];
    }

    private static int pack(float r, float g, float b) {
        int ir = (int) (Math.min(1F, Math.max(0F, r)) * 255F);
        int ig = (int) (Math.min(1F, Math.max(0F, g)) * 255F);
        int ib = (int) (Math.min(1F, Math.max(0F, b)) * 255F);
        // Values are clamped to 0 to 1 and packed from high byte to low as opaque alpha, blue,
        // green, red; 1.0 maps to 255 and 0.5 to 127.
        return 0xFF000000 | (ib << 16) | (ig << 8) | ir;
    }

    private static ResourceLocation create(int variant) {
        NativeImage image = new NativeImage(64, 64, false);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                float mottle = Noise.n3(x * 0.12F, y * 0.12F, variant * 7.1F, variant);
                float cellular = Noise.n3(x * 0.35F, y * 0.35F, 3F, variant + 1);
                float r = 0.66F + 0.28F * mottle;
                float g = 0.22F + 0.14F * mottle;
                float b = 0.24F + 0.12F * mottle;
                if (cellular > 0.64F) {
                    r = Math.min(1F, r + 0.2F);
                    g += 0.2F;
                    b += 0.1F;
                }
                // The ridge is 1 where the noise is 0.5 and falls off linearly. The tenth power
                // keeps only thin lines: ridge 0.95 gives vein 0.96, ridge 0.9 gives 0.56.
                float ridge = 1F - Math.abs(Noise.n3(x * 0.09F, y * 0.09F, 9F, variant + 2) * 2F - 1F);
                float vein = (float) Math.pow(ridge, 10D) * 1.6F;
                if (vein > 0F) {
                    vein = Math.min(1F, vein);
                    // Blends each channel toward a dark red-purple (0.38, 0.06, 0.2) by the vein
                    // strength.
                    r += (0.38F - r) * vein;
                    g += (0.06F - g) * vein;
                    b += (0.2F - b) * vein;
                }
                image.m_84988_(x, y, pack(r, g, b));
            }
        }
        return Minecraft.m_91087_().m_91097_().m_118490_("flungus_flesh_" + variant, new DynamicTexture(image));
    }
}
