// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.Objects;

/** A texture made from an image in memory. */
public class DynamicTexture {
    private final NativeImage image;

    public DynamicTexture(NativeImage image) {
        this.image = Objects.requireNonNull(image, "image");
    }

    /** Host-internal. */
    public NativeImage image() {
        return image;
    }
}
