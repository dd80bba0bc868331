// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraftforge.api.distmarker;

/** Physical side: a game with a client, or a server alone. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER;
}
