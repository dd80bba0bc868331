// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * One behaviour of a mob. The selector starts it when it can be used and its controls are free,
 * ticks it while it may continue, and stops it otherwise.
 */
public abstract class Goal {
    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    /** Can the goal start now? */
    public abstract boolean m_8036_();

    /** Can the running goal keep going? Same as starting by default. */
    public boolean m_8045_() {
        return m_8036_();
    }

    public void m_8056_() {
    }

    public void stop() {
    }

    public void tick() {
    }

    /** May a goal of higher priority take its controls away? */
    public boolean isInterruptable() {
        return true;
    }

    /** Declares the controls the goal uses. */
    public void m_7021_(EnumSet<Flag> flags) {
        this.flags.clear();
        this.flags.addAll(flags);
    }

    public EnumSet<Flag> flags() {
        return EnumSet.copyOf(flags);
    }

    /** Host-internal: whether a mob may go after this entity: it lives and is no creative or spectator player. */
    protected static boolean attackable(@Nullable LivingEntity e) {
        return e != null && e.m_6084_() && !(e instanceof Player p && (p.m_7500_() || p.m_5833_()));
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    /** Controls a goal can hold; two running goals never share one. */
    public enum Flag {
        MOVE,
        LOOK,
        JUMP,
        TARGET
    }
}
