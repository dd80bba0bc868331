// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.entity;

/** Broad grouping of entity types (spawn caps and the like). */
public enum MobCategory {
    MONSTER,
    CREATURE,
    MISC
}
