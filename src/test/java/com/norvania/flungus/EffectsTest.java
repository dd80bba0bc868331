/*
 * Tests the infection and parasite effects, rising after death, the infected-wastes biome and the
 * saved apocalypse level through the console game. Entities are summoned and looked up by the id
 * printed in the summon reply. Effects and kills are issued as console lines, and time is advanced
 * with tick before health, effects and the remaining creatures are checked. Each test starts its
 * own game on a fresh world folder.
 */
package com.norvania.flungus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.norvania.flungus.entity.FungalCreature;
import com.norvania.flungus.registry.ModEffects;
import com.norvania.flungus.species.FungusSpecies;
import com.norvania.flungus.util.Infection;

import net.minecraft.world.entity.LivingEntity;

/** Infection and parasite effects, death and biome events, the apocalypse level. */
class EffectsTest {
    private static final Pattern ID = Pattern.compile("^summoned @(\\d+) ");

    /**
     * Fails the test, with the summon argument as the message, when the reply carries no id.
     */
    private static LivingEntity summon(TestGame game, String what) {
        Matcher m = ID.matcher(game.run("summon " + what));
        assertTrue(m.find(), what);
        return (LivingEntity) game.level().entityById(Integer.parseInt(m.group(1)));
    }

    private static boolean infected(LivingEntity e) {
        return e.m_21023_(ModEffects.INFECTION.get());
    }

    /**
     * The counts in the tests below are taken from this list, which leaves out any entity for
     * which m_213877_ is true.
     */
    private static List<FungalCreature> creatures(TestGame game) {
        return game.level().entityList().stream().filter(e -> e instanceof FungalCreature && !e.m_213877_())
                .map(e -> (FungalCreature) e).toList();
    }

    @Test
    void infectionHurtsEvery40TicksSpreadsNearAndEndsUnderImmunity() {
        TestGame game = TestGame.start();
        LivingEntity lone = summon(game, "minecraft:pig 30 64 0");
        List<LivingEntity> near = List.of(summon(game, "minecraft:pig 2 64 0"), summon(game, "minecraft:pig 0 64 2"),
                summon(game, "minecraft:pig -1 64 -1"));
        LivingEntity far = summon(game, "minecraft:pig 8 64 0");
        // The lone pig is 30 blocks away, so only the player, standing near the spawn point, can
        // pass the infection to the three pigs placed around it. Both get 60 seconds, which is
        // 1200 ticks.
        game.run("effect @" + lone.m_19879_() + " flungus:infection 60", "effect @p flungus:infection 60");
        game.tick(1); // due at 1200 remaining, the first tick
        // The first pulse lands on the first tick and takes one point, from 20 to 19.
        assertEquals(19.0F, game.player().m_21223_());
        // The check needs the spread to reach only one of the near pigs, so it uses anyMatch. The
        // entities listing is the failure message.
        assertTrue(near.stream().anyMatch(EffectsTest::infected), game.run("entities"));
        // This pig is about 8 blocks from the player, while the near pigs are within about 2.
        assertFalse(infected(far));
        game.tick(39);
        // Ticks 2 to 40 bring no pulse, so the pig is still at 9 after losing one of its 10 points
        // on the first tick.
        assertEquals(9.0F, lone.m_21223_());
        game.tick(1); // 1160 remaining
        // Tick 41, forty ticks after the first pulse, takes the second point.
        assertEquals(8.0F, lone.m_21223_());

        // Once immunity is added, the infection is gone within one 40-tick period and no further
        // point is taken.
        game.run("effect @p flungus:immunity 60");
        float health = game.player().m_21223_();
        game.tick(40);
        assertFalse(infected(game.player()));
        assertEquals(health, game.player().m_21223_());
    }

    @Test
    void anInfectedCreatureThatDiesRisesAsAHostOfItsSpecies() {
        TestGame game = TestGame.start();
        LivingEntity pig = summon(game, "minecraft:pig 5 64 0");
        game.run("effect @" + pig.m_19879_() + " flungus:infection");
        assertTrue(game.run("kill @" + pig.m_19879_()).startsWith("killed"));
        FungalCreature host = creatures(game).get(0);
        assertEquals(FungalCreature.Kind.HOST, host.getKind());
        assertEquals(FungusSpecies.PALLID, host.getSpecies());
        assertEquals(0.55F, host.getSize()); // a 0.9 tall pig: 0.5, raised to 0.55
        // The host appears at x 5.5 in the pig's column.
        assertEquals(5.5, host.m_20185_());
    }

