// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * A level: a flat world (bedrock at the bottom, stone, three layers of dirt, grass on top at y 63,
 * air above) with every change kept in a map, biomes per column, entities by id, block entities,
 * scheduled ticks, game rules, time and weather. No chunks, no lighting, no fluid flow.
 */
public abstract class Level implements LevelAccessor {
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;
    public static final int SURFACE_Y = 63;
    public static final long DAY_LENGTH = 24000L;

    public final boolean f_46443_;
    public final RandomSource f_46441_;

    private final Map<BlockPos, BlockState> changes = new HashMap<>();
    private final Map<Long, Integer> topChangedY = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Set<BlockPos> randomTickers = new LinkedHashSet<>();
    private final Map<Long, Holder.Reference<Biome>> biomes = new HashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final PriorityQueue<ScheduledTick> scheduled = new PriorityQueue<>();
    private final Set<ScheduledTick.Target> scheduledTargets = new HashSet<>();
    private final List<EntityEvent> entityEvents = new ArrayList<>();
    private final GameRules gameRules = new GameRules();
    private final DamageSources damageSources = new DamageSources();
    private long scheduleSeq;
    private long gameTime;
    private long dayTime;
    private boolean raining;

    protected Level(boolean clientSide, long seed) {
        this.f_46443_ = clientSide;
        this.f_46441_ = RandomSource.m_216335_(seed);
    }

    // --- sides, server, time, weather ---

    public boolean m_5776_() {
        return f_46443_;
    }

    /** The server, or null on the client. */
    @Nullable
    public MinecraftServer m_7654_() {
        return null;
    }

    public long m_46467_() {
        return gameTime;
    }

    /** Night: the part of the day from 13000 to 23000. */
    public boolean m_46462_() {
        long t = Math.floorMod(dayTime, DAY_LENGTH);
        return t >= 13000 && t < 23000;
    }

