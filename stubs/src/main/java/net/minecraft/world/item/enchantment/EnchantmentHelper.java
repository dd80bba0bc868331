// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.ItemStack;

/**
 * Enchantment lookups. The host has no enchantments (no enchanting, no enchanted items), so
 * every bonus is zero.
 */
public final class EnchantmentHelper {
    private EnchantmentHelper() {}

    /** Extra melee damage of a weapon against a creature type. */
    public static float m_44833_(ItemStack weapon, MobType type) {
        return 0.0f;
    }

    /** Fire-enchantment level of the entity's weapon. */
    public static int m_44914_(LivingEntity entity) {
        return 0;
    }
}
