package com.norvania.flungus.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.norvania.flungus.TestGame;
import com.norvania.flungus.entity.FungalCreature.Kind;
import com.norvania.flungus.registry.ModEffects;
import com.norvania.flungus.species.FungusSpecies;
import com.norvania.flungus.util.Infection;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;

/** Fungal creatures and sentinel eyes, started from the console (the eye's client tail: ClientTest). */
class CreaturesTest {

    /** The entity a "summoned @id ..." line names. */
    @SuppressWarnings("unchecked")
    static <T extends Entity> T at(TestGame g, String summoned) {
        Matcher m = Pattern.compile("@(\\d+)").matcher(summoned);
        assertTrue(m.find(), summoned);
        return (T) g.level().entityById(Integer.parseInt(m.group(1)));
    }

    static <T extends Entity> List<T> all(TestGame g, Class<T> type) {
        return g.level().entityList().stream().filter(type::isInstance).map(type::cast).filter(e -> !e.m_213877_()).toList();
    }

    /** Sets the creature's age through its own save data, fully formed. */
    static void age(FungalCreature c, int age) {
        CompoundTag t = c.saveToTag(new CompoundTag());
        t.m_128405_("CAge", age);
        t.m_128405_("Form", c.getKind().formMax());
        c.loadFromTag(t);
    }

    /** A crawler forms in place, then hunts the pig; its bite hurts, slows (cordyceps) and infects. */
    @Test
    void aCreatureFormsThenHuntsAndBitesPrey() {
        TestGame g = TestGame.start();
        g.run("gamemode creative", "flungus creature crawler cordyceps");
        FungalCreature c = all(g, FungalCreature.class).get(0);
        LivingEntity pig = at(g, g.run("summon pig 4 64 0"));
        c.f_19796_.setSeed(8); // seeded: this bite infects (a 20% roll)
        pig.f_19796_.setSeed(1);
        g.tick(139);
        assertEquals(0.5, c.m_20185_(), 1e-9, "still forming");
        assertEquals(10f, pig.m_21223_());
        for (int i = 0; i < 100 && pig.m_21223_() == 10f; i++) g.tick(1);
        assertEquals(5f, pig.m_21223_(), "a crawler bites for 5");
        assertTrue(pig.m_21023_(MobEffects.f_19597_), "cordyceps bites slow");
        assertTrue(pig.m_21023_(ModEffects.INFECTION.get()));
        assertEquals(FungusSpecies.CORDYCEPS, Infection.speciesOf(pig));
    }

    /** The tether walks a stray creature back to its owner, within its kind's radius. */
    @Test
    void aStrayCreatureIsWalkedBackToItsOwner() {
        TestGame g = TestGame.start();
        FungusEntity f = at(g, g.run("summon flungus:fungus 0 64 0"));
        g.run("gamemode creative", "tp 30.5 64 0.5", "flungus creature crawler");
        FungalCreature c = all(g, FungalCreature.class).get(0);
        g.tick(340);
        assertTrue(c.m_20270_(f) < 20, "at " + c.m_20270_(f));
    }

    /** Molting: by age alone for a sporeling; a crawler needs an owner at stage 8, a host one at 9. */
    @Test
    void creaturesMoltAsTheirAgeAndTheOwnersStageAllow() {
        TestGame g = TestGame.start();
        g.run("summon flungus:fungus 0 64 0", "gamemode creative", "tp 20.5 64 0.5");
        g.run("flungus creature sporeling", "flungus creature crawler", "flungus creature host");
        List<FungalCreature> cs = all(g, FungalCreature.class);
        age(cs.get(0), 4799);
        age(cs.get(1), 19199);
        age(cs.get(2), 9599);
        g.tick(2);
        assertEquals(List.of(Kind.CRAWLER, Kind.CRAWLER, Kind.HOST), cs.stream().map(FungalCreature::getKind).toList());
        assertEquals(0f, cs.get(0).getFormation(), 0.02f, "the new body forms again");
        g.run("flungus stage 8");
        g.tick(1);
        assertEquals(Kind.STALKER, cs.get(1).getKind());
        assertEquals(Kind.HOST, cs.get(2).getKind());
        g.run("flungus stage 9");
        g.tick(1);
        assertEquals(Kind.BRUTE, cs.get(2).getKind());
    }

