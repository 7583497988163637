// Stand-in for Forge's packet distributor, written from the mod's calls; not Forge code.
package net.minecraftforge.network;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

/** Says where a packet goes; PLAY_TO_CLIENT packets only in this stand-in. */
public final class PacketDistributor<T> {
    /** One player: the packet goes through that player's connection. */
    public static final PacketDistributor<ServerPlayer> PLAYER =
            new PacketDistributor<>((player, packet) -> player.f_8906_.m_9829_(packet));

    private final BiConsumer<T, Packet<?>> sender;

    private PacketDistributor(BiConsumer<T, Packet<?>> sender) {
        this.sender = sender;
    }

    /** The input is read when the packet is sent. */
    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(packet -> sender.accept(input.get(), packet));
    }

    public static final class PacketTarget {
        private final Consumer<Packet<?>> sender;

        private PacketTarget(Consumer<Packet<?>> sender) {
            this.sender = sender;
        }

        /** Stub-internal: sends one packet to this target. */
        public void send(Packet<?> packet) {
            sender.accept(packet);
        }
    }
}
