// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Vanilla items the mod names, registered as minecraft:&lt;name&gt;. Ids follow what the mod uses
 * each one for; where its context says little the id says that role.
 */
public final class Items {
    private Items() {}

    /** Nothing; the item of an empty stack. */
    public static final Item AIR = register("air", new Item(new Item.Properties()));

    /** Written book (the lore books). */
    public static final Item f_42615_ = register("written_book", new Item(new Item.Properties().m_41487_(16)));
    /** Empty glass bottle left after drinking the serum. */
    public static final Item f_42590_ = register("glass_bottle", new Item(new Item.Properties()));
    /** Ruin chest loot, 4-11 of them (context-thin). */
    public static final Item f_42000_ = register("ruin_loot", new Item(new Item.Properties()));
    /** Flint and steel: a fire-starting tool, also chest loot. */
    public static final Item f_42409_ = register("flint_and_steel", new Item(new Item.Properties().m_41503_(64)));
    /** Second item counted as a fire threat (context-thin). */
    public static final Item f_42613_ = register("fire_item_2", new Item(new Item.Properties()));
    /** Third item counted as a fire threat (context-thin). */
    public static final Item f_42448_ = register("fire_item_3", new Item(new Item.Properties()));
    /** Fourth item counted as a fire threat (context-thin). */
    public static final Item f_41996_ = register("fire_item_4", new Item(new Item.Properties()));

    /** Ranged weapons, so a player can hold one. */
    public static final Item BOW = register("bow", new BowItem(new Item.Properties().m_41503_(384)));
    public static final Item CROSSBOW = register("crossbow", new CrossbowItem(new Item.Properties().m_41503_(465)));
    public static final Item TRIDENT = register("trident", new TridentItem(new Item.Properties().m_41503_(250)));

    /** A plain melee weapon: in the main hand it adds 5 attack damage and takes 2.4 off attack speed. */
    public static final Item IRON_SWORD = register("iron_sword", new Item(new Item.Properties().m_41503_(250)) {
        @Override
        public Multimap<Attribute, AttributeModifier> attributeModifiers(EquipmentSlot slot) {
            if (slot != EquipmentSlot.MAINHAND) return ImmutableMultimap.of();
            return ImmutableMultimap.of(
                    Attributes.f_22281_, new AttributeModifier("Weapon damage", 5.0, AttributeModifier.Operation.ADDITION),
                    Attributes.f_22283_, new AttributeModifier("Weapon speed", -2.4, AttributeModifier.Operation.ADDITION));
        }
    });

    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
        return item;
    }
}
