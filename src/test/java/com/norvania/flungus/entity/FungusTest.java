/*
 * Runs a fungus end to end from the console: growth and the beat reaching the client, roots
 * changing the ground, a pig seized and eaten, brood and eyes, the posture the brain picks, drops
 * on death, limb snapshots in the client cache, and a save across a restart. withFungus starts a
 * game with one fungus at the origin and sends the player away. fungus() and all() read the entity
 * list directly, and FungusRulesTest reuses them. Unlike the all() in CreaturesTest, this all()
 * keeps entities already marked removed.
 */
package com.norvania.flungus.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.norvania.flungus.TestGame;
import com.norvania.flungus.net.ClientLimbCache;
import com.norvania.flungus.species.FungusSpecies;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A fungus placed from the console lives, grows, hunts, breeds, thinks, dies and is saved. */
class FungusTest {

    /** A fungus spawned at 0 64 0 with the given command, the player then 100 blocks away. */
    static TestGame withFungus(String spawn) {
        TestGame game = TestGame.start();
        // The teleport before the spawn command fixes where the fungus appears, and the one after
        // puts the player 100 blocks off before any tick runs.
        game.run("tp 0 64 0", spawn, "tp 100 64 100");
        return game;
    }

    static FungusEntity fungus(TestGame game) {
        // Takes the first fungus in list order; orElseThrow fails the test when none exists.
        return (FungusEntity) game.level().entityList().stream().filter(e -> e instanceof FungusEntity)
                .findFirst().orElseThrow();
    }

    static <T extends Entity> List<T> all(TestGame game, Class<T> type) {
        return game.level().entityList().stream().filter(type::isInstance).map(type::cast).toList();
    }

    @Test
    void f1GrowsIntoStagesWithAHeartbeatAndHeals() {
        TestGame game = withFungus("summon flungus:fungus 0 64 0");
        game.tick(299);
        // Maturity rises one per tick here: 299 is still stage 0, and the 300th tick crosses into
        // stage 1 and lifts the BPM from 34 to 39.
        assertTrue(game.run("flungus info").contains("Estágio 0 (Esporo) | Coração 160/160 | BPM 34 | Maturidade 299"));
        game.tick(1);
        assertTrue(game.run("flungus info").contains("Estágio 1 (Micélio) | Coração 160/160 | BPM 39 | Maturidade 300"));
        // The client level holds its own copy under the same entity id, so this checks what was
        // synced.
        FungusEntity twin = (FungusEntity) Minecraft.m_91087_().f_91073_.entityById(fungus(game).m_19879_());
        assertEquals(1, twin.getStage());
        assertTrue(twin.lastBeat > 0, "the beat event reached the client");

        game.run("flungus stage 2", "attack @" + fungus(game).m_19879_() + " 50");
        // The heart goes from 160 to 110 after the 50-point hit.
        assertEquals(110f, fungus(game).m_21223_());
        game.tick(40);
        // Over 40 ticks it heals 1.2, that is 0.03 a tick.
        assertEquals(111.2f, fungus(game).m_21223_(), 0.01f);
    }

    @Test
    void f2RootsInfectTheGroundTerraformAndReachDeep() {
        TestGame game = withFungus("flungus spawn 6 necrose");
        game.tick(400);
        Map<String, Long> ground = game.level().changedBlocks().values().stream()
                .collect(java.util.stream.Collectors.groupingBy(BlockState::toString, java.util.stream.Collectors.counting()));
        assertTrue(ground.containsKey("minecraft:mycelium"), ground.toString());
        assertTrue(ground.containsKey("minecraft:coarse_dirt"), "terraformed from stage 6: " + ground);
        CompoundTag saved = fungus(game).saveToTag(new CompoundTag());
        // Each "Deep" entry is a compound (tag type 10) whose "pts" int array holds points in
        // threes; index 1, 4, 7 and so on is y, in 64ths of a block.
        ListTag deep = saved.m_128437_("Deep", 10);
        int lowest = 0;
        for (int i = 0; i < deep.size(); i++) {
            int[] pts = deep.m_128728_(i).m_128465_("pts");
            for (int k = 1; k < pts.length; k += 3) lowest = Math.min(lowest, pts[k]);
        }
        // lowest starts at 0, so only points below the fungus count; −3 × 64 is three blocks down.
        assertTrue(lowest < -3 * 64, "a deep root goes more than 3 blocks down: " + lowest / 64f);
    }

    @Test
    void f3APigBesideTheFungusIsSeizedHurtAndDevoured() {
        TestGame game = withFungus("flungus spawn 3 cordyceps");
        // The second word of the summon reply is "@id", which also begins the pig's line in
        // "entities".
        String pig = game.run("summon minecraft:pig 2.5 64 0.5").split(" ")[1];
        game.tick(20);
        // Within 20 ticks the pig must both carry the infection and have lost health.
        assertTrue(game.run("entities").lines().anyMatch(l -> l.startsWith(pig) && l.contains("flungus:infection")
                && !l.contains("health 10.0/10.0")));
        game.tick(80);
        // The trailing space keeps a longer id with the same prefix from matching.
        assertTrue(game.run("entities").lines().noneMatch(l -> l.startsWith(pig + " ")));
        assertTrue(fungus(game).getMaturity() >= 4000 + 100 + 400, "the pig fed the fungus");
        assertTrue(all(game, FungalCreature.class).stream().anyMatch(c -> c.getKind() == FungalCreature.Kind.HOST));
    }

