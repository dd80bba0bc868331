/*
 * Turns the surface of a 16×16 column area, starting at the origin, into fungal ground. Each
 * column is handled on its own. Columns whose top block has fluid are skipped, and leaf-topped
 * columns are only thinned. A bush on top is removed first, then certain ground blocks are turned
 * into a random mix and sometimes topped with a spore cap.
 */
package com.norvania.flungus.world;

import com.norvania.flungus.block.SporeCapBlock;
import com.norvania.flungus.registry.ModBlocks;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/** Mycelium patches and occasional spore caps across the chunk surface. */
public class InfectGroundFeature extends Feature<NoneFeatureConfiguration> {
    public InfectGroundFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        BlockPos origin = context.m_159777_();
        RandomSource random = context.m_225041_();
        // The offsets run 0..15 from the origin, so the area is not centred on it.
        for (int dx = 0; dx < 16; dx++) {
            for (int dz = 0; dz < 16; dz++) {
                int x = origin.m_123341_() + dx;
                int z = origin.m_123343_() + dz;
                int y = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, x, z);
                // The heightmap gives the first free y, so y-1 is the topmost block.
                BlockPos surface = new BlockPos(x, y - 1, z);
                BlockState ground = level.m_8055_(surface);
                if (!level.m_6425_(surface).m_76178_()) {
                    continue;
                }
                // Columns topped by f_13035_ blocks are only thinned and never converted, because
                // this branch ends in continue.
                if (ground.m_204336_(BlockTags.f_13035_)) {
                    // Thin out the canopy: randomly clear leaves in the top blocks of the column.
                    for (int up = 0; up < 7; up++) {
                        BlockPos leaf = new BlockPos(x, y - 1 - up, z);
                        if (level.m_8055_(leaf).m_204336_(BlockTags.f_13035_)
                                && random.m_188501_() < 0.6F) {
                            level.m_7731_(leaf, Blocks.f_50016_.m_49966_(), 2);
                        }
                    }
                    continue;
                }
                // A BushBlock is replaced and the block under it becomes the one tested, so a
                // plant on top does not stop the ground from converting.
                if (ground.m_60734_() instanceof BushBlock) {
                    level.m_7731_(surface, Blocks.f_50016_.m_49966_(), 2);
                    surface = surface.m_7495_();
                    ground = level.m_8055_(surface);
                }
                // f_50599_ and f_50546_ are both accepted here and produced below, so ground this
                // feature already converted can be rolled again.
                if (ground.m_60713_(Blocks.f_50440_) || ground.m_60713_(Blocks.f_50493_)
                        || ground.m_60713_(Blocks.f_49992_) || ground.m_60713_(Blocks.f_50546_)
                        || ground.m_60713_(Blocks.f_50599_)) {
                    // The roll gives 60% f_50195_, 25% f_50599_ and 15% f_50546_.
                    float r = random.m_188501_();
                    level.m_7731_(surface, (r < 0.6F ? Blocks.f_50195_
                            : r < 0.85F ? Blocks.f_50599_ : Blocks.f_50546_).m_49966_(), 2);
                    BlockPos above = surface.m_7494_();
                    // A cap appears only where the block above passes m_60795_, with a 5% chance
                    // and AGE 1 to 3.
                    if (level.m_8055_(above).m_60795_() && random.m_188501_() < 0.05F) {
                        level.m_7731_(above,
                                ModBlocks.SPORE_CAP.get().m_49966_()
                                        .m_61124_(SporeCapBlock.AGE, 1 + random.m_188503_(3)), 2);
                    }
                }
            }
        }
        return true;
    }
}
