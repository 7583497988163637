// Stand-in for Minecraft's subtitle packet: the client shows the subtitle; not Minecraft code.
package net.minecraft.network.protocol.game;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetSubtitleTextPacket(Component text) implements Packet<Object> {
    @Override
    public void handleOnClient(Minecraft client) {
        standin.Out.println("[subtitle] " + text.getString());
    }
}
