package com.norvania.flungus.entity;

import com.norvania.flungus.registry.ModEntities;
import com.norvania.flungus.registry.ModItems;
import com.norvania.flungus.species.FungusSpecies;
import com.norvania.flungus.util.Infection;

import java.util.EnumSet;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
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
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * A fungal creature bonded to the fungus that spawned it. Its kind is a growth
 * stage: it ages (D_AGE is synced and saved) and molts into the next kind — a
 * Sporeling grows into a Crawler, a Crawler into a Stalker and a Host into a
 * Brute once the owner fungus has reached a high enough stage. A genome int
 * rides alongside the kind and drives the Mutant's traits and scale. New bodies
 * first spend a forming phase, immobile, before they can act.
 */
public class FungalCreature extends PathfinderMob {

    /**
     * Kinds are stored as ordinals in saves and synced data, so new kinds must go at the end.
     * Out-of-range ids clamp: -1 reads as SPORELING, 99 as MUTANT.
     */
    public enum Kind {
        SPORELING, CRAWLER, HOST, STALKER, BRUTE, WORM, MUTANT;
        public static Kind of(int i) {
            Kind[] k = values();
            return k[Mth.m_14045_(i, 0, k.length - 1)];
        }

        /**
         * Ticks of forming before this kind can act and grow; the larger and
         * rarer kinds take longer. Mirrored by the budding particle cue in the tick.
         */
        public int formMax() {
            return switch (this) {
                case SPORELING -> 100;
                case CRAWLER -> 140;
                case HOST -> 240;
                case STALKER -> 200;
                case BRUTE -> 360;
                case WORM -> 160;
                default -> 280; // mutant: longer forming
            };
        }
    }

