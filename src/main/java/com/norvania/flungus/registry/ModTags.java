/*
 * Holds the key of the flungus:humid biome tag; tag data decides which biomes belong to it, and
 * code tests a biome against this key.
 */
package com.norvania.flungus.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

public final class ModTags {
    private ModTags() {}

    /** Tag of humid biomes. */
    public static final TagKey<Biome> HUMID =
            TagKey.m_203882_(Registries.f_256952_, new ResourceLocation("flungus", "humid"));
}
