/*
 * Queues the three flungus worldgen features in a DeferredRegister; none takes settings, so each
 * is built with the no-config codec, and each is created only when registration fires.
 */
package com.norvania.flungus.registry;

import com.norvania.flungus.world.FungalSpireFeature;
import com.norvania.flungus.world.InfectGroundFeature;
import com.norvania.flungus.world.SporeRuinFeature;

import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModFeatures {
    private ModFeatures() {}

    public static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(ForgeRegistries.FEATURES, "flungus");

    public static final RegistryObject<Feature<NoneFeatureConfiguration>> SPORE_RUIN =
            FEATURES.register("spore_ruin", () -> new SporeRuinFeature(NoneFeatureConfiguration.f_67815_));

    /**
     * Registered as fungal_spire although the field is SPIRE; the string is the id other
     * references use.
     */
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> SPIRE =
            FEATURES.register("fungal_spire", () -> new FungalSpireFeature(NoneFeatureConfiguration.f_67815_));

    public static final RegistryObject<Feature<NoneFeatureConfiguration>> INFECT_GROUND =
            FEATURES.register("infect_ground", () -> new InfectGroundFeature(NoneFeatureConfiguration.f_67815_));
}
