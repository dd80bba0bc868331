// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

/** A status effect kind. Subclasses say on which ticks they act and what they do then. */
public class MobEffect {
    protected MobEffect(MobEffectCategory category, int colour) {
    }

    /** Does the effect act on this tick (remaining duration, amplifier)? None does by default. */
    public boolean m_6584_(int duration, int amplifier) {
        return false;
    }

    /** Act on the entity for one due tick. Nothing by default. */
    public void m_6742_(LivingEntity entity, int amplifier) {
    }

    /** The registry id, or null while unregistered. */
    public ResourceLocation registryId() {
        return ForgeRegistries.MOB_EFFECTS.getKey(this);
    }

    @Override
    public String toString() {
        ResourceLocation id = registryId();
        return id != null ? id.toString() : "unregistered effect";
    }
}
