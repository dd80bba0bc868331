/*
 * Queues the three flungus status effects in a DeferredRegister; two use their own classes, while
 * immunity is a beneficial effect with no behaviour of its own.
 */
package com.norvania.flungus.registry;

import com.norvania.flungus.effect.InfectionEffect;
import com.norvania.flungus.effect.ParasiteEffect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEffects {
    private ModEffects() {}

    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "flungus");

    public static final RegistryObject<MobEffect> INFECTION =
            EFFECTS.register("infection", InfectionEffect::new);

    public static final RegistryObject<MobEffect> PARASITE =
            EFFECTS.register("parasite", ParasiteEffect::new);

    /**
     * The empty braces make an anonymous subclass, since the MobEffect constructor is not public;
     * the second argument is the effect's color.
     */
    public static final RegistryObject<MobEffect> IMMUNITY =
            EFFECTS.register("immunity", () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0x7FFFD4) {});
}
