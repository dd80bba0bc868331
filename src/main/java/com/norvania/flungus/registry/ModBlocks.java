package com.norvania.flungus.registry;

import com.norvania.flungus.block.SporeCapBlock;

import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {
    private ModBlocks() {}

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "flungus");

    /**
     * Valid only once BLOCKS is attached to the mod event bus. Calling get() before registration
     * fails.
     */
    public static final RegistryObject<Block> SPORE_CAP =
            BLOCKS.register("spore_cap", SporeCapBlock::new);
}
