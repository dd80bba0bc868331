// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.item;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** An item that places its block against the clicked face. */
public class BlockItem extends Item {
    private static final Map<Block, BlockItem> BY_BLOCK = new ConcurrentHashMap<>();

    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.putIfAbsent(block, this);
    }

    /** The first block item made for the block, or null. */
    @Nullable
    public static BlockItem itemFor(Block block) {
        return BY_BLOCK.get(block);
    }

    /**
     * Places the block's default state: in the clicked block if that one is replaceable, else in
     * the neighbour on the clicked face, if that is air or replaceable and the state can stand
     * there. One item is spent unless the player builds instantly.
     */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos clicked = context.m_8083_();
        BlockState there = level.m_8055_(clicked);
        BlockPos pos = !there.m_60795_() && there.m_247087_() ? clicked : clicked.m_121945_(context.m_43719_());
        BlockState target = level.m_8055_(pos);
        if (!target.m_60795_() && !target.m_247087_()) return InteractionResult.FAIL;
        BlockState state = block.m_49966_();
        if (!state.m_60710_(level, pos)) return InteractionResult.FAIL;
        if (!level.f_46443_) {
            level.m_7731_(pos, state, 3);
            Player player = context.m_43723_();
            if (player == null || !player.m_150110_().f_35937_) context.m_43722_().m_41774_(1);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /** "block.namespace.path" of the item's id. */
    @Override
    public String descriptionId() {
        ResourceLocation id = registryId();
        return id == null ? "block.unregistered" : "block." + id.namespace() + "." + id.path().replace('/', '.');
    }
}
