// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.network.syncher;

/** The value kinds a synched data entry can hold. */
public final class EntityDataSerializers {
    /** Integer values. */
    public static final EntityDataSerializer<Integer> f_135028_ = EntityDataSerializer.immutable(Integer.class);
    /** Float values. */
    public static final EntityDataSerializer<Float> f_135029_ = EntityDataSerializer.immutable(Float.class);
    /** String values. */
    public static final EntityDataSerializer<String> f_135030_ = EntityDataSerializer.immutable(String.class);
    /** Boolean values (the host's own entity flags). */
    public static final EntityDataSerializer<Boolean> BOOLEAN = EntityDataSerializer.immutable(Boolean.class);

    private EntityDataSerializers() {}
}
