// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** What a node runs: returns the command's result (the mod returns 1 on success, 0 on failure). */
@FunctionalInterface
public interface Command<S> {
    int run(CommandContext<S> context) throws CommandSyntaxException;
}
