// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Vanilla effects the mod gives, registered as minecraft:&lt;name&gt;. They are plain data here:
 * none acts on its own ticks.
 */
public final class MobEffects {
    private MobEffects() {}

    /** Slowness. */
    public static final MobEffect f_19597_ = register("slowness", MobEffectCategory.HARMFUL, 0x5A6C81);
    /** Poison. */
    public static final MobEffect f_19614_ = register("poison", MobEffectCategory.HARMFUL, 0x4E9331);
    /** Nausea-like second spore-cloud effect (context-thin). */
    public static final MobEffect f_19604_ = register("nausea", MobEffectCategory.HARMFUL, 0x551D4A);
    /** Blindness. */
    public static final MobEffect f_19610_ = register("blindness", MobEffectCategory.HARMFUL, 0x1F1F23);
    /** Weakness, the default bite rider. */
    public static final MobEffect f_19613_ = register("weakness", MobEffectCategory.HARMFUL, 0x484D48);
    /** Wither-like NECROSE bite (context-thin). */
    public static final MobEffect f_19615_ = register("wither", MobEffectCategory.HARMFUL, 0x352A27);
    /** Glowing. */
    public static final MobEffect f_19619_ = register("glowing", MobEffectCategory.NEUTRAL, 0x94A061);
    /** Darkness-like effect of the sentinel eye (context-thin). */
    public static final MobEffect f_216964_ = register("darkness", MobEffectCategory.HARMFUL, 0x292721);

    private static MobEffect register(String name, MobEffectCategory category, int colour) {
        MobEffect effect = new MobEffect(category, colour);
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation("minecraft", name), effect);
        return effect;
    }
}
