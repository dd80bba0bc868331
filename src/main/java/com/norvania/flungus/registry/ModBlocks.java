/*
 * Queues the flungus blocks in one DeferredRegister: each register call stores a constructor
 * reference and returns a RegistryObject, and the block is built only when registration fires, so
 * get() on these handles works only after that. ModItems.SPORE_CAP reads SPORE_CAP inside its own
 * supplier, which runs after blocks exist.
 */
package com.norvania.flungus.registry;

import com.norvania.flungus.block.EyeNodeBlock;
import com.norvania.flungus.block.GlowBulbBlock;
import com.norvania.flungus.block.LivingFleshBlock;
import com.norvania.flungus.block.MawBlock;
import com.norvania.flungus.block.MembraneBlock;
import com.norvania.flungus.block.SporeCapBlock;
import com.norvania.flungus.block.SporeVentBlock;

import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {
    private ModBlocks() {}

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "flungus");

    public static final RegistryObject<Block> SPORE_CAP =
            BLOCKS.register("spore_cap", SporeCapBlock::new);

    public static final RegistryObject<Block> GLOW_BULB = BLOCKS.register("glow_bulb", GlowBulbBlock::new);
    public static final RegistryObject<Block> MEMBRANE = BLOCKS.register("membrane", MembraneBlock::new);
    /**
     * The saved id is spore_vent, not the field name; ids are what worlds store, so changing a
     * string here loses blocks placed under the old id.
     */
    public static final RegistryObject<Block> VENT = BLOCKS.register("spore_vent", SporeVentBlock::new);
    public static final RegistryObject<Block> LIVING_FLESH = BLOCKS.register("living_flesh", LivingFleshBlock::new);
    public static final RegistryObject<Block> EYE_NODE = BLOCKS.register("eye_node", EyeNodeBlock::new);
    public static final RegistryObject<Block> MAW = BLOCKS.register("maw", MawBlock::new);
}
