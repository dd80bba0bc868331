/*
 * Drives an eye that, on the server, steers toward a point orbiting above its FungusEntity owner,
 * found by UUID. Every 20 ticks it reports a nearby player to that owner. When the owner cannot be
 * resolved, it circles a fixed anchor instead and, if it ever had an owner id, removes itself
 * after enough such ticks. On the client side it only updates the tail chain, and hits on the
 * server raise the owner's aggression.
 */
package com.norvania.flungus.entity;

import com.norvania.flungus.util.Noise;

import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Esporo Sentinela: uma íris flutuando sobre uma cauda de 14 vértices,
 * simulada no cliente; tailPrev guarda as posições do tick anterior.
 */
public class SentinelEye extends Mob {

    public static final int TAIL = 14;
    /**
     * Length kept between consecutive tail vertices.
     */
    private static final double SPACING = 0.5;

    /**
     * Flattened x, y, z triples, with vertex i at indices 3i to 3i + 2. tailPrev gets a copy taken
     * before each client update.
     */
    public final double[] tail = new double[TAIL * 3];
    public final double[] tailPrev = new double[TAIL * 3];
    /**
     * False until the first clientTick lays the vertices in a short vertical line.
     */
    private boolean tailInit;
    /**
     * Saved as "Owner". While it is null the eye never counts toward self-removal.
     */
    private UUID ownerId;
    /**
     * Orbit angle in radians, starting at a random value between 0 and 6.28.
     */
    private float phase;
    /**
     * Consecutive server ticks without a resolvable owner; it resets to 0 whenever the owner is
     * found.
     */
    private int orphan;
    /**
     * Taken at the first ownerless tick and never cleared, even if the owner returns.
     */
    private Vec3 anchor;

    public SentinelEye(EntityType<? extends SentinelEye> type, Level level) {
        super(type, level);
        this.m_20242_(true);
        this.f_21364_ = 25;
        this.m_21530_();
        this.phase = level.f_46441_.m_188501_() * 6.28f;
    }

    public void setOwner(UUID id) { this.ownerId = id; }
    public UUID getOwnerId() { return ownerId; }

    /**
     * Resolves the owner only on a ServerLevel. It returns null when the id is unset, unknown or
     * not a FungusEntity.
     */
    private FungusEntity owner() {
        if (m_9236_() instanceof ServerLevel sl && ownerId != null
                && sl.m_8791_(ownerId) instanceof FungusEntity f) return f;
        return null;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.f_19794_ = true; // atravessa blocos
        if (m_9236_().f_46443_) clientTick();
        else serverTick();
    }

