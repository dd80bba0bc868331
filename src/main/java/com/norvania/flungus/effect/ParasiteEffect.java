/*
 * Harmful effect that, on the server only, deals 1 + amplifier damage whenever the remaining
 * duration is a multiple of 60, and also calls m_36399_(1.5) on players.
 */
package com.norvania.flungus.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class ParasiteEffect extends MobEffect {
    public ParasiteEffect() {
        super(MobEffectCategory.HARMFUL, 0xB06A5B);
    }

    public boolean m_6584_(int duration, int amp) {
        return duration % 60 == 0;
    }

    public void m_6742_(LivingEntity e, int amp) {
        if (e.m_9236_().f_46443_) return;
        e.m_6469_(e.m_269291_().m_269425_(), 1.0f + amp);
        if (e instanceof Player p) p.m_36399_(1.5f);
    }
}