    /** Rain falls here: it rains, nothing above blocks the sky, and the biome is too warm for snow. */
    public boolean m_46758_(BlockPos pos) {
        if (!raining) return false;
        if (pos.m_123342_() < m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_())) return false;
        return !m_204166_(pos).m_203334_().m_198904_(pos);
    }

    /** Advances game time and day time by one tick. */
    protected void advanceTime() {
        gameTime++;
        dayTime++;
    }

    public GameRules m_46469_() {
        return gameRules;
    }

    public DamageSources m_269111_() {
        return damageSources;
    }

    // --- blocks ---

    /** Every column is present (there are no chunks). */
    public boolean m_46805_(BlockPos pos) {
        return true;
    }

    public int m_141937_() {
        return MIN_Y;
    }

    /** The flat world's block at a height, before any change. */
    public static BlockState flatWorldState(int y) {
        if (y < MIN_Y || y >= MAX_Y || y > SURFACE_Y) return Blocks.f_50016_.m_49966_();
        if (y == MIN_Y) return Blocks.bedrock.m_49966_();
        if (y < SURFACE_Y - 3) return Blocks.stone.m_49966_();
        if (y < SURFACE_Y) return Blocks.f_50493_.m_49966_();
        return Blocks.f_50440_.m_49966_();
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState changed = changes.get(pos);
        return changed != null ? changed : flatWorldState(pos.m_123342_());
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        int y = pos.m_123342_();
        if (y < MIN_Y || y >= MAX_Y) return false;
        BlockPos at = pos.immutable();
        BlockState old = m_8055_(at);
        if (old == state) return false;
        if (state == flatWorldState(y)) {
            changes.remove(at);
        } else {
            changes.put(at, state);
        }
        topChangedY.merge(BlockPos.columnKey(at.m_123341_(), at.m_123343_()), y, Math::max);
        if (state.isRandomlyTicking()) {
            randomTickers.add(at);
        } else {
            randomTickers.remove(at);
        }
        Block block = state.m_60734_();
        if (old.m_60734_() != block) {
            blockEntities.remove(at);
            BlockEntity be = block.newBlockEntity(at, state);
            if (be != null) {
                blockEntities.put(at, be);
            }
            if (!f_46443_) block.m_6807_(state, this, at, old, false);
        }
        if (!f_46443_) checkNeighbours(at);
        return true;
    }

    /** Neighbour checks after a change: a block beside it that can no longer stand there is removed (in turn checking its own neighbours). */
    private void checkNeighbours(BlockPos pos) {
        for (Direction d : Direction.values()) {
            BlockPos n = pos.m_121945_(d);
            BlockState s = m_8055_(n);
            if (!s.m_60795_() && !s.m_60710_(this, n)) m_7471_(n, false);
        }
    }

    /** Removes a block (sets air). */
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** Destroys a block (sets air); false if it was air already. No items are dropped by the stand-in. */
    public boolean m_46961_(BlockPos pos, boolean dropItems) {
        if (m_8055_(pos).m_60795_()) return false;
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    @Nullable
    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Every position whose state differs from the flat world, with its state. */
    public Map<BlockPos, BlockState> changedBlocks() {
        return Collections.unmodifiableMap(changes);
    }

    public Map<BlockPos, BlockEntity> blockEntities() {
        return Collections.unmodifiableMap(blockEntities);
    }

    // --- heightmaps ---

    public int m_6924_(Heightmap.Types type, int x, int z) {
        Integer top = topChangedY.get(BlockPos.columnKey(x, z));
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = Math.max(SURFACE_Y, top == null ? SURFACE_Y : top); y >= MIN_Y; y--) {
            if (type.counts(m_8055_(p.m_122178_(x, y, z)))) return y + 1;
        }
        return MIN_Y;
    }

    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }

    // --- biomes ---

    public Holder<Biome> m_204166_(BlockPos pos) {
        return biomeAt(pos.m_123341_(), pos.m_123343_());
    }

    public Holder.Reference<Biome> biomeAt(int x, int z) {
        Holder.Reference<Biome> b = biomes.get(BlockPos.columnKey(x, z));
        return b != null ? b : Biomes.defaultBiome();
    }

    /** Sets the biome of every column in the box (biomes are per column, so y is ignored); returns the columns changed. */
    public int fillBiome(BlockPos from, BlockPos to, Holder.Reference<Biome> biome) {
        int changed = 0;
        for (int x = Math.min(from.m_123341_(), to.m_123341_()); x <= Math.max(from.m_123341_(), to.m_123341_()); x++) {
            for (int z = Math.min(from.m_123343_(), to.m_123343_()); z <= Math.max(from.m_123343_(), to.m_123343_()); z++) {
                if (biomeAt(x, z) != biome) changed++;
                if (biome == Biomes.defaultBiome()) {
                    biomes.remove(BlockPos.columnKey(x, z));
                } else {
                    biomes.put(BlockPos.columnKey(x, z), biome);
                }
            }
        }
        return changed;
    }

    // --- entities ---

    @Override
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || entities.containsKey(entity.m_19879_())) return false;
        entity.m_6210_(); // it joins with the size its own m_6972_ gives
        entities.put(entity.m_19879_(), entity);
        return true;
    }

    @Nullable
    public Entity entityById(int id) {
        return entities.get(id);
    }

    @Nullable
    public Entity m_8791_(UUID uuid) {
        for (Entity e : entities.values()) {
            if (uuid.equals(e.m_20148_())) return e;
        }
        return null;
    }

    /** The entities in the level, in the order they were added (removed ones stay until the end of the tick). */
    public Collection<Entity> entityList() {
        return List.copyOf(entities.values());
    }

    public List<Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e instanceof Player p && !p.m_213877_()) out.add(p);
        }
        return out;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> true);
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (!type.isInstance(e) || e.m_213877_()) continue;
            T t = type.cast(e);
            if (e.m_20191_().intersects(box) && filter.test(t)) out.add(t);
        }
        return out;
    }

    /** The nearest player within range of the entity (any distance when range is negative), or null. */
    @Nullable
    public Player m_45930_(Entity from, double range) {
        Player best = null;
        double bestDist = range < 0 ? Double.POSITIVE_INFINITY : range * range;
        for (Player p : players()) {
            double d = p.m_20280_(from);
            if (d <= bestDist) {
                bestDist = d;
                best = p;
            }
        }
        return best;
    }

    /** Ticks every entity that is not removed, then drops the removed ones. */
    public void tickEntities() {
        for (Entity e : List.copyOf(entities.values())) {
            if (!e.m_213877_()) e.m_8119_();
        }
        entities.values().removeIf(Entity::m_213877_);
    }

    /** Records an entity event for the clients (the mirror takes them with takeEntityEvents). */
    public void m_7605_(Entity entity, byte event) {
        if (!f_46443_) entityEvents.add(new EntityEvent(entity.m_19879_(), event));
    }

    public List<EntityEvent> takeEntityEvents() {
        List<EntityEvent> out = List.copyOf(entityEvents);
        entityEvents.clear();
        return out;
    }

    /** An entity event: the entity's id and the event byte. */
    public record EntityEvent(int entityId, byte event) {
    }

    // --- sounds and particles (accepted and dropped) ---

    public void m_5594_(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_6263_(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch) {
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double vx, double vy, double vz) {
    }

    // --- ticks ---

    /** Schedules a block tick after delay ticks; a tick already pending for the same position and block is kept. */
    public void m_186460_(BlockPos pos, Block block, int delay) {
        ScheduledTick.Target target = new ScheduledTick.Target(pos.immutable(), block);
        if (scheduledTargets.add(target)) {
            scheduled.add(new ScheduledTick(target, gameTime + Math.max(0, delay), scheduleSeq++));
        }
    }

    /** Takes the scheduled ticks due by the current game time, in order. */
    protected List<ScheduledTick> takeDueTicks() {
        List<ScheduledTick> due = new ArrayList<>();
        while (!scheduled.isEmpty() && scheduled.peek().due() <= gameTime) {
            ScheduledTick t = scheduled.poll();
            scheduledTargets.remove(t.target());
            due.add(t);
        }
        return due;
    }

    /** Positions holding a block with random ticks. */
    protected Set<BlockPos> randomTickPositions() {
        return randomTickers;
    }

    /** A block tick due at a game time; seq keeps the scheduling order among ticks due together. */
    public record ScheduledTick(Target target, long due, long seq) implements Comparable<ScheduledTick> {
        public record Target(BlockPos pos, Block block) {
        }

        @Override
        public int compareTo(ScheduledTick o) {
            return due != o.due ? Long.compare(due, o.due) : Long.compare(seq, o.seq);
        }
    }
}
