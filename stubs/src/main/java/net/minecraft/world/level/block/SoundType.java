// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.level.block;

/** A block's sound set; sounds are not played by the stand-in, so only its name is kept. */
public final class SoundType {
    /** Squishy, fleshy sound (membrane, eye node, maw, living flesh). */
    public static final SoundType f_56750_ = new SoundType("slime");
    /** Sound of the spore vent's base block. */
    public static final SoundType f_222470_ = new SoundType("sculk");
    public static final SoundType grass = new SoundType("grass");
    public static final SoundType gravel = new SoundType("gravel");
    public static final SoundType wood = new SoundType("wood");
    public static final SoundType snow = new SoundType("snow");
    public static final SoundType glass = new SoundType("glass");

    private final String name;
    public SoundType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
