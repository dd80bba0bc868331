// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** A lectern's book (null when it has none). */
public class LecternBlockEntity extends BlockEntity {
    private ItemStack book;

    public LecternBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public void m_59536_(ItemStack stack) {
        this.book = stack == null || stack.m_41619_() ? null : stack;
    }

    @Override
    public String describe() {
        return "lectern {book: " + (book == null ? "none" : describeStack(book)) + "}";
    }
}
