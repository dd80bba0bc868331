/*
 * Sets up the mod's entities and items once during loading, on the mod event bus rather than the
 * game bus that ForgeEvents uses. attributes gives each of seven entity types its attribute set,
 * spawnPlacements adds a ground spawn rule for CREATURE alone, and tabs lists the mod's items in
 * three creative tabs. The handlers share no state and need no call order among themselves.
 */
package com.norvania.flungus.event;

import com.norvania.flungus.registry.ModEntities;
import com.norvania.flungus.registry.ModItems;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "flungus", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ModEvents {

    private ModEvents() {}

    @SubscribeEvent
    public static void attributes(EntityAttributeCreationEvent event) {
        // Each entry starts from Mob's base builder, sets the listed values and builds the
        // supplier with m_22265_. An attribute a type does not set keeps what the base builder
        // gives it, so FUNGUS, EYE and FLYING_FLESH, which set fewer attributes than the walking
        // types, fall back to those defaults.
        event.put(ModEntities.FUNGUS.get(),
                Mob.m_21552_()
                        .m_22268_(Attributes.f_22276_, 160.0)
                        .m_22268_(Attributes.f_22278_, 1.0)
                        .m_22268_(Attributes.f_22279_, 0.0)
                        .m_22268_(Attributes.f_22277_, 48.0)
                        .m_22265_());
        // CREATURE, CORPSE, FLESH_MASS and PARASITE share the same five-attribute pattern, while
        // CREATURE also sets 0.2 on the attribute that FUNGUS sets to 1.0.
        event.put(ModEntities.CREATURE.get(),
                Mob.m_21552_()
                        .m_22268_(Attributes.f_22276_, 8.0)
                        .m_22268_(Attributes.f_22279_, 0.28)
                        .m_22268_(Attributes.f_22281_, 3.0)
                        .m_22268_(Attributes.f_22277_, 24.0)
                        .m_22268_(Attributes.f_22278_, 0.2)
                        .m_22265_());
        event.put(ModEntities.EYE.get(),
                Mob.m_21552_()
                        .m_22268_(Attributes.f_22276_, 40.0)
                        .m_22268_(Attributes.f_22277_, 48.0)
                        .m_22265_());
        event.put(ModEntities.CORPSE.get(),
                Mob.m_21552_()
                        .m_22268_(Attributes.f_22276_, 20.0)
                        .m_22268_(Attributes.f_22279_, 0.25)
                        .m_22268_(Attributes.f_22281_, 3.0)
                        .m_22268_(Attributes.f_22277_, 24.0)
                        .m_22265_());
        event.put(ModEntities.FLESH_MASS.get(),
                Mob.m_21552_()
                        .m_22268_(Attributes.f_22276_, 70.0)
                        .m_22268_(Attributes.f_22279_, 0.2)
                        .m_22268_(Attributes.f_22281_, 6.0)
                        .m_22268_(Attributes.f_22277_, 24.0)
                        .m_22265_());
        event.put(ModEntities.FLYING_FLESH.get(),
                Mob.m_21552_()
                        .m_22268_(Attributes.f_22276_, 30.0)
                        .m_22268_(Attributes.f_22277_, 32.0)
                        .m_22265_());
        event.put(ModEntities.PARASITE.get(),
                Mob.m_21552_()
                        .m_22268_(Attributes.f_22276_, 6.0)
                        .m_22268_(Attributes.f_22279_, 0.3)
                        .m_22268_(Attributes.f_22281_, 2.0)
                        .m_22268_(Attributes.f_22277_, 16.0)
                        .m_22265_());
    }

    @SubscribeEvent
    public static void spawnPlacements(SpawnPlacementRegisterEvent event) {
        // Surface spawns are checked against the heightmap that ignores leaves, so creatures land
        // on the ground under tree canopies. Operation.OR lets the spawn go ahead when either this
        // predicate or one already registered for the type passes.
        event.register(ModEntities.CREATURE.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mob::m_217057_,
                SpawnPlacementRegisterEvent.Operation.OR);
    }

    @SubscribeEvent
    public static void tabs(BuildCreativeModeTabContentsEvent event) {
        // Each event call builds one tab, so at most one of these branches matches per call. The
        // keys are shared constants, so comparing them with == works.
        if (event.getTabKey() == CreativeModeTabs.f_256731_) {
            // The registry entries are passed straight to accept and are resolved to items only
            // when the tab is filled.
            event.accept(ModItems.FUNGUS_EGG);
            event.accept(ModItems.CREATURE_EGG);
            event.accept(ModItems.EYE_EGG);
        }
        if (event.getTabKey() == CreativeModeTabs.f_256968_) {
            event.accept(ModItems.SPORE_CAP);
            event.accept(ModItems.RAW_SPORE);
            event.accept(ModItems.NUCLEUS_SHARD);
            event.accept(ModItems.SPORE_SEED);
            event.accept(ModItems.FLESH_CYST);
            event.accept(ModItems.ANTIFUNGAL);
            event.accept(ModItems.SERUM);
        }
        if (event.getTabKey() == CreativeModeTabs.f_256869_) {
            event.accept(ModItems.PROBE);
            event.accept(ModItems.PURGE_TORCH);
        }
    }
}
