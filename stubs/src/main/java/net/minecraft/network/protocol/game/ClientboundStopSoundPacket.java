// Stand-in for Minecraft's stop-sound packet: the client stops the sound; not Minecraft code.
package net.minecraft.network.protocol.game;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public record ClientboundStopSoundPacket(ResourceLocation name, SoundSource source) implements Packet<Object> {
    @Override
    public void handleOnClient(Minecraft client) {
        client.m_91106_().m_120386_(name, source);
    }
}
