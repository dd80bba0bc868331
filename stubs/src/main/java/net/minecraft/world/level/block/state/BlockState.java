// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** One immutable state of a block: the block plus a value for each of its properties. */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;
    private final StateDefinition<Block, BlockState> definition;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values, StateDefinition<Block, BlockState> definition) {
        this.block = block;
        this.values = values;
        this.definition = definition;
    }

    public boolean m_60713_(Block b) {
        return block == b;
    }

    /**
     * Tag membership comes only from the fixed table in Blocks, so only the leaves, logs and dirt
     * tags have members and any other tag gives false; the game fills its tags from data packs
     * instead.
     */
    public boolean m_204336_(TagKey<Block> tag) {
        return Blocks.isInTag(block, tag);
    }

    public Block m_60734_() {
        return block;
    }

    public boolean m_60795_() {
        return block.hostProperties().isAir();
    }

    /** Solid: the block occludes and its shape is the full cube. */
    public boolean m_60815_() {
        BlockBehaviour.Properties p = block.hostProperties();
        return p.canOcclude() && Shapes.isFullBlock(p.shape());
    }

    public boolean m_247087_() {
        return block.hostProperties().isReplaceable();
    }

    public FluidState m_60819_() {
        return block.hostProperties().fluid();
    }

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return block.collisionShape(this, level, pos);
    }

    public boolean m_60710_(BlockGetter level, BlockPos pos) {
        return block.canSurviveAt(this, level, pos);
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property.name() + " as it does not exist in " + block);
        }
        if (!property.allows(value)) {
            throw new IllegalArgumentException("Cannot set property " + property.name() + " to " + value + " on " + block
                    + ", it is not an allowed value");
        }
        if (value.equals(values.get(property))) return this;
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(property, value);
        return definition.stateFor(next);
    }

    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) {
            throw new IllegalArgumentException("Cannot get property " + property.name() + " as it does not exist in " + block);
        }
        return property.valueClass().cast(v);
    }

    public Map<Property<?>, Comparable<?>> values() {
        return values;
    }

    /** This state with the named property set to the value written as text, or null if either is unknown. */
    public BlockState withValueText(String propertyName, String valueText) {
        Property<?> p = definition.property(propertyName);
        return p == null ? null : withParsed(p, valueText);
    }

    private <T extends Comparable<T>> BlockState withParsed(Property<T> p, String text) {
        T v = p.parseValue(text);
        return v == null ? null : m_61124_(p, v);
    }

    public int lightEmission() {
        return block.hostProperties().lightEmission().applyAsInt(this);
    }

    public boolean isRandomlyTicking() {
        return block.hostProperties().hasRandomTicks();
    }

    /** Blocks movement: has a collision shape or holds a fluid. */
    public boolean blocksMotion() {
        return block.hostProperties().hasCollision() || !m_60819_().m_76178_();
    }

    private static <T extends Comparable<T>> String valueName(Property<T> p, Comparable<?> v) {
        return p.valueName(p.valueClass().cast(v));
    }

    @Override
    public String toString() {
        if (values.isEmpty()) return block.toString();
        StringJoiner j = new StringJoiner(",", "[", "]");
        for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) {
            j.add(e.getKey().name() + "=" + valueName(e.getKey(), e.getValue()));
        }
        return block + j.toString();
    }
}
