// Stand-in for Forge's client connection events, written from the mod's calls; not Forge code.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/** Posted on the FORGE bus when the client joins (LoggingIn) or leaves (LoggingOut) a server. */
public class ClientPlayerNetworkEvent extends Event {
    public static class LoggingIn extends ClientPlayerNetworkEvent {
    }

    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
