// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

/**
 * Biome tags the mod asks about; which biomes are in them is kept with the biomes. Ids are named
 * by how the mod uses each tag; the ones the mod's context says little about are named by the
 * species they select.
 */
public final class BiomeTags {
    private BiomeTags() {}

    /** First biome tag that selects NECROSE (context-thin). */
    public static final TagKey<Biome> f_207607_ = tag("necrose_biomes");
    /** Second biome tag that selects NECROSE (context-thin). */
    public static final TagKey<Biome> f_215816_ = tag("necrose_biomes_2");
    /** Jungles (CORDYCEPS, "Cordyceps das selvas"). */
    public static final TagKey<Biome> f_207610_ = tag("is_jungle");
    /** Forests (AMANITA). */
    public static final TagKey<Biome> f_207611_ = tag("is_forest");
    /** Second forest-like tag that selects AMANITA (context-thin). */
    public static final TagKey<Biome> f_207609_ = tag("amanita_biomes_2");

    private static TagKey<Biome> tag(String name) {
        return TagKey.m_203882_(Registries.f_256952_, new ResourceLocation("minecraft", name));
    }
}
