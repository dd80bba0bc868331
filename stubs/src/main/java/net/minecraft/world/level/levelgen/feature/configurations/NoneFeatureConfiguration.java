// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.level.levelgen.feature.configurations;

import com.mojang.serialization.Codec;

/** The empty configuration. */
public class NoneFeatureConfiguration implements FeatureConfiguration {
    private static final NoneFeatureConfiguration INSTANCE = new NoneFeatureConfiguration();

    /** Codec of the empty configuration (nothing is decoded in the stand-in). */
    public static final Codec<NoneFeatureConfiguration> f_67815_ = new Codec<>() {
    };

    private NoneFeatureConfiguration() {
    }

    public static NoneFeatureConfiguration instance() {
        return INSTANCE;
    }
}
