// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.core.Direction;

/** Shared property constants. */
public final class BlockStateProperties {
    /** Age 0..3. */
    public static final IntegerProperty f_61407_ = new IntegerProperty("age", 0, 3);
    /** Facing among the four horizontal directions (chest, lectern). */
    public static final Property<Direction> horizontalFacing = new Property<>("facing", Direction.class,
            List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST), Direction::serialName);
    public static final Property<Boolean> hasBook = Property.ofBoolean("has_book");

    private BlockStateProperties() {
    }
}