    @Test
    void whoRisesAfterDeath() {
        TestGame game = TestGame.start();
        LivingEntity clean = summon(game, "minecraft:pig 2 64 0");
        game.run("kill @" + clean.m_19879_());
        assertEquals(0, creatures(game).size()); // not infected

        game.run("flungus creature host");
        FungalCreature creature = creatures(game).get(0);
        // Twenty ticks after the kill the count is 0: the dead creature is gone and nothing has
        // risen from it.
        game.run("effect @" + creature.m_19879_() + " flungus:infection", "kill @" + creature.m_19879_(), "tick 20");
        assertEquals(0, creatures(game).size()); // creatures never rise again

        // Infection.apply sets the species directly, here NECROSE for 1200 ticks, and the risen
        // host keeps it.
        Infection.apply(game.player(), FungusSpecies.NECROSE, 1200);
        game.run("kill @p");
        assertEquals(FungusSpecies.NECROSE, creatures(game).get(0).getSpecies());
        assertEquals(1.0F, creatures(game).get(0).getSize()); // a 1.8 tall player
        // The player is respawned so the rest of the test runs with a live console player.
        game.player().respawn();

        // These 39 hosts join the player's risen one, making 40 creatures before the first pig
        // dies.
        for (int i = 1; i < 40; i++) game.run("flungus creature host");
        LivingEntity pig = summon(game, "minecraft:pig 2 64 0");
        game.run("effect @" + pig.m_19879_() + " flungus:infection", "kill @" + pig.m_19879_());
        assertEquals(41, creatures(game).size()); // exactly 40 within 48 blocks: it rises
        pig = summon(game, "minecraft:pig 2 64 0");
        game.run("effect @" + pig.m_19879_() + " flungus:infection", "kill @" + pig.m_19879_());
        assertEquals(41, creatures(game).size()); // 41: too crowded
    }

    @Test
    void aPlayerInTheInfectedWastesCatchesTheInfection() {
        TestGame game = TestGame.start();
        // A misspelt biome id is rejected with an error naming it; the correct plural id is used
        // next.
        assertEquals("error: unknown biome: flungus:infected_waste\n", game.run("fillbiome 40 0 -20 80 100 20 flungus:infected_waste"));
        game.run("fillbiome 40 0 -20 80 100 20 flungus:infected_wastes", "tp 60 64 0");
        // Runs up to 40 steps of 200 ticks, 8000 in all, and stops at the first step after which
        // the player is infected.
        for (int i = 0; i < 40 && !infected(game.player()); i++) game.tick(200);
        assertTrue(infected(game.player()));
        // caught at the end of a 200th tick, so untouched yet
        assertEquals(1200, game.player().getEffect(ModEffects.INFECTION.get()).duration());
        assertEquals(FungusSpecies.LUMINA, Infection.speciesOf(game.player())); // quadrant 1, 0 of the wastes
    }

    @Test
    void onlyASurvivalPlayerInTheWastesCatchesIt() {
        TestGame game = TestGame.start();
        game.run("tp 60 64 0");
        // This is the same 8000-tick budget the test above allows, spent first in plains and then
        // in the wastes in creative mode.
        game.tick(8000);
        assertFalse(infected(game.player())); // plains
        game.run("fillbiome 40 0 -20 80 100 20 flungus:infected_wastes", "gamemode creative");
        game.tick(8000);
        assertFalse(infected(game.player()));
    }

    @Test
    void theParasiteHurtsEvery60TicksAndTiresPlayers() {
        TestGame game = TestGame.start();
        LivingEntity pig = summon(game, "minecraft:pig 5 64 0");
        game.run("effect @p flungus:parasite 10", "effect @" + pig.m_19879_() + " flungus:parasite 10 2");
        // The player gets 10 seconds, 200 ticks. The pig gets amplifier 2.
        game.tick(20); // 200 down to 181 remaining: not due
        assertEquals(20.0F, game.player().m_21223_());
        game.tick(1);
        // Pulses fall on ticks 21, 81 and 141, sixty apart.
        assertEquals(19.0F, game.player().m_21223_());
        assertEquals(7.0F, pig.m_21223_()); // amplifier 2: 3 a pulse
        // Exhaustion stands at 1.50 after the first pulse.
        assertTrue(game.run("entities").contains("@" + game.player().m_19879_() + " minecraft:player 0.50 64.00 0.50 "
                + "health 19.0/20.0 effects [flungus:parasite x1, 179 ticks] food 20 saturation 5.0 exhaustion 1.50\n"));
        game.tick(120);
        // After three pulses exhaustion would reach 4.5. The game takes 4 of it for one point of
        // saturation, leaving 0.50 and saturation 4.0.
        assertEquals(17.0F, game.player().m_21223_());
        assertTrue(game.run("entities").contains("food 20 saturation 4.0 exhaustion 0.50\n"));
    }

    @Test
    void theApocalypseLevelIsKeptWithTheWorldAndRead() {
        TestGame game = TestGame.start();
        game.run("flungus apocalypse 5", "summon flungus:fungus 0 64 6");
        // Stop saves the world, with one entity (the fungus) and one saved-data entry. The
        // restarted game on the same folder reads apocalypse 5 back.
        assertTrue(game.run("stop").startsWith("saved 1 entities and 1 saved data"));
        game = game.restart();
        assertTrue(game.run("flungus info").contains("| Apocalipse 5 |"));
        String probe = game.run("give flungus:mycological_probe", "use");
        // Put in use, the probe reports the fungus 6 blocks away at stage 0 along with the stored
        // apocalypse level.
        assertTrue(probe.contains("(estágio 0, apocalipse 5) a 6 blocos"), probe);
    }
}
