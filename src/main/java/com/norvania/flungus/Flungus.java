/*
 * Runs when the loader builds the mod. It attaches the five registers (blocks, items, entity
 * types, effects, features) to the mod's own event bus so their entries are registered during
 * loading. It then sets up the network channel.
 */
package com.norvania.flungus;

import com.norvania.flungus.net.Net;
import com.norvania.flungus.registry.ModBlocks;
import com.norvania.flungus.registry.ModEffects;
import com.norvania.flungus.registry.ModEntities;
import com.norvania.flungus.registry.ModFeatures;
import com.norvania.flungus.registry.ModItems;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/** The mod's entry point: attaches the registers to the mod bus and opens the channel. */
@Mod("flungus")
public final class Flungus {

    public Flungus() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        ModBlocks.BLOCKS.register(bus);
        ModItems.ITEMS.register(bus);
        ModEntities.ENTITIES.register(bus);
        ModEffects.EFFECTS.register(bus);
        ModFeatures.FEATURES.register(bus);
        // The channel is set up after the registers are attached. LoadingTest expects it in the
        // load output with three packets numbered 0 to 2.
        Net.init();
    }
}
