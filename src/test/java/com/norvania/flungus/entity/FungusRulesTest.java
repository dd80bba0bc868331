/*
 * Drives one fungus, or a bare level, through console commands and checks the rules its behaviour
 * rests on. The apocalypse counter rises once for each threshold as the peak stage passes 8 and
 * then 11. The posture shown by "flungus info" follows aggression, the held item and the game
 * mode. Melee resistance is learned while fire damage grows. With mobGriefing off, the only
 * changed blocks are spore caps. Crawl.step keeps a root tip on top of snow layers. Each test
 * starts its own TestGame through FungusTest's helpers.
 */
package com.norvania.flungus.entity;

import static com.norvania.flungus.entity.FungusTest.fungus;
import static com.norvania.flungus.entity.FungusTest.withFungus;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.norvania.flungus.TestGame;
import com.norvania.flungus.sim.Crawl;

import net.minecraft.core.Direction;

/** The rules the fungus's jobs rest on: apocalypse bumps, posture choice, damage learning, mobGriefing, crawling. */
class FungusRulesTest {

    private static String apocalypse(TestGame game) {
        // The (?s) flag lets the dot cross newlines, so only the "Apocalipse N" cell survives; if
        // the cell is absent the whole info text is returned and the assertion fails showing it.
        return game.run("flungus info").replaceAll("(?s).*\\| (Apocalipse \\d+) \\|.*", "$1");
    }

    @Test
    void crossingStage8AddsOneAndStage11TwoOnceEach() {
        TestGame game = withFungus("flungus spawn 7 pallid");
        assertEquals("Apocalipse 0", apocalypse(game));
        game.run("flungus stage 8");
        assertEquals("Apocalipse 1", apocalypse(game));
        // Dropping to 5 and climbing back past 8 adds nothing, because only a new peak counts.
        game.run("flungus stage 5", "flungus stage 10");
        assertEquals("Apocalipse 1", apocalypse(game), "the peak was 8 already");
        game.run("flungus stage 11");
        // Passing 11 adds two, so the total goes from 1 to 3.
        assertEquals("Apocalipse 3", apocalypse(game));
        // The 101 ticks let the killed fungus go before a new one is spawned at the origin.
        game.run("kill @" + fungus(game).m_19879_(), "tick 101", "tp 0 64 0", "flungus spawn 12 pallid");
        // The counter outlives the fungus: 3 plus 1 for passing 8 and 2 for passing 11 gives 6.
        assertEquals("Apocalipse 6", apocalypse(game), "a jump from 0 to 12 adds 3 at once");
    }

    @Test
    void postureFollowsAggressionTheWeaponAndGameMode() {
        TestGame game = withFungus("flungus spawn 6 pallid");
        String id = "@" + fungus(game).m_19879_();
        // Bare hands would leave it aggressive (~53 s, one melee hit learned), but high aggression
        // keeps it guarded.
        game.run("tp 20 64 0", "attack " + id + " 1", "tick 100");
        assertTrue(game.run("flungus info").contains("Postura: Cauteloso (item: mãos nuas, mataria o coração em ~53 s)"));
        game.run("give bow", "tick 100");
        // A bow shortens the estimate from ~53 s to ~32 s, and the posture stays guarded.
        assertTrue(game.run("flungus info").contains("Postura: Cauteloso (item: item.minecraft.bow, mataria o coração em ~32 s)"));
        game.run("gamemode creative", "tick 100");
        // The item clause is absent here, so the text must end right after the posture.
        assertTrue(game.run("flungus info").endsWith("Postura: Agressivo\n"), "a creative player is no threat");
    }

    @Test
    void itLearnsToResistMeleeWhileFireHurtsMore() {
        TestGame game = withFungus("flungus spawn 1 pallid");
        FungusEntity f = fungus(game);
        String id = "@" + f.m_19879_();
        game.run("attack " + id + " 10", "tick 20", "attack " + id + " 10", "tick 20");
        // From a 160 heart, the first hit takes the full 10 and the second only 9.4 once melee is
        // learned, leaving 140.6.
        assertEquals(160f - 10f - 9.4f, f.m_21223_(), 0.001f);
        // the purge torch sets it on fire: one point a second, times 2.5, then 2.35
        game.run("tp 3 64 0 90 0", "give flungus:purge_torch", "use", "tick 1");
        assertTrue(f.isOnFire());
        // The first fire tick is 1 × 2.5.
        assertEquals(140.6f - 2.5f, f.m_21223_(), 0.001f);
        game.tick(20);
        assertEquals(140.6f - 2.5f - 2.35f, f.m_21223_(), 0.001f);
    }

    @Test
    void withoutMobGriefingTheRootsGrowButChangeNoBlock() {
        TestGame game = TestGame.start();
        game.run("gamerule mobGriefing false", "tp 0 64 0", "flungus spawn 7 amanita", "tp 100 64 100", "tick 300");
        assertTrue(fungus(game).limbCount() > 10);
        // changedBlocks maps each position to its new state, so every state must be a spore cap.
        assertTrue(game.level().changedBlocks().values().stream().allMatch(s -> s.toString().startsWith("flungus:spore_cap")),
                "only fruiting caps, which no rule gates");
    }

    /** A root tip on snow layers walks along their top instead of turning onto a wall that isn't there. */
    @Test
    void aRootTipWalksAlongTheTopOfSnowLayers() {
        TestGame game = TestGame.start();
        for (int x = 0; x < 4; x++) game.run("setblock " + x + " 64 0 snow");
        Crawl.Walker w = new Crawl.Walker();
        w.x = 0.2; w.y = 64.175; w.z = 0.5;
        // Each of the 8 steps of 0.34 must return 1 while the tip stays on the four snow blocks
        // from x 0 to 4.
        for (int i = 0; i < 8; i++) assertEquals(1, Crawl.step(game.level(), w, 0.34, 0), "step " + i);
        assertEquals(Direction.UP, w.n);
        assertEquals(64.175, w.y, 1e-9);
        // 0.2 + 8 × 0.34 = 2.92, so the tip moved only along x.
        assertEquals(0.2 + 8 * 0.34, w.x, 1e-9);
    }
}
