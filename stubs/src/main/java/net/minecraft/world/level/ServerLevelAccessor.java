// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

/** Access on the server side, with the underlying server level. */
public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel m_6018_();
}
