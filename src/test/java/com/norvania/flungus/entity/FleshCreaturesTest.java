package com.norvania.flungus.entity;

import static com.norvania.flungus.entity.CreaturesTest.all;
import static com.norvania.flungus.entity.CreaturesTest.at;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.norvania.flungus.TestGame;
import com.norvania.flungus.registry.ModEffects;

import net.minecraft.client.Minecraft;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;

/** E3 flying flesh, E4 flesh mass, E5 parasite and E6 corpse, summoned from the console. */
class FleshCreaturesTest {

    static int spores(TestGame g) {
        return all(g, ItemEntity.class).stream().mapToInt(i -> i.stack().count()).sum();
    }

    /** E3: the gazer comes to the player and gazes: a hit and blindness. */
    @Test
    void aGazerFollowsAndGazesAtThePlayer() {
        TestGame g = TestGame.start();
        FlyingFlesh gazer = at(g, g.run("summon flungus:flying_flesh 14 70 0"));
        assertEquals(FlyingFlesh.Kind.GAZER, gazer.getKind());
        assertEquals(1.2f, gazer.m_20205_(), "its own size, not the type's");
        g.tick(80);
        assertTrue(g.player().m_21223_() < 20f);
        assertTrue(g.player().m_21023_(MobEffects.f_19613_));
        assertTrue(gazer.m_20270_(g.player()) < 10, "came from 15 to " + gazer.m_20270_(g.player()));
    }

    /** E3: a womb drops a forming sporeling (none while three ownerless ones are near) and bursts into four. */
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

    /** E4: the flesh mass hunts the pig; its hits slow (amplifier 1); it drops 3 to 6 spores. */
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

    /** E5: a parasite latches on and is gone; another passes over prey that already carries one. */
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

    /** E6: an ownerless corpse ages (seen by the client) and is gone past 9000; its growth is drawn over the figure. */
    @Test
    void aCorpseAgesExpiresAndRendersItsGrowth() {
        TestGame g = TestGame.start();
        CorpseEntity old = at(g, g.run("summon flungus:corpse 0 64 4 {CAge:8990}"));
        CorpseEntity grown = at(g, g.run("summon flungus:corpse 3 64 4 {Prog:1.0}"));
        g.tick(10);
        CorpseEntity twin = (CorpseEntity) Minecraft.m_91087_().f_91073_.entityById(old.m_19879_());
        assertEquals(9000, twin.getCorpseAge());
        String out = g.run("render");
        assertTrue(vertices(out, grown) > vertices(out, old), out);
        assertFalse(old.m_213877_());
        g.tick(1);
        assertTrue(old.m_213877_());
        assertFalse(grown.m_213877_());
    }

    static int vertices(String render, CorpseEntity c) {
        Matcher m = Pattern.compile("@" + c.m_19879_() + " flungus:corpse (\\d+) vertices").matcher(render);
        assertTrue(m.find(), render);
        return Integer.parseInt(m.group(1));
    }
}
