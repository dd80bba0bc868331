/*
 * Defines a harmful mob effect that acts on pulses, only on the server and only when the remaining
 * duration is a multiple of 40. On each pulse it removes itself if the entity has the immunity
 * effect. Otherwise it deals 1 + 0.5 × amplifier damage, so amplifier 2 gives 2.0, shows particles
 * and may infect nearby living entities.
 */
package com.norvania.flungus.effect;

import com.norvania.flungus.entity.FungalCreature;
import com.norvania.flungus.entity.FungusEntity;
import com.norvania.flungus.entity.SentinelEye;
import com.norvania.flungus.registry.ModEffects;
import com.norvania.flungus.util.Infection;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.phys.AABB;

/** Fungal infection: damage over time and a chance to spread within 3 blocks. */
public class InfectionEffect extends MobEffect {
    public InfectionEffect() {
        super(MobEffectCategory.HARMFUL, 0x8A9A5B);
    }

    @Override
    public boolean m_6584_(int duration, int amp) {
        // With 100 ticks left this returns false, and with 80 left it returns true.
        return duration % 40 == 0;
    }

    @Override
    public void m_6742_(LivingEntity e, int amp) {
        // On the client this returns at once, so damage and spreading happen only in the server
        // level.
        if (!(e.m_9236_() instanceof ServerLevel sl)) return;
        if (e.m_21023_(ModEffects.IMMUNITY.get())) { // immunity removes infection
            e.m_21195_(this);
            return;
        }
        // Half a heart every two seconds, a bit more with higher amplifier.
        e.m_6469_(e.m_269291_().m_269425_(), 1.0f + amp * 0.5f);
        sl.m_8767_(ParticleTypes.f_175833_,
                e.m_20185_(), e.m_20186_() + e.m_20206_() * 0.6, e.m_20189_(),
                3, 0.3, 0.3, 0.3, 0.005);
        // Chance to spread to entities within 3 blocks.
        for (LivingEntity other : sl.m_45976_(LivingEntity.class,
                new AABB(e.m_20183_()).m_82400_(3.0))) {
            // The source itself, fungus-side entities and armor stands are never rolled for
            // infection.
            if (other == e || other instanceof FungalCreature
                    || other instanceof FungusEntity || other instanceof SentinelEye
                    || other instanceof ArmorStand) continue;
            // Each remaining neighbour gets an independent 15% roll per pulse. A hit infects it
            // with the source's species for 20 * 60 ticks, one minute at 20 ticks per second.
            if (sl.f_46441_.m_188501_() < 0.15f) {
                Infection.apply(other, Infection.speciesOf(e), 20 * 60);
            }
        }
    }
}
