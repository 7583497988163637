// Stand-in for Minecraft's custom payload packet, written from the mod's calls; not Minecraft code.
package net.minecraft.network.protocol.game;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;

/** A channel's bytes on their way to a client. The bytes are copied when the packet is built. */
public class ClientboundCustomPayloadPacket implements Packet<Minecraft> {
    private final ResourceLocation channel;
    private final byte[] data;

    public ClientboundCustomPayloadPacket(ResourceLocation channel, FriendlyByteBuf data) {
        this.channel = channel;
        this.data = data.toByteArray();
    }

    /** Stub-internal: a fresh buffer over the packet's bytes. */
    public FriendlyByteBuf getData() {
        return new FriendlyByteBuf(Unpooled.wrappedBuffer(data.clone()));
    }

    /** Hands the bytes to the client's copy of the channel, which decodes and queues the handler. */
    @Override
    public void handleOnClient(Minecraft client) {
        NetworkRegistry.findChannel(channel).receiveOnClient(getData(), client);
    }
}
