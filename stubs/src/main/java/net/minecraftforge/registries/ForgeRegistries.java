// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraftforge.registries;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.feature.Feature;

import java.util.List;

/** One registry per kind the mod names. Vanilla constant classes fill theirs as they initialise. */
public final class ForgeRegistries {
    private ForgeRegistries() {}

    public static final IForgeRegistry<Block> BLOCKS = new ForgeRegistry<>("blocks");
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>("items");
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>("entity types");
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = new ForgeRegistry<>("effects");
    public static final IForgeRegistry<Feature<?>> FEATURES = new ForgeRegistry<>("features");

    /** Host-internal: the registries in the order the loader fires them. */
    public static List<IForgeRegistry<?>> inLoadOrder() {
        return List.of(BLOCKS, ITEMS, ENTITY_TYPES, MOB_EFFECTS, FEATURES);
    }
}
