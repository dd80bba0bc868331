package com.norvania.flungus.species;

import com.norvania.flungus.registry.ModBiomes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;

/**
 * Espécies de fungo: cores e multiplicadores de traços. A espécie é escolhida pelo bioma
 * ({@link #forBiome}).
 */
public enum FungusSpecies {
    //           id           label            rootBase    rootTip     tentBase    tentTip     mound       heart       cap         pulse
    PALLID("pallid", "Micélio Pálido",
            rgb(0.74F, 0.66F, 0.54F), rgb(0.92F, 0.89F, 0.80F), rgb(0.74F, 0.66F, 0.60F), rgb(0.52F, 0.16F, 0.16F), rgb(0.84F, 0.79F, 0.67F), rgb(0.50F, 0.05F, 0.07F), rgb(0.93F, 0.80F, 0.72F), rgb(0.95F, 0.50F, 0.46F),
            0, 1.0F, 1.0F, 1.0F, 1.0F),
    /**
     * After glow come rootMul, tentMul, growMul, broodMul. Constant order matters: byId and
     * forBiome pick species by ordinal index.
     */
    CORDYCEPS("cordyceps", "Cordyceps das Selvas",
            rgb(0.45F, 0.30F, 0.16F), rgb(0.85F, 0.60F, 0.25F), rgb(0.50F, 0.36F, 0.22F), rgb(0.90F, 0.45F, 0.10F), rgb(0.55F, 0.38F, 0.20F), rgb(0.40F, 0.08F, 0.05F), rgb(0.95F, 0.62F, 0.20F), rgb(1.0F, 0.75F, 0.25F),
            0, 0.7F, 1.3F, 1.0F, 0.7F),
    AMANITA("amanita", "Amanita Escarlate",
            rgb(0.80F, 0.70F, 0.66F), rgb(0.95F, 0.92F, 0.90F), rgb(0.78F, 0.30F, 0.28F), rgb(0.95F, 0.88F, 0.85F), rgb(0.72F, 0.12F, 0.12F), rgb(0.45F, 0.04F, 0.10F), rgb(0.85F, 0.10F, 0.10F), rgb(1.0F, 0.35F, 0.35F),
            2, 1.0F, 0.8F, 0.9F, 1.4F),
    LUMINA("lumina", "Fungo Fantasma",
            rgb(0.20F, 0.55F, 0.60F), rgb(0.60F, 0.95F, 0.90F), rgb(0.30F, 0.62F, 0.70F), rgb(0.75F, 1.0F, 0.95F), rgb(0.45F, 0.72F, 0.70F), rgb(0.10F, 0.35F, 0.45F), rgb(0.55F, 0.95F, 0.90F), rgb(0.70F, 1.0F, 1.0F),
            9, 1.3F, 0.8F, 1.1F, 1.0F),
    NECROSE("necrose", "Podridão Negra",
            rgb(0.18F, 0.16F, 0.15F), rgb(0.45F, 0.42F, 0.38F), rgb(0.22F, 0.18F, 0.18F), rgb(0.60F, 0.10F, 0.10F), rgb(0.20F, 0.18F, 0.18F), rgb(0.35F, 0.02F, 0.02F), rgb(0.30F, 0.28F, 0.26F), rgb(0.90F, 0.15F, 0.10F),
            0, 1.2F, 1.1F, 1.1F, 1.0F),
    GELIDO("gelido", "Micélio Gélido",
            rgb(0.60F, 0.75F, 0.85F), rgb(0.92F, 0.98F, 1.0F), rgb(0.55F, 0.72F, 0.88F), rgb(0.85F, 0.95F, 1.0F), rgb(0.70F, 0.82F, 0.90F), rgb(0.15F, 0.30F, 0.55F), rgb(0.80F, 0.92F, 1.0F), rgb(0.60F, 0.90F, 1.0F),
            5, 1.0F, 1.0F, 0.8F, 1.1F),
    /**
     * Flesh, not a fungus: WorldConfig leaves it out of anyFungal. It stays last, because species
     * are saved by ordinal.
     */
    FLESH("flesh", "Carne Viva",
            rgb(0.55F, 0.16F, 0.18F), rgb(0.85F, 0.45F, 0.45F), rgb(0.62F, 0.20F, 0.22F), rgb(0.90F, 0.55F, 0.55F), rgb(0.66F, 0.22F, 0.24F), rgb(0.45F, 0.02F, 0.06F), rgb(0.78F, 0.30F, 0.32F), rgb(1.0F, 0.40F, 0.40F),
            0, 1.1F, 1.2F, 1.0F, 1.2F);

