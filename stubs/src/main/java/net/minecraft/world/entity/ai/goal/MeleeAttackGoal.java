// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

/**
 * Closes in on the mob's target and hits it (the mob's melee hit) once within reach, at most
 * once every 20 ticks.
 */
public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private final boolean followingTargetEvenIfNotSeen;
    private int ticksUntilNextPathRecalculation;
    private int ticksUntilNextAttack;

    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.followingTargetEvenIfNotSeen = followingTargetEvenIfNotSeen;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // The game's goal also needs a path (or the target in reach) and checks only every 20
        // ticks; this stub starts whenever the target is attackable.
        return attackable(mob.m_5448_());
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = mob.m_5448_();
        if (!attackable(target)) return false;
        return followingTargetEvenIfNotSeen || !mob.m_21573_().m_26571_();
    }

    @Override
    public void m_8056_() {
        LivingEntity target = mob.m_5448_();
        if (target != null) mob.m_21573_().moveTo(target, speedModifier);
        mob.m_21561_(true);
        ticksUntilNextPathRecalculation = 0;
        ticksUntilNextAttack = 0;
    }

    @Override
    public void stop() {
        LivingEntity target = mob.m_5448_();
        if (target != null && !attackable(target)) mob.setTarget(null);
        mob.m_21561_(false);
        mob.m_21573_().m_26573_();
    }

    @Override
    public void tick() {
        LivingEntity target = mob.m_5448_();
        if (target == null) return;
        mob.lookAtEntity(target);
        if (--ticksUntilNextPathRecalculation <= 0) {
            // The game adds delay for far targets; here it is always 4 to 10 ticks.
            ticksUntilNextPathRecalculation = 4 + mob.f_19796_.m_188503_(7);
            if (followingTargetEvenIfNotSeen || mob.m_142582_(target)) mob.m_21573_().moveTo(target, speedModifier);
        }
        ticksUntilNextAttack = Math.max(ticksUntilNextAttack - 1, 0);
        double distSqr = mob.m_20275_(target.m_20185_(), target.m_20186_(), target.m_20189_());
        if (distSqr <= attackReachSqr(target) && ticksUntilNextAttack <= 0) {
            ticksUntilNextAttack = 20;
            mob.m_7327_(target);
        }
    }

    /** Twice the mob's width, squared, plus the target's width. */
    protected double attackReachSqr(LivingEntity target) {
        double w = mob.m_20205_() * 2.0;
        return w * w + target.m_20205_();
    }
}
