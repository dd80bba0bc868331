// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.entity;

/** Data shared by a group of mobs spawned together; passed through the finalize-spawn hook. */
public interface SpawnGroupData {
}
