// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.tags;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

/** Damage-type tags the mod asks about, with their members decided here. */
public final class DamageTypeTags {
    private DamageTypeTags() {}

    /** Fire damage. */
    public static final TagKey<DamageType> f_268745_ = tag("is_fire");
    /** Projectile damage. */
    public static final TagKey<DamageType> f_268524_ = tag("is_projectile");

    private static final Map<TagKey<DamageType>, Set<ResourceKey<DamageType>>> MEMBERS = Map.of(
            f_268745_, Set.of(DamageTypes.IN_FIRE, DamageTypes.ON_FIRE, DamageTypes.LAVA),
            f_268524_, Set.of(DamageTypes.ARROW, DamageTypes.THROWN));

    /** Is the damage type in the tag. */
    public static boolean contains(TagKey<DamageType> tag, ResourceKey<DamageType> type) {
        Set<ResourceKey<DamageType>> members = MEMBERS.get(tag);
        return members != null && members.contains(type);
    }

    private static TagKey<DamageType> tag(String name) {
        return TagKey.m_203882_(Registries.DAMAGE_TYPE, new ResourceLocation("minecraft", name));
    }
}
