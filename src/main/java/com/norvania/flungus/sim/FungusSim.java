/*
 * Runs the server-side life of one fungus body: each tick it grows surface roots, deep roots and
 * tentacles, senses nearby living entities, lays and hatches eggs, spawns eyes and reshapes
 * terrain, then streams changed limb geometry to clients. Every limb kind lives in the shared
 * limbs list, while growers, deeps and tentacles hold the per-kind walkers that extend those
 * limbs. Limb points are stored as offsets from the owner's position, so every world lookup adds
 * the owner position back. sense() refreshes the sensed list every 10 ticks, and root steering,
 * spore clouds and tentacle targeting all read it. save/load persist roots with their walker
 * state, deep-root geometry and egg ages; tentacles are rebuilt from the stage after loading.
 */
package com.norvania.flungus.sim;

import com.norvania.flungus.block.SporeCapBlock;
import com.norvania.flungus.entity.FungalCreature;
import com.norvania.flungus.entity.FungusEntity;
import com.norvania.flungus.entity.SentinelEye;
import com.norvania.flungus.net.LimbPacket;
import com.norvania.flungus.net.Net;
import com.norvania.flungus.registry.ModBlocks;
import com.norvania.flungus.registry.ModEntities;
import com.norvania.flungus.registry.ModTags;
import com.norvania.flungus.species.FungusSpecies;
import com.norvania.flungus.util.Noise;
import com.norvania.flungus.world.Structures;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server-side growth, predation and brood simulation of one fungus entity.
 */
public final class FungusSim {

    // ---- stage table --------------------------------------------------

    public static final int[] MAX_ROOTS  = {0,  3,  6, 10, 14, 18, 24, 30, 36, 44, 50, 56, 62, 68};
    /**
     * Every stage table has 14 entries and is indexed directly by stage(), so a stage outside
     * 0..13 throws. MAX_PTS is the point count at which a root grower stops and is flagged capped.
     */
    public static final int[] MAX_PTS    = {0, 10, 20, 30, 40, 50, 58, 66, 72, 72, 72, 72, 72, 72};
    /**
     * Root tips die, flagged capped, once their squared distance from the owner exceeds RADIUS
     * squared, for example 26*26 = 676 at stage 5. The same radius sizes the sense box (+4), the
     * recount box (+10), the prey-marking range (+16) and the terraform disk (*1.1).
     */
    public static final double[] RADIUS  = {0,  6, 10, 15, 20, 26, 32, 40, 48, 56, 64, 72, 80, 88};
    /**
     * Base tentacle count, scaled by the species' tentMul in tentWant and raised to at least 1
     * from stage 3 upward.
     */
    public static final int[] TENT_COUNT = {0,  0,  0,  3,  4,  5,  7,  9, 11, 13, 14, 15, 16, 16};
    /**
     * Reach is fixed into each Tentacle when it is built, so a new stage only takes effect because
     * onStageChanged discards all tentacles and ensureTentacles rebuilds them.
     */
    public static final float[] TENT_REACH=                                 {0, 0,  0, 3.4f,4.2f,5.0f,5.8f,6.8f,7.8f,9.0f,9.8f,10.6f,11.4f,12f};
    /**
     * Eggs in progress count against this cap together with living creatures. Infection and
     * cocoons may exceed it by 4.
     */
    public static final int[] BROOD_CAP  = {0,  0,  0,  0,  2,  4,  6,  9, 12, 16, 20, 24, 28, 32};
    /**
     * Cap on deep limbs for new spawns at the body. Branching from an existing deep limb is
     * allowed up to twice this number.
     */
    public static final int[] DEEP_COUNT = {0,  0,  1,  2,  3,  4,  6,  8, 10, 12, 14, 16, 18, 20};
    /**
     * Maximum depth below the owner for a deep tip. It also scales the downward pull in stepDeep.
     */
    public static final int[] DEEP_DEPTH = {0,  0,  5,  8, 12, 16, 20, 26, 32, 38, 44, 50, 56, 60};

    /** Point capacity of root and deep limbs. */
    public static final int LIMB_CAP = 72;
    /** Upper bound on the number of limbs that may be spawned. */
    private static final int LIMB_MAX = 200;

    // ---- internals ----------------------------------------------------

    private static final int SLOTS = 6;
    /**
     * Passed to Crawl.step as the advance argument on every root step.
     */
    private static final float STEP = 0.34f;

    /**
     * Pairs a root limb with the walker that extends it. capped marks a stop by the stage limits,
     * which onStageChanged can undo. stuck counts consecutive failed steps, and sinceBranch counts
     * steps since this tip last branched.
     */
    static final class Grower {
        final Limb limb; final Crawl.Walker w; int seed; boolean alive = true; boolean capped; int stuck, sinceBranch;
        Grower(Limb l, Crawl.Walker w, int seed) { this.limb=l; this.w=w; this.seed=seed; }
    }
    /**
     * A deep root tip in world coordinates with a unit heading (dx,dy,dz), moved by stepDeep and
     * not by Crawl.
     */
    static final class Deep {
        final Limb limb; double x,y,z, dx,dy,dz; int seed; boolean alive = true;
        Deep(Limb l, double x,double y,double z, double dx,double dy,double dz, int seed) {
            this.limb=l; this.x=x; this.y=y; this.z=z; this.dx=dx; this.dy=dy; this.dz=dz; this.seed=seed;
        }
    }

    /**
     * The entity whose position anchors every stored limb offset.
     */
    private final FungusEntity owner;
    /**
     * Holds roots, deep limbs and tentacle limbs together. flush, save and sendFull read from
     * here, and onStageChanged removes the tentacle limbs.
     */
    private final List<Limb> limbs = new ArrayList<>();
    /**
     * One grower per root limb created by spawnRoot, branch or load. Dead growers are never
     * removed; nextGrower skips them.
     */
    private final List<Grower> growers = new ArrayList<>();
    /**
     * Only deep limbs spawned since the last load have an entry here, because load clears this
     * list and never refills it.
     */
    private final List<Deep> deeps = new ArrayList<>();
    private final List<Tentacle> tentacles = new ArrayList<>();
    /**
     * Refreshed only every 10 ticks, so entries can be up to 9 ticks stale when stepGrower or
     * sporeCloud read them.
     */
    private final List<LivingEntity> sensed = new ArrayList<>();
    /**
     * A private random source, so the simulation's draws do not consume the level's random
     * sequence.
     */
    private final RandomSource rnd = RandomSource.m_216335_(Util.m_137569_());

    // brood
    private final int[] egg = new int[SLOTS];        // 0 empty else age
    /**
     * Countdown after a hatch during which the empty slot cannot start a new egg.
     */
    private final int[] eggCool = new int[SLOTS];
    /**
     * Accumulates the brood rate until it reaches the stage interval, then the egg ages by one.
     */
    private final float[] eggTimer = new float[SLOTS];
    /**
     * recount overwrites creatureCount and eyeCount every 100 ticks, and spawns increment them
     * locally in between.
     */
    private int creatureCount, eyeCount, eyeCooldown;

