/*
 * Checks the edge rules the items rest on, driven through TestGame console commands. These cover
 * uses that return FAIL or PASS and leave the stack alone, creative mode spending and wearing
 * nothing, the purge torch's last point of durability and its cooldown, and the serum turning into
 * a bottle. They also cover the probe's square search area with its nearest pick, and a nucleus
 * shard with no species tag. Each check compares the printed use result and the held stack.
 */
package com.norvania.flungus.item;

import static com.norvania.flungus.item.ItemsTest.summon;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.norvania.flungus.TestGame;

/** The rules the items rest on: their "nothing happens" paths, creative use, wear, drinking, the probe's search. */
class ItemRulesTest {

    @Test
    void aFailStopsTheUseAndThePowderPassesOverWhatIsNotFungal() {
        TestGame game = TestGame.start();
        game.run("setblock 3 63 3 stone", "give flungus:spore_cap 2");
        // A spore cap fails on top of stone and also fails on a side face, leaving 2 in hand and
        // nothing placed above.
        assertEquals("use on 3 63 3 up: FAIL\nholding 2 flungus:spore_cap\n", game.run("use 3 63 3"));
        assertEquals("use on 4 63 4 north: FAIL\nholding 2 flungus:spore_cap\n", game.run("use 4 63 4 north"));
        assertEquals("3 64 3: minecraft:air\n", game.run("block 3 64 3"));

        game.run("give flungus:antifungal_powder 3");
        // On ordinary ground the powder passes instead of being spent.
        assertTrue(game.run("use 20 63 20").startsWith("use on 20 63 20 up: PASS\n"));
        String pig = summon(game, "summon minecraft:pig 2 64 2");
        // A pig is not fungal, so its health stays 10/10 and the use passes.
        assertTrue(game.run("use " + pig).contains("health 10.0/10.0: PASS\n"));
        String creature = summon(game, "summon flungus:creature 4 64 4");
        // The creature is hurt by the powder, down to 2.0 of its 8.0 health.
        assertTrue(game.run("use " + creature).contains("health 2.0/8.0"));
    }

    @Test
    void aCreativePlayerSpendsAndWearsNothing() {
        TestGame game = TestGame.start();
        game.run("gamemode creative", "setblock 5 63 5 mycelium", "give flungus:antifungal_powder");
        // In creative the use still reports CONSUME, but the count stays at 1.
        assertEquals("use on 5 63 5 up: CONSUME\nholding 1 flungus:antifungal_powder\n", game.run("use 5 63 5"));
        game.run("give flungus:flesh_cyst");
        assertEquals("use on 0 63 3 up: CONSUME\nholding 1 flungus:flesh_cyst\n", game.run("use 0 63 3"));
        game.run("give flungus:purge_torch");
        // The torch takes no damage in creative.
        assertTrue(game.run("use").endsWith("holding 1 flungus:purge_torch (damage 0/120)\n"));
        game.run("give flungus:antifungal_serum", "use");
        // Drinking takes 32 ticks. In creative the serum stays in hand and no bottle is added.
        assertTrue(game.tick(32).startsWith("finished using flungus:antifungal_serum, holding 1 flungus:antifungal_serum\n"));
        assertEquals("slot 0: 1 flungus:antifungal_serum (main hand)\n", game.run("inventory"));
    }

    @Test
    void theTorchBreaksAtItsDurabilityAndCoolsDown() {
        TestGame game = TestGame.start();
        game.run("give flungus:purge_torch");
        // At 118 of 120 damage, one use reaches 119 and the next one breaks the torch.
        game.player().mainHandItem().setDamage(118);
        assertTrue(game.run("use").endsWith("holding 1 flungus:purge_torch (damage 119/120)\n"));
        // Right after a use the torch is on cooldown, and it is usable again after 30 ticks.
        assertEquals("error: flungus:purge_torch is on cooldown\n", game.run("use"));
        game.tick(30);
        // The use at 119 damage breaks the torch, leaving the hand empty.
        assertTrue(game.run("use").endsWith("use: CONSUME\nholding nothing\n"));
    }

    @Test
    void theLastSerumBecomesTheBottle() {
        TestGame game = TestGame.start();
        game.run("effect @p flungus:infection 30", "give flungus:antifungal_serum", "use");
        // With a single serum, finishing the drink replaces the stack with a glass bottle in the
        // same main-hand slot.
        assertTrue(game.tick(32).startsWith("finished using flungus:antifungal_serum, holding 1 minecraft:glass_bottle\n"));
        assertEquals("slot 0: 1 minecraft:glass_bottle (main hand)\n", game.run("inventory"));
    }

    @Test
    void theProbeSearchesABoxAndPicksTheNearest() {
        TestGame game = TestGame.start();
        game.run("give flungus:mycological_probe");
        // With nothing in range the probe reports none within 160 blocks and still starts its
        // cooldown.
        assertTrue(game.run("use").endsWith("action bar: Nenhuma assinatura micológica em 160 blocos.\n"));
        assertTrue(game.run("use").startsWith("error: flungus:mycological_probe is on cooldown"));
        // At x 171 the fungus lies past 160 on one axis, so it is outside the search box.
        game.run("summon flungus:fungus 171 64 0", "tick 30");
        assertTrue(game.run("use").endsWith("action bar: Nenhuma assinatura micológica em 160 blocos.\n"));
        // Both offsets, 150 and 140, are within 160, so this fungus is found. Its straight-line
        // distance is sqrt(150² + 140²) ≈ 205.2, reported as 205.
        game.run("summon flungus:fungus 150 64 140", "tick 30");
        assertTrue(game.run("use").contains(" a 205 blocos ao Leste\n"));
        // A nearer fungus takes over each time: first 12 blocks north at z -12, then 8 blocks west
        // at x -8.
        game.run("summon flungus:fungus 0 64 -12", "tick 30");
        assertTrue(game.run("use").contains(" a 12 blocos ao Norte\n"));
        game.run("summon flungus:fungus -8 64 1", "tick 30");
        assertTrue(game.run("use").contains(" a 8 blocos ao Oeste\n"));
    }

    @Test
    void aShardWithoutASpeciesTakesTheBiomesAndHasNoTooltip() {
        TestGame game = TestGame.start();
        // With no Species tag the shard shows no tooltip and plants the species of the biome it is
        // used in, here jungle.
        game.run("fillbiome -10 0 -10 10 100 10 jungle");
        assertEquals("holding 1 flungus:nucleus_shard\n", game.run("give flungus:nucleus_shard"));
        game.run("use 4 63 4");
        assertTrue(game.run("flungus info").startsWith("Cordyceps das Selvas | Estágio 2 (Rede)"));
    }
}
