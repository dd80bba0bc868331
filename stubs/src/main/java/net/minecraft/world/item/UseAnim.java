// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.item;

/** How a use over time looks. */
public enum UseAnim {
    NONE,
    DRINK
}
