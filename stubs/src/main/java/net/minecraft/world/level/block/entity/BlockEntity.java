// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** Extra data a level keeps for one block position. */
public class BlockEntity {
    public BlockEntity(BlockPos pos, BlockState state) {
    }

    /** Contents as text (for printing a block). */
    public String describe() {
        return "";
    }

    /** A stack as text with its NBT tag, if it has one (e.g. a written book's title, author and pages). */
    public static String describeStack(ItemStack stack) {
        return stack + (stack.m_41782_() ? " " + stack.m_41783_() : "");
    }
}
