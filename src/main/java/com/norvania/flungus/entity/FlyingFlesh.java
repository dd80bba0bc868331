/*
 * Runs a hovering flesh mob in two kinds, whose kind, seed and species sit in synced entity data.
 * The static spawn helper sets them, or the MobSpawnType override does for natural and
 * chunk-generation spawns, and applyKind turns the kind into max health and size. Each server tick
 * eases the mob toward a goal point: a circle above a nearby player who passes the checks, or else
 * a slow loop around the point where it first ticked. Gazers then fire the beam on a cooldown,
 * while wombs drop sporelings now and then and release four more on death. The three values are
 * saved to NBT, and loading reapplies the kind's max health without healing.
 */
package com.norvania.flungus.entity;

import com.norvania.flungus.registry.ModEntities;
import com.norvania.flungus.registry.ModItems;
import com.norvania.flungus.species.FungusSpecies;
import com.norvania.flungus.util.Infection;

import javax.annotation.Nullable;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Big floating flesh mobs:
 *  - GAZER: circles the nearest player and fires the terror beam — damage,
 *    blindness plus a chance of infection.
 *  - WOMB: hovers high above players, now and then drops sporelings and
 *    bursts into sporelings when slain.
 */
public class FlyingFlesh extends Mob {

    /**
     * The ordinal is what gets synced and saved as FKind, so reordering these constants changes
     * the kind of every existing mob.
     */
    public enum Kind { GAZER, WOMB }

    /**
     * getKind clamps the stored int to 0..1, so a bad value still maps to a kind: 5 becomes WOMB
     * and -2 becomes GAZER.
     */
    private static final EntityDataAccessor<Integer> D_KIND =
            SynchedEntityData.m_135353_(FlyingFlesh.class, EntityDataSerializers.f_135028_);
    /**
     * Set to a fresh random int on both spawn paths and saved as FSeed.
     */
    private static final EntityDataAccessor<Integer> D_SEED =
            SynchedEntityData.m_135353_(FlyingFlesh.class, EntityDataSerializers.f_135028_);
    /** The species whose gore it is made of — gazer beams carry its infection. */
    private static final EntityDataAccessor<Integer> D_SPECIES =
            SynchedEntityData.m_135353_(FlyingFlesh.class, EntityDataSerializers.f_135028_);

    /**
     * Captured from the current position on the first server tick. It is not saved, so after a
     * reload the idle loop centres on wherever the mob then stands.
     */
    private Vec3 anchor;
    /**
     * Angle in radians along the orbit or idle loop, starting at a random value in [0, 6.28).
     */
    private float phase;
    /**
     * Starts at 0 and is decremented every tick, so a gazer can fire on the first tick a target
     * qualifies; each shot resets it to 50 ticks.
     */
    private int attackCd;
    /**
     * The first womb drop comes after 400 ticks and later ones after 600–899.
     */
    private int spawnCd = 400;

    public FlyingFlesh(EntityType<? extends FlyingFlesh> type, Level level) {
        super(type, level);
        this.m_20242_(true);
        this.f_21364_ = 35;
        this.phase = level.f_46441_.m_188501_() * 6.28F;
    }

    /**
     * Returns null if the entity cannot be created. The data is set before applyKind(true), so
     * health matches the chosen kind before the mob joins the level.
     */
    public static FlyingFlesh spawn(ServerLevel level, Kind kind, double x, double y, double z, FungusSpecies species) {
        FlyingFlesh f = ModEntities.FLYING_FLESH.get().m_20615_(level);
        if (f == null) return null;
        f.m_7678_(x, y, z, level.f_46441_.m_188501_() * 360F, 0F);
        f.f_19804_.m_135381_(D_KIND, kind.ordinal());
        f.f_19804_.m_135381_(D_SEED, level.f_46441_.m_188502_());
        f.f_19804_.m_135381_(D_SPECIES, species.ordinal());
        f.applyKind(true);
        level.m_7967_(f);
        return f;
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(D_KIND, 0);
        this.f_19804_.m_135372_(D_SEED, 0);
        this.f_19804_.m_135372_(D_SPECIES, 0);
    }

    public Kind getKind() { return Kind.values()[Mth.m_14045_(this.f_19804_.m_135370_(D_KIND), 0, 1)]; }
    public int getSeed() { return this.f_19804_.m_135370_(D_SEED); }

