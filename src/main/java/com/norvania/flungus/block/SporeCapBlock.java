/*
 * Runs a fungus-patch block whose random ticks drive its life cycle. Outside humid spots a cap may
 * vanish, young caps age one step at a time, and mature caps seed new caps nearby through place
 * and may call tryNucleus. isHumid decides humidity from a high apocalypse level, a biome in the
 * HUMID tag, or any fluid close by. tryNucleus spawns a FungusEntity only when fewer than three
 * are within 48 blocks, and it removes up to three nearby caps when it does. AGE picks the outline
 * shape and the state-based value given to the properties, so its range must match the four SHAPES
 * entries.
 */
package com.norvania.flungus.block;

import com.norvania.flungus.entity.FungusEntity;
import com.norvania.flungus.registry.ModBlocks;
import com.norvania.flungus.registry.ModEntities;
import com.norvania.flungus.registry.ModTags;
import com.norvania.flungus.species.FungusSpecies;
import com.norvania.flungus.world.Apocalypse;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A fungus patch that grows, spreads, and nucleates new fungi. Only persists near fluids, in a humid biome, or at a
 * high apocalypse level.
 */
public class SporeCapBlock extends BushBlock {
    /**
     * Age runs from 0 to 3 here: randomTick only raises it while it is below 3, and it indexes the
     * four SHAPES entries.
     */
    public static final IntegerProperty AGE = BlockStateProperties.f_61407_;

    /**
     * One outline per age, one pixel wider on each side and two pixels taller each step, from 6
     * wide by 4 high at age 0 to 12 by 10 at age 3.
     */
    private static final VoxelShape[] SHAPES = {
            Block.m_49796_(5, 0, 5, 11, 4, 11),
            Block.m_49796_(4, 0, 4, 12, 6, 12),
            Block.m_49796_(3, 0, 3, 13, 8, 13),
            Block.m_49796_(2, 0, 2, 14, 10, 14),
    };

    public SporeCapBlock() {
        super(BlockBehaviour.Properties.m_60926_(Blocks.f_50073_)
                .m_60977_()
                .m_60953_(state -> state.m_61143_(AGE) >= 3 ? 3 : 0));
        // A new state starts at age 0 unless place passes an explicit age.
        m_49959_(f_49792_.m_61090_().m_61124_(AGE, 0));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(AGE);
    }

    @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPES[state.m_61143_(AGE)];
    }

    @Override protected boolean m_6266_(BlockState state, BlockGetter level, BlockPos pos) {
        return state.m_204336_(BlockTags.f_144274_) || state.m_60713_(Blocks.f_152544_);
    }

    /** True if this spot is humid enough to sustain fungus. */
    public static boolean isHumid(Level level, BlockPos pos) {
        // The first lookup can be null, and then the apocalypse test is skipped so only the biome
        // and fluid tests decide.
        if (level.m_7654_() != null && Apocalypse.get(level.m_7654_()).level >= 3) return true; // apocalypse level 3+: always
        if (level.m_204166_(pos).m_203656_(ModTags.HUMID)) return true;
        // Scans a 9x4x9 box, from two below to one above, and returns at the first position whose
        // fluid state is not empty.
        for (BlockPos p : BlockPos.m_121940_(pos.m_7918_(-4, -2, -4), pos.m_7918_(4, 1, 4))) {
            if (!level.m_6425_(p).m_76178_()) return true;
        }
        return false;
    }

    @Override public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // A dry cap is removed on a one-in-six roll per random tick, so it lingers for a few ticks
        // rather than vanishing at once; it never ages while dry.
        if (!isHumid(level, pos)) {
            if (random.m_188503_(6) == 0) level.m_7471_(pos, false);
            return;
        }
        int age = state.m_61143_(AGE);
        if (age < 3) {
            // A one-in-three roll per tick ages the cap by one; the step from 2 to 3 makes it
            // mature, and mature caps skip this branch.
            if (random.m_188503_(3) == 0) level.m_7731_(pos, state.m_61124_(AGE, age + 1), 2);
            return;
        }
        // Mature caps spread while the patch is sparse and may nucleate a new fungus once it is dense enough.
        int caps = countCaps(level, pos, 4);
        if (caps < 14 && random.m_188503_(2) == 0) spreadNear(level, pos, random);
        if (caps >= 5 && random.m_188503_(14) == 0) tryNucleus(level, pos, random);
    }

    private static int countCaps(Level level, BlockPos pos, int rad) {
        int c = 0;
        for (BlockPos p : BlockPos.m_121940_(pos.m_7918_(-rad, -1, -rad), pos.m_7918_(rad, 1, rad))) {
            if (level.m_8055_(p).m_60713_(ModBlocks.SPORE_CAP.get())) c++;
        }
        return c;
    }

    /**
     * Places a cap of the given age only into an air position where the cap state can survive, and
     * reports whether it did; occupied or unsupported spots are left alone.
     */
    public static boolean place(Level level, BlockPos pos, int age) {
        BlockState cap = ModBlocks.SPORE_CAP.get().m_49966_().m_61124_(AGE, age);
        if (level.m_8055_(pos).m_60795_() && cap.m_60710_(level, pos)) {
            level.m_7731_(pos, cap, 2);
            return true;
        }
        return false;
    }

    private static void spreadNear(ServerLevel level, BlockPos pos, RandomSource random) {
        // Picks an offset of -3..3 on x and z and -1..1 on y; if the target is occupied or lacks
        // support, this tick's spread does nothing.
        BlockPos target = pos.m_7918_(random.m_188503_(7) - 3, random.m_188503_(3) - 1, random.m_188503_(7) - 3);
        place(level, target, 0);
    }

    private static void tryNucleus(ServerLevel level, BlockPos pos, RandomSource random) {
        // Inflating by 48 gives a box 97 blocks wide around the cap; three or more fungi inside it
        // cancel nucleation before any cap is removed.
        AABB box = new AABB(pos).m_82400_(48);
        List<FungusEntity> near = level.m_45976_(FungusEntity.class, box);
        if (near.size() >= 3) return; // enough fungi nearby already
        FungusEntity fungus = ModEntities.FUNGUS.get().m_20615_(level);
        if (fungus == null) return;
        fungus.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, random.m_188501_() * 360f, 0f);
        fungus.setSpecies(FungusSpecies.forBiome(level, pos));
        // Removes up to three caps in the 5x3x5 box around the cap, which can include this cap.
        // The entity is added afterwards whether or not three caps were found.
        int eaten = 0;
        for (BlockPos p : BlockPos.m_121940_(pos.m_7918_(-2, -1, -2), pos.m_7918_(2, 1, 2))) {
            if (eaten >= 3) break;
            if (level.m_8055_(p).m_60713_(ModBlocks.SPORE_CAP.get())) {
                level.m_7471_(p, false);
                eaten++;
            }
        }
        level.m_7967_(fungus);
        level.m_8767_(ParticleTypes.f_175833_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 30, 0.6, 0.4, 0.6, 0.02);
        level.m_5594_(null, pos, SoundEvents.f_215740_, SoundSource.BLOCKS, 1.2f, 0.6f);
    }
}
