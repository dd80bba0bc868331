// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.level.block;

/** A block's sound set; sounds are not played by the stand-in, so only its name and levels are kept. */
public final class SoundType {
    /** Squishy, fleshy sound (membrane, eye node, maw, living flesh). */
    public static final SoundType f_56750_ = new SoundType("slime", 1.0F, 1.0F);
    /** Sound of the spore vent's base block. */
    public static final SoundType f_222470_ = new SoundType("sculk", 1.0F, 1.0F);
    public static final SoundType stone = new SoundType("stone", 1.0F, 1.0F);
    public static final SoundType grass = new SoundType("grass", 1.0F, 1.0F);
    public static final SoundType gravel = new SoundType("gravel", 1.0F, 1.0F);
    public static final SoundType wood = new SoundType("wood", 1.0F, 1.0F);
    public static final SoundType snow = new SoundType("snow", 1.0F, 1.0F);
    public static final SoundType glass = new SoundType("glass", 1.0F, 1.0F);

    private final String name;
    private final float volume;
    private final float pitch;

    public SoundType(String name, float volume, float pitch) {
        this.name = name;
        this.volume = volume;
        this.pitch = pitch;
    }

    public String name() {
        return name;
    }

    public float volume() {
        return volume;
    }

    public float pitch() {
        return pitch;
    }

    @Override
    public String toString() {
        return name;
    }
}
