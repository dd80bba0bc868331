/*
 * Unit tests for WorldConfig's species mask and for the Apocalypse level, built directly without a
 * running game. They include save and load through a CompoundTag.
 */
package com.norvania.flungus.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvania.flungus.species.FungusSpecies;

import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;

class WorldConfigTest {

    @Test
    void applyDropsUnknownBitsAndMarksChosen() {
        WorldConfig c = new WorldConfig();
        // ALL has seven bits set, one per species.
        assertEquals(127, WorldConfig.ALL);
        // Bits above the seven known ones are dropped by apply, and any apply marks the config as
        // chosen.
        c.apply(0xFF00 | 1 << FungusSpecies.AMANITA.ordinal());
        assertEquals(1 << FungusSpecies.AMANITA.ordinal(), c.mask);
        assertTrue(c.chosen);
        assertTrue(c.enabled(FungusSpecies.AMANITA));
        assertFalse(c.enabled(FungusSpecies.PALLID));
    }

    @Test
    void fleshAloneIsNotFungal() {
        WorldConfig c = new WorldConfig();
        // FLESH alone does not count as fungal, but adding bit 1, the first species, does.
        c.apply(1 << FungusSpecies.FLESH.ordinal());
        assertFalse(c.anyFungal());
        c.apply(1 << FungusSpecies.FLESH.ordinal() | 1);
        assertTrue(c.anyFungal());
    }

    @Test
    void loadKeepsTheStoredMaskOrFallsBackToAll() {
        // The tag comes from saving a fresh config, then its Mask is overwritten with a value that
        // has bits beyond ALL.
        CompoundTag saved = new WorldConfig().m_7176_(new CompoundTag());
        saved.m_128405_("Mask", 0x1FF); // stored values are not clipped on load
        assertEquals(0x1FF, WorldConfig.load(saved).mask);
        // A tag with no Mask key falls back to ALL and stays unchosen.
        WorldConfig fresh = WorldConfig.load(new CompoundTag());
        assertEquals(WorldConfig.ALL, fresh.mask);
        assertFalse(fresh.chosen);
    }

    @Test
    void apocalypseSetClampsAtZeroButBumpDoesNot() {
        Apocalypse a = new Apocalypse();
        // set clamps -5 to 0, but bump adds with no clamp, giving -2. Then 7 + 2 = 9 survives a
        // save and load.
        a.set(-5);
        assertEquals(0, a.level);
        a.bump(-2);
        assertEquals(-2, a.level);
        a.set(7);
        a.bump(2);
        assertEquals(9, Apocalypse.load(a.m_7176_(new CompoundTag())).level);
    }
}
