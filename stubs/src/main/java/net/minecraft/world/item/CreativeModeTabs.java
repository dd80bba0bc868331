// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Keys of the creative tabs (interned, so compared with ==). */
public final class CreativeModeTabs {
    private CreativeModeTabs() {}

    /** Spawn eggs. */
    public static final ResourceKey<CreativeModeTab> f_256731_ = tab("spawn_eggs");
    /** Materials. */
    public static final ResourceKey<CreativeModeTab> f_256968_ = tab("materials");
    /** Tools. */
    public static final ResourceKey<CreativeModeTab> f_256869_ = tab("tools");

    private static ResourceKey<CreativeModeTab> tab(String name) {
        return ResourceKey.m_135785_(Registries.CREATIVE_MODE_TAB, new ResourceLocation("minecraft", name));
    }
}
