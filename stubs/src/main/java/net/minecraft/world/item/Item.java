// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.item;

import java.util.List;

import javax.annotation.Nullable;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * An item kind. The use methods below are the neutral defaults; subclasses override the ones they
 * act on.
 */
public class Item implements ItemLike {
    private final int maxDamage;

    public Item(Item.Properties properties) {
        this.maxDamage = properties.maxDamage;
    }

    /** Use on a block face. */
    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** Use on a living entity. */
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** Use in the air; the holder's value is the stack to leave in the hand. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.m_21120_(hand));
    }

    /** Adds tooltip lines (level may be null). */
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    /** Ticks a use lasts before it finishes (0: the item is not used over time). */
    public int m_8105_(ItemStack stack) {
        return 0;
    }

    /** Called when a use over time ends; returns the stack to leave in the hand. */
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        return stack;
    }

    /** Durability (0: the item does not wear). */
    public int maxDamage() {
        return maxDamage;
    }

    public boolean canBeDamaged() {
        return maxDamage > 0;
    }

    /** Attribute modifiers the item gives when held in a slot. None by default. */
    public Multimap<Attribute, AttributeModifier> attributeModifiers(EquipmentSlot slot) {
        return ImmutableMultimap.of();
    }

    /** Registry id, or null while unregistered. */
    @Nullable
    public ResourceLocation registryId() {
        return ForgeRegistries.ITEMS.getKey(this);
    }

    /** "item.namespace.path". */
    public String descriptionId() {
        ResourceLocation id = registryId();
        return id == null ? "item.unregistered" : "item." + id.namespace() + "." + id.path().replace('/', '.');
    }

    /** The name shown for a stack of this item. */
    public Component hoverName(ItemStack stack) {
        return Component.translatable(descriptionId());
    }

    @Override
    public String toString() {
        ResourceLocation id = registryId();
        return id != null ? id.toString() : getClass().getSimpleName();
    }

    /** Item settings. */
    public static class Properties {
        int maxDamage;

        public Properties() {}

        /** Max stack size (not kept). */
        public Item.Properties m_41487_(int size) {
            return this;
        }

        /** Durability. */
        public Item.Properties m_41503_(int durability) {
            this.maxDamage = durability;
            return this;
        }
    }
}
