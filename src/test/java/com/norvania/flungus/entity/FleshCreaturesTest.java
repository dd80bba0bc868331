package com.norvania.flungus.entity;

import static com.norvania.flungus.entity.CreaturesTest.all;
import static com.norvania.flungus.entity.CreaturesTest.at;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.norvania.flungus.TestGame;
import com.norvania.flungus.registry.ModEffects;
import com.norvania.flungus.species.FungusSpecies;

import net.minecraft.client.Minecraft;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;

/** Flying flesh, flesh mass and parasite, summoned from the console; corpses left by deaths. */
class FleshCreaturesTest {
    private static final long SEED = 31337; // its corpse rolls plan 0

    static int spores(TestGame g) {
        return all(g, ItemEntity.class).stream().mapToInt(i -> i.stack().count()).sum();
    }

    /** The gazer comes to the player and gazes: a hit and blindness. */
    @Test
    void aGazerFollowsAndGazesAtThePlayer() {
        TestGame g = TestGame.start();
        FlyingFlesh gazer = at(g, g.run("summon flungus:flying_flesh 14 70 0"));
        assertEquals(FlyingFlesh.Kind.GAZER, gazer.getKind());
        g.tick(80);
        assertTrue(g.player().m_21223_() < 20f);
        assertTrue(g.player().m_21023_(MobEffects.f_19610_));
        assertTrue(gazer.m_20270_(g.player()) < 10, "came from 15 to " + gazer.m_20270_(g.player()));
    }

    /** A womb drops a forming sporeling (none while three ownerless ones are near) and bursts into four. */
    @Test
    void aWombSpawnsSporelingsAndReleasesFourWhenSlain() {
        TestGame g = TestGame.start();
        g.run("gamemode creative");
        FlyingFlesh womb = at(g, g.run("summon flungus:flying_flesh 60 70 0 {FKind:1}"));
        assertEquals(FlyingFlesh.Kind.WOMB, womb.getKind());
        g.run("summon flungus:flying_flesh 0 70 0 {FKind:1}");
        for (String p : new String[] {"3 64 3", "-3 64 3", "3 64 -3"}) {
            at(g, g.run("summon flungus:creature " + p)).f_19796_.setSeed(1); // seeded strolls stay near
        }
        g.tick(399);
        assertEquals(3, all(g, FungalCreature.class).size());
        g.tick(1);
        List<FungalCreature> fresh = all(g, FungalCreature.class).stream().filter(c -> c.getFormation() == 0).toList();
        assertEquals(1, fresh.size(), "the womb with three near makes none");
        assertEquals(FungalCreature.Kind.SPORELING, fresh.get(0).getKind());
        assertNull(fresh.get(0).getOwnerId());
        assertTrue(fresh.get(0).m_20270_(womb) < 3);
        g.run("kill @" + womb.m_19879_());
        assertEquals(8, all(g, FungalCreature.class).size());
        g.tick(1);
        assertTrue(spores(g) >= 2 && spores(g) <= 5);
    }

    /** The flesh mass hunts the pig; its hits slow (amplifier 1); it drops 3 to 6 spores. */
    @Test
    void aFleshMassHuntsSlowsAndDropsSpores() {
        TestGame g = TestGame.start();
        g.run("gamemode creative");
        FleshMass mass = at(g, g.run("summon flungus:flesh_mass 3 64 0"));
        LivingEntity pig = at(g, g.run("summon pig 7 64 0"));
        for (int i = 0; i < 200 && pig.m_21223_() == 10f; i++) g.tick(1);
        assertEquals(4f, pig.m_21223_(), "hit for its attack damage, 6");
        assertEquals(1, pig.getEffect(MobEffects.f_19597_).amplifier());
        g.run("kill @" + mass.m_19879_());
        g.tick(1);
        assertTrue(spores(g) >= 3 && spores(g) <= 6);
    }

    /** A parasite latches on and is gone; another passes over prey that already carries one. */
    @Test
    void aParasiteLatchesOnOnceAndIsGone() {
        TestGame g = TestGame.start();
        g.run("gamemode creative");
        Parasite p = at(g, g.run("summon flungus:parasite 3 64 0"));
        LivingEntity pig = at(g, g.run("summon pig 6 64 0"));
        for (int i = 0; i < 200 && !p.m_213877_(); i++) g.tick(1);
        assertTrue(p.m_213877_());
        assertTrue(pig.m_21023_(ModEffects.PARASITE.get()));
        int left = pig.getEffect(ModEffects.PARASITE.get()).duration();
        Parasite second = at(g, g.run("summon flungus:parasite " + pig.m_20185_() + " 64 " + pig.m_20189_()));
        g.tick(100);
        assertFalse(second.m_213877_());
        assertEquals(left - 100, pig.getEffect(ModEffects.PARASITE.get()).duration());
    }

