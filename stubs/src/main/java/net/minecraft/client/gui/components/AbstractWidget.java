// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.client.gui.components;

import java.util.Objects;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A widget with bounds and a message (label). */
public abstract class AbstractWidget {
    private Component message;

    protected AbstractWidget(Component message) {
        this.message = Objects.requireNonNull(message, "message");
    }

    /** Change the label. */
    public void m_93666_(Component message) {
        this.message = Objects.requireNonNull(message, "message");
    }

    /** Render the widget (the host draws nothing). */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    /** Host-internal. */
    public Component message() {
        return message;
    }
}
