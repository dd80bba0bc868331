// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Item helpers. */
public final class ItemUtils {
    private ItemUtils() {}

    /**
     * Begin using the held item over time (drinking). The result is a consume result marked
     * {@link InteractionResultHolder#startsUsing()}; the player's use runs the duration.
     */
    public static InteractionResultHolder<ItemStack> m_150959_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.consumeAndStartUsing(player.m_21120_(hand));
    }
}