    public FungusSpecies getSpecies() {
        return FungusSpecies.byId(this.f_19804_.m_135370_(D_SPECIES));
    }

    /**
     * GAZER gets 40 max health and WOMB 60. heal=true fills current health to that max; the load
     * path passes false so saved damage is kept.
     */
    private void applyKind(boolean heal) {
        double hp = getKind() == Kind.GAZER ? 40 : 60;
        this.m_21051_(Attributes.f_22276_).m_22100_(hp);
        if (heal) this.m_21153_((float) hp);
        this.m_6210_();
    }

    /**
     * The size depends on the synced kind, which is why a kind change has to recompute it.
     */
    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return getKind() == Kind.GAZER
                ? EntityDimensions.m_20395_(1.2F, 1.2F)
                : EntityDimensions.m_20395_(2.0F, 2.2F);
    }

    /**
     * When D_KIND changes, including when the synced value arrives, the size is recomputed so the
     * box matches the new kind.
     */
    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        if (key == D_KIND) this.m_6210_();
    }

    @Nullable
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance diff, MobSpawnType reason,
                                  @Nullable SpawnGroupData spawnData, @Nullable CompoundTag tag) {
        // Only these two reasons randomise the data (60% GAZER), pick the species from the biome
        // and lift the mob 4 blocks. Any other reason keeps values set earlier, such as by
        // spawn().
        if (reason == MobSpawnType.NATURAL || reason == MobSpawnType.CHUNK_GENERATION) {
            this.f_19804_.m_135381_(D_KIND, this.f_19796_.m_188501_() < 0.6F ? 0 : 1);
            this.f_19804_.m_135381_(D_SEED, this.f_19796_.m_188502_());
            this.f_19804_.m_135381_(D_SPECIES,
                    FungusSpecies.forBiome(level.m_6018_(), this.m_20183_()).ordinal());
            this.m_6034_(this.m_20185_(), this.m_20186_() + 4, this.m_20189_());
            applyKind(true);
        }
        return super.m_6518_(level, diff, reason, spawnData, tag);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.f_19794_ = true;
        // Movement, attacks and drops all run on the server only.
        if (!this.m_9236_().f_46443_) serverTick();
    }

    private void serverTick() {
        if (anchor == null) anchor = this.m_20182_();
        Kind kind = getKind();
        Player nearest = this.m_9236_().m_45930_(this, 30.0D);
        // The nearest player within 30 blocks becomes a target only if all three checks pass;
        // otherwise the mob idles around its anchor.
        Player target = (nearest != null && !nearest.m_7500_() && !nearest.m_5833_()
                && nearest.m_6084_()) ? nearest : null;

        double speed = kind == Kind.GAZER ? 0.14D : 0.08D;
        Vec3 goal;
        if (target != null) {
            // A step of 0.02 per tick completes the orbit in about 314 ticks. A gazer circles 5
            // blocks out and 4 above; a womb circles 3 out and 8 above.
            phase += 0.02F;
            double radius = kind == Kind.GAZER ? 5.0D : 3.0D;
            double height = kind == Kind.GAZER ? 4.0D : 8.0D; // the Womb keeps off the ground
            goal = target.m_20182_().m_82520_(
                    Math.cos(phase) * radius, height, Math.sin(phase) * radius);
        } else {
            // Idling advances more slowly, in a radius-4 loop that bobs ±1.5 blocks.
            phase += 0.008F;
            goal = anchor.m_82520_(Math.cos(phase) * 4, Math.sin(phase * 0.7) * 1.5, Math.sin(phase) * 4);
        }
        Vec3 pos = this.m_20182_();
        Vec3 delta = goal.m_82546_(pos);
        double dist = delta.m_82553_();
        // This guard avoids dividing by a near-zero distance.
        if (dist > 0.001) {
            // The step length is min(speed, dist*0.08). A gazer 10 blocks away moves 0.14 per
            // tick; 1 block away it moves 0.08, so it slows as it nears the goal.
            Vec3 move = delta.m_82490_(Math.min(speed, dist * 0.08) / dist);
            this.m_146884_(pos.m_82549_(move));
        }

        if (kind == Kind.GAZER) {
            // The cooldown keeps counting down even with no target, so it can sit below zero and
            // fire at once. The beam needs the target closer than 20 blocks.
            if (--attackCd <= 0 && target != null && this.m_20270_(target) < 20.0D && this.m_142582_(target)) {
                attackCd = 50;
                gaze(target);
            }
        } else if (--spawnCd <= 0 && this.m_9236_() instanceof ServerLevel sl) {
            // The cooldown is reset before counting, so it restarts whether or not a sporeling is
            // spawned.
            spawnCd = 600 + this.f_19796_.m_188503_(300);
            // keep it bounded: only spawn while few unowned sporelings are nearby
            int unowned = sl.m_6443_(FungalCreature.class, this.m_20191_().m_82400_(24),
                    s -> s.getOwnerId() == null && s.getKind() == FungalCreature.Kind.SPORELING).size();
            // With fewer than 3 unowned sporelings in the box grown by 24, one ownerless sporeling
            // appears 1.5 blocks below the womb.
            if (unowned < 3) {
                FungalCreature.spawn(sl, null, FungalCreature.Kind.SPORELING, this.getSpecies(),
                        this.m_20185_(), this.m_20186_() - 1.5D, this.m_20189_(), 1.0F, true);
            }
        }
    }

    /** The terror beam: a hit, blindness, maybe a dart of infection, and a red laser. */
    private void gaze(Player p) {
        // The beam deals 3 damage and applies a 100-tick effect. In 30% of shots it also applies
        // the species' infection for 1200 ticks.
        p.m_6469_(this.m_269291_().m_269333_(this), 3.0F);
        p.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0));
        if (this.f_19796_.m_188501_() < 0.30F) Infection.apply(p, this.getSpecies(), 1200);
        if (this.m_9236_() instanceof ServerLevel sl) {
            Vec3 a = this.m_20182_().m_82520_(0, 0.2, 0);
            Vec3 b = p.m_146892_();
            // Fifteen dust points are placed at fractions i/14 (from 0 to 1) along the line from
            // just above the mob to the player's eyes.
            for (int i = 0; i <= 14; i++) {
                Vec3 v = a.m_165921_(b, i / 14.0);
                sl.m_8767_(new DustParticleOptions(new Vector3f(0.75F, 0.05F, 0.05F), 1.2F),
                        v.f_82479_, v.f_82480_, v.f_82481_, 1, 0, 0, 0, 0);
            }
        }
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        // the Womb bursts when slain
        if (!this.m_9236_().f_46443_ && getKind() == Kind.WOMB && this.m_9236_() instanceof ServerLevel sl) {
            // Each of the four sporelings lands one block down, offset by -1, 0 or +1 on x and z.
            for (int i = 0; i < 4; i++) {
                FungalCreature.spawn(sl, null, FungalCreature.Kind.SPORELING, this.getSpecies(),
                        this.m_20185_() + this.f_19796_.m_188503_(3) - 1, this.m_20186_() - 1,
                        this.m_20189_() + this.f_19796_.m_188503_(3) - 1, 1.0F, true);
            }
        }
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        // Raw spores drop in a stack of 2 to 5.
        this.m_19983_(new ItemStack(ModItems.RAW_SPORE.get(), 2 + this.f_19796_.m_188503_(4)));
    }

    /**
     * These overrides return false or do nothing, which turns off the inherited behaviour of each.
     */
    @Override public boolean m_6094_() { return false; }
    @Override public void m_7334_(Entity entity) { }
    @Override public void m_5997_(double x, double y, double z) { }
    @Override public void m_147240_(double a, double b, double c) { }
    @Override public boolean m_142535_(float a, float b, DamageSource s) { return false; }
    @Override protected SoundEvent m_7975_(DamageSource source) { return SoundEvents.f_12386_; }
    @Override protected SoundEvent m_5592_() { return SoundEvents.f_215779_; }

    /**
     * The box is grown by 4 blocks on every side.
     */
    @Override
    public AABB m_6921_() { return super.m_6921_().m_82400_(4.0D); }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // These keys must match the ones read back in the load method.
        tag.m_128405_("FKind", this.f_19804_.m_135370_(D_KIND));
        tag.m_128405_("FSeed", getSeed());
        tag.m_128405_("FSpecies", this.f_19804_.m_135370_(D_SPECIES));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing key reads as 0, giving GAZER. applyKind(false) then restores the max health
        // without refilling current health.
        this.f_19804_.m_135381_(D_KIND, tag.m_128451_("FKind"));
        this.f_19804_.m_135381_(D_SEED, tag.m_128451_("FSeed"));
        this.f_19804_.m_135381_(D_SPECIES, tag.m_128451_("FSpecies"));
        applyKind(false);
    }
}
