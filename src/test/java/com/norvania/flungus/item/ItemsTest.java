/*
 * Exercises each mod item in ordinary survival use from the console. Items are given, used on a
 * block, on an entity or in the air, and the result is read back through block, entities,
 * inventory and flungus info. The entity and summon helpers are package-static so that
 * ItemRulesTest reuses them. entity reads one entity's line without its id, and summon captures a
 * new entity's id to pass to `use`.
 */
package com.norvania.flungus.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.norvania.flungus.TestGame;

/** The mod's items used from the console with `give` and `use`. */
class ItemsTest {

    /** The first line of `entities` for a type, without its id (ids are global to the JVM). */
    static String entity(TestGame game, String type) {
        // Takes the first entities line naming the type between spaces, or "none" if there is
        // none. It strips the leading "@n " so that checks do not depend on how many entities
        // earlier tests created.
        return game.run("entities").lines().filter(l -> l.contains(" " + type + " ")).findFirst().orElse("none")
                .replaceFirst("^@\\d+ ", "");
    }

    /** The id a `summon` line printed, as "@n". */
    static String summon(TestGame game, String line) {
        // Takes the second space-separated word of the summon output. Callers pass it to `use` as
        // the target.
        return game.run(line).split(" ")[1];
    }

    @Test
    void sporeCapPlacesACapWhereOneCanStand() {
        TestGame game = TestGame.start();
        game.run("give flungus:spore_cap 2");
        // Using the top face at y 63 places the cap at y 64 with age 0 and spends one.
        assertEquals("use on 2 63 2 up: CONSUME\nholding 1 flungus:spore_cap\n", game.run("use 2 63 2"));
        assertEquals("2 64 2: flungus:spore_cap[age=0]\n", game.run("block 2 64 2"));
    }

    @Test
    void nucleusShardPlantsAStageTwoFungusOfItsSpecies() {
        TestGame game = TestGame.start();
        // The Species tag 2 gives Amanita Escarlate, as the tooltip shows.
        assertEquals("holding 2 flungus:nucleus_shard tooltip: Amanita Escarlate\n",
                game.run("give flungus:nucleus_shard{Species:2} 2"));
        assertTrue(game.run("use 5 63 5").endsWith("holding 1 flungus:nucleus_shard tooltip: Amanita Escarlate\n"));
        assertTrue(game.run("flungus info").startsWith("Amanita Escarlate | Estágio 2 (Rede)"));
        // The planted fungus stands centred on the block above the one clicked.
        assertTrue(game.run("entities").contains(" flungus:fungus 5.50 64.00 5.50 "));
    }

    @Test
    void probeFindsTheNearestFungusAndMakesItGlow() {
        TestGame game = TestGame.start();
        // The fungus is 8 blocks along +z from the player, which the probe reports as south.
        game.run("summon flungus:fungus 0 64 8", "flungus stage 3", "give flungus:mycological_probe", "tick 60");
        String out = game.run("use");
        assertTrue(out.contains("(estágio 3, apocalipse 0) a 8 blocos ao Sul\n"), out);
        assertTrue(out.contains("\nchat: Postura: Agressivo (item: Sonda Micológica, "), out);
        // The probe marks the found fungus with glowing for 100 ticks.
        assertTrue(entity(game, "flungus:fungus").contains("minecraft:glowing x1, 100 ticks"));
        // The cooldown is 30 ticks: after 29 it is still locked, and one more tick frees it.
        game.tick(29);
        assertEquals("error: flungus:mycological_probe is on cooldown\n", game.run("use"));
        game.tick(1);
        assertTrue(game.run("use").contains("a 8 blocos ao Sul"));
    }

    @Test
    void powderCleansGroundAndHurtsAFungus() {
        TestGame game = TestGame.start();
        // The caps at 10 64 10 and 11 64 10 test the powder's reach from 8 63 8. The first, two
        // blocks off on both axes, is cleared. The second, three off in x, stays.
        game.run("setblock 8 63 8 mycelium", "setblock 10 64 10 flungus:spore_cap", "setblock 11 64 10 flungus:spore_cap",
                "give flungus:antifungal_powder 3");
        String fungus = summon(game, "summon flungus:fungus 0 64 4");
        assertEquals("use on 8 63 8 up: CONSUME\nholding 2 flungus:antifungal_powder\n", game.run("use 8 63 8"));
        assertEquals("8 63 8: minecraft:dirt\n10 64 10: minecraft:air\n11 64 10: flungus:spore_cap[age=0]\n",
                game.run("block 8 63 8", "block 10 64 10", "block 11 64 10"));
        // One use takes 12 health from the 160-health fungus and spends one powder.
        assertTrue(game.run("use " + fungus).endsWith("health 148.0/160.0: CONSUME\nholding 1 flungus:antifungal_powder\n"));
    }

