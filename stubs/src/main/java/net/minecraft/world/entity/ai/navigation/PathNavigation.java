// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Walks a mob straight toward a position or an entity (no pathfinding): each tick it sets the
 * mob's horizontal velocity toward the goal and faces it, jumps when a wall stops it on the
 * ground, and finishes when close or when it stops making progress.
 */
public class PathNavigation {
    /** Ground speed per tick for a movement speed of 1 (roughly what walking mobs reach). */
    private static final double SPEED_TO_BLOCKS = 0.5;
    private static final int PROGRESS_CHECK = 40;

    protected final Mob mob;
    @Nullable
    private Entity targetEntity;
    private double targetX;
    private double targetY;
    private double targetZ;
    private double speedModifier;
    private boolean active;
    private int ticksActive;
    private double lastCheckedDistance;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    /** Starts walking to a position; true when the walk starts. */
    public boolean m_26519_(double x, double y, double z, double speed) {
        this.targetEntity = null;
        this.targetX = x;
        this.targetY = y;
        this.targetZ = z;
        begin(speed);
        return true;
    }

    /** Starts walking to (and keeps following) an entity. */
    public boolean moveTo(Entity entity, double speed) {
        this.targetEntity = entity;
        begin(speed);
        return true;
    }

    private void begin(double speed) {
        this.speedModifier = speed;
        this.active = true;
        this.ticksActive = 0;
        this.lastCheckedDistance = Double.POSITIVE_INFINITY;
    }

    /** No walk in progress. */
    public boolean m_26571_() {
        return !active;
    }

    public void m_26573_() {
        this.active = false;
        this.targetEntity = null;
    }

    public void tick() {
        if (!active) return;
        if (targetEntity != null) {
            if (targetEntity.m_213877_()) {
                m_26573_();
                return;
            }
            targetX = targetEntity.m_20185_();
            targetY = targetEntity.m_20186_();
            targetZ = targetEntity.m_20189_();
        }
        double dx = targetX - mob.m_20185_();
        double dz = targetZ - mob.m_20189_();
        double dy = targetY - mob.m_20186_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        double reach = Math.max(0.5, mob.m_20205_() / 2.0);
        // Straight above or below the goal there is no way to walk toward it.
        if (dist <= reach && Math.abs(dy) < 1.5 || dist < 1e-9) {
            m_26573_();
            return;
        }
        if (++ticksActive % PROGRESS_CHECK == 0) {
            if (lastCheckedDistance - dist < 0.5) {
                m_26573_();
                return;
            }
            lastCheckedDistance = dist;
        }
        double speed = mob.attributeValue(Attributes.f_22279_) * speedModifier * SPEED_TO_BLOCKS;
        double step = Math.min(speed, dist);
        Vec3 v = mob.m_20184_();
        double vy = v.f_82480_;
        if (mob.horizontalCollision() && mob.isOnGround()) vy = 0.42;
        mob.m_20334_(dx / dist * step, vy, dz / dist * step);
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        mob.m_146922_(yaw);
        mob.f_20883_ = yaw;
    }
}
