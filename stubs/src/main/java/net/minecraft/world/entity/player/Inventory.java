// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** A player's 36 slots; the selected slot is the main hand. */
public class Inventory {
    public static final int SIZE = 36;

    private final ItemStack[] items = new ItemStack[SIZE];
    private int selected;

    /** Puts a stack in the first empty slot, the selected one first; false if there is none. */
    public boolean m_36054_(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        if (isEmpty(selected)) {
            items[selected] = stack;
            return true;
        }
        for (int i = 0; i < SIZE; i++) {
            if (isEmpty(i)) {
                items[i] = stack;
                return true;
            }
        }
        return false;
    }

    private boolean isEmpty(int slot) {
        return items[slot] == null || items[slot].m_41619_();
    }

    public ItemStack getItem(int slot) {
        return isEmpty(slot) ? LivingEntity.emptyStack() : items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    public ItemStack getSelected() {
        return getItem(selected);
    }

    public int selected() {
        return selected;
    }
}
