// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.level;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

/** Something that stands for an item: an item, or a block through its block item. */
public interface ItemLike {

    /** The item; a block gives the block item made for it, or air if there is none. */
    default Item asItem() {
        if (this instanceof Item item) return item;
        if (this instanceof Block block) {
            Item item = BlockItem.itemFor(block);
            if (item != null) return item;
        }
        return Items.AIR;
    }
}
