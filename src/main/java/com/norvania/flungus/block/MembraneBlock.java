/*
 * Builds a passable, non-occluding block that scales the motion of entities inside it and hides
 * faces shared with another membrane, so adjacent membranes render as one volume.
 */
package com.norvania.flungus.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.Vec3;

/** See-through membrane without collision that slows whatever passes
 *  through it; faces between two membranes are culled. */
public class MembraneBlock extends Block {

    public MembraneBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283765_).m_60978_(0.6f).m_60955_()
                .m_60910_().m_60918_(SoundType.f_56750_).m_60971_((s, l, p) -> false)
                .m_60960_((s, l, p) -> false));
    }

    /** Slows entities inside it. */
    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        // While an entity overlaps the block, its movement is scaled by 0.6 horizontally and 0.8
        // vertically, so vertical motion is slowed less than horizontal motion.
        entity.m_7601_(state, new Vec3(0.6, 0.8, 0.6));
    }

    @Override
    public boolean m_6104_(BlockState state, BlockState adjacent, Direction side) {
        // A neighbour of the same block skips the shared face; any other neighbour falls back to
        // the default culling rule.
        return adjacent.m_60713_(this) || super.m_6104_(state, adjacent, side);
    }
}
