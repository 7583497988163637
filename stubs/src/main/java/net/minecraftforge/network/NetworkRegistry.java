// Stand-in for Forge's channel registry, written from the mod's calls; not Forge code.
package net.minecraftforge.network;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Holds every channel by name. Client and server share one JVM, so both sides use the same channel
 * objects; a test can make the client report another protocol with setClientVersionOverride.
 */
public final class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new LinkedHashMap<>();
    private static final Map<ResourceLocation, String> CLIENT_VERSION_OVERRIDES = new HashMap<>();

    private NetworkRegistry() {
    }

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        SimpleChannel channel = new SimpleChannel(name, networkProtocolVersion, clientAcceptedVersions, serverAcceptedVersions);
        CHANNELS.put(name, channel);
        return channel;
    }

    /** Stub-internal: the channel with this name; throws when there is none. */
    public static SimpleChannel findChannel(ResourceLocation name) {
        SimpleChannel channel = CHANNELS.get(name);
        if (channel == null) {
            throw new IllegalStateException("No network channel " + name);
        }
        return channel;
    }

    /** Stub-internal: makes the client report this protocol for the channel; null goes back to the channel's own. */
    public static void setClientVersionOverride(ResourceLocation name, String version) {
        if (version == null) {
            CLIENT_VERSION_OVERRIDES.remove(name);
        } else {
            CLIENT_VERSION_OVERRIDES.put(name, version);
        }
    }

    /**
     * Stub-internal, run when a client connects: for each channel the server's version must pass the
     * client's clientAcceptedVersions and the client's version must pass serverAcceptedVersions.
     * Returns null when every channel agrees, otherwise why the first one is refused.
     */
    public static String checkClientConnection() {
        for (SimpleChannel channel : CHANNELS.values()) {
            String serverVersion = channel.getProtocolVersion();
            String clientVersion = CLIENT_VERSION_OVERRIDES.getOrDefault(channel.getName(), serverVersion);
            if (!channel.acceptsOnClient(serverVersion) || !channel.acceptsOnServer(clientVersion)) {
                return "channel " + channel.getName() + " refused: server protocol \"" + serverVersion
                        + "\", client protocol \"" + clientVersion + "\"";
            }
        }
        return null;
    }
}
