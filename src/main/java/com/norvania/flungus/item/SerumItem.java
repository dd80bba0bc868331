/*
 * Drinkable serum that takes 32 ticks to use, with the drinking animation. When drinking finishes,
 * the server removes INFECTION and gives IMMUNITY for 12000 ticks. A player without the creative
 * flag uses up one serum and gets a container item back.
 */
package com.norvania.flungus.item;

import com.norvania.flungus.registry.ModEffects;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/** Soro antimicótico: cura a infecção e dá imunidade por 12000 ticks. */
public class SerumItem extends Item {

    public SerumItem(Properties props) {
        super(props);
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 32;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Use starts at once, so m_5922_ runs after the 32 ticks from m_8105_.
        return ItemUtils.m_150959_(level, player, hand);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        if (!level.f_46443_) {
            // The infection is removed before immunity is added, so the drinker ends up with
            // immunity and no active infection.
            entity.m_21195_(ModEffects.INFECTION.get());
            entity.m_7292_(new MobEffectInstance(ModEffects.IMMUNITY.get(), 12000, 0));
        }
        if (entity instanceof Player player && !player.m_150110_().f_35937_) {
            stack.m_41774_(1);
            // When the last serum is used up, the container replaces the emptied stack in the
            // hand; otherwise it goes into the inventory.
            if (stack.m_41619_()) return new ItemStack(Items.f_42590_);
            player.m_150109_().m_36054_(new ItemStack(Items.f_42590_));
        }
        return stack;
    }
}