    public final String id;
    public final String label;
    public final float[] rootBase;
    public final float[] rootTip;
    public final float[] tentBase;
    public final float[] tentTip;
    public final float[] mound;
    public final float[] heart;
    public final float[] cap;
    public final float[] pulse;
    public final int glow;

    /**
     * Multiplicadores sobre os valores base.
     */
    public final float rootMul;
    public final float tentMul;
    public final float growMul;
    public final float broodMul;

    /**
     * Each constant's arrays are public and shared, so writing into one changes that colour for
     * every reader.
     */
    private static float[] rgb(float r, float g, float b) {
        return new float[] { r, g, b };
    }

    FungusSpecies(String id, String label, float[] rootBase, float[] rootTip, float[] tentBase, float[] tentTip,
                  float[] mound, float[] heart, float[] cap, float[] pulse, int glow,
                  float rootMul, float tentMul, float growMul, float broodMul) {
        this.id = id;
        this.label = label;
        this.rootBase = rootBase;
        this.rootTip = rootTip;
        this.tentBase = tentBase;
        this.tentTip = tentTip;
        this.mound = mound;
        this.heart = heart;
        this.cap = cap;
        this.pulse = pulse;
        this.glow = glow;
        this.rootMul = rootMul;
        this.tentMul = tentMul;
        this.growMul = growMul;
        this.broodMul = broodMul;
    }

    public boolean isFlesh() {
        return this == FLESH;
    }

    /**
     * Out-of-range ids clamp to the ends: -1 gives PALLID, 99 gives FLESH.
     */
    public static FungusSpecies byId(int i) {
        FungusSpecies[] v = values();
        return v[Mth.m_14045_(i, 0, v.length - 1)];
    }

    /**
     * Matching ignores case. Unknown names, and null, return null, so callers must handle that.
     */
    public static FungusSpecies byName(String n) {
        for (FungusSpecies s : values()) {
            if (s.id.equalsIgnoreCase(n)) {
                return s;
            }
        }
        return null;
    }

    /**
     * Escolhe a espécie pelo bioma em {@code pos}. No bioma infetado, a espécie varia por
     * quadrantes de 48 blocos, de forma determinística pela posição.
     */
    public static FungusSpecies forBiome(Level level, BlockPos pos) {
        Holder<Biome> b = level.m_204166_(pos);
        if (b.m_203565_(ModBiomes.INFECTED)) {
            // Integer division truncates toward zero, so quadrant 0 spans -47..47, which is 95
            // blocks wide. floorMod keeps the index non-negative for negative quadrants. For
            // example, qx 1 and qz 2 give 65 mod 7 = 2, which is AMANITA.
            int qx = pos.m_123341_() / 48;
            int qz = pos.m_123343_() / 48;
            int idx = Math.floorMod(qx * 31 + qz * 17, values().length);
            return values()[idx];
        }
        // Checks run in order and the first match wins, so a biome cold enough for snow is GELIDO
        // even if it also carries a later tag.
        if (b.m_203334_().m_198904_(pos)) {
            return GELIDO; // frio o bastante para nevar
        }
        if (b.m_203565_(Biomes.f_48203_) || b.m_203656_(BiomeTags.f_207607_) || b.m_203656_(BiomeTags.f_215816_)) {
            return NECROSE;
        }
        if (b.m_203565_(Biomes.f_48207_) || b.m_203565_(Biomes.f_220595_) || b.m_203565_(Biomes.f_151785_)) {
            return LUMINA;
        }
        if (b.m_203656_(BiomeTags.f_207610_)) {
            return CORDYCEPS;
        }
        if (b.m_203565_(Biomes.f_48151_) || b.m_203656_(BiomeTags.f_207611_) || b.m_203656_(BiomeTags.f_207609_)) {
            return AMANITA;
        }
        return PALLID;
    }

}
