/*
 * Hostile flesh blob whose size, species and seed live in synced data and set its stats and
 * hitbox. Both spawn and natural or chunk-generation spawning roll a size from 0.8 to below 1.5
 * and call applySize with healing. Loading restores the stored values and rescales without
 * healing. A melee hit that lands applies a four-second effect and a 40% chance of infection with
 * its species, and death adds raw spores to the drops.
 */
package com.norvania.flungus.entity;

import com.norvania.flungus.registry.ModEntities;
import com.norvania.flungus.registry.ModItems;
import com.norvania.flungus.species.FungusSpecies;
import com.norvania.flungus.util.Infection;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class FleshMass extends PathfinderMob {
    private static final EntityDataAccessor<Integer> D_SEED = SynchedEntityData.m_135353_(FleshMass.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> D_SPECIES = SynchedEntityData.m_135353_(FleshMass.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> D_SIZE = SynchedEntityData.m_135353_(FleshMass.class, EntityDataSerializers.f_135029_);

    public FleshMass(EntityType<? extends FleshMass> type, Level level) { super(type, level); this.f_21364_ = 30; }

    /**
     * Sets seed, species and size before adding, so the first sync and the starting health already
     * reflect them.
     */
    public static FleshMass spawn(ServerLevel lv, double x, double y, double z, FungusSpecies sp) {
        FleshMass m = ModEntities.FLESH_MASS.get().m_20615_(lv);
        if (m == null) return null;
        m.m_7678_(x, y, z, lv.f_46441_.m_188501_() * 360, 0);
        m.f_19804_.m_135381_(D_SEED, lv.f_46441_.m_188502_());
        m.f_19804_.m_135381_(D_SPECIES, sp.ordinal());
        // 0.8 + [0,1) × 0.7, so size runs from 0.8 up to just under 1.5.
        m.f_19804_.m_135381_(D_SIZE, 0.8f + lv.f_46441_.m_188501_() * 0.7f);
        m.applySize(true);
        lv.m_7967_(m);
        return m;
    }

    @Override
    protected void m_8097_() { super.m_8097_(); f_19804_.m_135372_(D_SEED, 0); f_19804_.m_135372_(D_SPECIES, 0); f_19804_.m_135372_(D_SIZE, 1f); }
    public int getSeed() { return f_19804_.m_135370_(D_SEED); }
    public float getSize() { return f_19804_.m_135370_(D_SIZE); }
    public FungusSpecies getSpecies() { return FungusSpecies.byId(f_19804_.m_135370_(D_SPECIES)); }

    private void applySize(boolean heal) {
        double s = getSize();
        // Max health is 70 × size and attack is 6 + 4 × size; e.g. size 1.2 gives 84 health and
        // 10.8 attack. heal fills health to that new maximum.
        m_21051_(Attributes.f_22276_).m_22100_(70.0 * s);
        m_21051_(Attributes.f_22281_).m_22100_(6.0 + 4.0 * s);
        if (heal) m_21153_((float) (70.0 * s));
        m_6210_();
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // The 1.6 by 1.2 base box is scaled by size; size 1.5 gives 2.4 by 1.8.
        return EntityDimensions.m_20395_(1.6f, 1.2f).m_20388_(getSize());
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // Refreshes the box on the client when a new size is synced.
        if (key == D_SIZE) this.m_6210_();
    }

    @Override
    protected void m_8099_() {
        // Lower priority numbers run first: floating, then melee before wandering. Targets come
        // from retaliation first, then nearby prey.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.0, true));
        this.f_21345_.m_25352_(2, new WaterAvoidingRandomStrollGoal(this, 0.6));
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 10));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(
                this, LivingEntity.class, 10, true, false, FungalCreature::isPrey));
    }

    @Nullable @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor lv, DifficultyInstance diff,
            MobSpawnType reason, @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        // Only natural and chunk-generation spawns roll stats and take the species from the biome;
        // other spawn reasons keep values already set, by default size 1 and species id 0.
        if (reason == MobSpawnType.NATURAL || reason == MobSpawnType.CHUNK_GENERATION) {
            f_19804_.m_135381_(D_SEED, f_19796_.m_188502_());
            f_19804_.m_135381_(D_SIZE, 0.8f + f_19796_.m_188501_() * 0.7f);
            f_19804_.m_135381_(D_SPECIES, FungusSpecies.forBiome(lv.m_6018_(), m_20183_()).ordinal());
            applySize(true);
        }
        return super.m_6518_(lv, diff, reason, data, tag);
    }

    @Override
    public boolean m_7327_(Entity target) {
        boolean ok = super.m_7327_(target);
        if (ok && target instanceof LivingEntity le) {
            // Runs only after a hit lands: an effect for 80 ticks at amplifier 1, plus a 40% roll
            // to infect with this mass's species for 1200 ticks.
            le.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 1));
            if (f_19796_.m_188501_() < 0.4f) Infection.apply(le, getSpecies(), 1200);
        }
        return ok;
    }

    @Override
    protected void m_7472_(DamageSource src, int looting, boolean recentlyHit) {
        super.m_7472_(src, looting, recentlyHit);
        // Adds 3 to 6 raw spores on top of normal loot, since nextInt(4) yields 0 to 3.
        m_19983_(new ItemStack(ModItems.RAW_SPORE.get(), 3 + f_19796_.m_188503_(4)));
    }

    @Override protected SoundEvent m_7975_(DamageSource s) { return SoundEvents.f_12386_; }
    @Override protected SoundEvent m_5592_() { return SoundEvents.f_12385_; }

    @Override
    public void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128405_("MSeed", getSeed()); tag.m_128350_("MSize", getSize()); tag.m_128405_("MSpecies", f_19804_.m_135370_(D_SPECIES)); }
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        f_19804_.m_135381_(D_SEED, tag.m_128451_("MSeed"));
        // Tags without MSize fall back to size 1.
        f_19804_.m_135381_(D_SIZE, tag.m_128441_("MSize") ? tag.m_128457_("MSize") : 1f);
        f_19804_.m_135381_(D_SPECIES, tag.m_128451_("MSpecies"));
        // Rescales without healing, so the health already read by super is kept, not refilled.
        applySize(false);
    }
}
