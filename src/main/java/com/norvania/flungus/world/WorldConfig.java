/*
 * Stores per world which fungus species are enabled, as a bit mask indexed by species ordinal,
 * plus whether a choice has been made. get fetches it from the server's saved-data storage under
 * "flungus_config", creating one with every species enabled and no choice made if none exists.
 * apply changes it and marks it dirty so the new values are saved.
 */
package com.norvania.flungus.world;

import com.norvania.flungus.species.FungusSpecies;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/** Configuração POR MUNDO: quais tipos de fungo existem neste save. */
public class WorldConfig extends SavedData {

    private static final String NAME = "flungus_config";
    /**
     * One bit per species; with five species this is 31. Reordering the species enum would change
     * what saved masks mean.
     */
    public static final int ALL = (1 << FungusSpecies.values().length) - 1;

    public int mask = ALL;
    public boolean chosen;

    public static WorldConfig get(MinecraftServer server) {
        return server.m_129783_().m_8895_()
                .m_164861_(WorldConfig::load, WorldConfig::new, NAME);
    }

    public static WorldConfig load(CompoundTag tag) {
        WorldConfig c = new WorldConfig();
        // A save without a Mask key enables all species; a missing Chosen key reads as false.
        c.mask = tag.m_128441_("Mask") ? tag.m_128451_("Mask") : ALL;
        c.chosen = tag.m_128471_("Chosen");
        return c;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("Mask", this.mask);
        tag.m_128379_("Chosen", this.chosen);
        return tag;
    }

    public boolean enabled(FungusSpecies s) {
        return (mask & (1 << s.ordinal())) != 0;
    }

    /**
     * Only species other than FLESH count, so a mask with just FLESH enabled gives false.
     */
    public boolean anyFungal() {
        for (FungusSpecies s : FungusSpecies.values()) {
            if (s != FungusSpecies.FLESH && enabled(s)) return true;
        }
        return false;
    }

    public void apply(int newMask) {
        // Bits beyond the species count are dropped; with ALL = 31, a mask of 37 becomes 5.
        this.mask = newMask & ALL;
        this.chosen = true;
        m_77762_();
    }
}
