// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Draws GUI text; the host keeps what was drawn instead of drawing pixels. */
public class GuiGraphics {
    /** Host-internal: one drawn text. */
    public record Text(String text) {
    }

    private final List<Text> texts = new ArrayList<>();

    /** Draw a text centred on x. */
    public void m_280653_(Font font, Component text, int x, int y, int colour) {
        String s = text.getString();
        texts.add(new Text(s));
    }

    /** Host-internal: texts drawn, in order. */
    public List<Text> texts() {
        return Collections.unmodifiableList(texts);
    }
}
