// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.eventbus.api.Event;

import java.util.ArrayList;
import java.util.List;

/** Posted on the MOD bus: spawn placement rules per entity type, kept in order. */
public class SpawnPlacementRegisterEvent extends Event {
    /** How a rule combines with a rule already there for the type. */
    public enum Operation {
        OR
    }

    /** One registered rule (host-internal). */
    public record Placement(EntityType<?> type, SpawnPlacements.Type placementType, Heightmap.Types heightmap,
            Operation operation) {}

    private final List<Placement> placements = new ArrayList<>();

    public <T extends Entity> void register(EntityType<T> type, SpawnPlacements.Type placementType,
            Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        placements.add(new Placement(type, placementType, heightmap, operation));
    }

    public List<Placement> getPlacements() {
        return List.copyOf(placements);
    }
}
