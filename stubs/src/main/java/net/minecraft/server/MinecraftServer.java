// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.server.level.ServerLevel;

/** The in-process server: one overworld, saved under a world folder. */
public class MinecraftServer {
    private final ServerLevel overworld;

    public MinecraftServer(Path worldDir, long seed) {
        this.overworld = new ServerLevel(this, seed, worldDir.resolve("data"));
    }

    public ServerLevel m_129783_() {
        return overworld;
    }

    /** The stand-in runs one console player in the same process: a single-player server. */
    public boolean m_129792_() {
        return true;
    }

    public void hostTick() {
        overworld.hostTick();
    }

    /** Writes the saved data; returns how many entries were written. */
    public int saveData() {
        return overworld.m_8895_().saveAll();
    }
}
