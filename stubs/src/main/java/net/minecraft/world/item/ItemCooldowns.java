// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/** Items a player can't use for a while; counted in the player's ticks. */
public class ItemCooldowns {
    private final Map<Item, Cooldown> cooldowns = new HashMap<>();
    private int tickCount;

    /** Puts an item on cooldown for the given ticks. */
    public void m_41524_(Item item, int ticks) {
        cooldowns.put(item, new Cooldown(tickCount, tickCount + ticks));
    }

    public boolean isOnCooldown(Item item) {
        return cooldownPercent(item, 0.0F) > 0.0F;
    }

    /** Share of the cooldown still left (0 when none). */
    public float cooldownPercent(Item item, float partialTick) {
        Cooldown c = cooldowns.get(item);
        if (c == null) return 0.0F;
        float total = c.end - c.start;
        float left = c.end - (tickCount + partialTick);
        return total <= 0 ? 0.0F : Math.max(0.0F, Math.min(1.0F, left / total));
    }

    public void tick() {
        tickCount++;
        cooldowns.values().removeIf(c -> c.end <= tickCount);
    }

    private record Cooldown(int start, int end) {
    }
}