    /**
     * All six accessors are registered in this class; their defaults are defined in m_8097_.
     */
    private static final EntityDataAccessor<Integer> D_KIND = SynchedEntityData.m_135353_(FungalCreature.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> D_SPECIES = SynchedEntityData.m_135353_(FungalCreature.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> D_AGE = SynchedEntityData.m_135353_(FungalCreature.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> D_FORM = SynchedEntityData.m_135353_(FungalCreature.class, EntityDataSerializers.f_135028_);
    // the heritable genome (see class javadoc).
    private static final EntityDataAccessor<Integer> D_GENOME = SynchedEntityData.m_135353_(FungalCreature.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> D_SIZE = SynchedEntityData.m_135353_(FungalCreature.class, EntityDataSerializers.f_135029_);

    private static final int GROW_TICKS = 4800; // sporeling → 4 min → auto-molt

    private UUID ownerId;
    private int age;
    /** The victim a host rose from: entity type id, player name and uuid (empty when unknown). */
    private String srcType = "", srcName = "", srcUuid = "";

    public FungalCreature(EntityType<? extends FungalCreature> type, Level level) {
        super(type, level);
        f_21364_ = 5;
        m_21530_();
    }

    /** Spawn a creature bonded to the owner fungus. */
    public static FungalCreature spawn(ServerLevel level, UUID owner, Kind kind, FungusSpecies species,
                                       double x, double y, double z, float size, boolean forming) {
        FungalCreature c = ModEntities.CREATURE.get().m_20615_(level);
        if (c == null) return null;
        c.m_7678_(x, y, z, level.f_46441_.m_188501_() * 360f, 0f);
        c.ownerId = owner;
        c.f_19804_.m_135381_(D_KIND, kind.ordinal());
        c.f_19804_.m_135381_(D_SPECIES, species.ordinal());
        c.f_19804_.m_135381_(D_SIZE, size);
        c.f_19804_.m_135381_(D_FORM, forming ? 0 : kind.formMax());
        c.applyKind(true);
        level.m_7967_(c);
        return c;
    }

    @Override protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(D_KIND, 0);
        f_19804_.m_135372_(D_SPECIES, 0);
        f_19804_.m_135372_(D_AGE, 0);
        f_19804_.m_135372_(D_FORM, 0);
        f_19804_.m_135372_(D_SIZE, 1f);
        f_19804_.m_135372_(D_GENOME, 0);
    }

    public Kind getKind() { return Kind.of(f_19804_.m_135370_(D_KIND)); }
    public FungusSpecies getSpecies() { return FungusSpecies.byId(f_19804_.m_135370_(D_SPECIES)); }
    public float getSize() { return f_19804_.m_135370_(D_SIZE); }
    public UUID getOwnerId() { return ownerId; }
    public void setSource(String type, String name, String uuid) { srcType = type; srcName = name; srcUuid = uuid; }
    /** The creature's genome. */
    public int getGenome() { return f_19804_.m_135370_(D_GENOME); }
    /** Sets the genome and re-applies the kind's traits and dimensions. */
    public void setGenome(int g) { f_19804_.m_135381_(D_GENOME, g); applyKind(true); m_6210_(); }
    /** 0..1 — how far the creature has formed. */
    public float getFormation() {
        return Mth.m_14036_(f_19804_.m_135370_(D_FORM) / (float) getKind().formMax(), 0f, 1f);
    }

    /** Current render scale factor (also drives hitbox). */
    public float getVisualScale() {
        // The client only sees D_AGE, which is pushed every 20 ticks, so client scale can lag the
        // server's by up to 19 ticks.
        int age = m_9236_().f_46443_ ? f_19804_.m_135370_(D_AGE) : this.age;
        return switch (getKind()) {
            // Example: a sporeling at age 2400 has a scale of 0.55 + 0.45 × 0.5 = 0.775.
            case SPORELING -> 0.55f + 0.45f * Math.min(1f, age / (float) GROW_TICKS); // newborn → grown
            // A crawler molts in at age 4800 with a scale of 0.8, and grows to 1.3 by age 14400.
            case CRAWLER -> 0.8f + 0.5f * Mth.m_14036_((age - GROW_TICKS) / 9600f, 0f, 1f);
            case HOST -> getSize();
            // Stalker growth starts at age 19000 and caps at 1.25 by 31000. A crawler that molts
            // at 19200 already starts slightly above 1.0.
            case STALKER -> 1.0f + 0.25f * Mth.m_14036_((age - 19000) / 12000f, 0f, 1f);
            case BRUTE -> getSize() * 1.6f;
            case WORM -> 0.8f + 0.6f * Mth.m_14036_(age / 12000f, 0f, 1f);
            // mutants take their size from genome bits.
            case MUTANT -> 0.8f + 0.5f * ((getGenome() >>> 5) & 0xF) / 15f;
            default -> getSize();
        };
    }

    /**
     * heal=true tops health up to the new maximum. Loading passes false so the saved health
     * stands. HOST falls through to the default stats.
     */
    private void applyKind(boolean heal) {
        double hp, dmg, spd;
        switch (getKind()) {
            case SPORELING -> { hp = 6; dmg = 2; spd = 0.30; }
            case CRAWLER -> { hp = 26; dmg = 5; spd = 0.33; }
            case STALKER -> { hp = 40; dmg = 7; spd = 0.36; }
            case BRUTE -> { hp = 90; dmg = 11; spd = 0.22; }
            case WORM -> { hp = 30; dmg = 6; spd = 0.30; }
            // mutant stats are read from the genome.
            case MUTANT -> {
                int g = f_19804_.m_135370_(D_GENOME);
                // Bits 0..4. Example: g = 0x1F gives 20 + 31 × 2 = 82 hp.
                hp = 20 + (g & 0x1F) * 2;            // 20..82
                // Bits 9..11, then 12..14 below. The unsigned shift keeps negative genomes in
                // range.
                dmg = 4 + ((g >>> 9) & 0x7);          // 4..11
                spd = 0.26 + ((g >>> 12) & 0x7) * 0.02; // 0.26..0.40
            }
            default -> { hp = 34; dmg = 6; spd = 0.26; }
        }
        m_21051_(Attributes.f_22276_).m_22100_(hp);
        m_21051_(Attributes.f_22281_).m_22100_(dmg);
        m_21051_(Attributes.f_22279_).m_22100_(spd);
        if (heal) m_21153_((float) hp);
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // The hitbox is the base size times the visual scale, so it grows with age, genome and
        // size.
        float s = getVisualScale();
        return switch (getKind()) {
            case SPORELING -> EntityDimensions.m_20395_(0.5f, 0.4f).m_20388_(s);
            case CRAWLER -> EntityDimensions.m_20395_(1.0f, 0.75f).m_20388_(s);
            case STALKER -> EntityDimensions.m_20395_(0.9f, 1.6f).m_20388_(s);
            case BRUTE -> EntityDimensions.m_20395_(0.6f, 1.9f).m_20388_(s);
            case WORM -> EntityDimensions.m_20395_(0.8f, 0.7f).m_20388_(s);
            case MUTANT -> EntityDimensions.m_20395_(1.0f, 1.0f).m_20388_(s);
            default -> EntityDimensions.m_20395_(0.6f, 1.9f).m_20388_(s);
        };
    }

    @Override public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // These keys change the visual scale, so the dimensions are recomputed when they sync.
        if (key == D_KIND || key == D_AGE || key == D_GENOME) m_6210_();
    }

    /**
     * Natural and chunk-generation spawns roll a random kind, take their species
     * from the biome, get a fresh genome and start fully formed.
     */
    @Override
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance diff, MobSpawnType reason,
            @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        if (reason == MobSpawnType.NATURAL || reason == MobSpawnType.CHUNK_GENERATION) {
            float r = f_19796_.m_188501_();
            // The cumulative thresholds give 30% sporeling, 30% crawler, 15% host, 10% stalker,
            // 10% worm and 5% mutant.
            Kind k = r < 0.30f ? Kind.SPORELING : r < 0.60f ? Kind.CRAWLER
                    : r < 0.75f ? Kind.HOST : r < 0.85f ? Kind.STALKER
                    : r < 0.95f ? Kind.WORM : Kind.MUTANT;
            f_19804_.m_135381_(D_KIND, k.ordinal());
            // species matches the ground it's born on.
            f_19804_.m_135381_(D_SPECIES, FungusSpecies.forBiome(level.m_6018_(), m_20183_()).ordinal());
            // Any int is accepted, including negatives, because the traits read it with unsigned
            // shifts and masks.
            f_19804_.m_135381_(D_GENOME, f_19796_.m_188502_());
            // natural spawns skip forming.
            f_19804_.m_135381_(D_FORM, k.formMax());
            // Starting ages match the ages at which these kinds are reached by molting, so scale
            // and the next molt timing line up.
            if (k == Kind.CRAWLER) age = GROW_TICKS;
            if (k == Kind.STALKER) age = GROW_TICKS * 4;
            f_19804_.m_135381_(D_AGE, age);
            applyKind(true);
        }
        return super.m_6518_(level, diff, reason, data, tag);
    }

    /** prey: any living entity that isn't a fungal thing, an armor stand, or a creative/spectator player */
    static boolean isPrey(LivingEntity e) {
        // Fungal creatures, fungi and sentinel eyes never target each other.
        if (e instanceof FungalCreature || e instanceof FungusEntity || e instanceof SentinelEye || e instanceof ArmorStand) return false;
        if (e instanceof Player p) return !(p.m_7500_() || p.m_5833_());
        return true;
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.1, true));
        f_21345_.m_25352_(2, new TetherGoal(this)); // it roams, but stays on its leash
        f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 0.7));
        f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 8f));

        // hit what hit it, else hunt prey; players only when the owner's brain allows it
        f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // Sporelings never pick a target here, but HurtByTargetGoal still lets them retaliate.
        // Players are fair game when there is no owner or no brain.
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false,
                e -> getKind() != Kind.SPORELING && isPrey(e)
                        && (!(e instanceof Player)
                        || owner() == null || owner().getFlungusBrain() == null
                        || owner().getFlungusBrain().allowsAttackOn(e))));
    }

    @Nullable FungusEntity owner() {
        // Returns null on the client, with no owner, or when the UUID doesn't resolve to a loaded
        // FungusEntity in this level.
        if (!(m_9236_() instanceof ServerLevel sl) || ownerId == null) return null;
        return sl.m_8791_(ownerId) instanceof FungusEntity fe ? fe : null;
    }

    /** leash radius by kind: Sporelings 8, Crawlers 20, the rest 28; 6 while the owner's posture is raised */
    double tetherRadius() {
        FungusEntity f = owner();
        // A raised posture overrides every per-kind radius.
        if (f != null && f.getPosture() != 0) return 6.0;
        return switch (getKind()) {
            case SPORELING -> 8.0;
            case CRAWLER -> 20.0;
            default -> 28.0;
        };
    }

    /** THE LEASH: walks the creature back to its owner when it has strayed beyond its tether radius. */
    static final class TetherGoal extends Goal {
        private final FungalCreature c;
        private int cd;

        TetherGoal(FungalCreature c) {
            this.c = c;
            m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            // A creature with a target is never pulled back. The distance check runs at most once
            // per 20 calls; cd starts at 0, so the first call checks right away.
            if (c.m_5448_() != null || c.ownerId == null || --cd > 0) return false;
            cd = 20;
            FungusEntity f = c.owner();
            if (f == null) return false;
            double lim = c.tetherRadius();
            // Squared distances are compared. Example: a crawler's limit of 20 compares against
            // 400.
            return c.m_20280_(f) > lim * lim;
        }

        @Override
        public void m_8056_() {
            FungusEntity f = c.owner();
            // The offset of -2..+2 on x and z keeps returning creatures from stacking on one spot.
            if (f != null) c.m_21573_().m_26519_(f.m_20185_() + c.f_19796_.m_188503_(5) - 2.0,
                    f.m_20186_(), f.m_20189_() + c.f_19796_.m_188503_(5) - 2.0, 1.0);
        }

        @Override
        public boolean m_8045_() { return c.m_5448_() == null && !c.m_21573_().m_26571_(); }
    }

    /** While still forming, the creature cannot move. */
    @Override
    protected boolean m_6107_() {
        // The base class's own reasons for immobility still apply.
        return f_19804_.m_135370_(D_FORM) < getKind().formMax() || super.m_6107_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Everything below runs on the server only.
        if (m_9236_().f_46443_) return;
        age++;
        // The synced copy is updated every 20 ticks to limit traffic. The age field stays exact.
        if (age % 20 == 0) f_19804_.m_135381_(D_AGE, age);
        // forming: a budding particle cue while the body takes shape
        int form = f_19804_.m_135370_(D_FORM);
        int formMax = getKind().formMax();
        if (form < formMax) {
            f_19804_.m_135381_(D_FORM, form + 1);
            // Navigation is cleared each forming tick so no queued path carries over.
            m_21573_().m_26573_();
            // There is one particle burst per 10 forming ticks.
            if (form % 10 == 0 && m_9236_() instanceof ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_175833_, m_20185_(), m_20186_() + 0.1, m_20189_(), 2, 0.3D, 0.05D, 0.3D, 0.005D);
            }
            // While forming, molting and owner alerts are skipped.
            return;
        } else if (getKind() == Kind.SPORELING && age >= GROW_TICKS) {
            molt(Kind.CRAWLER);
        } else if (getKind() == Kind.CRAWLER && age >= GROW_TICKS * 4) {
            FungusEntity f = owner();
            // A crawler needs age 19200 and an owner at stage 8 or higher. Without an owner it
            // stays a crawler.
            if (f != null && f.getStage() >= 8) molt(Kind.STALKER);
        } else if (getKind() == Kind.HOST && age >= GROW_TICKS * 2) {
            // a host becomes a BRUTE once its owner has reached stage 9
            FungusEntity f = owner();
            if (f != null && f.getStage() >= 9) molt(Kind.BRUTE);
        }
        // sporelings report nearby players to the owner
        if (getKind() == Kind.SPORELING && f_19797_ % 20 == 0) alertOwner();
    }

    private void molt(Kind to) {
        // The D_KIND change triggers the dimension refresh in m_7350_.
        f_19804_.m_135381_(D_KIND, to.ordinal());
        f_19804_.m_135381_(D_FORM, 0); // the new body must form too
        // The new kind's stats replace the old ones, and health is refilled.
        applyKind(true);
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_12388_, SoundSource.HOSTILE, 1f, 0.5f);
    }

    private void alertOwner() {
        Player near = m_9236_().m_45930_(this, 12D);
        FungusEntity f = owner();
        if (near != null && f != null && !near.m_7500_() && !near.m_5833_()) {
            // raise the owner's aggression and mark the player in its sim
            f.setAggr(Math.max(f.getAggr(), 0.35f));
            if (f.getSim() != null) f.getSim().mark(near);
        }
    }

    @Override
    public boolean m_7327_(Entity target) {
        boolean hit = super.m_7327_(target);
        if (hit && target instanceof LivingEntity le) {
            // hosts and brutes infect more often
            float chance = getKind() == Kind.HOST || getKind() == Kind.BRUTE ? 0.5f : 0.2f;
            if (f_19796_.m_188501_() < chance) Infection.apply(le, getSpecies(), 1200);
            // species bite rider
            switch (getSpecies()) {
                case AMANITA -> le.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 60, 0));
                case CORDYCEPS -> le.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 0));
                case LUMINA -> le.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 200, 0));
                case NECROSE -> le.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 60, 0));
                case GELIDO -> le.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 1));
                default -> le.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 0));
            }
        }
        return hit;
    }

    /** death: Amanita creatures release a spore cloud that affects nearby prey */
    @Override
    public void m_6667_(DamageSource src) {
        super.m_6667_(src);
        if (!m_9236_().f_46443_ && getSpecies() == FungusSpecies.AMANITA && m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_175833_, m_20185_(), m_20186_() + 0.5, m_20189_(), 20, 0.6D, 0.3D, 0.6D, 0.02D);
            // The box is the creature's block inflated by 3 on each side (7×7×7). Only prey is
            // affected, so nearby fungal things are spared.
            for (LivingEntity e : m_9236_().m_45976_(LivingEntity.class, new AABB(m_20183_()).m_82400_(3))) {
                if (isPrey(e)) e.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 60, 0));
            }
        }
    }

    @Override
    protected void m_7472_(DamageSource src, int looting, boolean recent) {
        super.m_7472_(src, looting, recent);
        // raw spore drops scale with kind
        int n = switch (getKind()) {
            // Drops: brute 4..7, crawler and worm 1..3, sporeling 0..2, others 2..4.
            case BRUTE -> 4 + f_19796_.m_188503_(4);
            case CRAWLER, WORM -> 1 + f_19796_.m_188503_(3);
            case SPORELING -> f_19796_.m_188503_(3);
            default -> 2 + f_19796_.m_188503_(3);
        };
        // A sporeling can roll 0, and in that case no stack is dropped.
        if (n > 0) m_19983_(new ItemStack(ModItems.RAW_SPORE.get(), n));
    }

    @Override protected SoundEvent m_7975_(DamageSource s) { return SoundEvents.f_12386_; }
    @Override protected SoundEvent m_5592_() { return SoundEvents.f_12385_; }
    @Override protected void m_7355_(BlockPos p, BlockState s) { m_5496_(SoundEvents.f_144191_, 0.15f, 1f); }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // D_AGE isn't saved separately; it is rebuilt from CAge on load.
        if (ownerId != null) tag.m_128362_("Owner", ownerId);
        tag.m_128405_("Kind", f_19804_.m_135370_(D_KIND));
        tag.m_128405_("Species", f_19804_.m_135370_(D_SPECIES));
        tag.m_128405_("CAge", age);
        tag.m_128405_("Form", f_19804_.m_135370_(D_FORM)); // a half-formed creature resumes where it stood
        tag.m_128350_("CSize", getSize());
        tag.m_128405_("Genome", getGenome());
        tag.m_128359_("SrcType", srcType);
        tag.m_128359_("SrcName", srcName);
        tag.m_128359_("SrcUuid", srcUuid);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("Owner")) ownerId = tag.m_128342_("Owner");
        // Kind must be set before the Form fallback below, because that fallback reads getKind().
        f_19804_.m_135381_(D_KIND, tag.m_128451_("Kind"));
        f_19804_.m_135381_(D_SPECIES, tag.m_128451_("Species"));
        age = tag.m_128451_("CAge");
        f_19804_.m_135381_(D_AGE, age);
        // saves without a Form entry read back as fully formed
        f_19804_.m_135381_(D_FORM, tag.m_128441_("Form")
                ? tag.m_128451_("Form") : getKind().formMax());
        f_19804_.m_135381_(D_SIZE, tag.m_128441_("CSize") ? tag.m_128457_("CSize") : 1f);
        // The genome is restored before applyKind so mutant stats read the saved bits.
        f_19804_.m_135381_(D_GENOME, tag.m_128451_("Genome")); // saves without a genome read back as 0
        setSource(tag.m_128461_("SrcType"), tag.m_128461_("SrcName"), tag.m_128461_("SrcUuid"));
        // The saved health is kept rather than refilled.
        applyKind(false);
        // Dimensions are recomputed once every synced field has been restored.
        m_6210_();
    }
}