    private void serverTick() {
        FungusEntity owner = owner();
        Vec3 target;
        double speed;
        if (owner != null) {
            orphan = 0;
            // Orbit speed grows with aggression, from 0.012 to 0.024 radians per tick.
            phase += 0.012f * (1f + owner.getAggr());
            double r = 5.0f + 3.0f * Noise.n1(f_19797_ * 0.01f, 7);
            target = new Vec3(owner.m_20185_() + Math.cos(phase) * r,
                    owner.m_20186_() + 12 + 3 * Math.sin(phase * 0.7),
                    owner.m_20189_() + Math.sin(phase) * r);
            speed = 0.22 + 0.15 * owner.getAggr();
        } else {
            // Once more than 400 consecutive ownerless ticks pass, the eye calls m_146870_ and
            // stops ticking.
            if (ownerId != null && ++orphan > 400) { m_146870_(); return; }
            if (anchor == null) anchor = m_20182_();
            phase += 0.01f;
            target = anchor.m_82520_(Math.cos(phase) * 3, Math.sin(phase * 0.7) * 1.5, Math.sin(phase) * 3);
            speed = 0.12;
        }
        Vec3 d = target.m_82546_(m_20182_());
        double len = d.m_82553_();
        // Skips near-zero distances, which would divide by almost nothing.
        if (len > 1e-3) {
            // Each step is capped by speed and by 8% of the distance, so the eye eases in.
            // Example: with speed 0.22, at 10 blocks it moves 0.22, and at 1 block it moves 0.08.
            double s = Math.min(speed, len * 0.08);
            m_146884_(m_20182_().m_82549_(d.m_82490_(s / len)));
        }

        // Every 20 ticks it looks for a player within 40 via m_45930_. An owner then gets
        // aggression of at least 0.4 and the player marked. From owner stage 9, a player within 24
        // blocks (squared distance under 576) gets the effect for 80 ticks.
        if (f_19797_ % 20 == 0) {
            Player player = m_9236_().m_45930_(this, 40);
            if (player != null && player.m_6084_() && !player.m_7500_() && !player.m_5833_()) {
                if (owner != null) {
                    owner.setAggr(Math.max(owner.getAggr(), 0.4f));
                    if (owner.getSim() != null) owner.getSim().mark(player);
                    if (owner.getStage() >= 9 && m_20280_(player) < 24 * 24) {
                        player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 80, 0, false, false));
                    }
                }
            }
        }
    }

    private void clientTick() {
        if (!tailInit) {
            for (int i = 0; i < TAIL; i++) {
                tail[i * 3] = m_20185_();
                tail[i * 3 + 1] = m_20186_() - SPACING * 0.2 * i;
                tail[i * 3 + 2] = m_20189_();
            }
            tailInit = true;
        }
        // The snapshot is taken before moving, so tailPrev always holds the previous tick's
        // positions.
        System.arraycopy(tail, 0, tailPrev, 0, tail.length);
        // Vertex 0 is pinned 0.1 below the entity position, and the rest of the chain follows it.
        tail[0] = m_20185_();
        tail[1] = m_20186_() - 0.1;
        tail[2] = m_20189_();
        // Each vertex is pulled to SPACING from its predecessor along their current direction,
        // then offset by sway and dropped 0.05. Example: a vertex straight below ends 0.55 under
        // its predecessor.
        for (int i = 1; i < TAIL; i++) {
            double dx = tail[i * 3] - tail[(i - 1) * 3];
            double dy = tail[i * 3 + 1] - tail[(i - 1) * 3 + 1];
            double dz = tail[i * 3 + 2] - tail[(i - 1) * 3 + 2];
            double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // Coincident vertices default to pointing straight down, which avoids dividing by
            // zero.
            if (len < 1e-6) { dx = 0; dy = -1; dz = 0; len = 1; }
            // The same sway is added to x and z.
            double sway = 0.04 * Noise.n1(f_19797_ * 0.05f + i * 1.7f, 3) - 0.02;
            tail[i * 3] = tail[(i - 1) * 3] + dx / len * SPACING + sway;
            tail[i * 3 + 1] = tail[(i - 1) * 3 + 1] + dy / len * SPACING - 0.05;
            tail[i * 3 + 2] = tail[(i - 1) * 3 + 2] + dz / len * SPACING + sway;
        }
        if (f_19796_.m_188503_(6) == 0) {
            // The index is 3 plus a roll bounded by TAIL - 3, so dust never starts on the first
            // three vertices.
            int i = 3 + f_19796_.m_188503_(TAIL - 3);
            m_9236_().m_7106_(new DustParticleOptions(new Vector3f(0.55f, 0.02f, 0.02f), 1f),
                    tail[i * 3], tail[i * 3 + 1], tail[i * 3 + 2], 0, -0.02, 0);
        }
    }

    @Override
    public boolean m_6469_(DamageSource src, float amount) {
        boolean r = super.m_6469_(src, amount);
        // Only landed hits on the server raise the owner's aggression, to at least 0.8.
        if (r && !m_9236_().f_46443_) {
            FungusEntity owner = owner();
            if (owner != null) owner.setAggr(Math.max(owner.getAggr(), 0.8f));
        }
        return r;
    }

    @Override public boolean m_6094_() { return false; }
    @Override public void m_7334_(Entity other) { }
    @Override public void m_5997_(double x, double y, double z) { }
    @Override public void m_147240_(double s, double x, double z) { }
    @Override public boolean m_142535_(float f, float m, DamageSource src) { return false; }
    @Override public boolean m_6785_(double d) { return false; }
    @Override protected SoundEvent m_7975_(DamageSource src) { return SoundEvents.f_12386_; }
    @Override protected SoundEvent m_5592_() { return SoundEvents.f_215779_; }

    @Override
    public AABB m_6921_() {
        // Inflates the box by 8 on every side.
        return super.m_6921_().m_82400_(8);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // "Owner" is written only when set, and m_7378_ reads it back only when present.
        if (ownerId != null) tag.m_128362_("Owner", ownerId);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("Owner")) ownerId = tag.m_128342_("Owner");
    }
}
