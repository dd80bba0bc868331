/*
 * Queues the flungus entity types in a DeferredRegister; each supplier runs the builder only when
 * registration fires, fixing the spawn category, hitbox width and height, how far clients track
 * the entity and, for some, how often updates are sent. The string in the final build call is the
 * type's id and matches the registered name.
 */
package com.norvania.flungus.registry;

import com.norvania.flungus.entity.CorpseEntity;
import com.norvania.flungus.entity.FleshMass;
import com.norvania.flungus.entity.FlyingFlesh;
import com.norvania.flungus.entity.FungalCreature;
import com.norvania.flungus.entity.FungusEntity;
import com.norvania.flungus.entity.Parasite;
import com.norvania.flungus.entity.SentinelEye;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities {
    private ModEntities() {}

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "flungus");

    /**
     * MISC keeps the fungus out of the natural monster spawn caps; it is 2.0 wide and 1.6 high,
     * tracked from 12 chunks and updated every 3 ticks.
     */
    public static final RegistryObject<EntityType<FungusEntity>> FUNGUS =
            ENTITIES.register("fungus", () -> EntityType.Builder.<FungusEntity>m_20704_(FungusEntity::new, MobCategory.MISC)
                    .m_20699_(2.0F, 1.6F).m_20702_(12).m_20717_(3)
                    .m_20712_("flungus:fungus"));

    /**
     * MONSTER counts it with hostile mobs for spawn caps; no update interval is set, so the
     * builder default applies.
     */
    public static final RegistryObject<EntityType<FungalCreature>> CREATURE =
            ENTITIES.register("creature", () -> EntityType.Builder.<FungalCreature>m_20704_(FungalCreature::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 0.6F).m_20702_(8)
                    .m_20712_("flungus:creature"));

    /**
     * Tracked from 16 chunks, the longest range here, and updated every 2 ticks.
     */
    public static final RegistryObject<EntityType<SentinelEye>> EYE =
            ENTITIES.register("eye", () -> EntityType.Builder.<SentinelEye>m_20704_(SentinelEye::new, MobCategory.MISC)
                    .m_20699_(1.0F, 1.0F).m_20702_(16).m_20717_(2)
                    .m_20712_("flungus:eye"));

    public static final RegistryObject<EntityType<CorpseEntity>> CORPSE =
            ENTITIES.register("corpse", () -> EntityType.Builder.<CorpseEntity>m_20704_(CorpseEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.8F).m_20702_(8)
                    .m_20712_("flungus:corpse"));

    public static final RegistryObject<EntityType<FleshMass>> FLESH_MASS =
            ENTITIES.register("flesh_mass", () -> EntityType.Builder.<FleshMass>m_20704_(FleshMass::new, MobCategory.MONSTER)
                    .m_20699_(1.6F, 1.2F).m_20702_(8)
                    .m_20712_("flungus:flesh_mass"));

    /**
     * The tallest hitbox here, 2.2, tracked from 12 chunks like the fungus.
     */
    public static final RegistryObject<EntityType<FlyingFlesh>> FLYING_FLESH =
            ENTITIES.register("flying_flesh", () -> EntityType.Builder.<FlyingFlesh>m_20704_(FlyingFlesh::new, MobCategory.MONSTER)
                    .m_20699_(2.0F, 2.2F).m_20702_(12)
                    .m_20712_("flungus:flying_flesh"));

    /**
     * At 0.4 by 0.3 this is the smallest hitbox here.
     */
    public static final RegistryObject<EntityType<Parasite>> PARASITE =
            ENTITIES.register("parasite", () -> EntityType.Builder.<Parasite>m_20704_(Parasite::new, MobCategory.MONSTER)
                    .m_20699_(0.4F, 0.3F).m_20702_(8)
                    .m_20712_("flungus:parasite"));
}