    private int nextId = 0;
    private int rr = 0;              // round-robin grower index
    /**
     * Built in onDevoured from the victim's type hash and m_20206_, then XORed into a random
     * genome in hatch.
     */
    private int lastVictimHash;     // seeds mutant genomes
    /**
     * Only infect increments this, and it stops after 2 block changes in a tick.
     */
    private int blockOps = 0;        // per-tick cap
    /**
     * Fractional growth credit: each whole unit pays for one root step. It is capped at 40, and
     * tick spends at most 10 units.
     */
    private double budget = 0;
    /**
     * Forces the next flush to run regardless of tick parity and to send every limb with the full
     * flag.
     */
    private boolean needFull = false;
    /**
     * The prey chosen by mark(). It expires at markExpire or when m_6084_ reports false.
     */
    private LivingEntity marked; private int markExpire;

    /**
     * Starts with no limbs; roots appear on the first tick at stage 1 or later, or come from load.
     */
    public FungusSim(FungusEntity owner) { this.owner = owner; }

    /**
     * Read live from the owner; tick takes one snapshot so all of its steps use the same stage.
     */
    int stage() { return owner.getStage(); }
    private FungusSpecies sp() { return owner.getSpecies(); }

    /**
     * Counts limbs of every kind, which is the figure compared against LIMB_MAX.
     */
    public int limbCount() { return limbs.size(); }
    /**
     * Linear scan of all limbs. It runs on each root spawn check and each branch check.
     */
    private int rootCount() { int c=0; for (Limb l: limbs) if (l.kind==Limb.ROOT) c++; return c; }
    /**
     * Never below 1, so a tiny rootMul still allows one root. Example: stage 4 with rootMul 1.5
     * gives round(14 * 1.5) = 21.
     */
    private int maxRoots(int stage) { return Math.max(1, Math.round(MAX_ROOTS[stage] * sp().rootMul)); }
    /**
     * Example: stage 3 with tentMul 0.2 gives round(0.6) = 1, and with tentMul 1 it gives 3.
     */
    private int tentWant(int stage) {
        if (stage < 3) return 0;
        return Math.max(1, Math.round(TENT_COUNT[stage] * sp().tentMul));
    }

    // ---- main loop ----------------------------------------------------

    public void tick() {
        // The stage snapshot keeps this whole tick consistent even if the owner's stage changes
        // part-way through.
        int stage = stage();
        // The block-change allowance in infect is per tick, so it is reset first.
        blockOps = 0;

        // Stage 0 has no root growth at all; roots are seeded from stage 1.
        if (stage >= 1) {
            // reseed when no roots are left
            int r = rootCount();
            // With no roots left, two are spawned at once. Either may fail when Terrain.surface
            // finds no ground, and then the next tick tries again. This reseed ignores LIMB_MAX.
            if (r == 0) { spawnRoot(); spawnRoot(); }
            else if (r < maxRoots(stage) && limbs.size() < LIMB_MAX && rnd.m_188503_(40) == 0) spawnRoot();

            // grow
            double rate = (0.35 + 0.18*stage) * sp().growMul;
            // Example: stage 4 with growMul 1 adds 0.35 + 0.72 = 1.07 per tick. onBeat and
            // onDevoured also add credit, all under the same cap of 40.
            budget = Math.min(40, budget + rate);
            // The guard limits a tick to 10 root steps even when the budget is high, and unspent
            // credit carries over to later ticks.
            int guard = 0;
            while (budget >= 1.0 && guard++ < 10) {
                budget -= 1.0;
                Grower g = nextGrower();
                // With no live grower the credit is dropped instead of banked, so it cannot pile
                // up and burst out after a reseed.
                if (g == null) { budget = 0; break; }
                stepGrower(g, stage);
            }
        }

        // Deep roots start at stage 2 and tentacles at stage 3, matching the zero entries in their
        // tables.
        if (stage >= 2) tickDeep(stage);
        if (stage >= 3) ensureTentacles(stage);

        // Sensing runs before sporeCloud and brood in the same tick, so tick-aligned users see a
        // fresh list.
        if (owner.f_19797_ % 10 == 0) sense(stage);

        // Offsets 31 and 7 within the 100-tick cycle keep terraform and recount off the same tick.
        if (stage >= 6 && owner.f_19797_ % 100 == 31) terraform(stage);
        // These random events each roll on every tick once their stage is reached.
        if (stage >= 7 && rnd.m_188503_(3000) == 0) buildCocoon();
        // Recount runs at every stage, including before brood starts, so counts are ready when
        // tickBrood begins at stage 4.
        if (owner.f_19797_ % 100 == 7) recount(stage);
        if (stage >= 2 && rnd.m_188503_(500) == 0) fruitCap();
        if (stage >= 5 && rnd.m_188503_(2400) == 0) dispersal();

        // Brood, eyes and spore clouds run after sensing and recount in the same tick.
        if (stage >= 4) tickBrood(stage);
        if (stage >= 7) tickEyes(stage);
        // Multiples of 40 are also multiples of 10, so sporeCloud always works on a sensed list
        // refreshed earlier in this tick.
        if (stage >= 5 && sp() == FungusSpecies.AMANITA && owner.f_19797_ % 40 == 0) sporeCloud(stage);

        // The mark is dropped once the target fails m_6084_ or the tick counter passes markExpire.
        if (marked != null && (!marked.m_6084_() || owner.f_19797_ > markExpire)) marked = null;

        // advance the tentacles
        long time = owner.m_9236_().m_46467_();
        // Tentacles advance after sensing has assigned victims, using the level time.
        for (Tentacle t: tentacles) t.tick(time);

        // Flush comes last so every limb changed during this tick can be sent.
        flush();
    }

    /** Heartbeat kick. */
    public void onBeat() { budget = Math.min(40, budget + 1.5 + stage()*1.0); }

    // ---- stage edges and stimuli --------------------------------------

    public void onStageChanged(int oldStage, int newStage) {
        // wake up any growers the previous cap pinned, for the new limit
        for (Grower g : growers) {
            // Only growers stopped by the stage cap come back, no longer capped. Growers that died
            // from being stuck stay dead, even if the cap stopped them before. A revived grower
            // still outside the new radius dies again on its next step.
            if (!g.alive && g.capped && g.limb.count < MAX_PTS[newStage]) { g.alive = true; g.capped = false; }
        }
        // tentacles need rebirth at the right size
        limbs.removeIf(l -> l.kind == Limb.TENTACLE);
        // ensureTentacles rebuilds the tentacles at the new stage's count, reach and segment
        // number on the next tick at stage 3 or higher.
        tentacles.clear();
        // The next flush then resends all remaining limbs as a full snapshot, even on an odd tick.
        needFull = true;
    }

    /** Turns every tentacle on the attacker and marks it. */
    public void alarm(LivingEntity attacker) {
        // Invalid attackers, such as fungal entities, armor stands, or players excluded by m_7500_
        // or m_5833_, cause no reaction.
        if (!valid(attacker)) return;
        // Every tentacle is reassigned with the true flag, including tentacles already holding a
        // victim, which sense() would leave alone.
        for (Tentacle t: tentacles) t.assign(attacker, true);
        mark(attacker);
    }

    // ---- predation and spawn ------------------------------------------

    /** Marks an entity as prey for 200 ticks and raises aggression. */
    public void mark(LivingEntity e) {
        // Applies the same validity filter as alarm, so marking a fungal entity is a no-op.
        if (!valid(e)) return;
        // A newer mark replaces the old one and restarts the 200-tick window.
        marked = e; markExpire = owner.f_19797_ + 200;
        // Aggression is only raised to a floor of 0.4 and never lowered here.
        owner.setAggr(Math.max(owner.getAggr(), 0.4f));
    }

