/*
 * Turns a dead mob near a grown fungus into a corpse that the fungus slowly digests or reanimates.
 * createFor picks the closest FungusEntity of stage 1 or more whose reach covers the victim,
 * copies the victim's type, size and player identity into synced data, and spawns the corpse. Each
 * server tick then ages it, fills a progress value and, at age 100, rolls a plan. From age 120 the
 * plan turns the corpse into a temporary PUPPET fighter, feeds it to the owner, or replaces it
 * with a FungalCreature. Everything stalls while the owner is missing or dead, but age keeps
 * counting toward removal at 9000.
 */
package com.norvania.flungus.entity;

import com.norvania.flungus.registry.ModEntities;
import com.norvania.flungus.sim.FungusSim;
import com.norvania.flungus.species.FungusSpecies;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class CorpseEntity extends PathfinderMob {
    /**
     * Values of the synced state; LIMP is the default and the only state ever restored from a
     * save.
     */
    public static final int LIMP = 0, PUPPET = 1;
    private static final EntityDataAccessor<String> D_TYPE = SynchedEntityData.m_135353_(CorpseEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<String> D_NAME = SynchedEntityData.m_135353_(CorpseEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<String> D_UUID = SynchedEntityData.m_135353_(CorpseEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Float> D_W = SynchedEntityData.m_135353_(CorpseEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> D_H = SynchedEntityData.m_135353_(CorpseEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> D_STATE = SynchedEntityData.m_135353_(CorpseEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> D_AGE = SynchedEntityData.m_135353_(CorpseEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> D_PROG = SynchedEntityData.m_135353_(CorpseEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> D_SPECIES = SynchedEntityData.m_135353_(CorpseEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> D_SEED = SynchedEntityData.m_135353_(CorpseEntity.class, EntityDataSerializers.f_135028_);
    private UUID ownerId;
    /**
     * age is the server-side counter, mirrored to D_AGE only every 10 ticks; puppetTicks counts
     * down the PUPPET phase; plan is -1 until rolled at age 100, then 0, 1 (puppet first) or 2
     * (chimera, flesh only).
     */
    private int age, puppetTicks, plan = -1;
    /**
     * Set when the PUPPET phase starts, so a corpse is reanimated at most once; it is not written
     * to NBT.
     */
    private boolean puppetDone;

    public CorpseEntity(EntityType<? extends CorpseEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 0;
    }

    /**
     * FungusEntity, FungalCreature and the other listed types, armor stands, and anything wider
     * than 3 or taller than 4 never get a corpse.
     */
    static boolean excluded(LivingEntity v) {
        if (v instanceof FungusEntity || v instanceof FungalCreature || v instanceof SentinelEye || v instanceof FleshMass
                || v instanceof FlyingFlesh || v instanceof CorpseEntity || v instanceof Parasite
                || v instanceof ArmorStand) return true;
        return v.m_20205_() > 3.0f || v.m_20206_() > 4.0f;
    }

    public static boolean createFor(ServerLevel sl, LivingEntity v) {
        if (excluded(v)) return false;
        FungusEntity best = null;
        double bd = Double.MAX_VALUE;
        // Scans a box reaching 100 horizontally and 40 vertically and keeps the nearest fungus
        // whose squared distance fits within its stage radius plus 10; e.g. a radius of 20 gives r
        // = 30, so d must be at most 900.
        for (FungusEntity f : sl.m_45976_(FungusEntity.class, v.m_20191_().m_82377_(100, 40, 100))) {
            if (f.getStage() < 1) continue;
            double r = FungusSim.RADIUS[f.getStage()] + 10;
            double d = f.m_20280_(v);
            if (d <= r * r && d < bd) {
                bd = d;
                best = f;
            }
        }
        if (best == null) return false;
        // Caps density: no new corpse once 10 already sit within 48 blocks of the victim.
        if (sl.m_45976_(CorpseEntity.class, v.m_20191_().m_82400_(48)).size() >= 10) return false;
        // A victim whose type has no registry key is skipped, since that key string is what D_TYPE
        // stores.
        ResourceLocationHolder id = ResourceLocationHolder.of(v);
        if (id == null) return false;
        CorpseEntity c = ModEntities.CORPSE.get().m_20615_(sl);
        if (c == null) return false;
        // All synced values are set before the entity is added, so they are present when it first
        // appears; player victims also record their profile name and UUID.
        c.f_19804_.m_135381_(D_TYPE, id.type);
        if (v instanceof Player p) {
            c.f_19804_.m_135381_(D_NAME, p.m_36316_().getName());
            c.f_19804_.m_135381_(D_UUID, p.m_36316_().getId().toString());
        }
        c.f_19804_.m_135381_(D_W, v.m_20205_());
        c.f_19804_.m_135381_(D_H, v.m_20206_());
        c.f_19804_.m_135381_(D_SPECIES, best.getSpecies().ordinal());
        // Random seed kept for later mixing into a chimera's genome.
        c.f_19804_.m_135381_(D_SEED, sl.f_46441_.m_188502_());
        c.ownerId = best.m_20148_();
        // Takes the victim's position and yaw with pitch 0, then refreshes the bounding box to the
        // copied size before adding.
        c.m_7678_(v.m_20185_(), v.m_20186_(), v.m_20189_(), v.m_146908_(), 0);
        c.m_6210_();
        sl.m_7967_(c);
        c.m_20256_(v.m_20184_());
        v.m_6842_(true);
        return true;
    }

    /**
     * Carries the victim's registry key as a string; of returns null when the type is
     * unregistered.
     */
    private record ResourceLocationHolder(String type) {
        static ResourceLocationHolder of(LivingEntity v) {
            ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(v.m_6095_());
            return key == null ? null : new ResourceLocationHolder(key.toString());
        }
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Defaults apply until createFor or a load sets real values: a pig-type, 0.6 by 1.8 LIMP
        // body with species id 0.
        this.f_19804_.m_135372_(D_TYPE, "minecraft:pig");
        this.f_19804_.m_135372_(D_NAME, "");
        this.f_19804_.m_135372_(D_UUID, "");
        this.f_19804_.m_135372_(D_W, 0.6f);
        this.f_19804_.m_135372_(D_H, 1.8f);
        this.f_19804_.m_135372_(D_STATE, LIMP);
        this.f_19804_.m_135372_(D_AGE, 0);
        this.f_19804_.m_135372_(D_PROG, 0f);
        this.f_19804_.m_135372_(D_SPECIES, 0);
        this.f_19804_.m_135372_(D_SEED, 0);
    }

    public String getSrcType() { return f_19804_.m_135370_(D_TYPE); }
    public String getSrcName() { return f_19804_.m_135370_(D_NAME); }
    public String getSrcUuid() { return f_19804_.m_135370_(D_UUID); }
    public float getW() { return f_19804_.m_135370_(D_W); }
    public float getH() { return f_19804_.m_135370_(D_H); }
    public int getState() { return f_19804_.m_135370_(D_STATE); }
    public int getCorpseAge() { return f_19804_.m_135370_(D_AGE); }
    public float getProgress() { return f_19804_.m_135370_(D_PROG); }
    public int getSeed() { return f_19804_.m_135370_(D_SEED); }
    public FungusSpecies getSpecies() { return FungusSpecies.byId(f_19804_.m_135370_(D_SPECIES)); }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Floors each side at 0.3, so a tiny or zero stored size still yields a usable box.
        return EntityDimensions.m_20395_(Math.max(0.3f, getW()), Math.max(0.3f, getH()));
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // Resizes whenever width or height arrives, so the box follows the copied victim size.
        if (key == D_W || key == D_H) this.m_6210_();
    }

    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.0, true));
        // The target filter accepts prey only while PUPPET, so a limp corpse never picks targets.
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(
                this, LivingEntity.class, 10, true, false, e -> getState() == PUPPET && FungalCreature.isPrey(e)));
    }

    @Override
    protected boolean m_6107_() {
        // Any state other than PUPPET reports immobile; a puppet defers to the normal check.
        return getState() != PUPPET || super.m_6107_();
    }

    @Override
    public boolean m_5912_() {
        return getState() == PUPPET && m_5448_() != null;
    }

    FungusEntity owner() {
        // Looks the owner up by UUID on each call; null on the client, without an owner id, or
        // when that UUID does not currently resolve to a FungusEntity.
        return m_9236_() instanceof ServerLevel sl && ownerId != null && sl.m_8791_(ownerId) instanceof FungusEntity f ? f : null;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        age++;
        if (age % 10 == 0) f_19804_.m_135381_(D_AGE, age);
        // Age runs even without an owner, so every corpse is removed after 9000 ticks.
        if (age > 9000) { m_146870_(); return; }
        FungusEntity o = owner();
        // Without a live owner nothing else advances: no progress, no plan roll, no conversion.
        if (o == null || !o.m_6084_()) return;
        boolean flesh = getSpecies().isFlesh();
        if (getState() == PUPPET) {
            // A puppet gains no progress; when its timer runs out it goes limp again, and a flesh
            // corpse switches to plan 0 so it is consumed next.
            if (--puppetTicks <= 0) { f_19804_.m_135381_(D_STATE, LIMP); if (flesh) plan = 0; m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_12388_, SoundSource.HOSTILE, 1f, 0.5f); }
            return;
        }
        // Progress rises every 20 ticks by 1/30 for flesh species (full after 600 ticks) or by
        // 1/90 otherwise (full after 1800).
        if (age % 20 == 0) f_19804_.m_135381_(D_PROG, Math.min(1f, getProgress() + (flesh ? 1f / 30f : 1f / 90f)));
        if (age == 100) {
            float r = f_19796_.m_188501_();
            // Flesh: below 0.35 plan 0, below 0.7 puppet, else chimera; other species split evenly
            // between puppet and 0. E.g. r = 0.5 gives plan 1 either way.
            plan = flesh ? (r < 0.35f ? 0 : r < 0.7f ? 1 : 2) : (r < 0.5f ? 1 : 0);
        }
        // A loaded corpse already past age 100 keeps its saved plan instead of rolling again.
        if (age < 120 || plan < 0) return;
        // Puppet needs owner stage 2 or higher and lasts 500 to 799 ticks; if the stage is too
        // low, plan 1 falls through to the species' normal ending.
        if (plan == 1 && !puppetDone && o.getStage() >= 2) {
            puppetDone = true;
            puppetTicks = 500 + f_19796_.m_188503_(300);
            f_19804_.m_135381_(D_STATE, PUPPET);
            m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_215775_, SoundSource.HOSTILE, 0.8f, 0.6f);
            return;
        }
        // Flesh corpses end at age 300 whatever their progress: plan 2 becomes a chimera, plans 0
        // and 1 are consumed. Other species become a fungal host once progress reaches 1, whatever
        // the plan.
        if (flesh) {
            if (plan == 2 && age >= 300) chimera(o);
            else if (plan != 2 && age >= 300) consume(o);
        } else if (getProgress() >= 1f) {
            fungalHost(o);
        }
    }

    private void consume(FungusEntity o) {
        // Maturity scales with body area; e.g. a 0.6 by 1.8 victim gives 0.6 × 1.8 × 80 = 86.4.
        o.addMaturity(getW() * getH() * 80f);
        o.m_5634_(10f);
        if (m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123798_, m_20185_(), m_20186_() + getH() * 0.5, m_20189_(), 12, 0.3, 0.4, 0.3, 0.1);
            sl.m_5594_(null, m_20183_(), SoundEvents.f_11912_, SoundSource.HOSTILE, 1f, 0.5f);
            // 30% chance to leave a Parasite just above the spot.
            if (f_19796_.m_188501_() < 0.3f) Parasite.spawn(sl, m_20185_(), m_20186_() + 0.2, m_20189_());
        }
        m_146870_();
    }

    private void chimera(FungusEntity o) {
        if (!(m_9236_() instanceof ServerLevel sl)) return;
        // Scales the new host by height relative to 1.8, clamped to 0.6 to 1.5; e.g. H 0.9 gives
        // 0.5, raised to 0.6.
        float size = Mth.m_14036_(getH() / 1.8f, 0.6f, 1.5f);
        FungalCreature c = FungalCreature.spawn(sl, o.m_20148_(), FungalCreature.Kind.HOST, FungusSpecies.FLESH, m_20185_(), m_20186_(), m_20189_(), size, true);
        if (c != null) {
            c.setSource(getSrcType(), getSrcName(), getSrcUuid());
            // Genome mixes a fresh random int with the stored seed by XOR.
            c.setGenome(f_19796_.m_188502_() ^ getSeed());
        }
        sl.m_8767_(ParticleTypes.f_123798_, m_20185_(), m_20186_() + 0.5, m_20189_(), 16, 0.4, 0.5, 0.4, 0.1);
        // The corpse is discarded even when the spawn returned null.
        m_146870_();
    }

    private void fungalHost(FungusEntity o) {
        if (!(m_9236_() instanceof ServerLevel sl)) return;
        // Same height scaling with a 0.55 floor, keeping the corpse's own species instead of
        // FLESH; also discarded if the spawn fails.
        float size = Mth.m_14036_(getH() / 1.8f, 0.55f, 1.5f);
        FungalCreature c = FungalCreature.spawn(sl, o.m_20148_(), FungalCreature.Kind.HOST, getSpecies(), m_20185_(), m_20186_(), m_20189_(), size, true);
        if (c != null) c.setSource(getSrcType(), getSrcName(), getSrcUuid());
        m_146870_();
    }

    @Override
    public void m_6667_(DamageSource src) { super.m_6667_(src); }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128359_("SrcType", getSrcType());
        tag.m_128359_("SrcName", getSrcName());
        tag.m_128359_("SrcUuid", getSrcUuid());
        tag.m_128350_("W", getW());
        tag.m_128350_("H", getH());
        tag.m_128405_("CState", getState());
        // Saves the exact age field, not the synced copy, which can lag by up to 9 ticks.
        tag.m_128405_("CAge", age);
        tag.m_128350_("Prog", getProgress());
        tag.m_128405_("CSpecies", f_19804_.m_135370_(D_SPECIES));
        tag.m_128405_("CSeed", getSeed());
        tag.m_128405_("Plan", plan);
        if (ownerId != null) tag.m_128362_("Owner", ownerId);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        f_19804_.m_135381_(D_TYPE, tag.m_128461_("SrcType"));
        f_19804_.m_135381_(D_NAME, tag.m_128461_("SrcName"));
        f_19804_.m_135381_(D_UUID, tag.m_128461_("SrcUuid"));
        f_19804_.m_135381_(D_W, tag.m_128457_("W"));
        f_19804_.m_135381_(D_H, tag.m_128457_("H"));
        // Because puppetTicks is not stored, state always comes back as LIMP, so a saved puppet
        // reloads limp.
        f_19804_.m_135381_(D_STATE, LIMP);
        age = tag.m_128451_("CAge");
        f_19804_.m_135381_(D_PROG, tag.m_128457_("Prog"));
        f_19804_.m_135381_(D_SPECIES, tag.m_128451_("CSpecies"));
        f_19804_.m_135381_(D_SEED, tag.m_128451_("CSeed"));
        // A tag without Plan reads as 0, so that corpse acts on plan 0 instead of waiting for a
        // roll.
        plan = tag.m_128451_("Plan");
        if (tag.m_128403_("Owner")) ownerId = tag.m_128342_("Owner");
        m_6210_();
    }
}
