/*
 * Checks that loading registers everything. This covers the counts and groups printed in the start
 * output, Forge registry lookups by id, default attributes for each of the seven entity types, the
 * channel's packet ids, the client renderers and the command's top-level completions.
 */
package com.norvania.flungus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.norvania.flungus.registry.ModEntities;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

/** The mod loads. */
class LoadingTest {

    @Test
    void theModLoadsWithEverythingItRegisters() {
        TestGame game = TestGame.start();
        String out = game.started;
        // Seven entity types here match the seven attribute entries and the seven renderers
        // checked below.
        assertTrue(out.startsWith("flungus loaded: 7 blocks, 12 items, 7 entity types, 3 effects, 3 features\n"), out);
        assertTrue(ForgeRegistries.BLOCKS.containsKey(new ResourceLocation("flungus:spore_cap")));
        assertTrue(ForgeRegistries.ITEMS.containsKey(new ResourceLocation("flungus:mycological_probe")));
        assertTrue(ForgeRegistries.MOB_EFFECTS.containsKey(new ResourceLocation("flungus:infection")));
        assertTrue(ForgeRegistries.FEATURES.containsKey(new ResourceLocation("flungus:spore_ruin")));
        assertSame(ModEntities.FUNGUS.get(), ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("flungus:fungus")));
        assertEquals(7, ModLoader.attributes().size());
        // Each type's default attributes must be the very object that was registered, not an equal
        // copy.
        ModLoader.attributes().forEach((type, attributes) -> assertSame(attributes, type.defaultAttributes()));
        assertTrue(out.contains("\n  spawn placements: flungus:creature ON_GROUND"), out);
        assertTrue(out.contains("minecraft:spawn_eggs]: flungus:fungus_spawn_egg, flungus:creature_spawn_egg, "
                + "flungus:eye_spawn_egg\n"), out);
        assertTrue(out.contains("materials]: flungus:spore_cap, flungus:raw_spore, flungus:nucleus_shard, flungus:spore_seed, "
                + "flungus:flesh_cyst, "), out);
        // The packet ids run from 0 in this order.
        assertTrue(out.contains("\n  channel flungus:main v1: 0 LimbPacket, 1 OpenMenuPacket, 2 ChooseTypesPacket\n"), out);
        assertTrue(out.contains("\n  renderers: flungus:fungus, flungus:creature, flungus:eye, flungus:corpse, "
                + "flungus:flesh_mass, flungus:flying_flesh, flungus:parasite\n"), out);
        // These are the subcommands offered after the root, with a trailing space in the typed
        // line.
        assertEquals("suggestions: apocalypse, creature, eye, info, spawn, species, stage\n", game.run("suggest flungus "));
    }
}
