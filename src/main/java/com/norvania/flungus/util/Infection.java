/*
 * Decides who can carry the parasite and records which species they carry. canInfect turns away
 * FungalCreature, FungusEntity, SentinelEye and ArmorStand instances, players for whom m_7500_ or
 * m_5833_ holds, and entities where m_21023_ reports the IMMUNITY effect. apply stores the species
 * ordinal in the entity's persistent data, then adds the INFECTION effect. speciesOf reads that
 * ordinal back, so it returns anything but PALLID only after apply has run on that entity.
 */
package com.norvania.flungus.util;

import com.norvania.flungus.entity.FungalCreature;
import com.norvania.flungus.entity.FungusEntity;
import com.norvania.flungus.entity.SentinelEye;
import com.norvania.flungus.registry.ModEffects;
import com.norvania.flungus.species.FungusSpecies;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;

/** One set of rules for who can be parasitised. */
public final class Infection {
    /**
     * apply writes the species under this persistent-data key and speciesOf reads it, so both
     * depend on the same string.
     */
    private static final String KEY = "FlunguSpecies";

    private Infection() {}

    public static boolean canInfect(LivingEntity entity) {
        if (entity instanceof FungalCreature || entity instanceof FungusEntity
                || entity instanceof SentinelEye
                || entity instanceof ArmorStand) {
            return false;
        }
        if (entity instanceof Player player && (player.m_7500_() || player.m_5833_())) {
            return false;
        }
        return !entity.m_21023_(ModEffects.IMMUNITY.get());
    }

    /** Starts (or refreshes) an infection. No-op on the client or if the target can't be parasitised. */
    public static void apply(LivingEntity entity, FungusSpecies species, int durationTicks) {
        if (entity.m_9236_().f_46443_ || !canInfect(entity)) return;
        CompoundTag data = entity.getPersistentData();
        // The species is saved as an ordinal, so reordering the FungusSpecies constants changes
        // which species a saved entity decodes to.
        data.m_128405_(KEY, species.ordinal());
        // The amplifier is always 0. A repeat call overwrites the stored species and adds the
        // effect again with the new duration.
        entity.m_7292_(new MobEffectInstance(ModEffects.INFECTION.get(), durationTicks, 0));
    }

    /** The species a (possibly infected) entity carries, defaulting to PALLID. */
    public static FungusSpecies speciesOf(LivingEntity entity) {
        // Entities that never went through apply lack the key and get PALLID. FungusSpecies.byId
        // decides what an unknown ordinal maps to.
        if (entity.getPersistentData().m_128441_(KEY)) {
            return FungusSpecies.byId(entity.getPersistentData().m_128451_(KEY));
        }
        return FungusSpecies.PALLID;
    }
}
