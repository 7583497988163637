/*
 * Owns the mod's single network channel and the server-side calls that push state to clients.
 * register binds ids and codecs to both packet types, and the send helpers rely on that binding,
 * so it must run before any packet is sent. sendMissionState targets one player, while playGlobal
 * and stopGlobal send one shared packet to each player the server lists.
 */
package com.welmeren.gorefield.network;

import com.welmeren.gorefield.GorefieldWelmeren;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetwork {
    /**
     * The client and server predicates both compare against this exact string, so a peer reporting
     * a different string is refused.
     */
    private static final String PROTOCOL = "4";
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        GorefieldWelmeren.id("main"),
        () -> PROTOCOL,
        PROTOCOL::equals,
        PROTOCOL::equals
    );
    /**
     * Advanced once per registration, so ids follow call order: 0 for CountdownPacket and 1 for
     * GlobalSoundPacket on the first register call. Both sides must register in the same order.
     */
    private static int messageId;

    public static void register() {
        CHANNEL.messageBuilder(CountdownPacket.class, messageId++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(CountdownPacket::encode)
            .decoder(CountdownPacket::decode)
            .consumerMainThread(CountdownPacket::handle)
            .add();
        CHANNEL.messageBuilder(GlobalSoundPacket.class, messageId++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(GlobalSoundPacket::encode)
            .decoder(GlobalSoundPacket::decode)
            .consumerMainThread(GlobalSoundPacket::handle)
            .add();
    }

    public static void sendMissionState(final ServerPlayer player, final boolean missionActive, final boolean itemReady, final int storyStage, final int encounter, final Entity target, final boolean bossActive, final boolean finalBoss, final float bossHealth, final float bossMaxHealth) {
        // The target is only sent when it exists and its m_9236_() is the same object as the
        // player's. Otherwise the coordinates become 0.0 and hasTarget is false; for example, a
        // null target yields (0.0, 0.0, false).
        final boolean visibleTarget = target != null && target.m_9236_() == player.m_9236_();
        final double x = visibleTarget ? target.m_20185_() : 0.0D;
        final double z = visibleTarget ? target.m_20189_() : 0.0D;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new CountdownPacket(missionActive, itemReady, storyStage, encounter, x, z, visibleTarget, bossActive, finalBoss, bossHealth, bossMaxHealth));
    }

    public static void playGlobal(final MinecraftServer server, final SoundEvent sound, final float volume, final float pitch) {
        final GlobalSoundPacket packet = new GlobalSoundPacket(sound.m_11660_(), volume, pitch, false);
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
        }
    }

    public static void stopGlobal(final MinecraftServer server, final ResourceLocation sound) {
        final GlobalSoundPacket packet = new GlobalSoundPacket(sound, 0.0F, 1.0F, true);
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
        }
    }

    private ModNetwork() {
    }
}
