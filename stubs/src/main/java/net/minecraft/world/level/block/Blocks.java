// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The vanilla blocks the mod names (plus the few the flat world and the block tags need), registered
 * under minecraft ids, and which of them belong to which block tag.
 */
public final class Blocks {
    private static final Map<TagKey<Block>, Set<Block>> TAGS = new HashMap<>();

    public static final Block f_50016_ = register("air", new Block(Properties.m_284310_().air()));
    public static final Block stone = register("stone", new Block(solid(MapColor.stone, 1.5F)));
    public static final Block bedrock = register("bedrock", new Block(solid(MapColor.stone, -1.0F)));
    public static final Block f_50493_ = register("dirt", new Block(solid(MapColor.dirt, 0.5F).m_60918_(SoundType.gravel)));
    public static final Block f_50440_ = register("grass_block", new Block(solid(MapColor.grass, 0.6F).m_60918_(SoundType.grass)));
    public static final Block f_50195_ = register("mycelium", new Block(solid(MapColor.grass, 0.6F).m_60918_(SoundType.grass)));
    public static final Block f_50599_ = register("podzol", new Block(solid(MapColor.dirt, 0.5F).m_60918_(SoundType.gravel)));
    public static final Block f_50546_ = register("coarse_dirt", new Block(solid(MapColor.dirt, 0.5F).m_60918_(SoundType.gravel)));
    /** Another ground block the fungus turns into mycelium (context-thin; taken as rooted dirt). */
    public static final Block f_49992_ = register("rooted_dirt", new Block(solid(MapColor.dirt, 0.5F).m_60918_(SoundType.gravel)));
    /** Extra ground a spore cap may stand on besides the dirt tag (context-thin; taken as moss block). */
    public static final Block f_152544_ = register("moss_block", new Block(solid(MapColor.plant, 0.1F).m_60918_(SoundType.grass)));
    public static final Block water = register("water", new Block(Properties.m_284310_().m_284180_(MapColor.water)
            .noShape().replaceable().fluid(FluidState.waterSource()).m_60978_(100.0F)));
    public static final Block oakLog = register("oak_log", new Block(solid(MapColor.wood, 2.0F).m_60918_(SoundType.wood)));
    public static final Block oakLeaves = register("oak_leaves", new Block(solid(MapColor.plant, 0.2F)
            .m_60918_(SoundType.grass).m_60955_()));
    public static final Block f_50072_ = register("brown_mushroom", new BushBlock(plant().m_60953_(s -> 1)
            .shape(Block.m_49796_(5, 0, 5, 11, 6, 11))));
    public static final Block f_50073_ = register("red_mushroom", new BushBlock(plant()
            .shape(Block.m_49796_(5, 0, 5, 11, 6, 11))));
    public static final Block f_50180_ = register("brown_mushroom_block", new Block(solid(MapColor.dirt, 0.2F).m_60918_(SoundType.wood)));
    public static final Block f_50181_ = register("red_mushroom_block", new Block(solid(MapColor.dirt, 0.2F).m_60918_(SoundType.wood)));
    public static final Block f_50182_ = register("mushroom_stem", new Block(solid(MapColor.wood, 0.2F).m_60918_(SoundType.wood)));
    /** Glowing fungal block. */
    public static final Block f_50701_ = register("shroomlight", new Block(solid(MapColor.dirt, 1.0F).m_60953_(s -> 15)));
    /** A thin snow cover on top of ground. */
    public static final Block f_50125_ = register("snow", new Block(Properties.m_284310_().m_284180_(MapColor.none)
            .m_60978_(0.1F).m_60918_(SoundType.snow).replaceable().m_60955_().shape(Block.m_49796_(0, 0, 0, 16, 2, 16))));
    /** Icy accent block. */
    public static final Block f_50354_ = register("packed_ice", new Block(solid(MapColor.water, 0.5F).m_60918_(SoundType.glass)));
    /** Dark accent block. */
    public static final Block f_50730_ = register("blackstone", new Block(solid(MapColor.stone, 1.5F)));
    /** Fleshy base block some mod blocks copy. */
    public static final Block f_50451_ = register("nether_wart_block", new Block(solid(MapColor.dirt, 1.0F).m_60918_(SoundType.wood)));
    /** Base block the spore vent copies. */
    public static final Block f_220844_ = register("sculk", new Block(solid(MapColor.stone, 0.2F).m_60918_(SoundType.f_222470_)));
    public static final Block f_50087_ = register("chest", new ChestBlock(solid(MapColor.wood, 2.5F).m_60918_(SoundType.wood)
            .m_60955_().shape(Block.m_49796_(1, 0, 1, 15, 14, 15))));
    public static final Block f_50624_ = register("lectern", new LecternBlock(solid(MapColor.wood, 2.5F).m_60918_(SoundType.wood)
            .m_60955_()));
    /** Decoration inside the ruin room (taken as cobweb). */
    public static final Block f_50033_ = register("cobweb", new Block(Properties.m_284310_().m_60978_(4.0F).m_60910_()));
    public static final Block f_50222_ = register("stone_bricks", new Block(solid(MapColor.stone, 1.5F)));
    public static final Block f_50223_ = register("mossy_stone_bricks", new Block(solid(MapColor.stone, 1.5F)));
    public static final Block f_50224_ = register("cracked_stone_bricks", new Block(solid(MapColor.stone, 1.5F)));

    static {
        tag(BlockTags.f_13035_, oakLeaves);
        tag(BlockTags.f_13106_, oakLog);
        tag(BlockTags.f_144274_, f_50493_, f_50440_, f_50195_, f_50599_, f_50546_, f_49992_);
    }

    private Blocks() {
    }

    private static Properties solid(MapColor color, float strength) {
        return Properties.m_284310_().m_284180_(color).m_60978_(strength);
    }

    private static Properties plant() {
        return Properties.m_284310_().m_284180_(MapColor.plant).m_60910_().m_60918_(SoundType.grass);
    }

    private static Block register(String name, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", name), block);
        return block;
    }

    private static void tag(TagKey<Block> tag, Block... blocks) {
        Set<Block> set = TAGS.computeIfAbsent(tag, t -> new LinkedHashSet<>());
        for (Block b : blocks) set.add(b);
    }

    /** Whether a block is in a block tag (the vanilla tags are decided here). */
    public static boolean isInTag(Block block, TagKey<Block> tag) {
        Set<Block> set = TAGS.get(tag);
        return set != null && set.contains(block);
    }
}
