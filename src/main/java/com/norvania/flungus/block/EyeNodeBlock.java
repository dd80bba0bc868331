/*
 * Watches for players on a repeating one-second scheduled tick, which starts when the block is
 * placed on the server. Each tick takes the first player within 12 blocks who is neither in
 * creative nor in spectator mode. It passes that player to mark() on the Sim of the first
 * flesh-species FungusEntity found within 64 blocks and puffs particles above the block. The tick
 * is then rescheduled whether or not anyone was seen.
 */
package com.norvania.flungus.block;

import com.norvania.flungus.entity.FungusEntity;


import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Watches for players: the first exposed player in range is marked on the
 *  Sim of a nearby flesh fungus. */
public class EyeNodeBlock extends Block {

    public EyeNodeBlock() {
        super(BlockBehaviour.Properties.m_60926_(Blocks.f_50451_).m_60978_(1.2f).m_60918_(SoundType.f_56750_)
                .m_60953_(s -> 5));
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        // Scheduling only on the server keeps ticks off the client, and without this first call
        // the tick chain never starts.
        if (!level.f_46443_) level.m_186460_(pos, this, 20);
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource rng) {
        // The box is the block's cell grown by 12 in every direction, which gives a 25-block cube.
        for (Player p : level.m_45976_(Player.class, new AABB(pos).m_82400_(12))) {
            if (p.m_7500_() || p.m_5833_()) continue;
            // Fungi with a null Sim are skipped, and the break means at most one fungus receives
            // the mark.
            for (FungusEntity f : level.m_45976_(FungusEntity.class, new AABB(pos).m_82400_(64))) {
                if (f.getSpecies().isFlesh() && f.getSim() != null) {
                    f.getSim().mark(p);
                    break; // one flesh swarm reports
                }
            }
            level.m_8767_(ParticleTypes.f_123798_, pos.m_123341_() + .5, pos.m_123342_() + 1.05, pos.m_123343_() + .5,
                    1, .2, .1, .2, 0);
            // Only the first qualifying player is handled each tick, so when several are exposed,
            // the list order decides who gets marked.
            break;
        }
        // Rescheduling outside the loop keeps the one-second cadence even when no player is in
        // range.
        level.m_186460_(pos, this, 20);
    }
}
