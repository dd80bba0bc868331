// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** A plain fixed-width font: every character is 6 pixels wide. */
public class Font {
    public final int lineHeight = 9;

    /** Host-internal: width of a text in pixels. */
    public int width(String text) {
        return text.codePointCount(0, text.length()) * 6;
    }

    public int width(Component text) {
        return width(text.getString());
    }
}
