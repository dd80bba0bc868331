// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.client.gui;

/** A plain fixed-width font: every character is 6 pixels wide. */
public class Font {
    /** Host-internal: width of a text in pixels. */
    public int width(String text) {
        return text.codePointCount(0, text.length()) * 6;
    }
}
