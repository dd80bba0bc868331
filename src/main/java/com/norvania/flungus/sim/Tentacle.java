package com.norvania.flungus.sim;

import com.norvania.flungus.entity.FungusEntity;
import com.norvania.flungus.util.Infection;
import com.norvania.flungus.util.Noise;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Um membro do Fungo: cadeia de nós resolvida por FABRIK a partir de uma âncora local, com a
 * máquina de estados IDLE/REACH/HOLD a decidir para onde a ponta se move.
 */
final class Tentacle {
    static final int IDLE = 0;

    static final int REACH = 1;

    static final int HOLD = 2;

    private final FungusSim sim;

    private final FungusEntity owner;

    final Limb limb;

    private final int segments;

    private final double[] joints;

    private final double[] len;

    private final double bx;

    private final double by;

    private final double bz; // âncora (base local)

    private final double baseAng;

    final float reach;

    private final int seed;

    private double tx;

    private double ty;

    private double tz; // posição atual da ponta

    private double gx;

    private double gy;

    private double gz; // alvo atual da ponta

    int state = IDLE;

    LivingEntity victim;

    private int holdTicks;

    private int cooldown;

    private int boost;

    /** Set by an assign with bypass, whose doubled range doubles the give-up distance too. */
    private boolean bypassed;

    /**
     * Needs n >= 2, since len has n - 1 entries and the segment length divides by n - 1. Segment
     * length is reach / (n - 1), so reach 3 with n 7 gives 0.5. The anchor sits 0.55 out from the
     * owner's centre at height 0.7, in owner-local coordinates.
     */
    Tentacle(FungusSim sim, FungusEntity owner, Limb limb, double ang, int n, float reach, int seed) {
        this.sim = sim;
        this.owner = owner;
        this.limb = limb;
        this.segments = n;
        this.reach = reach;
        this.seed = seed;
        this.baseAng = ang;
        this.bx = Math.cos(ang) * 0.55;
        this.by = 0.7;
        this.bz = Math.sin(ang) * 0.55;
        this.joints = new double[n * 3];
        this.len = new double[n - 1];
        double seg = reach / (n - 1);
        for (int i = 0; i < n - 1; i++) {
            len[i] = seg;
        }
        // pré-aponta segundo a âncora baseAng
        for (int i = 0; i < n; i++) {
            double f = i * seg;
            // Each joint steps 0.6 * seg horizontally and 0.8 * seg vertically, and sqrt(0.36 +
            // 0.64) = 1, so the starting chain already has exactly the lengths in len.
            joints[i * 3] = bx + Math.cos(ang) * f * 0.6;
            joints[i * 3 + 1] = by + f * 0.8;
            joints[i * 3 + 2] = bz + Math.sin(ang) * f * 0.6;
        }
        tx = joints[(n - 1) * 3];
        ty = joints[(n - 1) * 3 + 1];
        tz = joints[(n - 1) * 3 + 2];
        // Publishes the starting pose so the limb holds valid points before the first tick.
        copyOut();
    }

    /**
     * Without bypass it refuses while a victim is held or cooldown runs. With bypass it replaces
     * any current victim and doubles the range. Distance is measured from the anchor, so reach 3
     * allows 4.2 blocks, or 8.4 with bypass.
     */
    boolean assign(LivingEntity e, boolean bypass) {
        if (!bypass && (victim != null || cooldown > 0)) {
            return false;
        }
        double dx = e.m_20185_() - (owner.m_20185_() + bx);
        double dz = e.m_20189_() - (owner.m_20189_() + bz);
        double dy = e.m_20186_() - (owner.m_20186_() + by);
        double lim = (reach + 1.2) * (bypass ? 2.0 : 1.0);
        if (dx * dx + dy * dy + dz * dz > lim * lim) {
            return false;
        }
        victim = e;
        state = REACH;
        bypassed = bypass;
        return true;
    }

    /**
     * Squared distance from the anchor, using the same measure as assign.
     */
    double distSqTo(LivingEntity e) {
        double dx = e.m_20185_() - (owner.m_20185_() + bx);
        double dz = e.m_20189_() - (owner.m_20189_() + bz);
        double dy = e.m_20186_() - (owner.m_20186_() + by);
        return dx * dx + dy * dy + dz * dz;
    }

    private void release(int cooldownTicks) {
        victim = null;
        state = IDLE;
        cooldown = cooldownTicks;
        // Idle drift runs at the faster speed for 25 ticks after any release.
        boost = 25;
    }

