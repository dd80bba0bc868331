/*
 * Runs a Mob that grows through fourteen stages as a maturity counter climbs each tick. It keeps
 * stage, bpm, seed, species, packed egg progress, posture and aggression in synced entity data.
 * serverTick adds maturity, then updateStage maps it to a stage through THRESH, then heartbeat
 * derives a bpm and fires beat events, sounds and particles on a countdown. Brain and FungusSim
 * are built only when the level's f_46443_ is false, so every call into them is null-guarded. They
 * are told of stage changes, beats, hits, joining players and save/load.
 */
package com.norvania.flungus.entity;

import com.norvania.flungus.net.ClientLimbCache;
import com.norvania.flungus.registry.ModItems;
import com.norvania.flungus.sim.Brain;
import com.norvania.flungus.sim.FungusSim;
import com.norvania.flungus.species.FungusSpecies;
import com.norvania.flungus.world.Apocalypse;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class FungusEntity extends Mob {

    /**
     * Registered per entity and seeded with defaults in m_8097_; all hold integers except D_AGGR,
     * a float kept in 0..1 by setAggr.
     */
    private static final EntityDataAccessor<Integer> D_STAGE = SynchedEntityData.m_135353_(FungusEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> D_BPM = SynchedEntityData.m_135353_(FungusEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> D_SEED = SynchedEntityData.m_135353_(FungusEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> D_SPECIES = SynchedEntityData.m_135353_(FungusEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> D_EGGS = SynchedEntityData.m_135353_(FungusEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> D_POSTURE = SynchedEntityData.m_135353_(FungusEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> D_AGGR = SynchedEntityData.m_135353_(FungusEntity.class, EntityDataSerializers.f_135029_);

    /**
     * Indexed by stage, parallel to THRESH: both have 14 entries.
     */
    public static final String[] STAGE_NAMES = {
            "Esporo", "Micélio", "Rede", "Estolões", "Brotação",
            "Colônia", "Frutificação", "Mente-Colmeia", "Apoteose",
            "Cataclismo", "Pandemia", "Hegemonia", "Colapso", "Extinção"};

    /**
     * Maturity needed for each stage, in ascending order. At the base rate of 1 per server tick,
     * stage 1 arrives after 300 ticks and stage 2 after 1500.
     */
    public static final float[] THRESH = {0, 300, 1500, 4000, 9000, 18000, 34000, 60000,
                                          100000, 160000, 240000, 340000, 460000, 600000};
    /**
     * Evaluates to 13, the last valid index into THRESH and STAGE_NAMES.
     */
    public static final int MAX_STAGE = THRESH.length - 1;

    /**
     * Not synced, and only serverTick, addMaturity, forceStage and m_7378_ change it. Other sides
     * see only the stage derived from it, through D_STAGE.
     */
    private float maturity;
    /**
     * Set to f_19797_ by m_7822_ when EVENT_BEAT arrives; it holds -100 until the first beat.
     */
    public float lastBeat = -100;
    /**
     * Starts at 0, so the first heartbeat call passes the countdown check and beats at once.
     */
    private int beatTimer;
    private FungusSim sim;
    private Brain brain;
    /**
     * Highest stage ever reached, saved as "Peak", so Apocalypse bumps are not repeated when the
     * stage falls and rises again.
     */
    private int peakStage;

    public FungusEntity(EntityType<? extends FungusEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 60;
        this.m_21530_();
        // Seed and species are rolled only when f_46443_ is false. Species is PALLID when r is
        // below 0.4; otherwise it is byId of 1 plus a second roll bounded by 3.
        if (!level.f_46443_) {
            this.brain = new Brain(this);
            this.sim = new FungusSim(this);
            this.f_19804_.m_135381_(D_SEED, level.f_46441_.m_188502_());
            float r = level.f_46441_.m_188501_();
            this.f_19804_.m_135381_(D_SPECIES,
                    (r < 0.4f ? FungusSpecies.PALLID : FungusSpecies.byId(1 + level.f_46441_.m_188503_(3))).ordinal());
        }
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(D_STAGE, 0);
        f_19804_.m_135372_(D_BPM, 40);
        f_19804_.m_135372_(D_SEED, 0);
        f_19804_.m_135372_(D_SPECIES, 0);
        f_19804_.m_135372_(D_EGGS, 0);
        f_19804_.m_135372_(D_AGGR, 0f);
        f_19804_.m_135372_(D_POSTURE, 0);
    }

    public int getStage() { return f_19804_.m_135370_(D_STAGE); }
    public int getBpm() { return f_19804_.m_135370_(D_BPM); }
    public int getSeed() { return f_19804_.m_135370_(D_SEED); }
    public float getAggr() { return f_19804_.m_135370_(D_AGGR); }
    public void setAggr(float a) { f_19804_.m_135381_(D_AGGR, Mth.m_14036_(a, 0, 1)); }
    public FungusSpecies getSpecies() { return FungusSpecies.byId(f_19804_.m_135370_(D_SPECIES)); }
    public void setSpecies(FungusSpecies s) { f_19804_.m_135381_(D_SPECIES, s.ordinal()); }
    public float getMaturity() { return maturity; }
    public FungusSim getSim() { return sim; }
    public Brain getFlungusBrain() { return brain; }
    public int getPosture() { return f_19804_.m_135370_(D_POSTURE); }
    public void setPosture(int p) { f_19804_.m_135381_(D_POSTURE, p); }
    public int limbCount() { return sim == null ? 0 : sim.limbCount(); }

    /**
     * Five bits per slot, so each progress value is 0..31. Example: packed 98, which is (3 << 5) |
     * 2, gives slot 0 = 2 and slot 1 = 3.
     */
    public int getEggProgress(int slot) {
        return (f_19804_.m_135370_(D_EGGS) >> (5 * slot)) & 0x1F;
    }

    /**
     * Expects the five-bits-per-slot layout that getEggProgress reads.
     */
    public void setEggs(int packed) { f_19804_.m_135381_(D_EGGS, packed); }
    /**
     * Does not call updateStage; the stage catches up on the next serverTick.
     */
    public void addMaturity(float v) { this.maturity += v; }

    /**
     * Clamps s to 0..MAX_STAGE and sets maturity to exactly that threshold, so stageFor returns s.
     * Example: forceStage(20) gives maturity 600000 and stage 13.
     */
    public void forceStage(int s) {
        this.maturity = THRESH[Mth.m_14045_(s, 0, MAX_STAGE)];
        updateStage();
    }

    /**
     * Returns the last index whose threshold is at or below m. Since THRESH ascends, this is the
     * highest stage reached. Example: 5000 gives 3; a negative m matches nothing and gives 0.
     */
    public static int stageFor(float m) {
        int s = 0;
        for (int i = 0; i < THRESH.length; i++) if (m >= THRESH[i]) s = i;
        return s;
    }

    /**
     * Returns early when the stage is unchanged, so the sim callback, Apocalypse bump and sound
     * fire only on transitions, in either direction.
     */
    private void updateStage() {
        int next = stageFor(maturity);
        int cur = getStage();
        if (next == cur) return;
        f_19804_.m_135381_(D_STAGE, next);
        if (sim != null) sim.onStageChanged(cur, next);
        if (!m_9236_().f_46443_ && m_9236_().m_7654_() != null) {
            // Adds 1 the first time stage 8 or higher is reached and 2 the first time stage 11 or
            // higher is reached. A jump from 5 straight to 12 bumps by 3. peakStage is updated
            // afterwards so later calls see it.
            int bump = (next >= 8 && peakStage < 8 ? 1 : 0) + (next >= 11 && peakStage < 11 ? 2 : 0);
            if (bump > 0) Apocalypse.get(m_9236_().m_7654_()).bump(bump);
            peakStage = Math.max(peakStage, next);
        }
        // The sound plays only when the stage rises.
        if (next > cur) {
            m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_215740_,
                    SoundSource.HOSTILE, 1.5f, 0.6f);
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Nothing below runs while f_46443_ is set or m_6084_ is false.
        if (m_9236_().f_46443_ || !m_6084_()) return;
        serverTick();
    }

    private void serverTick() {
        float rate = 1.0f;
        // The multipliers stack: a LUMINA for which both checks hold gains 1.5 × 1.3 = 1.95 per
        // tick.
        if (m_9236_().m_46758_(m_20183_())) rate *= 1.5f;
        if (getSpecies() == FungusSpecies.LUMINA && m_9236_().m_46462_()) rate *= 1.3f;
        maturity += rate;
        updateStage();

        // From stage 2 on, heals 0.12 every fourth tick while m_21223_ is below m_21233_.
        if (getStage() >= 2 && f_19797_ % 4 == 0 && m_21223_() < m_21233_()) {
            m_5634_(0.12f);
        }
        // Aggression decays by 0.0025 per tick, so it falls from 1.0 to 0 in 400 ticks.
        setAggr(Math.max(0, getAggr() - 0.0025f));
        if (sim != null) sim.tick();
        heartbeat();
    }

    private void heartbeat() {
        float hpRatio = m_21223_() / m_21233_();
        // Example: half health, aggression 1 and stage 4 give 34 + 30 + 70 + 20 = 154, clamped to
        // 130. Full health, calm and stage 0 give 34.
        int bpm = (int) Mth.m_14036_(34 + (1 - hpRatio) * 60 + getAggr() * 70 + getStage() * 5, 30, 130);
        if (getPosture() == 2) bpm = Math.min(bpm, 32);
        if (bpm != getBpm()) f_19804_.m_135381_(D_BPM, bpm);

        // The beat interval is 1200 / bpm ticks with a floor of 9. bpm 130 gives 9 ticks, bpm 34
        // gives 35, and the posture-2 cap of 32 gives 37.
        if (--beatTimer > 0) return;
        beatTimer = Math.max(9, 1200 / bpm);
        // Broadcasts EVENT_BEAT, which m_7822_ turns into a lastBeat timestamp.
        m_9236_().m_7605_(this, EVENT_BEAT);
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_215762_,
                SoundSource.HOSTILE, 0.6f + 0.5f * getAggr(), 0.85f + 0.3f * getAggr());
        if (sim != null) sim.onBeat();
        // Spawns 2 + stage particles, starting at stage 2.
        if (getStage() >= 2 && m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_175833_, m_20185_(), m_20186_() + 1, m_20189_(),
                    2 + getStage(), 0.9, 0.4, 0.9, 0.01);
        }
    }

    /**
     * Shared by heartbeat and m_7822_. Other event ids fall through to super.
     */
    private static final byte EVENT_BEAT = 111;

    @Override
    public void m_7822_(byte id) {
        if (id == EVENT_BEAT) lastBeat = f_19797_; else super.m_7822_(id);
    }

    @Override
    public boolean m_6469_(DamageSource src, float amount) {
        // Damage of these two types is refused outright, before Brain sees it.
        if (src.m_276093_(DamageTypes.f_268612_) || src.m_276093_(DamageTypes.f_268613_)) return false;
        // Brain may rescale the amount. Without one, damage tagged f_268745_ is multiplied by 2.5.
        if (brain != null) amount = brain.onDamaged(src, amount);
        else if (src.m_269533_(DamageTypeTags.f_268745_)) amount *= 2.5f;
        boolean hit = super.m_6469_(src, amount);
        // Only a landed hit maxes aggression. The sim is alarmed only when m_7639_ is a
        // LivingEntity.
        if (hit && !m_9236_().f_46443_) {
            setAggr(1.0f);
            if (sim != null && src.m_7639_() instanceof LivingEntity attacker) sim.alarm(attacker);
        }
        return hit;
    }

    @Override
    protected void m_6153_() {
        this.f_20919_++;
        // After 100 calls it sends event 60 and removes itself with KILLED. The m_213877_ check
        // stops a second removal.
        if (this.f_20919_ >= 100 && !m_9236_().m_5776_() && !m_213877_()) {
            m_9236_().m_7605_(this, (byte) 60);
            m_142687_(Entity.RemovalReason.KILLED);
        }
    }

    @Override
    protected void m_7472_(DamageSource src, int looting, boolean recentlyHit) {
        super.m_7472_(src, looting, recentlyHit);
        // Drops 1 plus a roll bounded by 2 shards, tagged "Species" with the species ordinal, plus
        // 3 plus a roll bounded by 4 raw spores.
        ItemStack shard = new ItemStack(ModItems.NUCLEUS_SHARD.get(), 1 + f_19796_.m_188503_(2));
        shard.m_41784_().m_128405_("Species", getSpecies().ordinal());
        m_19983_(shard);
        m_19983_(new ItemStack(ModItems.RAW_SPORE.get(), 3 + f_19796_.m_188503_(4)));
    }

    @Override protected SoundEvent m_7975_(DamageSource src) { return SoundEvents.f_12386_; }
    @Override protected SoundEvent m_5592_() { return SoundEvents.f_215779_; }
    @Override public boolean m_6094_() { return false; }
    @Override public void m_7334_(Entity entity) { }
    @Override public void m_5997_(double x, double y, double z) { }
    @Override public void m_147240_(double strength, double x, double z) { }
    @Override public boolean m_6063_() { return false; }
    @Override public boolean m_6040_() { return true; }
    @Override public boolean m_6573_(Player player) { return false; }
    @Override public boolean m_6785_(double d) { return false; }

    @Override
    public AABB m_6921_() {
        // Grows the box by 64 on x and z and by 16 on y, on each side.
        return super.m_6921_().m_82377_(64, 16, 64);
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        // Sends the full sim state to the player passed to m_6457_.
        if (sim != null) sim.sendFull(player);
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        super.m_142687_(reason);
        // When f_46443_ is true, the ClientLimbCache entry keyed by m_19879_ is discarded.
        if (m_9236_().f_46443_) ClientLimbCache.drop(m_19879_());
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_("Maturity", maturity);
        tag.m_128405_("FSeed", getSeed());
        tag.m_128405_("Species", getSpecies().ordinal());
        tag.m_128405_("Peak", peakStage);
        // Brain and sim write into the same tag, so their keys must not clash with Maturity,
        // FSeed, Species or Peak.
        if (brain != null) brain.save(tag);
        if (sim != null) sim.save(tag);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        maturity = tag.m_128457_("Maturity");
        // FSeed and Species are overwritten only when present, so older tags keep the rolled
        // values.
        if (tag.m_128441_("FSeed")) f_19804_.m_135381_(D_SEED, tag.m_128451_("FSeed"));
        if (tag.m_128441_("Species")) f_19804_.m_135381_(D_SPECIES, tag.m_128451_("Species"));
        // Sets the stage directly rather than through updateStage, so loading fires no sound, sim
        // callback or Apocalypse bump.
        f_19804_.m_135381_(D_STAGE, stageFor(maturity));
        peakStage = tag.m_128451_("Peak");
        if (brain != null) brain.load(tag);
        if (sim != null) sim.load(tag);
    }
}
