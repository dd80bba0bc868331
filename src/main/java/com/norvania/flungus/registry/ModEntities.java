package com.norvania.flungus.registry;

import com.norvania.flungus.entity.FungalCreature;
import com.norvania.flungus.entity.FungusEntity;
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
     * Types are built inside the suppliers, so entity constructors are only referenced when the
     * registry fires.
     */
    public static final RegistryObject<EntityType<FungusEntity>> FUNGUS =
            ENTITIES.register("fungus", () -> EntityType.Builder.<FungusEntity>m_20704_(FungusEntity::new, MobCategory.MISC)
                    .m_20699_(2.0F, 1.6F).m_20702_(12).m_20717_(3)
                    .m_20712_("flungus:fungus"));

    public static final RegistryObject<EntityType<FungalCreature>> CREATURE =
            ENTITIES.register("creature", () -> EntityType.Builder.<FungalCreature>m_20704_(FungalCreature::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 0.6F).m_20702_(8)
                    .m_20712_("flungus:creature"));

    public static final RegistryObject<EntityType<SentinelEye>> EYE =
            ENTITIES.register("eye", () -> EntityType.Builder.<SentinelEye>m_20704_(SentinelEye::new, MobCategory.MISC)
                    .m_20699_(1.0F, 1.0F).m_20702_(16).m_20717_(2)
                    .m_20712_("flungus:eye"));
}
