// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.entity.Entity;

/**
 * An entity's data that the other side mirrors. Each entry keeps a dirty flag when set, so the
 * client mirror can copy only changed values ({@link #packDirty}) and apply them to the twin
 * ({@link #assignValues}), which calls the twin's data-update hook.
 */
public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final Entity entity;
    private final Map<Integer, DataItem<?>> items = new LinkedHashMap<>();
    private boolean dirty;

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** A new key; ids are unique across the process, so keys of different classes never clash. */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        return new EntityDataAccessor<>(NEXT_ID.getAndIncrement(), serializer);
    }

    /** Defines an entry with its default value (no update hook, not dirty). */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (items.containsKey(key.id())) {
            throw new IllegalArgumentException("Duplicate synched data id " + key.id() + " on " + entity);
        }
        items.put(key.id(), new DataItem<>(key, value));
    }

    public <T> T m_135370_(EntityDataAccessor<T> key) {
        return item(key).value;
    }

    /** Sets a value; a changed value marks the entry dirty and calls the entity's update hook. */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        DataItem<T> item = item(key);
        if (Objects.equals(value, item.value)) return;
        item.value = value;
        entity.m_7350_(key);
        item.dirty = true;
        dirty = true;
    }

    /** The changed entries since the last call, clearing their dirty flags. */
    public List<DataValue<?>> packDirty() {
        List<DataValue<?>> out = new ArrayList<>();
        if (!dirty) return out;
        for (DataItem<?> item : items.values()) {
            if (item.dirty) {
                item.dirty = false;
                out.add(item.toValue());
            }
        }
        dirty = false;
        return out;
    }

    /** Every entry's current value (for a freshly created twin). */
    public List<DataValue<?>> getAll() {
        List<DataValue<?>> out = new ArrayList<>();
        for (DataItem<?> item : items.values()) out.add(item.toValue());
        return out;
    }

    /** Applies values copied from the other side; each changed entry calls the update hook. */
    public void assignValues(List<DataValue<?>> values) {
        for (DataValue<?> v : values) assign(v);
    }

    private <T> void assign(DataValue<T> v) {
        DataItem<T> item = item(v.accessor());
        T value = v.accessor().serializer().copy(v.value());
        if (Objects.equals(value, item.value)) return;
        item.value = value;
        entity.m_7350_(v.accessor());
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> key) {
        DataItem<?> item = items.get(key.id());
        if (item == null) {
            throw new IllegalArgumentException("Unknown synched data key " + key + " for " + entity);
        }
        return (DataItem<T>) item;
    }

    /** One entry's key and value, as handed to the other side. */
    public record DataValue<T>(EntityDataAccessor<T> accessor, T value) {
    }

    private static final class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        T value;
        boolean dirty;

        DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.value = value;
        }

        DataValue<T> toValue() {
            return new DataValue<>(accessor, accessor.serializer().copy(value));
        }
    }
}
