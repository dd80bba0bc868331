// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world;

/** A result together with a value (the stack left in the hand after use). */
public class InteractionResultHolder<T> {
    private final InteractionResult result;
    private final T value;
    private final boolean startsUsing;

    public InteractionResultHolder(InteractionResult result, T value) {
        this(result, value, false);
    }

    private InteractionResultHolder(InteractionResult result, T value, boolean startsUsing) {
        this.result = result;
        this.value = value;
        this.startsUsing = startsUsing;
    }

    public static <T> InteractionResultHolder<T> m_19090_(T value) {
        return new InteractionResultHolder<>(InteractionResult.SUCCESS, value);
    }

    public static <T> InteractionResultHolder<T> m_19096_(T value) {
        return new InteractionResultHolder<>(InteractionResult.CONSUME, value);
    }

    public static <T> InteractionResultHolder<T> pass(T value) {
        return new InteractionResultHolder<>(InteractionResult.PASS, value);
    }

    /** A consume result that also asks the user to begin using the item over time (see ItemUtils). */
    public static <T> InteractionResultHolder<T> consumeAndStartUsing(T value) {
        return new InteractionResultHolder<>(InteractionResult.CONSUME, value, true);
    }

    public InteractionResult result() {
        return result;
    }

    public T value() {
        return value;
    }

    /**
     * True when the item asked to be used over time: whoever runs the use should hold it for the
     * item's use duration (m_8105_) and then call its finish method (m_5922_).
     */
    public boolean startsUsing() {
        return startsUsing;
    }

    @Override
    public String toString() {
        return result + (startsUsing ? " (starts using)" : "") + " " + value;
    }
}
