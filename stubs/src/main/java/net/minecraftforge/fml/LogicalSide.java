// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraftforge.fml;

/** Which half of the game an event or packet belongs to. */
public enum LogicalSide {
    CLIENT,
    SERVER
}
