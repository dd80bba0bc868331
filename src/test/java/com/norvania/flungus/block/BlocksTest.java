/*
 * Tests the mod's blocks in a console game. Blocks are placed with setblock or the SporeCapBlock
 * helpers, time runs with tick, and state is read back through the block, entities, particles and
 * flungus info lines. Slow, random outcomes are polled with tickUntil in steps of 500 ticks up to
 * a budget. SporeCapBlock.isHumid and SporeCapBlock.place are also called directly on the server
 * level.
 */
package com.norvania.flungus.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.norvania.flungus.TestGame;
import com.norvania.flungus.registry.ModEffects;
import com.norvania.flungus.species.FungusSpecies;
import com.norvania.flungus.util.Infection;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;

/** The mod's blocks placed with setblock, run with tick, read with block, entities and particles. */
class BlocksTest {

    @Test
    void b1SporeCapAgesSpreadsAndNucleatesAFungus() {
        TestGame game = TestGame.start();
        // The apocalypse level is set before the cap is placed. The polls below allow up to 60000
        // and 100000 ticks.
        game.run("flungus apocalypse 3", "setblock 3 64 3 flungus:spore_cap");
        assertTrue(tickUntil(game, 60000, () -> game.run("block 3 64 3").contains("age=3")));
        // At full age the block line also reports light 3. A cap at age 0 reports none, as a later
        // test shows.
        assertEquals("3 64 3: flungus:spore_cap[age=3] light 3\n", game.run("block 3 64 3"));
        // caps counts spore caps among the level's changedBlocks values, so five means at least
        // four beyond the first.
        assertTrue(tickUntil(game, 100000, () -> caps(game) >= 5), "spread");
        assertTrue(tickUntil(game, 100000, () -> game.run("entities").contains(" flungus:fungus ")), "nucleated");
    }

    @Test
    void sporeCapIsHumidByApocalypseBiomeOrFluidInItsBox() {
        TestGame game = TestGame.start();
        game.run("setblock 10 62 0 minecraft:water", "fillbiome 40 0 40 40 100 40 minecraft:swamp");
        // The water sits at y 62. The five cases trace a box reaching 4 blocks sideways, 2 down
        // and 1 up from the cap.
        assertTrue(humid(game, 14, 64, 0));   // fluid 4 across, 2 below: inside the box
        assertTrue(humid(game, 10, 61, 4));   // 1 above
        assertFalse(humid(game, 15, 64, 0));  // 5 across
        assertFalse(humid(game, 10, 65, 0));  // 3 below
        assertFalse(humid(game, 10, 60, 0));  // 2 above
        assertTrue(humid(game, 40, 64, 40));
        // Only the single column at 40, 40 was made swamp.
        assertFalse(humid(game, 41, 64, 40));
        // A dry cap is taken away by random ticks; a humid one stays.
        game.run("setblock 30 64 30 flungus:spore_cap", "setblock 14 64 0 flungus:spore_cap");
        // The spot at 30, 30 is far from the water and outside the swamp column. The spot at 14,
        // 64, 0 is the humid one checked above.
        assertTrue(tickUntil(game, 100000, () -> game.run("block 30 64 30").equals("30 64 30: minecraft:air\n")));
        assertTrue(game.run("block 14 64 0").contains("flungus:spore_cap"));
        game.run("flungus apocalypse 3");
        // At apocalypse 3 the same dry spot counts as humid.
        assertTrue(humid(game, 41, 64, 40));
    }

