// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.Objects;

/** A texture made from an image in memory. */
public class DynamicTexture {
    public DynamicTexture(NativeImage image) {
        Objects.requireNonNull(image, "image");
    }
}
