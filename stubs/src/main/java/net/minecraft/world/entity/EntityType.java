// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A kind of entity: how to create one, its base hitbox, and the attribute map its
 * living entities start from (put there by the attribute-creation event).
 */
public class EntityType<T extends Entity> {
    /** The player. Players are not created from their type, so {@link #m_20615_} gives null. */
    public static final EntityType<Player> f_20532_ = vanilla("player",
            Builder.<Player>m_20704_(null, MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20702_(32),
            Player.createAttributes().m_22265_());
    /** A plain wandering animal, the mod's default corpse source. */
    public static final EntityType<VanillaAnimal> PIG = vanilla("pig",
            Builder.<VanillaAnimal>m_20704_(VanillaAnimal::new, MobCategory.CREATURE).m_20699_(0.9F, 0.9F).m_20702_(10),
            Mob.m_21552_().m_22268_(Attributes.f_22276_, 10.0).m_22268_(Attributes.f_22279_, 0.25).m_22265_());
    public static final EntityType<ArmorStand> ARMOR_STAND = vanilla("armor_stand",
            Builder.<ArmorStand>m_20704_(ArmorStand::new, MobCategory.MISC).m_20699_(0.5F, 1.975F).m_20702_(10),
            LivingEntity.createLivingAttributes().m_22265_());
    /** A dropped stack lying on the ground (host-internal: where entity drops go). */
    public static final EntityType<ItemEntity> ITEM = vanilla("item",
            Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20702_(6), null);

    @Nullable
    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;
    private final String builtName;
    @Nullable
    private AttributeSupplier defaultAttributes;

    public EntityType(@Nullable EntityFactory<T> factory, EntityDimensions dimensions, String builtName) {
        this.factory = factory;
        this.dimensions = dimensions;
        this.builtName = builtName;
    }

    private static <T extends Entity> EntityType<T> vanilla(String name, Builder<T> builder,
                                                            @Nullable AttributeSupplier attributes) {
        EntityType<T> type = builder.m_20712_(name);
        if (attributes != null) type.setDefaultAttributes(attributes);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", name), type);
        return type;
    }

    /** A new entity of this type in the level (not yet added to it), or null if the type can't make one. */
    @Nullable
    public T m_20615_(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    /** The base hitbox. */
    public EntityDimensions dimensions() {
        return dimensions;
    }

    /** The attribute map living entities of this type start from, or null if none was put. */
    @Nullable
    public AttributeSupplier defaultAttributes() {
        return defaultAttributes;
    }

    public void setDefaultAttributes(AttributeSupplier attributes) {
        this.defaultAttributes = attributes;
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(this);
        return id != null ? id.toString() : builtName;
    }

    /** Creates an entity of a type in a level; constructor references like {@code X::new} fit. */
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    /** Collects a type's properties; {@link #m_20712_} builds it. */
    public static class Builder<T extends Entity> {
        @Nullable
        private final EntityFactory<T> factory;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);

        private Builder(@Nullable EntityFactory<T> factory) {
            this.factory = factory;
        }

        public static <T extends Entity> Builder<T> m_20704_(@Nullable EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        /** Base hitbox width and height. */
        public Builder<T> m_20699_(float width, float height) {
            this.dimensions = EntityDimensions.m_20395_(width, height);
            return this;
        }

        /** Client tracking range in chunks (not kept). */
        public Builder<T> m_20702_(int range) {
            return this;
        }

        /** Ticks between position updates to clients (not kept). */
        public Builder<T> m_20717_(int interval) {
            return this;
        }

        public EntityType<T> m_20712_(String name) {
            return new EntityType<>(factory, dimensions, name);
        }
    }

    /** The host's stand-in for vanilla animals: wanders, looks at players, floats. */
    public static class VanillaAnimal extends PathfinderMob {
        public VanillaAnimal(EntityType<? extends VanillaAnimal> type, Level level) {
            super(type, level);
        }

        @Override
        protected void m_8099_() {
            this.f_21345_.m_25352_(0, new FloatGoal(this));
            this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 1.0));
            this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 6.0F));
        }
    }
}
