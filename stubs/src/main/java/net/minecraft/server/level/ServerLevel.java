// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** The server's level: runs block ticks, random ticks and entity ticks, and keeps the saved data. */
public class ServerLevel extends Level implements WorldGenLevel {
    /** Random ticks per 16x16x16 section per game tick, as a chance per block of this many in 4096. */
    public static final int RANDOM_TICKS_PER_SECTION = 3;
    /** Random ticks run in columns within this many 16-block columns of a player (horizontally). */
    public static final int RANDOM_TICK_RADIUS_CHUNKS = 8;

    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, long seed, Path dataFolder) {
        super(false, seed);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataFolder);
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public ServerLevel m_6018_() {
        return this;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /** Particles would be sent to clients; the stand-in drops them, so none are sent. */
    public int m_8767_(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz,
                       double speed) {
        return 0;
    }

    /**
     * One game tick: time advances, due scheduled block ticks run, random ticks hit blocks near
     * players, entities tick, removed entities leave.
     */
    public void hostTick() {
        advanceTime();
        runScheduledTicks();
        runRandomTicks();
        tickEntities();
    }

    public void runScheduledTicks() {
        for (ScheduledTick t : takeDueTicks()) {
            BlockPos pos = t.target().pos();
            BlockState state = m_8055_(pos);
            if (state.m_60713_(t.target().block())) state.m_60734_().m_213897_(state, this, pos, f_46441_);
        }
    }

    /**
     * Each block with random ticks within reach of a player is hit with chance
     * RANDOM_TICKS_PER_SECTION / 4096 per tick, the same rate as that many random picks per
     * 16x16x16 section.
     */
    public void runRandomTicks() {
        List<Player> players = players();
        if (players.isEmpty()) return;
        for (BlockPos pos : List.copyOf(randomTickPositions())) {
            if (!nearPlayer(pos, players)) continue;
            if (f_46441_.m_188503_(4096) >= RANDOM_TICKS_PER_SECTION) continue;
            BlockState state = m_8055_(pos);
            if (state.isRandomlyTicking()) state.m_60734_().m_213898_(state, this, pos, f_46441_);
        }
    }

    private static boolean nearPlayer(BlockPos pos, List<Player> players) {
        int cx = pos.m_123341_() >> 4;
        int cz = pos.m_123343_() >> 4;
        for (Player p : players) {
            BlockPos at = p.m_20183_();
            if (Math.abs((at.m_123341_() >> 4) - cx) <= RANDOM_TICK_RADIUS_CHUNKS
                    && Math.abs((at.m_123343_() >> 4) - cz) <= RANDOM_TICK_RADIUS_CHUNKS) {
                return true;
            }
        }
        return false;
    }
}
