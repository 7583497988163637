// Stand-in for Minecraft's server-side connection of one player: packets to its client and teleports; not Minecraft code.
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public final class ServerGamePacketListenerImpl {
    private final ServerPlayer player;
    private boolean local;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** Marks this connection as the host's own client, which then receives its packets. */
    public void setLocal(boolean local) {
        this.local = local;
    }

    public boolean isLocal() {
        return local;
    }

    public void m_9829_(Packet<?> packet) {
        if (local) {
            Minecraft.m_91087_().handlePacket(packet);
        }
    }

    public void m_9774_(double x, double y, double z, float yaw, float pitch) {
        player.m_7678_(x, y, z, yaw, pitch);
    }
}
