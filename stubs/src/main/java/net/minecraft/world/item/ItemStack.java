// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.item;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import com.google.common.collect.Multimap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

/** A count of one item, with wear and an optional NBT tag. */
public final class ItemStack {
    /** The empty stack (air, count 0); it stays empty whatever is done to it. */
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private int damage;
    @Nullable
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? Items.AIR : item.asItem();
        this.count = count;
    }

    public boolean m_41619_() {
        return item == Items.AIR || count <= 0;
    }

    /** The item; air when the stack is empty. */
    public Item m_41720_() {
        return m_41619_() ? Items.AIR : item;
    }

    public void m_41774_(int amount) {
        setCount(count - amount);
    }

    public int count() {
        return m_41619_() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int damage() {
        return damage;
    }

    public void setDamage(int damage) {
        this.damage = Math.max(0, damage);
    }

    public int maxDamage() {
        return item.maxDamage();
    }

    /**
     * Wears the stack by the amount (not for a player who builds instantly). When the wear reaches
     * the durability the callback runs with the entity, one item is used up and the wear resets.
     */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBreak) {
        if (m_41619_() || !item.canBeDamaged() || amount <= 0) return;
        if (entity instanceof Player p && p.m_150110_().f_35937_) return;
        damage += amount;
        if (damage >= item.maxDamage()) {
            onBreak.accept(entity);
            m_41774_(1);
            damage = 0;
        }
    }

    public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) {
        return m_41720_().attributeModifiers(slot);
    }

    public boolean m_41782_() {
        return tag != null;
    }

    @Nullable
    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public void setTag(@Nullable CompoundTag tag) {
        this.tag = tag;
    }

    /** The name shown for the stack. */
    public Component m_41786_() {
        return m_41720_().hoverName(this);
    }

    /** {id:"ns:path", Count:n, Damage:d, tag:{...}}. */
    public CompoundTag toTag() {
        CompoundTag out = new CompoundTag();
        ResourceLocation id = m_41720_().registryId();
        out.m_128359_("id", id != null ? id.toString() : "minecraft:air");
        out.m_128405_("Count", count());
        if (damage > 0) out.m_128405_("Damage", damage);
        if (tag != null) out.m_128365_("tag", tag.copy());
        return out;
    }

    /** Reads a stack saved by toTag; empty if the item is unknown. */
    public static ItemStack fromTag(CompoundTag in) {
        Item item = ForgeRegistries.ITEMS.byId(in.m_128461_("id"));
        if (item == null || item == Items.AIR) return EMPTY;
        ItemStack stack = new ItemStack(item, in.m_128451_("Count"));
        stack.damage = in.m_128451_("Damage");
        if (in.m_128441_("tag")) stack.tag = in.getCompound("tag").copy();
        return stack;
    }

    @Override
    public String toString() {
        return count() + " " + m_41720_();
    }
}
