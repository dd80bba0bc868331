// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;

/** A creative-inventory tab. The mod only meets tabs through their keys (CreativeModeTabs). */
public final class CreativeModeTab {
    private final ResourceKey<CreativeModeTab> key;

    public CreativeModeTab(ResourceKey<CreativeModeTab> key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return key.location().toString();
    }
}