    /** A sporeling hunts nothing, alerts its owner to a player near it, and bites back when hit. */
    @Test
    void aSporelingAlertsItsOwnerAndOnlyRetaliates() {
        TestGame g = TestGame.start();
        FungusEntity f = at(g, g.run("summon flungus:fungus 6 64 0"));
        g.run("flungus creature sporeling");
        FungalCreature s = all(g, FungalCreature.class).get(0);
        LivingEntity pig = at(g, g.run("summon pig 1 64 0"));
        g.tick(99);
        assertEquals(0f, f.getAggr(), "not yet formed");
        g.tick(120);
        assertTrue(f.getAggr() >= 0.35f, "aggression " + f.getAggr());
        assertEquals(10f, pig.m_21223_(), "sporelings pick no prey");
        g.run("gamemode creative");
        g.tick(200);
        assertEquals(0f, f.getAggr(), "a creative player is no alarm");
        g.run("gamemode survival", "attack @" + s.m_19879_() + " 1");
        for (int i = 0; i < 200 && g.player().m_21223_() == 20f; i++) g.tick(1);
        assertEquals(18f, g.player().m_21223_(), "bitten back, for 2");
    }

    /** An amanita creature's death poisons the prey around it (no other species' does); deaths drop spores. */
    @Test
    void anAmanitaDeathReleasesItsCloudAndDeathsDropSpores() {
        TestGame g = TestGame.start();
        g.run("gamemode creative");
        LivingEntity pallid = at(g, g.run("summon flungus:creature 3 64 0 {Kind:1,Form:140}"));
        LivingEntity amanita = at(g, g.run("summon flungus:creature 3 64 0 {Species:2,Kind:1,Form:140}"));
        LivingEntity near = at(g, g.run("summon pig 5 64 2"));
        LivingEntity far = at(g, g.run("summon pig 9 64 0"));
        LivingEntity kin = at(g, g.run("summon flungus:creature 4 64 -2"));
        g.run("kill @" + pallid.m_19879_());
        assertFalse(near.m_21023_(MobEffects.f_19614_));
        g.run("kill @" + amanita.m_19879_());
        assertTrue(near.m_21023_(MobEffects.f_19614_));
        assertFalse(far.m_21023_(MobEffects.f_19614_));
        assertFalse(kin.m_21023_(MobEffects.f_19614_));
        g.tick(1);
        List<ItemEntity> drops = all(g, ItemEntity.class);
        assertEquals(2, drops.size());
        for (ItemEntity d : drops) {
            assertEquals("flungus:raw_spore", d.stack().m_41720_().registryId().toString());
            assertTrue(d.stack().count() >= 1 && d.stack().count() <= 3, d.stack().toString());
        }
    }

    /** The eye orbits high over its owner, marks the player, and a hit on it raises the owner's aggression. */
    @Test
    void aSentinelEyeOrbitsItsOwnerAndMarksThePlayer() {
        TestGame g = TestGame.start();
        FungusEntity f = at(g, g.run("summon flungus:fungus 12 64 0"));
        g.run("flungus eye");
        SentinelEye eye = all(g, SentinelEye.class).get(0);
        g.tick(200);
        assertTrue(f.getAggr() >= 0.4f, "aggression " + f.getAggr());
        double dx = eye.m_20185_() - f.m_20185_(), dz = eye.m_20189_() - f.m_20189_();
        assertTrue(Math.sqrt(dx * dx + dz * dz) < 9, "orbit radius");
        assertEquals(76, eye.m_20186_(), 3.5, "orbit height");
        g.run("attack @" + eye.m_19879_() + " 1");
        assertTrue(f.getAggr() >= 0.8f);
    }

    /** Darkness only from owner stage 9; an eye whose owner is gone is discarded after 400 ticks. */
    @Test
    void eyesGiveDarknessFromStageNineAndOrphansAreDiscarded() {
        TestGame g = TestGame.start();
        FungusEntity f = at(g, g.run("summon flungus:fungus 12 64 0"));
        g.run("flungus eye", "flungus stage 8");
        SentinelEye eye = all(g, SentinelEye.class).get(0);
        SentinelEye stray = at(g, g.run("summon flungus:eye -20 70 0"));
        g.tick(40);
        assertFalse(g.player().m_21023_(MobEffects.f_216964_));
        g.run("flungus stage 9");
        g.tick(40);
        assertTrue(g.player().m_21023_(MobEffects.f_216964_));
        g.run("kill @" + f.m_19879_());
        g.tick(490); // the body lingers 100 ticks
        assertFalse(eye.m_213877_());
        g.tick(20);
        assertTrue(eye.m_213877_());
        assertFalse(stray.m_213877_(), "an eye that never had an owner stays");
    }
}