    void tick(long time) {
        Level level = owner.m_9236_();
        double ox = owner.m_20185_();
        double oy = owner.m_20186_();
        double oz = owner.m_20189_();

        if (cooldown > 0) {
            cooldown--;
        }
        if (boost > 0) {
            boost--;
        }

        // vítima inválida → liberta (se morreu presa, conta como devorada)
        if (victim != null && (!victim.m_6084_() || victim.m_213877_() || victim.m_20280_(owner) > 30.0 * 30.0)) {
            // Only a victim that dies while in HOLD counts as devoured. Dying during REACH just
            // frees the tentacle.
            if (state == HOLD && !victim.m_6084_()) {
                sim.onDevoured(victim);
            }
            release(0);
        }

        // A stale state is ignored once the victim is null.
        int s = victim == null ? IDLE : state;

        double speed;
        if (s == REACH) {
            goalToVictim(ox, oy, oz);
            speed = 0.75;
            double gd = (gx - tx) * (gx - tx) + (gy - ty) * (gy - ty) + (gz - tz) * (gz - tz);
            // This compares a squared distance with 1.2, so the grab happens within about 1.1
            // blocks.
            if (gd < 1.2) {
                grab(level);
            }
            // demasiado longe da base? → desiste
            double baseDist = Math.sqrt((gx - bx) * (gx - bx) + (gy - by) * (gy - by) + (gz - bz) * (gz - bz));
            // With reach 3, the tentacle gives up once the victim is more than 6.1 blocks from the
            // anchor, or 12.2 when assigned with bypass.
            if (baseDist > (reach * 1.7 + 1.0) * (bypassed ? 2.0 : 1.0)) {
                release(60);
                s = IDLE;
            }
        } else if (s == HOLD) {
            goalToVictim(ox, oy, oz);
            speed = 0.5;
            hold(level, ox, oy, oz);
        } else {
            idleGoal(time);
            // idle: deriva lenta, mais rápida logo após largar uma vítima
            speed = boost > 0 ? 0.3 : 0.07;
        }

        // State is read again because grab or release may have changed it during this tick.
        s = victim == null ? IDLE : state;

        double rdx = gx - tx;
        double rdy = gy - ty;
        double rdz = gz - tz;
        double d = Math.sqrt(rdx * rdx + rdy * rdy + rdz * rdz);
        if (d > 1e-6) {
            // The step eases in near the goal and can never pass it. At d = 1 the step is 0.32,
            // capped by speed.
            double step = Math.min(d, Math.min(speed, d * 0.3 + 0.02));
            tx += rdx / d * step;
            ty += rdy / d * step;
            tz += rdz / d * step;
        }

        // Sag applies only when idle and grows along the chain, so joint i drops 0.012 * i per
        // tick. Joint 0 never moves.
        double g = s == IDLE ? 0.012 : 0.0;
        for (int i = 1; i < segments; i++) {
            joints[i * 3 + 1] -= g * i; // gravity gives slump
        }
        // The order is sag, solve, smooth, then terrain. The terrain clamp runs only on even
        // ticks, which halves the block lookups.
        Fabrik.solve(joints, segments, len, bx, by, bz, tx, ty, tz, 5);
        smooth();
        if ((time & 1L) == 0L) {
            clamp(level, ox, oy, oz);
        }
        copyOut();
    }

    private void goalToVictim(double ox, double oy, double oz) {
        // alvo: meia altura da vítima, em coordenadas locais
        gx = victim.m_20185_() - ox;
        gy = victim.m_20186_() + victim.m_20206_() * 0.5 - oy;
        gz = victim.m_20189_() - oz;
    }

    private void grab(Level level) {
        state = HOLD;
        holdTicks = 0;
        level.m_5594_(null, victim.m_20183_(), SoundEvents.f_12388_, SoundSource.HOSTILE, 1.0F, 0.6F);
        Infection.apply(victim, owner.getSpecies(), 1200);
    }

