// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Keys of the damage types the mod names, plus the ones the host's own damage uses. */
public final class DamageTypes {
    private DamageTypes() {}

    /**
     * First damage type the rooted, unpushable fungus ignores: being stuck inside a block
     * (context-thin).
     */
    public static final ResourceKey<DamageType> f_268612_ = key("in_wall");
    /** Second damage type the fungus ignores: crowding by other entities (context-thin). */
    public static final ResourceKey<DamageType> f_268613_ = key("cramming");

    public static final ResourceKey<DamageType> GENERIC_KILL = key("generic_kill");
    public static final ResourceKey<DamageType> MAGIC = key("magic");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    public static final ResourceKey<DamageType> IN_FIRE = key("in_fire");
    public static final ResourceKey<DamageType> ON_FIRE = key("on_fire");
    public static final ResourceKey<DamageType> LAVA = key("lava");
    public static final ResourceKey<DamageType> FALL = key("fall");
    public static final ResourceKey<DamageType> OUT_OF_WORLD = key("out_of_world");
    public static final ResourceKey<DamageType> ARROW = key("arrow");
    public static final ResourceKey<DamageType> THROWN = key("thrown");

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.m_135785_(Registries.DAMAGE_TYPE, new ResourceLocation("minecraft", name));
    }
}
