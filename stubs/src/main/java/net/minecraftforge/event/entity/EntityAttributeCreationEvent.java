// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraftforge.eventbus.api.Event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Posted on the MOD bus: each living entity type of the mod gets its attribute map. */
public class EntityAttributeCreationEvent extends Event {
    private final Map<EntityType<? extends LivingEntity>, AttributeSupplier> map = new LinkedHashMap<>();

    public void put(EntityType<? extends LivingEntity> type, AttributeSupplier attributes) {
        if (map.containsKey(type)) throw new IllegalStateException("Duplicate attribute registration for " + type);
        map.put(type, attributes);
    }

    /** Host-internal: type to attribute map, in order. */
    public Map<EntityType<? extends LivingEntity>, AttributeSupplier> getAttributes() {
        return Collections.unmodifiableMap(map);
    }
}
