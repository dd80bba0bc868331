// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A dropped stack lying in the world (type minecraft:item). It just lies there: no pickup, no despawn. */
public class ItemEntity extends Entity {
    private ItemStack stack = ItemStack.EMPTY;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        this.stack = stack;
        m_7678_(x, y, z, f_19796_.m_188501_() * 360.0F, 0.0F);
    }

    public ItemStack stack() {
        return stack;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        tag.m_128365_("Item", stack.toTag());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        stack = ItemStack.fromTag(tag.getCompound("Item"));
    }
}
