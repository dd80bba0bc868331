// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

/** A biome's climate; only its temperature matters to the stand-in. */
public class Biome {
    /** Below this temperature precipitation falls as snow. */
    public static final float SNOW_TEMPERATURE = 0.15F;

    private final float temperature;

    public Biome(float temperature) {
        this.temperature = temperature;
    }

    public float temperature() {
        return temperature;
    }

    /** Cold enough to snow at the position (the stand-in has no height cooling). */
    public boolean m_198904_(BlockPos pos) {
        return temperature < SNOW_TEMPERATURE;
    }
}
