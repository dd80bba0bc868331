/*
 * Runs a tiny mob that walks toward living entities accepted by FungalCreature.isPrey that do not
 * yet have the Parasite effect. Its attack override gives the target that effect for 6000 ticks
 * and then removes the parasite, so each one infects at most one entity.
 */
package com.norvania.flungus.entity;

import com.norvania.flungus.registry.ModEffects;
import com.norvania.flungus.registry.ModEntities;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.level.Level;

/**
 * A small creature that hunts prey not yet carrying the Parasite effect,
 * gives it the effect with one bite and is used up by it.
 */
public class Parasite extends PathfinderMob {

    public Parasite(EntityType<? extends Parasite> type, Level level) {
        super(type, level);
        this.f_21364_ = 2;
    }

    /**
     * Returns null if the entity cannot be created; otherwise it places the parasite with a random
     * yaw and adds it to the level.
     */
    public static Parasite spawn(ServerLevel level, double x, double y, double z) {
        Parasite p = ModEntities.PARASITE.get().m_20615_(level);
        if (p == null) return null;
        p.m_7678_(x, y, z, level.f_46441_.m_188501_() * 360F, 0F);
        level.m_7967_(p);
        return p;
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return EntityDimensions.m_20395_(0.4F, 0.3F);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers take precedence: floating first, then chasing the target at 1.2× speed,
        // then wandering at 0.8×.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.2D, true));
        this.f_21345_.m_25352_(2, new WaterAvoidingRandomStrollGoal(this, 0.8D));
        // The predicate skips entities that already have the effect, so parasites do not stack
        // onto one host.
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false,
                e -> FungalCreature.isPrey(e) && !e.m_21023_(ModEffects.PARASITE.get())));
    }

    @Override
    public boolean m_7327_(Entity target) {
        // The effect is checked again at bite time because the target may have been infected after
        // it was chosen. Without this check, a second parasite would be wasted on the same host.
        if (target instanceof LivingEntity living && !living.m_21023_(ModEffects.PARASITE.get())) {
            living.m_7292_(new MobEffectInstance(ModEffects.PARASITE.get(), 6000, 0));
            // The bite plays its sound at pitch 1.6.
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12388_, SoundSource.HOSTILE, 1.0F, 1.6F);
            // it's consumed by its own bite
            this.m_146870_();
            return true;
        }
        // A non-living target, or one that already has the effect, gets nothing from the bite, and
        // the parasite stays.
        return false;
    }

    @Override protected SoundEvent m_7975_(DamageSource s) { return SoundEvents.f_12468_; }
    @Override protected SoundEvent m_5592_() { return SoundEvents.f_12467_; }
}
