// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.item;

/** A bow (a ranged weapon). Only its type matters to the mod. */
public class BowItem extends Item {
    public BowItem(Item.Properties properties) {
        super(properties);
    }
}
