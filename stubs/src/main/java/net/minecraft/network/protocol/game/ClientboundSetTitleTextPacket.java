// Stand-in for Minecraft's title packet: the client shows the title; not Minecraft code.
package net.minecraft.network.protocol.game;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitleTextPacket(Component text) implements Packet<Object> {
    @Override
    public void handleOnClient(Minecraft client) {
        standin.Out.println("[title] " + text.getString());
    }
}
