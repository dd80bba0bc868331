// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.network.syncher;

/** Key of one synched data entry: a process-wide id and the kind of value it holds. */
public final class EntityDataAccessor<T> {
    private final int id;
    private final EntityDataSerializer<T> serializer;

    public EntityDataAccessor(int id, EntityDataSerializer<T> serializer) {
        this.id = id;
        this.serializer = serializer;
    }

    public int id() {
        return id;
    }

    public EntityDataSerializer<T> serializer() {
        return serializer;
    }

    @Override
    public String toString() {
        return "EntityDataAccessor[" + id + ", " + serializer + "]";
    }
}
