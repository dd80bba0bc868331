// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

/** Holds the FORGE bus (game events). */
public final class MinecraftForge {
    private MinecraftForge() {}

    public static final IEventBus EVENT_BUS = new EventBus("FORGE");
}
