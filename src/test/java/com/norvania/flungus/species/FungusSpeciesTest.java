/*
 * Checks FungusSpecies lookups. byName ignores case and returns null for unknown or null names,
 * and byId clamps out-of-range ids. forBiome picks a species by the order of biome checks and, in
 * infected wastes, by 48-block quadrant.
 */
package com.norvania.flungus.species;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.norvania.flungus.TestGame;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

class FungusSpeciesTest {

    @Test
    void namesMatchIgnoringCaseAndIdsClamp() {
        assertEquals(FungusSpecies.AMANITA, FungusSpecies.byName("AmAnItA"));
        assertEquals(FungusSpecies.FLESH, FungusSpecies.byName("flesh"));
        assertNull(FungusSpecies.byName("truffle"));
        assertNull(FungusSpecies.byName(null));
        // An id below range clamps to the first species, PALLID. One above range clamps to the
        // last, FLESH.
        assertEquals(FungusSpecies.PALLID, FungusSpecies.byId(-1));
        assertEquals(FungusSpecies.FLESH, FungusSpecies.byId(99));
    }

    /**
     * Sets the biome of one column at y 64 and asks forBiome there. Each call uses its own x, so
     * earlier biomes do not interfere.
     */
    private static FungusSpecies at(TestGame game, String biome, int x, int z) {
        game.run("fillbiome %d 64 %d %d 64 %d %s".formatted(x, z, x, z, biome));
        return FungusSpecies.forBiome(game.level(), new BlockPos(x, 64, z));
    }

    @Test
    void biomePicksTheSpeciesInOrder() {
        TestGame game = TestGame.start();
        assertEquals(FungusSpecies.PALLID, at(game, "minecraft:plains", 0, 0));
        assertEquals(FungusSpecies.GELIDO, at(game, "minecraft:snowy_taiga", 1, 0)); // snow wins over a later tag
        assertEquals(FungusSpecies.NECROSE, at(game, "minecraft:deep_dark", 2, 0));
        assertEquals(FungusSpecies.LUMINA, at(game, "minecraft:swamp", 4, 0));
        assertEquals(FungusSpecies.CORDYCEPS, at(game, "minecraft:jungle", 5, 0));
        assertEquals(FungusSpecies.AMANITA, at(game, "minecraft:dark_forest", 6, 0));
    }

    @Test
    void infectedWastesVaryByQuadrant() {
        TestGame game = TestGame.start();
        // qx 1, qz 2: 65 mod 7 = 2
        assertEquals(FungusSpecies.AMANITA, at(game, "flungus:infected_wastes", 48, 96));
        // division truncates toward zero: -47..47 is quadrant 0 on both sides
        assertEquals(FungusSpecies.PALLID, at(game, "flungus:infected_wastes", -47, 47));
        // qx -1, qz 0: floorMod(-31, 7) = 4
        assertEquals(FungusSpecies.NECROSE, at(game, "flungus:infected_wastes", -48, 0));
    }
}
