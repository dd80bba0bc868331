// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

/** One occurrence of damage: its type and the entity behind it. */
public class DamageSource {
    private final ResourceKey<DamageType> type;
    @Nullable
    private final Entity causing;

    public DamageSource(ResourceKey<DamageType> type, @Nullable Entity attacker) {
        this.type = type;
        this.causing = attacker;
    }

    public DamageSource(ResourceKey<DamageType> type) {
        this(type, null);
    }

    /** The entity responsible (the shooter of an arrow, the attacker of a melee hit). */
    @Nullable
    public Entity m_7639_() {
        return causing;
    }

    public boolean m_269533_(TagKey<DamageType> tag) {
        return DamageTypeTags.contains(tag, type);
    }

    public boolean m_276093_(ResourceKey<DamageType> key) {
        return type == key;
    }

    /** The kill command's and the void's damage: it hurts even the invulnerable. */
    public boolean bypassesInvulnerability() {
        return type == DamageTypes.GENERIC_KILL || type == DamageTypes.OUT_OF_WORLD;
    }

    @Override
    public String toString() {
        return "DamageSource[" + type.location() + (causing != null ? " by " + causing : "") + "]";
    }
}
