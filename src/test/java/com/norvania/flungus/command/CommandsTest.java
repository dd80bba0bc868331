/*
 * Tests the /flungus subcommands typed as the console player, with their Portuguese replies, tab
 * completion and permission check. Subcommands that act on a fungus pick the nearest one within a
 * cube of 128 blocks and print NONE when there is none. Creature and eye still spawn in that case,
 * without an owner. Bad numbers, names and lines must print an error showing the failing input and
 * leave the world unchanged.
 */
package com.norvania.flungus.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.norvania.flungus.TestGame;
import com.norvania.flungus.entity.FungalCreature;
import com.norvania.flungus.entity.FungusEntity;
import com.norvania.flungus.entity.SentinelEye;
import com.norvania.flungus.species.FungusSpecies;
import com.norvania.flungus.world.Apocalypse;

import net.minecraft.world.entity.Entity;

/** The /flungus commands typed on the console as the console player. */
class CommandsTest {
    /**
     * This is the exact reply when no fungus is in range; one run below expects it three times.
     */
    private static final String NONE = "error: Nenhum fungo num raio de 128 blocos\n";
    /**
     * The species names in the order the unknown-species error lists them. Completion lists them
     * alphabetically instead.
     */
    private static final String SPECIES = "[pallid, cordyceps, amanita, lumina, necrose, gelido, flesh]";

    @Test
    void c1SpawnAddsAFungusAtThePlayerWithStageAndSpecies() {
        TestGame game = TestGame.start();
        game.run("tp 10 64 -5");
        assertEquals("Fungo (Amanita Escarlate) no estágio 3 — Estolões\n", game.run("flungus spawn 3 amanita"));
        FungusEntity f = only(game, FungusEntity.class);
        assertEquals(FungusSpecies.AMANITA, f.getSpecies());
        assertEquals(3, f.getStage());
        assertEquals(10.5, f.m_20185_(), 1e-9);
        // With no arguments, spawn adds a stage-0 fungus alongside the first one.
        assertTrue(game.run("flungus spawn").endsWith("no estágio 0 — Esporo\n"));
        assertEquals(2, all(game, FungusEntity.class).size());
    }

    @Test
    void c2StageChangesTheNearestFungusOnly() {
        TestGame game = TestGame.start();
        // The fungus at 6 is nearer the player at the spawn point than the one at 40. The list
        // below follows summon order.
        game.run("summon flungus:fungus 40 64 0", "summon flungus:fungus 6 64 0");
        assertEquals("Estágio -> 7 — Mente-Colmeia\n", game.run("flungus stage 7"));
        assertEquals(List.of(0, 7), all(game, FungusEntity.class).stream().map(FungusEntity::getStage).toList());
    }

    @Test
    void c3SpeciesChangesTheNearestFungus() {
        TestGame game = TestGame.start();
        game.run("summon flungus:fungus 3 64 3");
        assertEquals("Espécie -> Micélio Gélido\n", game.run("flungus species gelido"));
        assertEquals(FungusSpecies.GELIDO, only(game, FungusEntity.class).getSpecies());
    }

    @Test
    void c4CreatureFormsOfTheKindAndSpeciesOwnedByTheNearestFungus() {
        TestGame game = TestGame.start();
        game.run("summon flungus:fungus 3 64 3");
        FungusEntity owner = only(game, FungusEntity.class);
        // The kind is typed in capitals and still accepted.
        assertEquals("Bicho criado (formação do pé à cabeça)\n", game.run("flungus creature BRUTE necrose"));
        FungalCreature c = only(game, FungalCreature.class);
        assertEquals(FungalCreature.Kind.BRUTE, c.getKind());
        assertEquals(FungusSpecies.NECROSE, c.getSpecies());
        assertEquals(owner.m_20148_(), c.getOwnerId());
        assertEquals(0f, c.getFormation());
    }

    @Test
    void c5EyeAppearsEightAboveOwnedByTheNearestFungus() {
        TestGame game = TestGame.start();
        game.run("summon flungus:fungus 3 64 3");
        game.run("flungus eye");
        SentinelEye eye = only(game, SentinelEye.class);
        assertEquals(only(game, FungusEntity.class).m_20148_(), eye.getOwnerId());
        // The eye sits at y 72, eight above the y 64 where the player and the fungus stand.
        assertEquals(72.0, eye.m_20186_(), 1e-9);
    }

    @Test
    void c6ApocalypseStoresTheLevel() {
        TestGame game = TestGame.start();
        assertEquals("Nível do apocalipse -> 2\n", game.run("flungus apocalypse 2"));
        // Level 20 is the top of the range, as the refusal of 21 below shows, and its reply adds a
        // note.
        assertEquals("Nível do apocalipse -> 20 (esporos adaptados a qualquer clima)\n",
                game.run("flungus apocalypse 20"));
        // The level is read back from the server, not only from the reply.
        assertEquals(20, Apocalypse.get(game.console.server()).level);
    }

    @Test
    void c7InfoReportsTheNearestFungus() {
        TestGame game = TestGame.start();
        game.run("flungus apocalypse 4", "summon flungus:fungus 30 64 0", "summon flungus:fungus 2 64 0");
        game.run("flungus stage 5", "flungus species lumina");
        // BPM, maturity and posture vary, so they are matched by pattern. The 0 limbs and the full
        // heart are fixed.
        assertTrue(game.run("flungus info").matches(
                "Fungo Fantasma \\| Estágio 5 \\(Colônia\\) \\| Coração 160/160 \\| BPM \\d+ \\| Maturidade \\d+ \\|"
                        + " Membros 0 \\| Apocalipse 4 \\| Postura: \\S+\n"));
    }

