// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The per-block settings every block is built from. */
public abstract class BlockBehaviour {
    private final Properties hostProperties;

    protected BlockBehaviour(Properties properties) {
        this.hostProperties = properties;
    }

    public Properties hostProperties() {
        return hostProperties;
    }

    /** A test on a state at a position. */
    @FunctionalInterface
    public interface StatePredicate {
        boolean test(BlockState state, BlockGetter level, BlockPos pos);
    }

    /** Fluent block settings. Copies share nothing mutable. */
    public static class Properties {
        private ToIntFunction<BlockState> lightEmission = s -> 0;
        private boolean hasCollision = true;
        private boolean canOcclude = true;
        private boolean randomTicks;
        private boolean air;
        private boolean replaceable;
        private FluidState fluid = FluidState.empty();
        private VoxelShape shape = Shapes.block();

        public static Properties m_284310_() {
            return new Properties();
        }

        /** A copy of another block's settings. */
        public static Properties m_60926_(BlockBehaviour block) {
            Properties o = block.hostProperties();
            Properties p = new Properties();
            p.lightEmission = o.lightEmission;
            p.hasCollision = o.hasCollision;
            p.canOcclude = o.canOcclude;
            p.randomTicks = o.randomTicks;
            p.air = o.air;
            p.replaceable = o.replaceable;
            p.fluid = o.fluid;
            p.shape = o.shape;
            return p;
        }

        /**
         * The map color is ignored and not kept here, unlike the game, which stores it for the
         * block's color on maps.
         */
        public Properties m_284180_(MapColor color) {
            return this;
        }

        /** Destroy time and blast resistance (not kept). */
        public Properties m_60978_(float strength) {
            return this;
        }

        /**
         * The sound type is dropped in this stub, while the game keeps it for stepping, breaking
         * and placing sounds.
         */
        public Properties m_60918_(SoundType sound) {
            return this;
        }

        public Properties m_60953_(ToIntFunction<BlockState> light) {
            this.lightEmission = light;
            return this;
        }

        public Properties m_60955_() {
            this.canOcclude = false;
            return this;
        }

        public Properties m_60910_() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        /**
         * The redstone-conductor test is ignored here; the game stores it and consults it when
         * working out redstone power.
         */
        public Properties m_60971_(StatePredicate conductor) {
            return this;
        }

        /**
         * The suffocation test is ignored in this stub, whereas the game stores it to decide
         * whether an entity inside the block suffocates.
         */
        public Properties m_60960_(StatePredicate suffocating) {
            return this;
        }

        public Properties m_60977_() {
            this.randomTicks = true;
            return this;
        }

        /** Marks the block as air: no shape, no collision, replaceable. */
        public Properties air() {
            this.air = true;
            this.replaceable = true;
            return noShape();
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public Properties fluid(FluidState fluid) {
            this.fluid = fluid;
            return this;
        }

        /** The block's outline shape (also its collision shape when it has collision). */
        public Properties shape(VoxelShape shape) {
            this.shape = shape;
            return this;
        }

        public Properties noShape() {
            this.shape = Shapes.empty();
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        public ToIntFunction<BlockState> lightEmission() {
            return lightEmission;
        }

        public boolean hasCollision() {
            return hasCollision;
        }

        public boolean canOcclude() {
            return canOcclude;
        }

        public boolean hasRandomTicks() {
            return randomTicks;
        }

        public boolean isAir() {
            return air;
        }

        public boolean isReplaceable() {
            return replaceable;
        }

        public FluidState fluid() {
            return fluid;
        }

        public VoxelShape shape() {
            return shape;
        }
    }
}
