// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.level.block.entity;

import java.util.StringJoiner;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** A chest's 27 slots; an empty slot holds null. */
public class ChestBlockEntity extends BlockEntity {
    public static final int SIZE = 27;

    private final ItemStack[] slots = new ItemStack[SIZE];

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public void m_6836_(int slot, ItemStack stack) {
        if (slot < 0 || slot >= SIZE) throw new IndexOutOfBoundsException("Chest slot " + slot + " out of 0.." + (SIZE - 1));
        slots[slot] = stack == null || stack.m_41619_() ? null : stack;
    }

    @Override
    public String describe() {
        StringJoiner j = new StringJoiner(", ", "chest {", "}");
        for (int i = 0; i < SIZE; i++) {
            if (slots[i] != null) j.add(i + ": " + describeStack(slots[i]));
        }
        return j.toString();
    }
}
