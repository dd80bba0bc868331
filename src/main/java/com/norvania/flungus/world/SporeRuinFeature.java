/*
 * Builds a small ruin during world generation. It lays a 7×7 floor with a second layer beneath,
 * raises edge walls up to four high with random gaps and a doorway on the -z side, and clears
 * everything else in that box. It then adds a 2×2 f_50195_ patch with spore caps, a lectern
 * holding a Lore book, a chest of fixed and random loot, and sometimes one more block near the
 * middle. The clearing pass runs first, so the later steps place into open space.
 */
package com.norvania.flungus.world;

import com.norvania.flungus.block.SporeCapBlock;
import com.norvania.flungus.lore.Lore;
import com.norvania.flungus.registry.ModBlocks;
import com.norvania.flungus.registry.ModItems;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/** A small walled ruin with a lectern and a loot chest. */
public class SporeRuinFeature extends Feature<NoneFeatureConfiguration> {
    public SporeRuinFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    /** Random block for the crumbling walls and floor. */
    private static BlockState wall(RandomSource random) {
        float r = random.m_188501_();
        return (r < 0.45F ? Blocks.f_50223_
                : r < 0.7F ? Blocks.f_50224_
                : Blocks.f_50222_).m_49966_();
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        BlockPos origin = context.m_159777_();
        RandomSource random = context.m_225041_();
        // The checks match those in FungalSpireFeature, but in the opposite order. If either
        // fails, nothing is built.
        if (!level.m_8055_(origin.m_7495_()).m_60819_().m_76178_()
                || !level.m_8055_(origin.m_7495_()).m_60815_()) {
            return false;
        }
        int baseY = origin.m_123342_();
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                BlockPos floor = new BlockPos(origin.m_123341_() + dx, baseY - 1, origin.m_123343_() + dz);
                // The floor sits at baseY-1 across dx and dz from -3 to 3, with f_50222_ one layer
                // lower.
                level.m_7731_(floor, wall(random), 2);
                level.m_7731_(floor.m_7495_(), Blocks.f_50222_.m_49966_(), 2);
                boolean edge = Math.abs(dx) == 3 || Math.abs(dz) == 3;
                // Each edge column stops below baseY plus 2 to 4.
                int highest = 2 + random.m_188503_(3);
                for (int y = 0; y < 4; y++) {
                    BlockPos p = new BlockPos(origin.m_123341_() + dx, baseY + y, origin.m_123343_() + dz);
                    // The doorway covers the two lowest blocks at (0, -3) and is always cleared.
                    boolean doorway = dx == 0 && dz == -3 && y < 2;
                    // Under the height limit, each edge block still has a 22% chance of being left
                    // out. Every block not set as wall becomes f_50016_ up to baseY+3, which cuts
                    // away any terrain inside the box.
                    if (edge && !doorway && y < highest && random.m_188501_() > 0.22F) {
                        level.m_7731_(p, wall(random), 2); // edge walls with random gaps
                    } else {
                        level.m_7731_(p, Blocks.f_50016_.m_49966_(), 2);
                    }
                }
            }
        }
        // Spore caps on a small mycelium patch.
        for (int dx = 1; dx <= 2; dx++) {
            for (int dz = 1; dz <= 2; dz++) {
                BlockPos floor = new BlockPos(origin.m_123341_() + dx, baseY - 1, origin.m_123343_() + dz);
                level.m_7731_(floor, Blocks.f_50195_.m_49966_(), 2);
                if (random.m_188501_() < 0.75F) {
                    level.m_7731_(floor.m_7494_(), ModBlocks.SPORE_CAP.get().m_49966_()
                            .m_61124_(SporeCapBlock.AGE, 3), 2);
                }
            }
        }
        // Lectern with a lore book on it.
        BlockPos lecternPos = new BlockPos(origin.m_123341_() - 2, baseY, origin.m_123343_() - 2);
        level.m_7731_(lecternPos, Blocks.f_50624_.m_49966_()
                .m_61124_(LecternBlock.f_54465_, Direction.SOUTH)
                .m_61124_(LecternBlock.f_54467_, true), 2);
        // The book is placed only if m_7702_ yields a LecternBlockEntity, otherwise the lectern
        // stays empty.
        if (level.m_7702_(lecternPos) instanceof LecternBlockEntity lectern) {
            lectern.m_59536_(Lore.randomBook(random));
        }
        // Loot chest.
        BlockPos chestPos = new BlockPos(origin.m_123341_() + 2, baseY, origin.m_123343_() - 2);
        level.m_7731_(chestPos, Blocks.f_50087_.m_49966_()
                .m_61124_(ChestBlock.f_51478_, Direction.SOUTH), 2);
        if (level.m_7702_(chestPos) instanceof ChestBlockEntity chest) {
            // The chest holds ANTIFUNGAL 2 to 6, RAW_SPORE 1 to 3, f_42000_ 4 to 11, f_42409_ at
            // 50% in slot 3, PROBE at 30% in slot 4, and a Lore book in slot 5. Slots 3 and 4 stay
            // empty when their rolls fail.
            chest.m_6836_(0, new ItemStack(ModItems.ANTIFUNGAL.get(), 2 + random.m_188503_(5)));
            chest.m_6836_(1, new ItemStack(ModItems.RAW_SPORE.get(), 1 + random.m_188503_(3)));
            chest.m_6836_(2, new ItemStack(Items.f_42000_, 4 + random.m_188503_(8)));
            if (random.m_188501_() < 0.5F) chest.m_6836_(3, new ItemStack(Items.f_42409_));
            if (random.m_188501_() < 0.3F) chest.m_6836_(4, new ItemStack(ModItems.PROBE.get()));
            chest.m_6836_(5, Lore.randomBook(random));
        }
        // With a 60% chance, f_50033_ is placed one block toward +z from the origin at floor
        // level.
        if (random.m_188501_() < 0.6F) {
            level.m_7731_(new BlockPos(origin.m_123341_(), baseY, origin.m_123343_() + 1),
                    Blocks.f_50033_.m_49966_(), 2);
        }
        return true;
    }
}