    @Test
    void sporeCapStandsOnlyOnDirtOrMossAndGoesWhenItsGroundDoes() {
        TestGame game = TestGame.start();
        // The ground under the cap changes from moss to mycelium and the cap stays. The stone set
        // beside it has no effect.
        game.run("setblock 3 63 3 minecraft:moss_block", "setblock 3 64 3 flungus:spore_cap",
                "setblock 3 63 3 minecraft:mycelium", "setblock 4 64 3 minecraft:stone");
        assertEquals("3 64 3: flungus:spore_cap[age=0]\n", game.run("block 3 64 3"));
        game.run("setblock 3 63 3 minecraft:stone");
        assertEquals("3 64 3: minecraft:air\n", game.run("block 3 64 3"));
        // place returns false on stone ground, true on the world's ground at 5, 64, 5 with age 2,
        // and false at 4, 64, 3 where stone already fills the spot.
        assertFalse(SporeCapBlock.place(game.level(), new BlockPos(3, 64, 3), 0), "not on stone");
        assertTrue(SporeCapBlock.place(game.level(), new BlockPos(5, 64, 5), 2));
        assertFalse(SporeCapBlock.place(game.level(), new BlockPos(4, 64, 3), 0), "not into a block");
        game.run("setblock 5 63 5 minecraft:air");
        assertEquals("5 64 5: minecraft:air\n", game.run("block 5 64 5"));
    }

    @Test
    void aClusterNucleatesNoFourthFungusWithin48() {
        TestGame game = TestGame.start();
        game.run("flungus apocalypse 3");
        // Nine full-age caps fill a 3-by-3 patch at x 0 to 2, z 5 to 7.
        for (int i = 0; i < 9; i++) game.run("setblock " + (i % 3) + " 64 " + (5 + i / 3) + " flungus:spore_cap[age=3]");
        // Three fungi stand at x 44, within 48 blocks of the patch.
        for (int i = 0; i < 3; i++) game.run("summon flungus:fungus 44 64 " + (i * 4));
        game.tick(10000);
        // Splitting on the type name with limit -1 gives one more part than there are occurrences.
        assertEquals(3, game.run("entities").split(" flungus:fungus ", -1).length - 1);
        assertTrue(caps(game) >= 9);
    }

    @Test
    void b2EyeNodeMarksANearbyPlayerForAFleshFungus() {
        // Only a flesh fungus with a survival player near the node reacts. Creative mode or
        // another species leaves the calm 49 BPM.
        assertTrue(bpmAfterEyeNode("flesh", "survival") > 60);
        assertEquals(49, bpmAfterEyeNode("flesh", "creative"));
        assertEquals(49, bpmAfterEyeNode("amanita", "survival"));
    }

    /** A stage-3 fungus 30 away; the mark raises its aggression and so its heart rate (49 when calm). */
    private static int bpmAfterEyeNode(String species, String mode) {
        TestGame game = TestGame.start();
        // The fungus spawns at the player's position before the tp, so the player ends 30 blocks
        // from it.
        game.run("flungus spawn 3 " + species, "tp 30 64 0.5", "gamemode " + mode);
        game.tick(100);
        // The calm rate is checked after 100 ticks, before the node exists.
        assertEquals(49, bpm(game));
        // The node goes into the ground about 2.5 blocks from the player.
        game.run("setblock 30 63 3 flungus:eye_node");
        game.tick(25);
        return bpm(game);
    }

    @Test
    void b3MawBitesAndSlowsWhatStandsOnIt() {
        TestGame game = TestGame.start();
        game.run("setblock 0 63 0 flungus:maw", "summon armor_stand 1.3 64 0.5", "summon armor_stand 1.6 64 0.5");
        game.tick(10);
        String out = game.run("entities");
        // After 10 ticks the player and the stand at x 1.3 have each lost 2 health and are slowed.
        // The stand at x 1.6 is untouched.
        assertTrue(out.contains("player 0.50 64.00 0.50 health 18.0/20.0 effects [minecraft:slowness x2"), out);
        assertTrue(out.contains("armor_stand 1.30 64.00 0.50 health 18.0/20.0 effects [minecraft:slowness"), out);
        assertTrue(out.contains("armor_stand 1.60 64.00 0.50 health 20.0/20.0\n"), out);
        game.tick(10);
        // Ten more ticks take two more points.
        assertTrue(game.run("entities").contains("player 0.50 64.00 0.50 health 16.0/20.0"));
    }

