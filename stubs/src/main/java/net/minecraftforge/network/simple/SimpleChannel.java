// Stand-in for Forge's SimpleChannel, written from the mod's calls; not Forge code.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundCustomPayloadPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * One named channel. A message goes out as its id (var-int) followed by the encoder's bytes, inside a
 * ClientboundCustomPayloadPacket; the client reads the id back, decodes and queues the handler.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final Supplier<String> protocolVersion;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final Map<Integer, MessageType<?>> byId = new HashMap<>();
    private final Map<Class<?>, MessageType<?>> byClass = new HashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> protocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.protocolVersion = protocolVersion;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    /** Every message here goes server to client, so the direction is not kept. */
    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id);
    }

    /** Encodes the message (id first) and sends it to the target. */
    @SuppressWarnings("unchecked")
    public void send(PacketDistributor.PacketTarget target, Object message) {
        MessageType<Object> type = (MessageType<Object>) byClass.get(message.getClass());
        if (type == null) {
            throw new IllegalArgumentException("Message " + message.getClass().getName() + " is not registered on " + name);
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.m_130130_(type.id);
        type.encoder.accept(message, buffer);
        target.send(new ClientboundCustomPayloadPacket(name, buffer));
    }

    /** Stub-internal: reads the id, decodes the message and queues its handler on the client main thread. */
    @SuppressWarnings("unchecked")
    public void receiveOnClient(FriendlyByteBuf buffer, Minecraft client) {
        int id = buffer.m_130242_();
        MessageType<Object> type = (MessageType<Object>) byId.get(id);
        if (type == null) {
            throw new IllegalStateException("Unknown message id " + id + " on " + name);
        }
        Object message = type.decoder.apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context();
        client.queueWork(() -> type.handler.accept(message, () -> context));
    }

    /** Stub-internal: the channel name. */
    public ResourceLocation getName() {
        return name;
    }

    /** Stub-internal: this side's protocol version string. */
    public String getProtocolVersion() {
        return protocolVersion.get();
    }

    /** Stub-internal: whether the client accepts the server's version. */
    public boolean acceptsOnClient(String serverVersion) {
        return clientAcceptedVersions.test(serverVersion);
    }

    /** Stub-internal: whether the server accepts the client's version. */
    public boolean acceptsOnServer(String clientVersion) {
        return serverAcceptedVersions.test(clientVersion);
    }

    private record MessageType<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    public static final class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int id) {
            this.channel = channel;
            this.type = type;
            this.id = id;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The handler runs on the client main thread. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.handler = handler;
            return this;
        }

        /** Registers the message under its id. */
        public void add() {
            MessageType<M> message = new MessageType<>(id, encoder, decoder, handler);
            channel.byId.put(id, message);
            channel.byClass.put(type, message);
        }
    }
}
