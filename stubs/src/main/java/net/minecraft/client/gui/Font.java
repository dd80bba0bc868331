// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.client.gui;

/** A font (the host measures no text). */
public class Font {
}
