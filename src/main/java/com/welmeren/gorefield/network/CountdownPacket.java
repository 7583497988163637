/*
 * Carries a snapshot of mission and boss state from server to client. ModNetwork.sendMissionState
 * builds it, encode writes the eleven components to the buffer, decode reads them back in the same
 * order, and handle passes every value unchanged to CountdownHud.update.
 */
package com.welmeren.gorefield.network;

import com.welmeren.gorefield.client.CountdownHud;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * targetX and targetZ only hold real coordinates when hasTarget is true; sendMissionState fills
 * them with 0.0 otherwise.
 */
public record CountdownPacket(
    boolean missionActive,
    boolean itemReady,
    int storyStage,
    int encounter,
    double targetX,
    double targetZ,
    boolean hasTarget,
    boolean bossActive,
    boolean finalBoss,
    float bossHealth,
    float bossMaxHealth
) {
    /**
     * Write order is the wire format. decode must read the same types in the same sequence, so
     * adding, removing or reordering a component means changing both methods together.
     */
    static void encode(final CountdownPacket packet, final FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.missionActive);
        buffer.writeBoolean(packet.itemReady);
        // The two ints go out through m_130130_ and come back through m_130242_ in decode, so
        // those calls must stay paired.
        buffer.m_130130_(packet.storyStage);
        buffer.m_130130_(packet.encounter);
        buffer.writeDouble(packet.targetX);
        buffer.writeDouble(packet.targetZ);
        buffer.writeBoolean(packet.hasTarget);
        buffer.writeBoolean(packet.bossActive);
        buffer.writeBoolean(packet.finalBoss);
        buffer.writeFloat(packet.bossHealth);
        buffer.writeFloat(packet.bossMaxHealth);
    }

    static CountdownPacket decode(final FriendlyByteBuf buffer) {
        return new CountdownPacket(buffer.readBoolean(), buffer.readBoolean(), buffer.m_130242_(), buffer.m_130242_(), buffer.readDouble(), buffer.readDouble(), buffer.readBoolean(), buffer.readBoolean(), buffer.readBoolean(), buffer.readFloat(), buffer.readFloat());
    }

    static void handle(final CountdownPacket packet, final Supplier<NetworkEvent.Context> contextSupplier) {
        final NetworkEvent.Context context = contextSupplier.get();
        CountdownHud.update(
            packet.missionActive,
            packet.itemReady,
            packet.storyStage,
            packet.encounter,
            packet.targetX,
            packet.targetZ,
            packet.hasTarget,
            packet.bossActive,
            packet.finalBoss,
            packet.bossHealth,
            packet.bossMaxHealth
        );
        // Marks the packet handled after the HUD update. ModNetwork registers this with
        // consumerMainThread, so update runs on the main thread rather than the network thread.
        context.setPacketHandled(true);
    }
}
