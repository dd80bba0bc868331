/*
 * Holds the resource key of the flungus:infected_wastes biome, which code can use to find that
 * biome in the registry or compare a biome's key against it.
 */
package com.norvania.flungus.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public final class ModBiomes {
    private ModBiomes() {}

    /** Key of the infected wastes biome. */
    public static final ResourceKey<Biome> INFECTED =
            ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("flungus", "infected_wastes"));
}
