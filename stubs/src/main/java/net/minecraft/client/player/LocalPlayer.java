// Stand-in for Minecraft's client player: the client's copy of the server player's position and view; not Minecraft code.
package net.minecraft.client.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class LocalPlayer extends Player {
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ServerPlayer serverPlayer) {
        super(serverPlayer.m_9236_(), serverPlayer.m_20148_(), serverPlayer.name());
        this.serverPlayer = serverPlayer;
        syncFromServer();
    }

    public void syncFromServer() {
        m_7678_(serverPlayer.m_20185_(), serverPlayer.m_20186_(), serverPlayer.m_20189_(), serverPlayer.m_146908_(), serverPlayer.m_146909_());
    }
}
