// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.entity;

/** Why a mob is being spawned (passed to the finalize-spawn hook and spawn rules). */
public enum MobSpawnType {
    NATURAL,
    CHUNK_GENERATION,
    SPAWNER,
    SPAWN_EGG,
    COMMAND
}