    /**
     * Rewards scale with the victim's m_21233_. Example: a value of 20 adds 800 maturity, passes
     * 30 to m_5634_, and adds 120 growth credit, which is cut to the cap of 40.
     */
    void onDevoured(LivingEntity victim) {
        float hp = victim.m_21233_();
        owner.addMaturity(hp * 40f);
        owner.m_5634_(hp * 1.5f);
        budget = Math.min(40, budget + hp*6.0);
        // The hash combines the victim type with its m_20206_ scaled by 100, so equal types of
        // different sizes give different seeds.
        lastVictimHash = victim.m_6095_().hashCode()*31 + (int)(victim.m_20206_()*100);
        // Each active egg ages by 4 but stops at 30, so feeding never hatches an egg directly;
        // hatching at 31 happens only in tickBrood.
        for (int s=0; s<SLOTS; s++) if (egg[s] > 0) egg[s] = Math.min(30, egg[s]+4);
        // The new ages are packed and pushed to the owner right away, so clients see them before
        // the next brood update.
        pushEggs();
        if (owner.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_175833_, owner.m_20185_(), owner.m_20186_()+1, owner.m_20189_(), 25, 0.8,0.5,0.8, 0.02);
            sl.m_5594_(null, owner.m_20183_(), SoundEvents.f_11912_, SoundSource.HOSTILE, 1.2f, 0.5f);
            // Infection is tried only when the level is a ServerLevel, after the particles and
            // sound.
            tryInfect(sl, victim);
        }
    }

    /**
     * Players and fungal creatures can never become hosts. The chance is 0.7 for CORDYCEPS from
     * stage 4 and 0.25 for other species from stage 6, compared against a random draw.
     */
    private void tryInfect(ServerLevel sl, LivingEntity victim) {
        int stage = stage();
        if (victim instanceof Player || victim instanceof FungalCreature) return;
        float p;
        if (sp() == FungusSpecies.CORDYCEPS) p = stage >= 4 ? 0.7f : 0f;
        else p = stage >= 6 ? 0.25f : 0f;
        if (rnd.m_188501_() >= p) return;
        // Hosts may exceed the brood cap by 4, the same margin buildCocoon uses.
        if (creatureCount >= BROOD_CAP[stage] + 4) return;
        // Host size follows the victim's m_20206_ divided by 1.8, so a victim of height 1.8 gives
        // 1.0, passed through Mth.m_14036_ with 0.55 and 1.5.
        float size = Mth.m_14036_(victim.m_20206_()/1.8f, 0.55f, 1.5f);
        FungalCreature c = FungalCreature.spawn(sl, owner.m_20148_(), FungalCreature.Kind.HOST, sp(), victim.m_20185_(), victim.m_20186_(), victim.m_20189_(), size, true);
        // The count grows only when FungalCreature.spawn returns a creature.
        if (c != null) creatureCount++;
    }

    // ---- growth -------------------------------------------------------

    private void spawnRoot() {
        // Starts a new root 0.55 blocks from the owner's centre at a random angle. The root's
        // first point sits on the surface that Terrain.surface finds there.
        Level level = owner.m_9236_();
        // 6.2831855 is two pi, so the start angle covers the full circle.
        float a = rnd.m_188501_() * 6.2831855f;
        double rx = Math.cos(a)*0.55, rz = Math.sin(a)*0.55;
        double y = Terrain.surface(level, owner.m_20185_()+rx, owner.m_20186_()+0.5, owner.m_20189_()+rz, 2, 4);
        // With no surface found, the root is abandoned before any id is used or limb created.
        if (Double.isNaN(y)) return;
        Limb l = new Limb(nextId++, Limb.ROOT, LIMB_CAP);
        // Thickness rises with stage. Example: stage 4 gives 0.085 + 0.044 = 0.129, plus up to
        // 0.03 at random.
        l.thick = 0.085f + 0.011f*stage() + rnd.m_188501_()*0.03f;
        Crawl.Walker w = new Crawl.Walker();
        // The tip sits 0.05 above the surface it was placed on.
        w.x = owner.m_20185_()+rx; w.y = y+0.05; w.z = owner.m_20189_()+rz;
        w.n = Direction.UP;
        // The heading is the outward angle jittered by up to 0.4 radians either way, so roots fan
        // out from the body.
        float ja = a + (rnd.m_188501_()-0.5f)*0.8f;
        w.tx = Math.cos(ja); w.ty = 0; w.tz = Math.sin(ja);
        Crawl.rotate(w, 0);
        // Points are stored relative to the owner's position at the time they are added. fruitCap,
        // sense and save all read them back as offsets from the current position.
        l.add((float)(w.x-owner.m_20185_()), (float)(w.y-owner.m_20186_()), (float)(w.z-owner.m_20189_()));
        limbs.add(l);
        // Each grower gets its own noise seed, so sibling roots wiggle differently.
        growers.add(new Grower(l, w, rnd.m_188502_()));
    }

    /**
     * Round-robin over growers: rr moves forward before each read, so consecutive calls spread
     * steps across roots. The scan checks each grower once and returns null when none is alive.
     */
    private Grower nextGrower() {
        int n = growers.size();
        for (int k=0; k<n; k++) {
            // Taking rr modulo the current size keeps the index valid after branches or spawns
            // grow the list. An empty list never reaches this line.
            rr = (rr+1) % n;
            Grower g = growers.get(rr);
            if (g.alive) return g;
        }
        return null;
    }

    /**
     * Keeps the sensed entity with the smallest squared distance strictly below range squared. It
     * returns null when the list is empty or nothing is in range.
     */
    private LivingEntity nearestSensed(double x, double y, double z, double range) {
        LivingEntity best = null; double bestDist = range*range;
        for (LivingEntity e : sensed) {
            double d = e.m_20275_(x, y, z);
            if (d < bestDist) { bestDist = d; best = e; }
        }
        return best;
    }

    /**
     * Advances one root tip by one Crawl step. Turning toward prey, handling a blocked step,
     * infecting blocks and branching all happen here.
     */
    private void stepGrower(Grower g, int stage) {
        Level level = owner.m_9236_();
        double ox = owner.m_20185_(), oy = owner.m_20186_(), oz = owner.m_20189_();
        Limb l = g.limb; Crawl.Walker w = g.w;

        // Tip offset from the owner, used for the radius check.
        double dx = w.x-ox, dy = w.y-oy, dz = w.z-oz;
        // cap at the stage's point count and radius
        double r2 = dx*dx+dy*dy+dz*dz;
        // Limits are checked before moving, so a tip at its cap never adds a point. The capped
        // flag lets onStageChanged revive it. Example: at stage 5 a tip stops at 50 points or
        // beyond 26 blocks.
        if (l.count >= MAX_PTS[stage] || r2 > RADIUS[stage]*RADIUS[stage]) {
            g.alive = false; g.capped = true; return;
        }

        // random walk: mostly-forward drift
        double wig = (Noise.n1(l.count*0.14f, g.seed)*2-1)*0.42 + (rnd.m_188501_()-0.5f)*0.2;
        // noticed prey bends the tip toward it
        LivingEntity target = nearestSensed(w.x, w.y, w.z, 14);
        // A marked target is used only when no sensed entity is within 14 of the tip and the mark
        // is within RADIUS+16 of the owner. Example: at stage 5 that is 42 blocks, or 1764
        // squared.
        if (target == null && marked != null && marked.m_6084_() && marked.m_20280_(owner) < Math.pow(RADIUS[stage]+16, 2)) target = marked;
        // The turn toward the target is the signed angle passed through Mth.m_14008_ with -1 and
        // 1, then scaled by 0.14. It is added on top of the noise wiggle.
        if (target != null) {
            // The aim point is half a block above the target's base position.
            double ang = Crawl.signedAngle(w, target.m_20185_()-w.x, target.m_20186_()+0.5-w.y, target.m_20189_()-w.z);
            wig += Mth.m_14008_(ang, -1.0, 1.0) * 0.14;
        }

        // A result of 0 means the walker could not move, and then no point is added.
        int res = Crawl.step(level, w, STEP, wig);
        if (res == 0) {
            // stuck: turn hard, eventually die back
            Crawl.rotate(w, rnd.m_188499_() ? 1.2 : -1.2);
            // Consecutive failures count up. On the ninth the grower dies without the capped flag,
            // so a stage change never revives it.
            g.stuck++;
            if (g.stuck > 8) g.alive = false;
            // A failed step ends the turn without adding a point.
            return;
        }
        // Any successful move resets the count of failed steps.
        g.stuck = 0;
        l.add((float)(w.x-ox), (float)(w.y-oy), (float)(w.z-oz));
        // Counts steps since the last branch and feeds the branch gate below.
        g.sinceBranch++;

        // consequences of where the tip landed
        if (w.n == Direction.UP) infect(w.x, w.y, w.z);
        // Branching needs more than 7 steps since the last branch, a random draw, and room under
        // both the root cap and LIMB_MAX.
        if (g.sinceBranch > 7 && rnd.m_188501_() < 0.08f && rootCount() < maxRoots(stage) && limbs.size() < LIMB_MAX) branch(g);
    }

    /**
     * The child root starts at the parent's newest point, so the two pieces join. Its walker is a
     * separate copy that turns away by 0.7 to 1.4 radians.
     */
    private void branch(Grower g) {
        g.sinceBranch = 0;
        Limb p = g.limb;
        Limb c = new Limb(nextId++, Limb.ROOT, LIMB_CAP);
        // Example: a parent of thickness 0.129 gives a child of about 0.093. Thickness never goes
        // below 0.035, even after many generations.
        c.thick = Math.max(0.035f, p.thick*0.72f);
        // Points are packed x,y,z per point, so the last point starts at index (count-1)*3.
        c.add(p.p[(p.count-1)*3], p.p[(p.count-1)*3+1], p.p[(p.count-1)*3+2]);
        limbs.add(c);
        Crawl.Walker w = new Crawl.Walker();
        // Fields are copied into a new Walker, so moving the child never moves the parent tip.
        w.x = g.w.x; w.y = g.w.y; w.z = g.w.z; w.n = g.w.n; w.tx = g.w.tx; w.ty = g.w.ty; w.tz = g.w.tz;
        Crawl.rotate(w, (rnd.m_188499_() ? 1 : -1) * (0.7 + rnd.m_188501_()*0.7));
        growers.add(new Grower(c, w, rnd.m_188502_()));
    }

    /**
     * Reshapes blocks at a root tip that landed with its normal facing UP, only when game rule
     * f_46132_ is on. Every change here counts against the limit of 2 per tick.
     */
    private void infect(double x, double y, double z) {
        if (blockOps >= 2 || !(owner.m_9236_() instanceof ServerLevel sl)) return;
        if (!sl.m_46469_().m_46207_(GameRules.f_46132_)) return;
        // Half a block below the tip is the block the root is lying on.
        BlockPos at = BlockPos.m_274561_(x, y-0.5, z);
        BlockState st = sl.m_8055_(at);
        FungusSpecies sp = sp();
        boolean amanita = sp == FungusSpecies.AMANITA;
        // Four specific ground blocks convert on a random draw. AMANITA turns them into f_50599_,
        // and every other species into f_50195_.
        if (rnd.m_188501_() < 0.45f && (st.m_60713_(Blocks.f_50440_) || st.m_60713_(Blocks.f_50493_)
                || st.m_60713_(Blocks.f_50546_) || st.m_60713_(Blocks.f_50599_))) {
            sl.m_7731_(at, (amanita ? Blocks.f_50599_ : Blocks.f_50195_).m_49966_(), 3);
            blockOps++;
        }
        // The block the tip itself occupies, just above the ground.
        BlockPos up = BlockPos.m_274561_(x, y+0.1, z);
        BlockState u = sl.m_8055_(up);
        // An empty space (per m_60795_) may sprout a species plant on a small draw, and only where
        // m_60710_ accepts the plant.
        if (u.m_60795_() && rnd.m_188501_() < 0.02f) {
            Block b = amanita ? Blocks.f_50073_ : Blocks.f_50072_;
            BlockState bs = b.m_49966_();
            if (bs.m_60710_(sl, up)) { sl.m_7731_(up, bs, 3); blockOps++; }
        } else if (u.m_60734_() instanceof BushBlock && !u.m_60713_(Blocks.f_50073_)
                && !u.m_60713_(Blocks.f_50072_) && !u.m_60713_(ModBlocks.SPORE_CAP.get()) && rnd.m_188501_() < 0.3f) {
            // Other BushBlock plants are broken without drops. The two planted kinds and spore
            // caps are spared, so the fungus does not clear its own growth.
            sl.m_46961_(up, false);
            blockOps++;
        }
    }

    /** Fruit cap on a root limb. */
    private void fruitCap() {
        // Picks any limb at random, so deep and tentacle limbs use up the roll and return early.
        // This lowers the real rate as those limbs grow in number.
        if (!(owner.m_9236_() instanceof ServerLevel sl) || limbs.isEmpty()) return;
        Limb l = limbs.get(rnd.m_188503_(limbs.size()));
        if (l.kind != Limb.ROOT || l.count < 4) return;
        // The cap goes at a random point along the root, 0.1 above it.
        int i = rnd.m_188503_(l.count);
        BlockPos pos = BlockPos.m_274561_(owner.m_20185_()+l.p[i*3], owner.m_20186_()+l.p[i*3+1]+0.1, owner.m_20189_()+l.p[i*3+2]);
        SporeCapBlock.place(sl, pos, 3);
    }

    /** Long-throw dispersal into humid ground. */
    private void dispersal() {
        // Throws spores 14 to 40 blocks away. The loop bound is drawn anew on each pass, so the
        // number of throws is not fixed by a single draw.
        if (!(owner.m_9236_() instanceof ServerLevel sl)) return;
        for (int k=0; k<1+rnd.m_188503_(3); k++) {
            double a = rnd.m_188500_()*Math.PI*2, d = 14 + rnd.m_188500_()*26;
            double x = owner.m_20185_()+Math.cos(a)*d, z = owner.m_20189_()+Math.sin(a)*d;
            double y = Terrain.surface(sl, x, owner.m_20186_()+2, z, 12, 16);
            // A throw with no ground found is skipped; the others still go ahead.
            if (Double.isNaN(y)) continue;
            BlockPos p = BlockPos.m_274561_(x, y, z);
            // Only positions whose lookup matches ModTags.HUMID receive a cap.
            if (sl.m_204166_(p).m_203656_(ModTags.HUMID)) SporeCapBlock.place(sl, p, 0);
        }
    }

    // ---- brood --------------------------------------------------------

    private int eggsActive() { int c=0; for (int v: egg) if (v>0) c++; return c; }

    /**
     * Packs six egg ages of 5 bits each into 30 bits of one int for the owner. Example: slot 0 age
     * 3 and slot 1 age 2 pack to 3 + (2 << 5) = 67.
     */
    private void pushEggs() {
        int packed = 0;     // 5 bits per slot
        for (int s=0; s<SLOTS; s++) packed |= (egg[s] & 31) << (s*5);
        owner.setEggs(packed);
    }

    /**
     * Replaces the local counts with real counts of this owner's creatures and eyes in a box
     * extended RADIUS+10 sideways and 40 vertically. Anything that wandered outside is no longer
     * counted.
     */
    private void recount(int stage) {
        if (!(owner.m_9236_() instanceof ServerLevel sl)) return;
        double r = RADIUS[stage]+10;
        var box = owner.m_20191_().m_82377_(r, 40, r);
        creatureCount = sl.m_6443_(FungalCreature.class, box, c -> owner.m_20148_().equals(c.getOwnerId())).size();
        eyeCount = sl.m_6443_(SentinelEye.class, box, c -> owner.m_20148_().equals(c.getOwnerId())).size();
    }

    /**
     * Example: aggression 0.4, broodMul 1 and stage 6 give a rate of 1.0 * 1.2 = 1.2. The interval
     * is max(25, 210 - 96) = 114, so an egg ages about once every 95 ticks.
     */
    private void tickBrood(int stage) {
        float rate = (0.6f + owner.getAggr()) * sp().broodMul * (1 + 0.1f*(stage-4));
        // From stage 12 the formula falls below 25, and the floor holds the interval at 25.
        float interval = Math.max(25, 210 - 16*stage);
        boolean dirty = false;
        for (int s=0; s<SLOTS; s++) {
            // An empty slot first runs down its cooldown. Only then can it start a new egg with a
            // random draw.
            if (egg[s] == 0) {
                if (eggCool[s] > 0) { eggCool[s]--; }
                else if (creatureCount + eggsActive() < BROOD_CAP[stage] && rnd.m_188503_(200) == 0) {
                    // New eggs start at age 1 because 0 means an empty slot.
                    egg[s] = 1; eggTimer[s] = 0; dirty = true;
                }
            } else {
                eggTimer[s] += rate;
                // Reaching the interval resets the timer to 0, dropping any excess instead of
                // carrying it into the next age.
                if (eggTimer[s] >= interval) {
                    eggTimer[s] = 0; egg[s]++; dirty = true;
                    // Age 31 is the largest 5-bit value pushEggs can carry, and the egg hatches
                    // there in the same tick.
                    if (egg[s] >= 31) hatch(s);
                }
            }
        }
        // Ages are pushed once per tick, and only when a slot changed.
        if (dirty) pushEggs();
    }

    /**
     * The slot is emptied and gets a cooldown of 300 or more ticks before the level check, so the
     * egg is used up even if nothing spawns.
     */
    private void hatch(int s) {
        egg[s] = 0; eggCool[s] = 300 + rnd.m_188503_(400);
        if (!(owner.m_9236_() instanceof ServerLevel sl)) return;
        // The hatchling appears 1.0 to 1.7 blocks from the centre at a random angle. It falls back
        // to the owner's y when no surface is found.
        double a = rnd.m_188500_()*Math.PI*2, r = 1.0 + rnd.m_188500_()*0.7;
        double x = owner.m_20185_()+Math.cos(a)*r, z = owner.m_20189_()+Math.sin(a)*r;
        double y = Terrain.surface(sl, x, owner.m_20186_()+1, z, 3, 4);
        if (Double.isNaN(y)) y = owner.m_20186_();
        int stage = stage();
        float kr = rnd.m_188501_();
        // One draw picks the kind. Below 0.15 it is a MUTANT from stage 10, below 0.3 a WORM from
        // stage 6, and otherwise a SPORELING. At stage 10 or higher, worms take the 0.15 to 0.3
        // band.
        FungalCreature.Kind k = stage >= 10 && kr<0.15f ? FungalCreature.Kind.MUTANT :
                 stage >= 6 && kr<0.3f ? FungalCreature.Kind.WORM : FungalCreature.Kind.SPORELING;
        FungalCreature c = FungalCreature.spawn(sl, owner.m_20148_(), k, sp(), x, y, z, 1.0f, true);
        if (c != null) {
            // Counted only when the spawn succeeded; the sound and particles play either way.
            creatureCount++;
            // mutant genome mixes in the last victim
            if (k == FungalCreature.Kind.MUTANT) c.setGenome(rnd.m_188502_() ^ lastVictimHash);
        }
        sl.m_5594_(null, owner.m_20183_(), SoundEvents.f_12535_, SoundSource.HOSTILE, 1.0f, 0.6f);
        sl.m_8767_(ParticleTypes.f_175833_, x, y+0.2, z, 10, 0.3,0.2,0.3, 0.01);
    }

    /**
     * Keeps up to 1, 2 or 3 eyes at stages 7, 9 and 12. It tries only on ticks that are multiples
     * of 20, and waits 1200 ticks of cooldown after each spawn.
     */
    private void tickEyes(int stage) {
        if (eyeCooldown > 0) eyeCooldown--;
        int want = stage >= 12 ? 3 : stage >= 9 ? 2 : 1;
        if (eyeCount >= want || eyeCooldown > 0 || (owner.f_19797_ % 20) != 0) return;
        if (!(owner.m_9236_() instanceof ServerLevel sl)) return;
        // The eye type may return null, and then nothing is counted or placed.
        SentinelEye e = ModEntities.EYE.get().m_20615_(sl);
        if (e == null) return;
        e.setOwner(owner.m_20148_());
        // The eye appears 10 blocks above the owner, offset by rnd.m_188503_(7)-3 on x and z.
        e.m_7678_(owner.m_20185_()+rnd.m_188503_(7)-3, owner.m_20186_()+10, owner.m_20189_()+rnd.m_188503_(7)-3, 0,0);
        sl.m_7967_(e);
        // Counting right away stops a second spawn before the next recount; the cooldown spaces
        // out later spawns.
        eyeCount++; eyeCooldown = 1200;
        sl.m_5594_(null, owner.m_20183_(), SoundEvents.f_215750_, SoundSource.HOSTILE, 1.2f, 0.5f);
    }

    /**
     * Radius grows 0.8 per stage. Example: stage 5 gives 7, so sensed entities closer than 7
     * blocks to the owner are affected.
     */
    private void sporeCloud(int stage) {
        if (!(owner.m_9236_() instanceof ServerLevel sl)) return;
        double r = 3 + stage*0.8;
        sl.m_8767_(ParticleTypes.f_175833_, owner.m_20185_(), owner.m_20186_()+1.2, owner.m_20189_(), 12, r*0.5,0.6,r*0.5, 0.01);
        for (LivingEntity e : sensed) {
            if (e.m_20280_(owner) < r*r) {
                // Every entity in range gets an 80-tick effect, and from stage 6 also a second one
                // for 140 ticks.
                e.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 80, 0));
                if (stage >= 6) e.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 140, 0));
            }
        }
    }

    // ---- awareness ----------------------------------------------------

    static boolean valid(LivingEntity e) {
        // Fungal entities, armor stands, and entities failing m_6084_ are never prey or sensed.
        if (e instanceof FungusEntity || e instanceof FungalCreature || e instanceof SentinelEye
                || e instanceof ArmorStand || !e.m_6084_()) return false;
        return !(e instanceof Player p && (p.m_7500_() || p.m_5833_()));
    }

    /**
     * Rebuilds the sensed list and lets the brain react. It then marks players under deep limbs,
     * tangles entities standing on roots, and gives idle tentacles their victims.
     */
    private void sense(int stage) {
        // The list is cleared before the stage check, so below stage 1 it stays empty.
        sensed.clear();
        if (stage < 1) return;
        // The box is RADIUS+4 sideways and half that vertically. Example: at stage 5 that is 30
        // and 15.
        double r = RADIUS[stage] + 4;
        var box = owner.m_20191_().m_82377_(r, r*0.5, r);
        for (LivingEntity e : owner.m_9236_().m_6443_(LivingEntity.class, box, FungusSim::valid)) sensed.add(e);
        double ox = owner.m_20185_(), oy = owner.m_20186_(), oz = owner.m_20189_();

        // let the brain react to what was sensed
        if (owner.getFlungusBrain() != null) owner.getFlungusBrain().think(sensed, owner.f_19797_);

        // players below the body near a deep limb get marked and slowed
        for (LivingEntity e : sensed) {
            // Only players at least 3 blocks below the owner's y are tested against deep limbs.
            if (e instanceof Player && !(e.m_20186_() > oy-3)) {
                boolean felt = false;
                for (Limb l : limbs) {
                    if (l.kind != Limb.DEEP) continue; // deep limbs only
                    // Every other point is sampled to halve the work. A player within 5 blocks
                    // (squared 25) of any sampled point counts as felt.
                    for (int i=0; i<l.count && !felt; i+=2) {
                        double ddx = ox+l.p[i*3]-e.m_20185_(), ddy = oy+l.p[i*3+1]-e.m_20186_(), ddz = oz+l.p[i*3+2]-e.m_20189_();
                        if (ddx*ddx+ddy*ddy+ddz*ddz < 25) felt = true;
                    }
                    if (felt) break;
                }
                if (felt) {
                    // Felt players are marked and get a hidden 40-tick effect at amplifier 1.
                    mark(e);
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1, false, false));
                }
            }
        }

        // standing on a root: tangle
        for (LivingEntity e : sensed) {
            // Tangling needs a squared horizontal distance under 0.6, about 0.77 blocks, and a
            // vertical gap under 1.6 to any other-point sample of a root.
            boolean near = false;
            for (Limb l : limbs) {
                if (l.kind != Limb.ROOT) continue;
                for (int i=0; i<l.count && !near; i+=2) {
                    double ddx = ox+l.p[i*3]-e.m_20185_(), ddz = oz+l.p[i*3+2]-e.m_20189_();
                    if (ddx*ddx+ddz*ddz < 0.6 && Math.abs(oy+l.p[i*3+1]-e.m_20186_()) < 1.6) near = true;
                }
                if (near) break;
            }
            if (near) {
                // The amplifier rises from 1 to 2 at stage 3. Aggression only gets its floor of
                // 0.45 from stage 2.
                e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, stage >= 3 ? 2 : 1, false, false));
                if (stage >= 2) owner.setAggr(Math.max(owner.getAggr(), 0.45f));
            }
        }

        // tentacle assignments
        if (stage >= 3) {
            for (Tentacle t : tentacles) {
                // Tentacles already holding a victim keep it; only idle ones are assigned here.
                if (t.victim != null) continue;
                LivingEntity best = null; double bd = Double.MAX_VALUE;
                for (LivingEntity e : sensed) {
                    double d = t.distSqTo(e);
                    // A candidate must be within reach+1.2 (for reach 5.0 that is 6.2, squared
                    // 38.44), be targeted by fewer than 2 tentacles, and pass the brain's
                    // allowsAttackOn when a brain exists. The count includes assignments made
                    // earlier in this same loop.
                    if (d < bd && d < (t.reach+1.2)*(t.reach+1.2) && countTargeting(e) < 2 && (owner.getFlungusBrain() == null || owner.getFlungusBrain().allowsAttackOn(e))) { bd = d; best = e; }
                }
                // The false flag sets these routine assignments apart from alarm's forced ones.
                if (best != null) t.assign(best, false);
            }
        }
    }

    /**
     * Compares by identity against each tentacle's current victim.
     */
    private int countTargeting(LivingEntity e) {
        int c=0; for (Tentacle t: tentacles) if (t.victim == e) c++; return c;
    }

    // ---- tentacles ----------------------------------------------------

    private void ensureTentacles(int stage) {
        // Adds tentacles until the wanted count is met; it never removes any.
        int want = tentWant(stage);
        // Segment count steps up from 10 at stage 3 to 16 from stage 10.
        int segs = stage >= 10 ? 16 : stage >= 8 ? 15 : stage >= 6 ? 14 : stage >= 4 ? 12 : 10;
        while (tentacles.size() < want) {
            int i = tentacles.size();
            // Angles are spread by index with jitter of up to 0.6 of a slot. Example: want 5 and i
            // = 2 gives between 2/5 and 2.6/5 of a full turn.
            double a = (i+rnd.m_188501_()*0.6)/want * Math.PI*2;
            // Tentacle limbs hold at most 16 points, unlike the 72 of roots and deep limbs.
            Limb l = new Limb(nextId++, Limb.TENTACLE, 16);
            l.thick = 0.14f + 0.012f*stage;
            limbs.add(l);
            // Each tentacle receives the simulation, owner, limb, angle, segments, this stage's
            // reach and its own seed.
            tentacles.add(new Tentacle(this, owner, l, a, segs, TENT_REACH[stage], rnd.m_188502_()));
        }
    }

    /** Current brain posture, 0 without a brain. */
    public int posture() { return owner.getFlungusBrain() == null ? Brain.AGGRESSIVE : owner.getFlungusBrain().posture; }

    // ---- deep roots ---------------------------------------------------

    private void tickDeep(int stage) {
        // Counts all deep limbs, including loaded ones that have no Deep walker.
        int count = 0; for (Limb l: limbs) if (l.kind == Limb.DEEP) count++;
        // A new body-level deep limb spawns only on a random draw and while under both DEEP_COUNT
        // and LIMB_MAX.
        if (count < DEEP_COUNT[stage] && limbs.size() < LIMB_MAX && rnd.m_188503_(60) == 0) spawnDeep(null);
        // Steps per tick are 1 + stage/3, so stage 6 gives 3. Picks are random with repeats
        // allowed, and a dead pick uses up the step.
        int n = 1 + stage/3;
        for (int k=0; k<n && !deeps.isEmpty(); k++) {
            Deep d = deeps.get(rnd.m_188503_(deeps.size()));
            if (d.alive) stepDeep(d, stage);
        }
    }

    /**
     * A null parent starts a deep limb 0.4 from the owner's centre, 0.2 below, heading outward and
     * down. A parent starts the child at its tip with the same dy and jittered horizontal heading.
     */
    private void spawnDeep(Deep parent) {
        Limb l = new Limb(nextId++, Limb.DEEP, LIMB_CAP);
        double ox = owner.m_20185_(), oy = owner.m_20186_(), oz = owner.m_20189_();
        double x, y, z, dx, dy, dz;
        if (parent == null) {
            double a = rnd.m_188500_()*Math.PI*2;
            x = ox+Math.cos(a)*0.4; y = oy-0.2; z = oz+Math.sin(a)*0.4;
            // The raw heading has length sqrt(0.49 + 0.36), about 0.92, and is normalised before
            // the Deep is built.
            dx = Math.cos(a)*0.7; dy = -0.6; dz = Math.sin(a)*0.7;
            l.thick = 0.11f + 0.004f*stage();
        } else {
            Limb p = parent.limb;
            x = parent.x; y = parent.y; z = parent.z;
            double a = rnd.m_188500_()*Math.PI*2;
            dx = parent.dx + Math.cos(a)*0.8; dy = parent.dy; dz = parent.dz + Math.sin(a)*0.8;
            // Children thin to 70% of the parent but never below 0.04.
            l.thick = Math.max(0.04f, p.thick*0.7f);
        }
        double len = Math.sqrt(dx*dx+dy*dy+dz*dz);
        // The first point is stored at the start position before any step.
        l.add((float)(x-ox), (float)(y-oy), (float)(z-oz));
        limbs.add(l);
        deeps.add(new Deep(l, x, y, z, dx/len, dy/len, dz/len, rnd.m_188502_()));
    }

    private void stepDeep(Deep d, int stage) {
        Limb l = d.limb;
        double ox = owner.m_20185_(), oy = owner.m_20186_(), oz = owner.m_20189_();
        double depth = oy - d.y;
        // A deep tip stops at 60 points, below DEEP_DEPTH, or within 3 blocks of m_141937_. It
        // stops without a capped flag, so stage changes never restart it.
        if (l.count >= 60 || depth > DEEP_DEPTH[stage] || d.y < owner.m_9236_().m_141937_()+3) { d.alive = false; return; }
        float t = l.count*0.2f;
        // Horizontal drift is Noise.n1 minus 0.5, halved, with a 91 offset in the input so x and z
        // drift differently.
        double nx = (Noise.n1(t, d.seed)-0.5)*0.5, nz = (Noise.n1(t+91, d.seed)-0.5)*0.5;
        // Example: DEEP_DEPTH 20 at depth 10.5 gives 0.1 * (1 - 10.5/21) = 0.05, and at depth 20
        // it gives about 0.005.
        double bias = 0.1 * (1 - depth/(DEEP_DEPTH[stage]+1));   // downward pull weakens with depth
        d.dx += nx; d.dz += nz; d.dy -= bias;
        double len = Math.sqrt(d.dx*d.dx+d.dy*d.dy+d.dz*d.dz);
        // Renormalising keeps each step exactly 0.6 blocks long, however much noise was added.
        d.dx/=len; d.dy/=len; d.dz/=len;
        d.x += d.dx*0.6; d.y += d.dy*0.6; d.z += d.dz*0.6;
        l.add((float)(d.x-ox), (float)(d.y-oy), (float)(d.z-oz));
        int deepCount = 0; for (Limb q: limbs) if (q.kind == Limb.DEEP) deepCount++;
        // Branching needs more than 6 points and a random draw. The total stays under twice
        // DEEP_COUNT and under LIMB_MAX.
        if (l.count > 6 && rnd.m_188501_() < 0.04f && deepCount < DEEP_COUNT[stage]*2 && limbs.size() < LIMB_MAX) spawnDeep(d);
    }

    // ---- terraform and beyond -----------------------------------------

    /** Turn the floor under the dome into fungal ground. */
    private void terraform(int stage) {
        // Runs only with game rule f_46132_ on. Each call samples 2 + stage surface spots.
        if (!(owner.m_9236_() instanceof ServerLevel sl)) return;
        if (!sl.m_46469_().m_46207_(GameRules.f_46132_)) return;
        var sp = sp();
        int n = 2 + stage;
        for (int k=0; k<n; k++) {
            // The square root of a uniform draw spreads samples evenly by area over a disk of 1.1
            // * RADIUS, instead of bunching them at the centre.
            double a = rnd.m_188500_()*Math.PI*2, d = Math.sqrt(rnd.m_188500_())*RADIUS[stage]*1.1;
            double x = owner.m_20185_()+Math.cos(a)*d, z = owner.m_20189_()+Math.sin(a)*d;
            double y = Terrain.surface(sl, x, owner.m_20186_()+2, z, 16, 24);
            if (Double.isNaN(y)) continue;
            BlockPos under = BlockPos.m_274561_(x, y-0.5, z);
            BlockState st = sl.m_8055_(under);
            // Only four ground block types convert. NECROSE, AMANITA and the other species each
            // get their own replacement.
            if (st.m_60713_(Blocks.f_50440_) || st.m_60713_(Blocks.f_50493_) || st.m_60713_(Blocks.f_50599_) || st.m_60713_(Blocks.f_49992_)) {
                BlockState tgt = sp == FungusSpecies.NECROSE ? Blocks.f_50546_.m_49966_()
                        : sp == FungusSpecies.AMANITA ? Blocks.f_50599_.m_49966_() : Blocks.f_50195_.m_49966_();
                sl.m_7731_(under, tgt, 3);
                BlockPos top = under.m_7494_();
                BlockState tb = sl.m_8055_(top);
                // Bushes on top are broken without drops, except spore caps.
                if (tb.m_60734_() instanceof BushBlock && !tb.m_60713_(ModBlocks.SPORE_CAP.get())) sl.m_46961_(top, false);
                // GELIDO also places f_50125_ where the space above the converted block is empty.
                if (sp == FungusSpecies.GELIDO && sl.m_8055_(top).m_60795_()) sl.m_7731_(top, Blocks.f_50125_.m_49966_(), 3);
                if (stage >= 10 && rnd.m_188503_(8) == 0) SporeCapBlock.place(sl, top, 3);
            }
            // rework the canopy above
            if (stage >= 9) {
                // From stage 9 the 12 blocks above the sample are reworked, whether or not the
                // ground converted.
                for (int dph=1; dph<=12; dph++) {
                    BlockPos hp = under.m_6630_(dph);
                    BlockState hs = sl.m_8055_(hp);
                    // Blocks in tag f_13035_ become f_50016_ on a 0.4 draw. From stage 10, blocks
                    // in tag f_13106_ become f_50182_ on a 0.08 draw.
                    if (hs.m_204336_(BlockTags.f_13035_) && rnd.m_188501_() < 0.4f) sl.m_7731_(hp, Blocks.f_50016_.m_49966_(), 3);
                    else if (stage >= 10 && hs.m_204336_(BlockTags.f_13106_) && rnd.m_188501_() < 0.08f) sl.m_7731_(hp, Blocks.f_50182_.m_49966_(), 3);
                }
            }
        }
    }

    /** Builds a cocoon structure somewhere near the body. */
    private void buildCocoon() {
        // Cocoons count as creatures, share infection's cap plus 4, and need game rule f_46132_.
        if (!(owner.m_9236_() instanceof ServerLevel sl)) return;
        if (creatureCount >= BROOD_CAP[stage()] + 4) return;
        if (!sl.m_46469_().m_46207_(GameRules.f_46132_)) return;
        // Distance ranges from 5 up to 5 + min(20, RADIUS). Example: at stage 7 that is 5 to 25.
        double a = rnd.m_188500_()*Math.PI*2, d = 5 + rnd.m_188500_()*Math.min(20, RADIUS[stage()]);
        double x = owner.m_20185_()+Math.cos(a)*d, z = owner.m_20189_()+Math.sin(a)*d;
        double y = Terrain.surface(sl, x, owner.m_20186_()+2, z, 6, 10);
        if (Double.isNaN(y)) return;
        // Counted only when Structures.cocoon reports success.
        if (Structures.cocoon(sl, BlockPos.m_274561_(x, y, z), sp(), owner.m_20148_(), rnd)) creatureCount++;
    }

    // ---- networking and persistence -----------------------------------

    private void flush() {
        // Changes go out every other tick unless a full snapshot is pending.
        if ((owner.f_19797_ % 2) != 0 && !needFull) return;
        boolean full = needFull;
        List<Limb> out = new ArrayList<>();
        for (Limb l : limbs) {
            // Delta updates send only dirty limbs and clear the flag as each is queued.
            if (!full && !l.dirty) continue;
            out.add(l); l.dirty = false;
        }
        // The pending flag is cleared before sending, so one full snapshot goes out per request.
        needFull = false;
        // A delta with nothing dirty sends nothing, but a full snapshot is sent even when empty.
        if (out.isEmpty() && !full) return;
        // Sent to every player tracking the owner entity.
        send(out, full, PacketDistributor.TRACKING_ENTITY.with(() -> owner));
    }

    /** Full snapshot to one newly-tracking player. */
    public void sendFull(ServerPlayer sp) { send(new ArrayList<>(limbs), true, PacketDistributor.PLAYER.with(() -> sp)); }

    /**
     * Splits a limb list into packets of at most 12. Example: 30 limbs give parts of 12, 12 and 6,
     * and only the first part carries the full flag.
     */
    private void send(List<Limb> all, boolean full, PacketDistributor.PacketTarget target) {
        // An empty full snapshot still sends one packet. An empty delta sends none.
        if (all.isEmpty()) {
            if (full) Net.CH.send(target, LimbPacket.of(owner.m_19879_(), true, all));
            return;
        }
        // sent in parts of 12 limbs
        for (int i=0; i<all.size(); i+=12) {
            // Each part is copied out of the sublist, so the packet does not share the source
            // list.
            List<Limb> part = new ArrayList<>(all.subList(i, Math.min(all.size(), i+12)));
            Net.CH.send(target, LimbPacket.of(owner.m_19879_(), full && i==0, part));
        }
    }

    /**
     * Saves roots with their walker state, deep limbs as geometry only, the id counter and egg
     * ages; tentacle limbs are not saved. Points are rounded to 1/64 block, so 1.3 is stored as 83
     * and reads back as 1.296875.
     */
    public void save(CompoundTag tag) {
        ListTag list = new ListTag();
        double ox = owner.m_20185_(), oy = owner.m_20186_(), oz = owner.m_20189_();
        for (Limb l : limbs) {
            if (l.kind != Limb.ROOT) continue;     // roots only
            CompoundTag c = new CompoundTag();
            c.m_128405_("id", l.id);
            c.m_128350_("thick", l.thick);
            int[] arr = new int[l.count*3];
            for (int k=0; k<arr.length; k++) arr[k] = Math.round(l.p[k]*64);
            c.m_128385_("pts", arr);
            // A root with no grower saves as not alive and not capped, with seed 0 and no heading
            // keys.
            Grower g = growerOf(l);
            c.m_128379_("alive", g != null && g.alive);
            c.m_128379_("capped", g != null && g.capped);
            c.m_128405_("seed", g != null ? g.seed : 0);
            if (g != null) {
                // The normal direction is stored by its m_122411_ index and read back with
                // Direction.m_122376_.
                c.m_128405_("nd", g.w.n.m_122411_());
                c.m_128350_("tx", (float)g.w.tx); c.m_128350_("ty", (float)g.w.ty); c.m_128350_("tz", (float)g.w.tz);
            }
            list.add(c);
        }
        // deep limbs keep only their geometry
        ListTag deep = new ListTag();
        for (Limb l : limbs) {
            if (l.kind != Limb.DEEP) continue;
            CompoundTag c = new CompoundTag();
            c.m_128405_("id", l.id);
            c.m_128350_("thick", l.thick);
            int[] arr = new int[l.count*3];
            for (int k=0; k<arr.length; k++) arr[k] = Math.round(l.p[k]*64);
            c.m_128385_("pts", arr);
            deep.add(c);
        }
        tag.m_128365_("Deep", deep);
        tag.m_128365_("Roots", list);
        tag.m_128405_("NextLimb", nextId);
        // A copy of the egg ages is stored. Cooldowns and timers are not saved.
        tag.m_128385_("Eggs", egg.clone());
    }

    /**
     * Rebuilds roots and their growers from saved tips. deeps stays empty, so loaded deep limbs no
     * longer grow but still count in tickDeep.
     */
    public void load(CompoundTag tag) {
        limbs.clear(); growers.clear(); deeps.clear(); tentacles.clear();
        // Starts from the saved counter, and the loops below raise it above every loaded id.
        nextId = tag.m_128451_("NextLimb");
        double ox = owner.m_20185_(), oy = owner.m_20186_(), oz = owner.m_20189_();
        // Type 10 selects a list of compound tags.
        ListTag list = tag.m_128437_("Roots", 10);
        for (int i=0; i<list.size(); i++) {
            CompoundTag c = list.m_128728_(i);
            Limb l = new Limb(c.m_128451_("id"), Limb.ROOT, LIMB_CAP);
            l.thick = c.m_128457_("thick");
            int[] arr = c.m_128465_("pts");
            // Reads whole x,y,z triples only, skipping any trailing values.
            for (int k=0; k+2<arr.length; k+=3) l.add(arr[k]/64f, arr[k+1]/64f, arr[k+2]/64f);
            // Roots with no points are skipped and get no grower.
            if (l.count == 0) continue;
            limbs.add(l);
            // The walker resumes from the root's last stored point in world space.
            int li = (l.count-1)*3;
            Crawl.Walker w = new Crawl.Walker();
            w.x = ox+l.p[li]; w.y = oy+l.p[li+1]; w.z = oz+l.p[li+2];
            // Without saved heading keys, the walker faces UP and heads along +x.
            if (c.m_128441_("nd")) {
                w.n = Direction.m_122376_(c.m_128451_("nd"));
                w.tx = c.m_128457_("tx"); w.ty = c.m_128457_("ty"); w.tz = c.m_128457_("tz");
            } else { w.n = Direction.UP; w.tx = 1; w.ty = 0; w.tz = 0; }
            Grower g = new Grower(l, w, c.m_128451_("seed"));
            // Capped roots stay capped, so a later stage change can revive them as before.
            g.alive = c.m_128471_("alive"); g.capped = c.m_128471_("capped");
            growers.add(g);
            nextId = Math.max(nextId, l.id+1);
        }
        ListTag dl = tag.m_128437_("Deep", 10);
        for (int i=0; i<dl.size(); i++) {
            CompoundTag c = dl.m_128728_(i);
            Limb l = new Limb(c.m_128451_("id"), Limb.DEEP, LIMB_CAP);
            l.thick = c.m_128457_("thick");
            int[] arr = c.m_128465_("pts");
            for (int k=0; k+2<arr.length; k+=3) l.add(arr[k]/64f, arr[k+1]/64f, arr[k+2]/64f);
            // Deep limbs with points are kept as geometry only, without a Deep walker.
            if (l.count > 0) { limbs.add(l); nextId = Math.max(nextId, l.id+1); }
        }
        int[] e = tag.m_128465_("Eggs");
        // Copies at most SLOTS ages. Slots past a shorter saved array keep their earlier values.
        for (int s=0; s<SLOTS && s<e.length; s++) egg[s] = e[s];
        // Pushes the loaded ages to the owner at once.
        pushEggs();
        needFull = true;   // clients that are tracking will want the whole web
    }

    /**
     * Linear identity search. It returns null when no grower holds the limb.
     */
    private Grower growerOf(Limb l) { for (Grower g: growers) if (g.limb == l) return g; return null; }
}