    @Test
    void purgeTorchBurnsAndCleansAlongTheLook() {
        TestGame game = TestGame.start();
        // Yaw 0 with pitch 30 looks south and down. The pig and the cap at z 3 and the mycelium at
        // z 5 fall in the torch's path, while the mycelium at z 7 stays untouched.
        game.run("tp 0.5 64 0.5 0 30", "summon minecraft:pig 0 64 3", "setblock 0 64 3 flungus:spore_cap",
                "setblock 1 63 5 mycelium", "setblock 0 63 7 mycelium", "give flungus:purge_torch");
        assertTrue(game.run("use").endsWith("use: CONSUME\nholding 1 flungus:purge_torch (damage 1/120)\n"));
        assertTrue(entity(game, "minecraft:pig").endsWith(" burning"));
        assertEquals("0 64 3: minecraft:air\n1 63 5: minecraft:dirt\n0 63 7: minecraft:mycelium\n",
                game.run("block 0 64 3", "block 1 63 5", "block 0 63 7"));
        // After 20 ticks the burning has cost the pig one health point.
        game.tick(20);
        assertTrue(entity(game, "minecraft:pig").contains("health 9.0/10.0"));
    }

    @Test
    void serumCuresGivesImmunityAndLeavesABottle() {
        TestGame game = TestGame.start();
        game.run("effect @p flungus:infection 30", "give flungus:antifungal_serum 2");
        // The infection stays through tick 31 and is cured only on tick 32, when drinking
        // finishes.
        assertTrue(game.run("use").contains("using flungus:antifungal_serum for 32 ticks\n"));
        game.tick(31);
        assertTrue(entity(game, "minecraft:player").contains("flungus:infection"));
        assertTrue(game.tick(1).startsWith("finished using flungus:antifungal_serum, holding 1 flungus:antifungal_serum\n"));
        String player = entity(game, "minecraft:player");
        assertFalse(player.contains("flungus:infection"), player);
        // The cure grants 12000 ticks of immunity. With two serums, one stays in hand and the
        // bottle goes to the next free slot.
        assertTrue(player.contains("flungus:immunity x1, 12000 ticks"), player);
        assertEquals("slot 0: 1 flungus:antifungal_serum (main hand)\nslot 1: 1 minecraft:glass_bottle\n",
                game.run("inventory"));
    }

    @Test
    void spawnEggsSpawnTheirEntityBesideTheFace() {
        TestGame game = TestGame.start();
        String[] eggs = {"fungus", "creature", "eye"};
        for (int i = 0; i < eggs.length; i++) {
            game.run("give flungus:" + eggs[i] + "_spawn_egg");
            // Each egg is used at x 0, 4 and 8 so the spawns do not overlap. A single egg leaves
            // the hand empty, and the entity appears centred above the clicked block.
            assertEquals("use on " + 4 * i + " 63 6 up: CONSUME\nholding nothing\n", game.run("use " + 4 * i + " 63 6"));
            assertTrue(entity(game, "flungus:" + eggs[i]).startsWith("flungus:" + eggs[i] + " " + 4 * i + ".50 64.00 6.50 "));
        }
    }

    @Test
    void sporeSeedAndFleshCystPlantAFungus() {
        TestGame game = TestGame.start();
        // A spore seed picks one of the four species listed below, so flungus info is matched by
        // pattern at stage 0.
        game.run("give flungus:spore_seed", "use 3 63 0");
        assertTrue(entity(game, "flungus:fungus").startsWith("flungus:fungus 3.50 64.00 0.50 "));
        String seeded = game.run("flungus info");
        assertTrue(seeded.matches("(Micélio Pálido|Cordyceps das Selvas|Amanita Escarlate|Fungo Fantasma) \\| Estágio 0 .*\n"),
                seeded);
        // A flesh cyst always plants Carne Viva rather than a random species.
        game.run("give flungus:flesh_cyst", "use 0 63 1", "tp 0.5 64 3");
        assertTrue(game.run("entities").contains(" flungus:fungus 0.50 64.00 1.50 "));
        assertTrue(game.run("flungus info").startsWith("Carne Viva | Estágio 0"));
    }
}
