// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Picks the nearest living entity of a class within the mob's follow range that passes the
 * predicate (and, if asked, is in sight). Searches on 1 in {@code interval} ticks; keeps the
 * target while it lives and stays in range. Without pathfinding every target counts as
 * reachable, so {@code mustReach} changes nothing.
 */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    protected final Mob mob;
    protected final Class<T> targetType;
    private final int randomInterval;
    private final boolean mustSee;
    @Nullable
    private final Predicate<LivingEntity> selector;
    @Nullable
    protected LivingEntity target;
    private int unseenTicks;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee,
                                       boolean mustReach, @Nullable Predicate<LivingEntity> selector) {
        this.mob = mob;
        this.targetType = targetType;
        this.randomInterval = randomInterval;
        this.mustSee = mustSee;
        this.selector = selector;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    private double followRange() {
        return mob.attributeValue(Attributes.f_22277_);
    }

    private boolean valid(LivingEntity e, double rangeSqr) {
        return e != mob && attackable(e) && mob.m_20280_(e) <= rangeSqr
                && (selector == null || selector.test(e)) && (!mustSee || mob.m_142582_(e));
    }

    @Override
    public boolean m_8036_() {
        if (randomInterval > 0 && mob.f_19796_.m_188503_(randomInterval) != 0) return false;
        findTarget();
        return target != null;
    }

    protected void findTarget() {
        double range = followRange();
        double rangeSqr = range * range;
        target = null;
        double best = Double.POSITIVE_INFINITY;
        for (T e : mob.m_9236_().m_6443_(targetType, mob.m_20191_().m_82377_(range, 4.0, range), e -> valid(e, rangeSqr))) {
            double d = mob.m_20280_(e);
            if (d < best) {
                best = d;
                target = e;
            }
        }
    }

    @Override
    public void m_8056_() {
        mob.setTarget(target);
        unseenTicks = 0;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity current = mob.m_5448_();
        if (current == null) current = target;
        if (!attackable(current)) return false;
        double range = followRange();
        if (mob.m_20280_(current) > range * range) return false;
        if (mustSee) {
            if (mob.m_142582_(current)) unseenTicks = 0;
            else if (++unseenTicks > 60) return false;
        }
        mob.setTarget(current);
        return true;
    }

    @Override
    public void stop() {
        mob.setTarget(null);
        target = null;
    }
}
