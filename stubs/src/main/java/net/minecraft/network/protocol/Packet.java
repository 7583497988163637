// Stand-in for Minecraft's packet: what the client does on receiving it; not Minecraft code.
package net.minecraft.network.protocol;

import net.minecraft.client.Minecraft;

public interface Packet<T> {
    void handleOnClient(Minecraft client);
}
