package com.norvania.flungus.species;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biomes;

import org.junit.jupiter.api.Test;

class FungusSpeciesTest {

    @Test
    void namesMatchIgnoringCaseAndIdsClamp() {
        assertEquals(FungusSpecies.AMANITA, FungusSpecies.byName("AmAnItA"));
        assertEquals(FungusSpecies.FLESH, FungusSpecies.byName("flesh"));
        assertNull(FungusSpecies.byName("truffle"));
        assertNull(FungusSpecies.byName(null));
        assertEquals(FungusSpecies.PALLID, FungusSpecies.byId(-1));
        assertEquals(FungusSpecies.FLESH, FungusSpecies.byId(99));
    }

    private static FungusSpecies at(ServerLevel level, String biome, int x, int z) {
        BlockPos pos = new BlockPos(x, 64, z);
        level.fillBiome(pos, pos, biome.startsWith("flungus:")
                ? Biomes.register(new ResourceLocation(biome), 0.8F) : Biomes.holder(biome));
        return FungusSpecies.forBiome(level, pos);
    }

    @Test
    void biomePicksTheSpeciesInOrder() {
        ServerLevel level = new MinecraftServer(null, 1L).m_129783_();
        assertEquals(FungusSpecies.PALLID, at(level, "minecraft:plains", 0, 0));
        assertEquals(FungusSpecies.GELIDO, at(level, "minecraft:snowy_taiga", 1, 0)); // snow wins over a later tag
        assertEquals(FungusSpecies.NECROSE, at(level, "minecraft:deep_dark", 2, 0));
        assertEquals(FungusSpecies.NECROSE, at(level, "minecraft:badlands", 3, 0));
        assertEquals(FungusSpecies.LUMINA, at(level, "minecraft:swamp", 4, 0));
        assertEquals(FungusSpecies.CORDYCEPS, at(level, "minecraft:jungle", 5, 0));
        assertEquals(FungusSpecies.AMANITA, at(level, "minecraft:dark_forest", 6, 0));
        assertEquals(FungusSpecies.AMANITA, at(level, "minecraft:taiga", 7, 0));
    }

    @Test
    void infectedWastesVaryByQuadrant() {
        ServerLevel level = new MinecraftServer(null, 1L).m_129783_();
        // qx 1, qz 2: 65 mod 7 = 2
        assertEquals(FungusSpecies.AMANITA, at(level, "flungus:infected_wastes", 48, 96));
        // division truncates toward zero: -47..47 is quadrant 0 on both sides
        assertEquals(FungusSpecies.PALLID, at(level, "flungus:infected_wastes", -47, 47));
        // qx -1, qz 0: floorMod(-31, 7) = 4
        assertEquals(FungusSpecies.NECROSE, at(level, "flungus:infected_wastes", -48, 0));
    }
}
