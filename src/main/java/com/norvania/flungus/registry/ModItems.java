/*
 * Queues the flungus items in a DeferredRegister: a block item, plain and special items, and spawn
 * eggs. Suppliers run at registration, after blocks exist, which lets SPORE_CAP call
 * ModBlocks.SPORE_CAP.get(); the eggs take ModEntities handles rather than built types.
 */
package com.norvania.flungus.registry;

import com.norvania.flungus.item.AntifungalPowderItem;
import com.norvania.flungus.item.FleshCystItem;
import com.norvania.flungus.item.NucleusShardItem;
import com.norvania.flungus.item.ProbeItem;
import com.norvania.flungus.item.PurgeTorchItem;
import com.norvania.flungus.item.SerumItem;
import com.norvania.flungus.item.SporeSeedItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    private ModItems() {}

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "flungus");

    public static final RegistryObject<Item> SPORE_CAP =
            ITEMS.register("spore_cap", () -> new BlockItem(ModBlocks.SPORE_CAP.get(), new Item.Properties()));

    public static final RegistryObject<Item> RAW_SPORE =
            ITEMS.register("raw_spore", () -> new Item(new Item.Properties()));

    /**
     * The Properties call caps stacks: 8 here, 1 for the probe and 4 for the serum; items without
     * it keep the default limit.
     */
    public static final RegistryObject<Item> NUCLEUS_SHARD =
            ITEMS.register("nucleus_shard", () -> new NucleusShardItem(new Item.Properties().m_41487_(8)));

    public static final RegistryObject<Item> PROBE =
            ITEMS.register("mycological_probe", () -> new ProbeItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> ANTIFUNGAL =
            ITEMS.register("antifungal_powder", () -> new AntifungalPowderItem(new Item.Properties()));

    public static final RegistryObject<Item> PURGE_TORCH =
            ITEMS.register("purge_torch", () -> new PurgeTorchItem(new Item.Properties().m_41503_(120)));

    public static final RegistryObject<Item> SERUM =
            ITEMS.register("antifungal_serum", () -> new SerumItem(new Item.Properties().m_41487_(4)));

    public static final RegistryObject<Item> SPORE_SEED =
            ITEMS.register("spore_seed", () -> new SporeSeedItem(new Item.Properties()));

    public static final RegistryObject<Item> FLESH_CYST =
            ITEMS.register("flesh_cyst", () -> new FleshCystItem(new Item.Properties()));

    public static final RegistryObject<Item> FUNGUS_EGG =
            ITEMS.register("fungus_spawn_egg", () -> new ForgeSpawnEggItem(ModEntities.FUNGUS, 0xE8DCC4, 0x8B1A1A, new Item.Properties()));

    public static final RegistryObject<Item> CREATURE_EGG =
            ITEMS.register("creature_spawn_egg", () -> new ForgeSpawnEggItem(ModEntities.CREATURE, 0xC9B79A, 0x4A6B3A, new Item.Properties()));

    public static final RegistryObject<Item> EYE_EGG =
            ITEMS.register("eye_spawn_egg", () -> new ForgeSpawnEggItem(ModEntities.EYE, 0xF2EDE4, 0x7A0A0A, new Item.Properties()));
}
