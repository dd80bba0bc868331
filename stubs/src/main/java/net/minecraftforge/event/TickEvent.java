// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraftforge.event;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.LogicalSide;

/** Ticks, posted at the START and END of each. */
public abstract class TickEvent extends Event {
    public enum Phase {
        START,
        END
    }

    public final LogicalSide side;
    public final Phase phase;

    protected TickEvent(LogicalSide side, Phase phase) {
        this.side = side;
        this.phase = phase;
    }

    /** A player's tick; the side follows the player's level. */
    public static class PlayerTickEvent extends TickEvent {
        public final Player player;

        public PlayerTickEvent(Phase phase, Player player) {
            super(player.m_9236_().f_46443_ ? LogicalSide.CLIENT : LogicalSide.SERVER, phase);
            this.player = player;
        }
    }
}
