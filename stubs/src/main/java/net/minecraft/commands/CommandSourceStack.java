// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.Console;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import java.util.function.Supplier;

/** Who runs a command: position, level, server and permission level. */
public class CommandSourceStack {
    private final Vec3 position;
    private final ServerLevel level;
    private final MinecraftServer server;
    private final int permissionLevel;

    public CommandSourceStack(Vec3 position, ServerLevel level, MinecraftServer server,
            int permissionLevel) {
        this.position = position;
        this.level = level;
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    /** A source for a player where it stands now. */
    public static CommandSourceStack forPlayer(ServerPlayer player, int permissionLevel) {
        ServerLevel level = player.m_9236_() instanceof ServerLevel sl ? sl : null;
        return new CommandSourceStack(player.m_20182_(), level, player.f_8924_, permissionLevel);
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public Vec3 m_81371_() {
        return position;
    }

    public ServerLevel m_81372_() {
        return level;
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    /** A command's failure: printed as the console's other errors. */
    public void m_81352_(Component message) {
        Console.println("error: " + message.getString());
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        Console.println(message.get().getString());
    }
}
