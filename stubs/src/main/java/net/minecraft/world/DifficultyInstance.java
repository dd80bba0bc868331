// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world;

/** The local difficulty handed to spawn callbacks. */
public class DifficultyInstance {
}