    @Test
    void b4SporeVentInfectsWhatIsNearWithTheBiomesSpecies() {
        TestGame game = TestGame.start();
        // Only the vent's own column is jungle, and the player's infection comes out CORDYCEPS.
        game.run("fillbiome 2 0 2 2 100 2 minecraft:jungle", "setblock 2 63 2 flungus:spore_vent");
        LivingEntity stand = summon(game, "armor_stand 4.5 64 2.5");
        game.tick(39);
        // The entities listing is searched for any infection at all.
        assertFalse(game.run("entities").contains("infection"), "first puff at 40");
        assertTrue(tickUntil(game, 2000, () -> game.player().m_21023_(ModEffects.INFECTION.get())));
        assertEquals(FungusSpecies.CORDYCEPS, Infection.speciesOf(game.player()));
        assertFalse(stand.m_21023_(ModEffects.INFECTION.get()), "an armor stand is never infected");
    }

    @Test
    void b5MembraneSlowsWhatMovesThroughIt() {
        TestGame game = TestGame.start();
        for (int y = 64; y <= 66; y++) game.run("setblock 5 " + y + " 5 flungus:membrane");
        LivingEntity inside = summon(game, "armor_stand 5.5 67 5.5");
        LivingEntity free = summon(game, "armor_stand 8.5 67 8.5");
        game.tick(8);
        // In eight ticks the free stand falls more than two blocks from 67, while the one over the
        // membrane column stays above 66.
        assertTrue(inside.m_20186_() > 66, "slowed: " + inside.m_20186_());
        assertTrue(free.m_20186_() < 65, "fell: " + free.m_20186_());
    }

    @Test
    void b6GlowBulbAndLivingFleshLightAndDripOnTheClient() {
        TestGame game = TestGame.start();
        game.run("setblock 1 64 3 flungus:glow_bulb", "setblock 2 64 3 flungus:living_flesh");
        assertEquals("1 64 3: flungus:glow_bulb light 13\n", game.run("block 1 64 3"));
        assertEquals("2 64 3: flungus:living_flesh\n", game.run("block 2 64 3"));
        game.tick(200);
        String out = game.run("particles");
        assertTrue(out.matches("client particles: minecraft:spore=\\d+\n"), out); // no drip: ground below
        // This flesh block at y 66 has air beneath it, unlike the one at 2, 64, 3, which sits on
        // the ground.
        game.run("setblock 0 66 3 flungus:living_flesh");
        game.tick(200);
        assertTrue(game.run("particles").contains("minecraft:drip="));
    }

    /** Ticks in steps of 500 until done or max ticks have run; whether done. */
    private static boolean tickUntil(TestGame game, int max, BooleanSupplier done) {
        // The condition is checked before each step, so no tick runs if it already holds. Up to
        // max ticks, rounded up to a multiple of 500, can run; a max of 60000 allows 120 steps.
        // The final check also covers the last step.
        for (int t = 0; t < max && !done.getAsBoolean(); t += 500) game.tick(500);
        return done.getAsBoolean();
    }

    private static boolean humid(TestGame game, int x, int y, int z) {
        return SporeCapBlock.isHumid(game.level(), new BlockPos(x, y, z));
    }

    private static long caps(TestGame game) {
        // Matches on each state's block, so spore caps at any age are counted.
        return game.level().changedBlocks().values().stream().filter(s -> s.m_60734_() instanceof SporeCapBlock).count();
    }

    private static int bpm(TestGame game) {
        // Reads the first "BPM n" in the flungus info reply, failing if there is none.
        Matcher m = Pattern.compile("BPM (\\d+)").matcher(game.run("flungus info"));
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    private static LivingEntity summon(TestGame game, String what) {
        Matcher m = Pattern.compile("summoned @(\\d+)").matcher(game.run("summon " + what));
        assertTrue(m.find());
        return (LivingEntity) game.level().entityById(Integer.parseInt(m.group(1)));
    }
}