    @Test
    void c8CompletionOffersSpeciesAndKinds() {
        TestGame game = TestGame.start();
        assertEquals("suggestions: amanita, cordyceps, flesh, gelido, lumina, necrose, pallid\n",
                game.run("suggest flungus spawn 0 "));
        assertEquals("suggestions: brute, crawler, host, mutant, sporeling, stalker, worm\n",
                game.run("suggest flungus creature "));
        // Only species beginning with the typed n are offered.
        assertEquals("suggestions: necrose\n", game.run("suggest flungus creature worm n"));
    }

    @Test
    void aSourceBelowLevelTwoIsRefused() {
        TestGame game = TestGame.start();
        // At level 1 the flungus root reads as an unknown command, completes to nothing and spawns
        // nothing. Level 2 brings it back.
        game.player().setPermissionLevel(1);
        assertEquals("error: Unknown or incomplete command\n  flungus spawn<--[HERE]\n", game.run("flungus spawn"));
        assertEquals("suggestions: (none)\n", game.run("suggest flungus "));
        assertTrue(all(game, FungusEntity.class).isEmpty());
        game.player().setPermissionLevel(2);
        assertTrue(game.run("flungus spawn").startsWith("Fungo ("));
    }

    @Test
    void outOfRangeNumbersAndBadLinesShowTheFailingInput() {
        TestGame game = TestGame.start();
        // The spawn stage runs up to 13 and apocalypse up to 20, and stage must be at least 0. The
        // second line shows the input's tail up to the bad token.
        assertEquals("error: Integer must not be more than 13, found 14\n  ...gus spawn 14 amanita<--[HERE]\n",
                game.run("flungus spawn 14 amanita"));
        assertEquals("error: Integer must not be less than 0, found -1\n  ...gus stage -1<--[HERE]\n",
                game.run("flungus stage -1"));
        assertEquals("error: Integer must not be more than 20, found 21\n  ...pocalypse 21<--[HERE]\n",
                game.run("flungus apocalypse 21"));
        assertEquals("error: Unknown or incomplete command\n  ...apocalypse<--[HERE]\n", game.run("flungus apocalypse"));
        // A missing argument is incomplete, while an unknown subcommand word is an incorrect
        // argument.
        assertEquals("error: Incorrect argument for command\n  flungus spore<--[HERE]\n", game.run("flungus spore"));
        assertEquals("error: Unknown or incomplete command\n  foo bar<--[HERE]\n", game.run("foo bar"));
        assertTrue(all(game, FungusEntity.class).isEmpty());
        assertEquals(0, Apocalypse.get(game.console.server()).level);
        // After all the refusals, the top stage 13 is still accepted.
        assertTrue(game.run("flungus spawn 13").endsWith("no estágio 13 — Extinção\n"));
    }

    @Test
    void onlyAFungusWithinTheCubeOf128IsFound() {
        TestGame game = TestGame.start();
        game.run("summon flungus:fungus 140 64 0");
        // At x 140 the fungus is outside the 128 cube.
        assertEquals(NONE + NONE + NONE, game.run("flungus stage 2", "flungus species amanita", "flungus info"));
        game.run("flungus eye", "flungus creature worm");
        // With no fungus found, the eye and the worm spawn without owners, and the worm is PALLID.
        assertNull(only(game, SentinelEye.class).getOwnerId());
        FungalCreature worm = only(game, FungalCreature.class);
        assertNull(worm.getOwnerId());
        assertEquals(FungusSpecies.PALLID, worm.getSpecies());
        game.run("summon flungus:fungus 120 64 -120");
        // At 120, -120 the fungus is about 170 blocks away in a straight line but within 128 on
        // each axis, so it is found.
        assertEquals("Estágio -> 2 — Rede\n", game.run("flungus stage 2"));
        assertEquals(List.of(0, 2), all(game, FungusEntity.class).stream().map(FungusEntity::getStage).toList());
    }

    @Test
    void unknownSpeciesAndKindsAreNamedAndChangeNothing() {
        TestGame game = TestGame.start();
        assertEquals("error: Espécie desconhecida: xyz " + SPECIES + "\n", game.run("flungus spawn 2 xyz"));
        assertTrue(all(game, FungusEntity.class).isEmpty());
        game.run("summon flungus:fungus 3 64 3");
        FungusSpecies before = only(game, FungusEntity.class).getSpecies();
        // The digit 7 is refused as a species name, and the fungus's species stays the same.
        assertEquals("error: Espécie desconhecida: 7 " + SPECIES + "\n", game.run("flungus species 7"));
        assertEquals(before, only(game, FungusEntity.class).getSpecies());
        assertEquals("error: Tipo desconhecido: spore [sporeling, crawler, host, stalker, brute, worm, mutant]\n",
                game.run("flungus creature spore"));
        // For creature, the species error carries no list.
        assertEquals("error: Espécie desconhecida: xyz\n", game.run("flungus creature worm xyz"));
        assertTrue(all(game, FungalCreature.class).isEmpty());
    }

    private static <T extends Entity> List<T> all(TestGame game, Class<T> type) {
        return game.level().entityList().stream().filter(type::isInstance).map(type::cast)
                .filter(e -> !e.m_213877_()).toList();
    }

    /**
     * Requires exactly one live entity of the type; on failure the message names the type and what
     * was found.
     */
    private static <T extends Entity> T only(TestGame game, Class<T> type) {
        List<T> found = all(game, type);
        assertEquals(1, found.size(), type.getSimpleName() + ": " + found);
        return found.get(0);
    }
}
