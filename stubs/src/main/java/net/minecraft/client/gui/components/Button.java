// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.client.gui.components;

import java.util.Objects;

import net.minecraft.network.chat.Component;

/** A button that runs its press callback. */
public class Button extends AbstractWidget {
    private final OnPress onPress;

    protected Button(Component message, OnPress onPress) {
        super(message);
        this.onPress = Objects.requireNonNull(onPress, "onPress");
    }

    /** Start building a button with a label and a press callback. */
    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    /** Host-internal: press the button (runs its callback with this button). */
    public void press() {
        onPress.onPress(this);
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    public static final class Builder {
        private final Component message;
        private final OnPress onPress;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** Set the bounds (the host keeps none). */
        public Builder m_252987_(int x, int y, int width, int height) {
            return this;
        }

        public Button m_253136_() {
            return new Button(message, onPress);
        }
    }
}
