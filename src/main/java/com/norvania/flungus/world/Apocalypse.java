/*
 * Holds a single world-wide integer pressure level as saved data. get fetches the instance or
 * creates it under NAME, and load and m_7176_ move the value in and out of the "Level" tag. bump
 * and set change the value and then call m_77762_.
 */
package com.norvania.flungus.world;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persistent, world-wide FlunguS pressure level.
 */
public class Apocalypse extends SavedData {
    private static final String NAME = "flungus_apocalypse";

    /**
     * This field is public, but a direct write skips the m_77762_ call that bump and set make.
     */
    public int level;

    public static Apocalypse get(MinecraftServer server) {
        return server.m_129783_().m_8895_()
                .m_164861_(Apocalypse::load, Apocalypse::new, NAME);
    }

    public static Apocalypse load(CompoundTag tag) {
        Apocalypse data = new Apocalypse();
        data.level = tag.m_128451_("Level");
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("Level", this.level);
        return tag;
    }

    public void bump(int delta) {
        // Unlike set, this has no floor. A level of 2 bumped by -5 becomes -3, while set(-5)
        // stores 0.
        this.level += delta;
        m_77762_();
    }

    public void set(int value) {
        this.level = Math.max(0, value);
        m_77762_();
    }
}
