// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Named saved data of one level. Each name is loaded from {@code <folder>/<name>.dat} on first
 * request (or made fresh), kept, and written back by saveAll when marked dirty.
 */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final Path folder;

    public DimensionDataStorage(Path folder) {
        this.folder = folder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag tag = readTag(name);
            data = tag != null ? loader.apply(tag) : factory.get();
            cache.put(name, data);
        }
        return (T) data;
    }

    /** Writes each entry marked dirty to its file and clears its mark; returns how many were written. */
    public int saveAll() {
        int written = 0;
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            if (!e.getValue().isDirty()) continue;
            CompoundTag tag = e.getValue().m_7176_(new CompoundTag());
            try {
                CompoundTag.writeFile(tag, file(e.getKey()));
            } catch (IOException ex) {
                throw new UncheckedIOException("Cannot save data " + e.getKey(), ex);
            }
            e.getValue().setDirty(false);
            written++;
        }
        return written;
    }

    @Nullable
    private CompoundTag readTag(String name) {
        try {
            return CompoundTag.readFile(file(name));
        } catch (IOException ex) {
            throw new UncheckedIOException("Cannot read data " + name, ex);
        }
    }

    private Path file(String name) {
        return folder.resolve(name + ".dat");
    }
}
