/*
 * Grows a fungal spire during world generation in four steps. It checks the block under the
 * origin, lays a jagged disc of f_50195_ around the base, and stacks a tapering trunk whose centre
 * swings along a sine/cosine path set by ringPhase. The trunk's last offset becomes the centre of
 * a drooping cap, and one FungusEntity is spawned beside the base. The cap depends on the trunk
 * loop having run first.
 */
package com.norvania.flungus.world;

import com.norvania.flungus.block.SporeCapBlock;
import com.norvania.flungus.entity.FungusEntity;
import com.norvania.flungus.registry.ModBlocks;
import com.norvania.flungus.registry.ModEntities;
import com.norvania.flungus.species.FungusSpecies;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/** A towering fungal spire with mycelium rings at the base and a drooping cap. */
public class FungalSpireFeature extends Feature<NoneFeatureConfiguration> {
    public FungalSpireFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        BlockPos origin = context.m_159777_();
        RandomSource random = context.m_225041_();
        // If either check on the block below the origin fails, the method returns false and places
        // nothing.
        if (!level.m_8055_(origin.m_7495_()).m_60815_()
                || !level.m_8055_(origin.m_7495_()).m_60819_().m_76178_()) {
            return false;
        }

        // The height ranges from 18 to 35 inclusive.
        int height = 18 + random.m_188503_(18);
        BlockState stem = Blocks.f_50182_.m_49966_();
        BlockState hyphae = Blocks.f_50180_.m_49966_();
        BlockState capMat = Blocks.f_50181_.m_49966_();

        // Rings at the base: circles of mycelium with occasional spore caps.
        float ringPhase = random.m_188501_() * 6.28F;
        for (int dx = -6; dx <= 6; dx++) {
            for (int dz = -6; dz <= 6; dz++) {
                double d = dx * dx + dz * dz;
                // The cutoff on squared distance is 36 to 43, drawn again for each column, so the
                // disc edge wanders between 6 and about 6.6 blocks out.
                if (d > 36 + random.m_188503_(8)) continue;
                BlockPos ground = level.m_5452_(
                        Heightmap.Types.WORLD_SURFACE_WG,
                        origin.m_7918_(dx, 0, dz)).m_7495_();
                // Columns whose surface sits more than 3 blocks above or below the origin are left
                // untouched.
                if (Math.abs(ground.m_123342_() - origin.m_123342_()) > 3) continue;
                level.m_7731_(ground, Blocks.f_50195_.m_49966_(), 2);
                // Roughly one column in 14 also gets a spore cap at AGE 3 on top.
                if (random.m_188503_(14) == 0) {
                    level.m_7731_(ground.m_7494_(),
                            ModBlocks.SPORE_CAP.get().m_49966_().m_61124_(SporeCapBlock.AGE, 3), 2);
                }
            }
        }

        // Trunk: a wide base tapering upward, with the trunk wandering sideways
        // a little so the cap sits off-centre from the bottom of the climb.
        int capX;
        int capZ;
        {
            int driftX = 0;
            int driftZ = 0;
            for (int y = 0; y < height; y++) {
                float t = y / (float) height;
                // The radius shrinks from 4.0 at the base toward 0.8 at the top, while the
                // sideways swing of 2.5*t grows. With height 20 at y=10, t is 0.5, r is 2, and
                // each offset is at most 1.25, which rounds to 1 or less.
                float radius = 3.2F * (1 - t) + 0.8F;
                int cx = Math.round((float) Math.sin(ringPhase + y * 0.18F) * 2.5F * t);
                int cz = Math.round((float) Math.cos(ringPhase + y * 0.18F) * 2.5F * t);
                // Each layer overwrites these values, so only the top layer's offset survives to
                // centre the cap.
                driftX = cx;
                driftZ = cz;
                int r = Math.max(1, Math.round(radius));
                for (int dx = -r; dx <= r; dx++) {
                    for (int dz = -r; dz <= r; dz++) {
                        // The +1 keeps a few corner cells. For r=2, dx²+dz² up to 5 passes, so
                        // (2,1) is kept and (2,2) is dropped.
                        if (dx * dx + dz * dz > r * r + 1) continue;
                        BlockPos p = origin.m_7918_(cx + dx, y, cz + dz);
                        float roll = random.m_188501_();
                        // Each block has a 6% chance of f_50701_, 34% of hyphae, and otherwise is
                        // stem.
                        level.m_7731_(p, roll < 0.06F ? Blocks.f_50701_.m_49966_()
                                : roll < 0.4F ? hyphae : stem, 2);
                    }
                }
            }
            capX = driftX;
            capZ = driftZ;
        }

        // Cap: a dome hanging below the tip, mushroom-style.
        int capY = height;
        for (int dx = -6; dx <= 6; dx++) {
            for (int dz = -6; dz <= 6; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                if (d > 6) continue;
                // The droop grows with the square of distance: 1 block at d=3 and 4 blocks at the
                // rim where d=6.
                int droop = (int) (d * d / 9.0);
                level.m_7731_(origin.m_7918_(capX + dx, capY - droop, capZ + dz),
                        random.m_188499_() ? capMat : hyphae, 2);
            }
        }

        // Every spire gets one fungus near its base.
        ServerLevel serverLevel = level.m_6018_();
        // If m_20615_ returns null, no fungus is spawned but placement still reports success.
        FungusEntity fungus = ModEntities.FUNGUS.get().m_20615_(serverLevel);
        if (fungus != null) {
            // The base disc reaches 4 blocks out, so the 2-wide fungus stands 6 out, clear of it.
            fungus.m_7678_(origin.m_123341_() + 0.5 + 6, origin.m_123342_(), origin.m_123343_() + 0.5,
                    random.m_188501_() * 360, 0);
            fungus.setSpecies(FungusSpecies.forBiome(serverLevel, origin));
            // The forced stage is 3, 4 or 5.
            fungus.forceStage(3 + random.m_188503_(3));
            level.m_7967_(fungus);
        }
        return true;
    }
}
