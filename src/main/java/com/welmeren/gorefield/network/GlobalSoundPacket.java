/*
 * Tells a client to start or stop a sound by id. ModNetwork.playGlobal and stopGlobal build it,
 * encode and decode move the four values in matching order, and handle forwards them unchanged to
 * GlobalSoundController.handle.
 */
package com.welmeren.gorefield.network;

import com.welmeren.gorefield.client.GlobalSoundController;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

public record GlobalSoundPacket(ResourceLocation sound, float volume, float pitch, boolean stop) {
    /**
     * The sound id is written first with m_130085_ and read back first with m_130281_; the two
     * floats and the boolean must follow in the same order in decode.
     */
    static void encode(final GlobalSoundPacket packet, final FriendlyByteBuf buffer) {
        buffer.m_130085_(packet.sound);
        buffer.writeFloat(packet.volume);
        buffer.writeFloat(packet.pitch);
        buffer.writeBoolean(packet.stop);
    }

    static GlobalSoundPacket decode(final FriendlyByteBuf buffer) {
        return new GlobalSoundPacket(buffer.m_130281_(), buffer.readFloat(), buffer.readFloat(), buffer.readBoolean());
    }

    static void handle(final GlobalSoundPacket packet, final Supplier<NetworkEvent.Context> contextSupplier) {
        final NetworkEvent.Context context = contextSupplier.get();
        GlobalSoundController.handle(packet.sound, packet.volume, packet.pitch, packet.stop);
        context.setPacketHandled(true);
    }
}
