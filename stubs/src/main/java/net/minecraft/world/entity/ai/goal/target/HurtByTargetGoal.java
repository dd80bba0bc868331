// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

/** Targets whatever last hurt the mob (unless of an ignored class), once per new hit. */
public class HurtByTargetGoal extends Goal {
    protected final PathfinderMob mob;
    private final Class<?>[] toIgnoreDamage;
    private int timestamp = -1;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        this.mob = mob;
        this.toIgnoreDamage = toIgnoreDamage;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity attacker = mob.lastHurtByMob();
        if (attacker == null || mob.lastHurtByMobTimestamp() == timestamp || attacker == mob) return false;
        for (Class<?> c : toIgnoreDamage) {
            if (c.isInstance(attacker)) return false;
        }
        return attackable(attacker);
    }

    @Override
    public void m_8056_() {
        mob.setTarget(mob.lastHurtByMob());
        timestamp = mob.lastHurtByMobTimestamp();
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = mob.m_5448_();
        if (!attackable(target)) return false;
        double range = mob.attributeValue(Attributes.f_22277_);
        return mob.m_20280_(target) <= range * range;
    }

    @Override
    public void stop() {
        mob.setTarget(null);
    }
}
