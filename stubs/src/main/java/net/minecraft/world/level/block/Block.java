// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

/** A block: its settings, its states and the callbacks the level runs on it. */
public class Block extends BlockBehaviour implements ItemLike {
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        this.f_49792_ = builder.create(BlockState::new);
        this.defaultState = f_49792_.m_61090_();
    }

    /** A box in pixel units (0..16). */
    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    protected final void m_49959_(BlockState state) {
        if (state.m_60734_() != this) throw new IllegalArgumentException(state + " is not a state of " + this);
        this.defaultState = state;
    }

    /** Declares the block's properties; none by default. */
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    /** The block was placed (or replaced another block) at pos. */
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
    }

    /** A scheduled tick came due. */
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    /** A random tick hit this block (only for blocks with random ticks). */
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    /** Client display tick (particles). */
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
    }

    /** An entity is inside the block's space. */
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
    }

    /** Whether the face toward an adjacent state is hidden; by default never. */
    public boolean m_6104_(BlockState state, BlockState adjacent, Direction side) {
        return false;
    }

    /** Outline shape; by default the shape from the block's settings. */
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return hostProperties().shape();
    }

    /** Collision shape: the outline shape when the block has collision, else empty. */
    public VoxelShape collisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return hostProperties().hasCollision() ? m_5940_(state, level, pos, CollisionContext.empty()) : Shapes.empty();
    }

    /** Whether the state can stay at pos; any block can by default. */
    public boolean canSurviveAt(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    /** The block entity this block keeps at pos, or null for blocks without one. */
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return null;
    }

    /** The registry id, or null while unregistered. */
    public ResourceLocation registryId() {
        return ForgeRegistries.BLOCKS.getKey(this);
    }

    @Override
    public String toString() {
        ResourceLocation id = registryId();
        return id != null ? id.toString() : "Block{" + getClass().getSimpleName() + "}";
    }
}
