// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.annotation.Nullable;

import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.network.NetworkEvent;

/**
 * The client's copy of the level. {@link #mirror} copies the server's state into it the way the
 * game's packets would: twins of the server's entities (same id and uuid), their positions, changed
 * synched data, effects, entity events and removals, and the changed blocks.
 */
public class ClientLevel extends Level {
    /** Twin id to the server entity it mirrors. */
    private final Map<Integer, Entity> sources = new HashMap<>();
    /** Ids of server entities the viewer has started tracking (m_6457_ called). */
    private final Set<Integer> tracked = new HashSet<>();
    @Nullable
    private ServerPlayer viewer;
    private final Map<String, Integer> particles = new TreeMap<>();

    public ClientLevel(long seed) {
        super(true, seed);
    }

    /** One client tick: time advances and entities tick. */
    public void hostTick() {
        advanceTime();
        tickEntities();
    }

    /**
     * Copies one server tick's changes. Order as the game's packets would come: blocks, new twins
     * (full data, then the server entity's start-tracking hook for the viewer), entity events,
     * moves, changed data and effects of the older twins, the client's queued packet work, then
     * removals.
     */
    public void mirror(ServerLevel server, @Nullable ServerPlayer viewer) {
        copyBlocks(server);
        if (viewer != this.viewer) {
            this.viewer = viewer;
            tracked.clear();
        }
        Map<Integer, Entity> live = new LinkedHashMap<>();
        for (Entity s : server.entityList()) {
            if (!s.m_213877_()) live.put(s.m_19879_(), s);
        }
        Set<Integer> fresh = new HashSet<>();
        for (Entity s : live.values()) {
            if (entityById(s.m_19879_()) == null && addTwin(s)) fresh.add(s.m_19879_());
            if (viewer != null && s != viewer && sources.containsKey(s.m_19879_()) && tracked.add(s.m_19879_())) {
                s.m_6457_(viewer);
            }
        }
        for (Level.EntityEvent ev : server.takeEntityEvents()) {
            Entity twin = entityById(ev.entityId());
            if (twin != null) twin.m_7822_(ev.event());
        }
        for (Entity s : live.values()) {
            Entity twin = entityById(s.m_19879_());
            if (twin == null || fresh.contains(s.m_19879_())) continue;
            twin.lerpTo(s.m_20185_(), s.m_20186_(), s.m_20189_(), s.m_146908_(), s.getXRot());
            twin.f_19804_.assignValues(s.f_19804_.packDirty());
            copyMotion(s, twin);
        }
        NetworkEvent.runQueuedWork(LogicalSide.CLIENT);
        for (Map.Entry<Integer, Entity> e : List.copyOf(sources.entrySet())) {
            if (live.containsKey(e.getKey())) continue;
            sources.remove(e.getKey());
            tracked.remove(e.getKey());
            Entity twin = entityById(e.getKey());
            Entity.RemovalReason reason = e.getValue().removalReason();
            if (twin != null) twin.m_142687_(reason != null ? reason : Entity.RemovalReason.DISCARDED);
        }
    }

    /** A twin of a server entity: made by its type's factory (players as RemotePlayer), same id and uuid. */
    private boolean addTwin(Entity s) {
        Entity twin = s instanceof Player p ? new RemotePlayer(this, p.m_36316_()) : s.m_6095_().m_20615_(this);
        if (twin == null) return false;
        twin.setId(s.m_19879_());
        twin.setUUID(s.m_20148_());
        twin.m_7678_(s.m_20185_(), s.m_20186_(), s.m_20189_(), s.m_146908_(), s.getXRot());
        s.f_19804_.packDirty();
        twin.f_19804_.assignValues(s.f_19804_.getAll());
        copyMotion(s, twin);
        if (!m_7967_(twin)) return false;
        sources.put(s.m_19879_(), s);
        return true;
    }

    /** Velocity, ground, body and head turn, and effects. */
    private static void copyMotion(Entity s, Entity twin) {
        twin.m_20256_(s.m_20184_());
        twin.setOnGround(s.isOnGround());
        if (s instanceof LivingEntity ls && twin instanceof LivingEntity lt) {
            lt.f_20883_ = ls.f_20883_;
            lt.f_20885_ = ls.f_20885_;
            lt.removeAllEffects();
            for (MobEffectInstance i : ls.activeEffects()) lt.m_7292_(new MobEffectInstance(i));
        }
    }

    /** Makes this level's changed blocks equal to the server's. */
    private void copyBlocks(ServerLevel server) {
        Map<BlockPos, BlockState> theirs = server.changedBlocks();
        for (BlockPos pos : Set.copyOf(changedBlocks().keySet())) {
            if (!theirs.containsKey(pos)) m_7731_(pos, flatWorldState(pos.m_123342_()), 3);
        }
        for (Map.Entry<BlockPos, BlockState> e : theirs.entrySet()) {
            if (m_8055_(e.getKey()) != e.getValue()) m_7731_(e.getKey(), e.getValue(), 3);
        }
    }

    /**
     * The display tick: every changed block within radius of the centre gets its animateTick once
     * (the flat world's own blocks have none).
     */
    public void animateTick(BlockPos centre, int radius) {
        for (Map.Entry<BlockPos, BlockState> e : List.copyOf(changedBlocks().entrySet())) {
            BlockPos p = e.getKey();
            if (Math.abs(p.m_123341_() - centre.m_123341_()) <= radius && Math.abs(p.m_123342_() - centre.m_123342_()) <= radius
                    && Math.abs(p.m_123343_() - centre.m_123343_()) <= radius) {
                e.getValue().m_60734_().m_214162_(e.getValue(), this, p, f_46441_);
            }
        }
    }

    /** Client particles are not drawn; they are counted by kind. */
    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double vx, double vy, double vz) {
        particles.merge(particle.particleId().toString(), 1, Integer::sum);
    }

    /** Particles spawned on the client so far, by kind. */
    public Map<String, Integer> particleCounts() {
        return Map.copyOf(particles);
    }
}
