// Stand-in for Minecraft's command source: who runs a command, with what permission; prints
// feedback and errors; written from the mod's calls; not Minecraft code.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    /**
     * broadcastToOps is ignored here, while Minecraft also sends the message to other operators
     * when it is true.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        standin.Out.println("[" + (player == null ? "console" : "feedback") + "] " + standin.Chat.describe(message.get()));
    }

    public void m_81352_(Component message) {
        standin.Out.println("[" + (player == null ? "console error" : "error") + "] " + standin.Chat.describe(message));
    }
}
