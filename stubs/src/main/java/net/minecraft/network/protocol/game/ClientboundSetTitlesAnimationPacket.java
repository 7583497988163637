// Stand-in for Minecraft's title timing packet: the client shows the titles for these ticks; not Minecraft code.
package net.minecraft.network.protocol.game;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) implements Packet<Object> {
    @Override
    public void handleOnClient(Minecraft client) {
        standin.Out.println("[title times] in " + fadeIn + " stay " + stay + " out " + fadeOut);
    }
}
