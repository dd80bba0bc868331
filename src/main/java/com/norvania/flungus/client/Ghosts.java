package com.norvania.flungus.client;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Shared bounded registry of RENDER-ONLY {@link LivingEntity} ghosts, keyed by an entity id.
 * The ghost is NEVER added to the client world — it exists only to drive a renderer.
 */
final class Ghosts {
    private static final Map<Integer, LivingEntity> MAP = new HashMap<>();
    private static final Set<Integer> FAILED = new HashSet<>();

    private Ghosts() {
    }

    /**
     * Returns (creating if needed) the ghost for {@code id}, or {@code null} if the level
     * is unavailable or the type can't be instantiated (cached so we don't retry).
     */
    static LivingEntity get(int id, String type, String name, String uuid) {
        // Failed ids are never retried until drop() clears them.
        if (FAILED.contains(id)) {
            return null;
        }
        LivingEntity ghost = MAP.get(id);
        if (ghost != null) {
            return ghost;
        }

        // A missing level is not recorded as a failure, so the next call tries again.
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null || type == null || type.isEmpty()) {
            return null;
        }

        try {
            ResourceLocation typeId = ResourceLocation.m_135820_(type);
            if (typeId == null || !ForgeRegistries.ENTITY_TYPES.containsKey(typeId)) {
                FAILED.add(id);
                return null;
            }
            EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(typeId);

            // Players get a RemotePlayer built from a profile instead of the generic factory path.
            if (entityType == EntityType.f_20532_) {
                // An empty uuid yields a random one, so the identity is stable only while this
                // ghost stays cached.
                UUID playerUuid = uuid.isEmpty() ? UUID.randomUUID() : UUID.fromString(uuid);
                ghost = new RemotePlayer(level, new GameProfile(playerUuid, name.isEmpty() ? "Steve" : name));
            } else {
                Entity created = entityType.m_20615_(level);
                if (!(created instanceof LivingEntity living)) {
                    FAILED.add(id);
                    return null;
                }
                ghost = living;
            }
        } catch (Exception e) {
            FAILED.add(id);
            return null;
        }

        // Bound: beyond 128 entries everything is dropped and rebuilt on demand as new instances.
        // FAILED is not cleared here.
        if (MAP.size() > 128) {
            MAP.clear();
        }
        MAP.put(id, ghost);
        return ghost;
    }

    /**
     * Drops the ghost for {@code id} and forgets any earlier failure for it.
     */
    static void drop(int id) {
        MAP.remove(id);
        FAILED.remove(id);
    }

    /**
     * Poses the ghost for rendering only: upright, facing the given direction,
     * syncing the prev-* fields so it isn't interpolated by its own motion.
     */
    static void pose(LivingEntity ghost, double x, double y, double z,
                     float bodyYaw, float headYaw, int ticksExisted) {
        // Current and previous fields get the same values, so interpolation gives exactly these
        // values for any partialTicks.
        ghost.m_6034_(x, y, z);
        ghost.f_19854_ = x;
        ghost.f_19855_ = y;
        ghost.f_19856_ = z;
        ghost.f_19790_ = x;
        ghost.f_19791_ = y;
        ghost.f_19792_ = z;
        ghost.m_146922_(bodyYaw);
        ghost.f_19859_ = bodyYaw;   // prevYRot
        ghost.m_146926_(0.0F);
        ghost.f_19860_ = 0.0F;      // prevXRot
        ghost.f_20883_ = bodyYaw;   // yBodyRot
        ghost.f_20884_ = bodyYaw;   // yBodyRotO
        ghost.f_20885_ = headYaw;   // yHeadRot
        ghost.f_20886_ = headYaw;   // yHeadRotO
        // The ghost is not added to the level here, so the tick count must be supplied by the
        // caller.
        ghost.f_19797_ = ticksExisted;
    }
}