    private void hold(Level level, double ox, double oy, double oz) {
        // puxa a vítima para o núcleo e trava-a quando já está perto
        Vec3 core = new Vec3(ox, oy + 0.9, oz);
        Vec3 vp = victim.m_20182_().m_82520_(0.0, victim.m_20206_() * 0.5, 0.0); // centro do corpo
        Vec3 d = core.m_82546_(vp);
        double dist = d.m_82553_();
        // Beyond 1.8 blocks from the core, the victim is pulled at a fixed 0.12 per tick, with
        // vertical scaled by 0.6 plus a 0.03 lift. Inside that radius its velocity is damped to
        // 15% each tick.
        if (dist > 1.8) {
            Vec3 v = d.m_82490_(0.12 / dist);
            victim.m_20334_(v.f_82479_, v.f_82480_ * 0.6 + 0.03, v.f_82481_);
        } else {
            victim.m_20256_(victim.m_20184_().m_82490_(0.15));
        }
        victim.f_19864_ = true;
        victim.f_19789_ = 0;
        victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 15, 3, false, false));

        holdTicks++;
        // Damage every 12 ticks is 1.5 + stage, so stage 2 deals 3.5.
        if (holdTicks % 12 == 0) {
            victim.m_6469_(level.m_269111_().m_269333_(owner), 1.5F + sim.stage());
            level.m_5594_(null, victim.m_20183_(), SoundEvents.f_11968_, SoundSource.HOSTILE, 0.8F, 0.5F);
        }
        if (holdTicks > 200) // ~10s a segurar → larga
        {
            release(120);
        }
    }

    private void idleGoal(long time) {
        int posture = sim.posture();
        if (posture == Brain.AMBUSH) { // postura 2: membros recolhidos, alvo quase ao chão
            gx = bx * 1.15;
            gz = bz * 1.15;
            gy = 0.25;
            return;
        }
        // seed & 1023 shifts the phase by up to about 378 time units, so limbs with different
        // seeds drift out of step.
        double t = time * 0.02 + (seed & 1023) * 0.37;
        // azimute oscila por ruído em torno da âncora
        double ang = baseAng + (Noise.n1((float) (t * 0.35), seed) * 2.0F - 1.0F) * 0.9;
        double rmid = 0.35;
        double rf = 0.55;
        // With a noise value of 0.5 and reach 3, the radius is 0.6 + 3 * 0.625 = 2.475.
        double rad = 0.6 + reach * (rmid + rf * Noise.n1((float) (t * 0.5 + 17.0), seed ^ 0x55));
        // a partir do estágio 4 os membros erguem-se mais alto
        double hMax = sim.stage() >= 4 ? reach * 0.75 : reach * 0.28;
        if (posture == Brain.GUARDED) { // postura 1: alcance contido e altura reduzida
            // With reach 3, posture 1 caps the radius at 1.95 and halves the height.
            rad = Math.min(rad, 0.6 + reach * 0.45);
            hMax *= 0.5;
        }
        double h = 0.2 + hMax * Noise.n1((float) (t * 0.3 + 41.0), seed ^ 0x99);
        gx = Math.cos(ang) * rad;
        gz = Math.sin(ang) * rad;
        gy = h;
    }

    // suaviza a cadeia puxando cada nó para a média dos vizinhos e repõe os comprimentos
    private void smooth() {
        // Two passes, each moving a joint 30% toward its neighbours' mean. The base and tip are
        // never touched. Smoothing changes segment lengths, hence the reproject.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 1; i < segments - 1; i++) {
                for (int k = 0; k < 3; k++) {
                    double nb = 0.5 * (joints[(i - 1) * 3 + k] + joints[(i + 1) * 3 + k]);
                    joints[i * 3 + k] += (nb - joints[i * 3 + k]) * 0.3;
                }
            }
        }
        Fabrik.reproject(joints, segments, len, bx, by, bz);
    }

    // mantém os nós acima do terreno
    private void clamp(Level level, double ox, double oy, double oz) {
        boolean changed = false;
        // Starts at 1, so the base joint is never lifted. Joints are kept 0.18 above the floor. A
        // NaN floor leaves the joint where it is.
        for (int i = 1; i < segments; i++) {
            double wx = ox + joints[i * 3];
            double wy = oy + joints[i * 3 + 1];
            double wz = oz + joints[i * 3 + 2];
            double floor = Terrain.surface(level, wx, wy, wz, 3, 5);
            if (!Double.isNaN(floor) && wy < floor + 0.18) {
                joints[i * 3 + 1] = floor + 0.18 - oy;
                changed = true;
            }
        }
        if (changed) {
            Fabrik.reproject(joints, segments, len, bx, by, bz);
        }
    }

    /**
     * limb.p must hold at least segments * 3 floats. Values are narrowed to float.
     */
    private void copyOut() {
        for (int i = 0; i < segments * 3; i++) {
            limb.p[i] = (float) joints[i];
        }
        limb.count = segments;
        limb.dirty = true;
    }
}