    /** Spawns a stage-3 fungus of the species for a creative player and kills a pig 12 blocks away: its corpse. */
    static CorpseEntity pigCorpse(TestGame g, String species) {
        g.run("gamemode creative", "flungus spawn 3 " + species);
        g.run("kill @" + at(g, g.run("summon pig 12 64 0")).m_19879_());
        return all(g, CorpseEntity.class).get(0);
    }

    /** A pig killed near a stage-3 fungus leaves its figure as a corpse of the fungus, growing over until it rises as its host. */
    @Test
    void aPigKilledNearAFungusLeavesACorpseThatRisesAsItsHost() {
        TestGame g = TestGame.start();
        CorpseEntity corpse = pigCorpse(g, "pallid");
        FungusEntity fungus = all(g, FungusEntity.class).get(0);
        assertSame(fungus, corpse.owner());
        assertEquals(0.9f, corpse.getH(), "the pig's height");
        g.tick(1);
        int fresh = vertices(g.run("render"), corpse);
        g.tick(900);
        assertTrue(vertices(g.run("render"), corpse) > fresh);
        for (int i = 0; i < 20 && !corpse.m_213877_(); i++) g.tick(100);
        FungalCreature host = all(g, FungalCreature.class).get(0);
        assertEquals(FungalCreature.Kind.HOST, host.getKind());
        assertEquals(FungusSpecies.PALLID, host.getSpecies());
        assertEquals(fungus.m_20148_(), host.getOwnerId());
    }

    /** Far from a fungus, near one of stage 0, or dying infected, a pig leaves no corpse; an infected one rises at once. */
    @Test
    void onlyAnUninfectedDeathInAFungusReachLeavesACorpse() {
        TestGame g = TestGame.start();
        g.run("gamemode creative", "flungus spawn 3 pallid", "summon flungus:fungus 200 64 0");
        g.run("kill @" + at(g, g.run("summon pig 40 64 0")).m_19879_(), "kill @" + at(g, g.run("summon pig 204 64 0")).m_19879_());
        LivingEntity infected = at(g, g.run("summon pig 12 64 0"));
        g.run("effect @" + infected.m_19879_() + " flungus:infection", "kill @" + infected.m_19879_());
        assertEquals(List.of(), all(g, CorpseEntity.class));
        assertEquals(FungalCreature.Kind.HOST, all(g, FungalCreature.class).get(0).getKind());
    }

    /** A flesh corpse is consumed at age 300 (plan 0), feeding its fungus by the pig's size. */
    @Test
    void aFleshCorpseIsConsumedByItsFungus() {
        TestGame g = TestGame.start();
        CorpseEntity corpse = pigCorpse(g, "flesh");
        FungusEntity fungus = all(g, FungusEntity.class).get(0);
        assertEquals(FungusSpecies.FLESH, corpse.getSpecies());
        corpse.f_19796_.setSeed(SEED);
        g.tick(299);
        float maturity = fungus.getMaturity();
        g.tick(1);
        assertTrue(corpse.m_213877_());
        assertEquals(maturity + 0.9f * 0.9f * 80f, fungus.getMaturity(), 1f);
    }

    /** An ownerless corpse only ages (seen by the client) and is gone past 9000. */
    @Test
    void anOwnerlessCorpseOnlyAgesAndExpires() {
        TestGame g = TestGame.start();
        CorpseEntity old = at(g, g.run("summon flungus:corpse 0 64 4 {CAge:8990}"));
        g.tick(10);
        CorpseEntity twin = (CorpseEntity) Minecraft.m_91087_().f_91073_.entityById(old.m_19879_());
        assertEquals(9000, twin.getCorpseAge());
        assertEquals(0f, old.getProgress());
        g.tick(1);
        assertTrue(old.m_213877_());
    }

    static int vertices(String render, CorpseEntity c) {
        Matcher m = Pattern.compile("@" + c.m_19879_() + " flungus:corpse (\\d+) vertices").matcher(render);
        assertTrue(m.find(), render);
        return Integer.parseInt(m.group(1));
    }
}