    @Test
    void f4EggsHatchIntoBroodAndEyesAppear() {
        TestGame game = withFungus("flungus spawn 12 amanita");
        game.run("attack @" + fungus(game).m_19879_() + " 1");
        game.tick(600);
        // A brood member must be something other than a HOST, carry this fungus's UUID as owner
        // and share its AMANITA species.
        assertTrue(all(game, FungalCreature.class).stream().anyMatch(c -> c.getKind() != FungalCreature.Kind.HOST
                && fungus(game).m_20148_().equals(c.getOwnerId()) && c.getSpecies() == FungusSpecies.AMANITA));
        assertTrue(all(game, SentinelEye.class).stream().anyMatch(e -> fungus(game).m_20148_().equals(e.getOwnerId())));
    }

    @Test
    void f5TheBrainWeighsTheWeaponAndPanics() {
        TestGame game = withFungus("flungus spawn 3 pallid");
        game.run("tp 12 64 0");
        assertTrue(game.run("tick 60", "flungus info").contains("Postura: Agressivo (item: mãos nuas, mataria o coração em ~50 s)"));
        assertTrue(game.run("give iron_sword", "tick 100", "flungus info").contains("Postura: Cauteloso (item: item.minecraft.iron_sword, mataria o coração em ~21 s)"));
        game.run("attack @" + fungus(game).m_19879_() + " 80", "tick 100");
        // The 80-point hit halves the heart, and the info then shows BPM 32 and the Emboscada
        // posture.
        assertTrue(game.run("flungus info").matches("(?s).*BPM 32 \\| Maturidade 4260 .* Postura: Emboscada.*"));
        game.run("tp 3 64 0", "tick 10");
        // Coming within 3 blocks switches it back to Agressivo.
        assertTrue(game.run("flungus info").contains("Postura: Agressivo"));
        game.tick(20);
        String e = game.run("entities");
        assertTrue(e.lines().anyMatch(l -> l.contains("minecraft:player") && l.contains("flungus:infection")), e);
    }

    @Test
    void f6HurtRaisesAggressionAndDeathDropsShardsAndSpores() {
        TestGame game = withFungus("flungus spawn 3 lumina");
        FungusEntity f = fungus(game);
        assertTrue(game.run("tp 8 64 0", "give iron_sword", "tick 20", "entities").lines()
                .noneMatch(l -> l.contains("flungus:infection")), "out of the tentacles' own reach");
        game.run("attack @" + f.m_19879_());
        // The bare attack uses the held iron sword; aggression is pushed to its full 1.
        assertEquals(154f, f.m_21223_(), 0.7f);
        assertEquals(1f, f.getAggr());
        game.tick(20);
        assertTrue(game.run("entities").lines().anyMatch(l -> l.contains("minecraft:player") && l.contains("flungus:infection")),
                "the alarmed tentacles seized the attacker");

        assertTrue(game.run("kill @" + f.m_19879_()).startsWith("killed"));
        List<ItemEntity> drops = all(game, ItemEntity.class);
        assertEquals(2, drops.size());
        ItemEntity shard = drops.get(0);
        assertTrue(shard.stack().toString().matches("[12] flungus:nucleus_shard"), shard.stack().toString());
        // The shard's tag records the species as its ordinal.
        assertEquals(FungusSpecies.LUMINA.ordinal(), shard.stack().m_41783_().m_128451_("Species"));
        assertTrue(drops.get(1).stack().toString().matches("[3-6] flungus:raw_spore"), drops.get(1).stack().toString());
    }

    @Test
    void f7LimbSnapshotsReachTheClientCacheAndAFullOneReplacesIt() {
        TestGame game = withFungus("flungus spawn 4 gelido");
        game.tick(40);
        FungusEntity f = fungus(game);
        // The same map object is checked again after the stage change, so the test passes only if
        // the cache updates that map in place.
        Map<Integer, ClientLimbCache.CLimb> cached = ClientLimbCache.get(f.m_19879_());
        assertEquals(f.limbCount(), cached.size());
        assertTrue(cached.values().stream().anyMatch(l -> l.kind == 1 && l.count == 12), "tentacles of 12 joints at stage 4");
        // A stage change rebuilds the tentacles and sends a full snapshot: the old ones leave the cache.
        game.run("flungus stage 6", "tick 1");
        // After the full snapshot, the entry count again equals limbCount, so the old tentacles
        // are gone.
        assertEquals(f.limbCount(), cached.size());
        assertTrue(cached.values().stream().filter(l -> l.kind == 1).allMatch(l -> l.count == 14));
    }

    @Test
    void f8StageSpeciesLimbsBrainAndEggsSurviveARestart() {
        TestGame game = withFungus("flungus spawn 6 necrose");
        game.run("attack @" + fungus(game).m_19879_() + " 5", "tick 300");
        CompoundTag before = fungus(game).saveToTag(new CompoundTag());
        int limbs = fungus(game).limbCount();
        assertEquals(1f, before.m_128457_("AdMelee"));
        // The melee hit is saved as AdMelee 1, and at least one egg slot is non-zero after 300
        // ticks.
        assertTrue(java.util.Arrays.stream(before.m_128465_("Eggs")).anyMatch(e -> e > 0));

        TestGame again = game.restart();
        FungusEntity f = fungus(again);
        // The reloaded fungus must save a tag equal to the one taken before the restart, field for
        // field.
        assertEquals(before, f.saveToTag(new CompoundTag()));
        assertEquals(6, f.getStage());
        assertEquals(FungusSpecies.NECROSE, f.getSpecies());
        again.tick(1);
        // The limb count is compared only after one tick of the restarted game.
        assertEquals(limbs, f.limbCount());
    }
}
