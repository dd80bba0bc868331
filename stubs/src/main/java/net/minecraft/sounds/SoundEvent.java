// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A named sound. The host accepts sounds and drops them. */
public final class SoundEvent {
    private final ResourceLocation id;

    public SoundEvent(ResourceLocation id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
