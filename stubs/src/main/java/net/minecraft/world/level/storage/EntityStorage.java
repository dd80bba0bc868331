// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A level's entities in one file: each non-player entity as {Type: its type id, Data: its save
 * data}. Loading makes each entity from its type, reads its data and adds it to the level.
 */
public final class EntityStorage {
    private EntityStorage() {}

    /** Writes every entity that is not a player and not removed; returns how many. */
    public static int save(Level level, Path file) throws IOException {
        ListTag list = new ListTag();
        for (Entity e : level.entityList()) {
            ResourceLocation type = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
            if (e instanceof Player || e.m_213877_() || type == null) continue;
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Type", type.toString());
            entry.m_128365_("Data", e.saveToTag(new CompoundTag()));
            list.add(entry);
        }
        CompoundTag root = new CompoundTag();
        root.m_128365_("Entities", list);
        CompoundTag.writeFile(root, file);
        return list.size();
    }

    /** Reads the file (if there is one) and adds its entities to the level; returns how many. */
    public static int load(Level level, Path file) throws IOException {
        CompoundTag root = CompoundTag.readFile(file);
        if (root == null) return 0;
        ListTag list = root.m_128437_("Entities", 10);
        int added = 0;
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.byId(entry.m_128461_("Type"));
            Entity e = type == null ? null : type.m_20615_(level);
            if (e == null) continue;
            e.loadFromTag(entry.getCompound("Data"));
            if (level.m_7967_(e)) added++;
        }
        return added;
    }
}
