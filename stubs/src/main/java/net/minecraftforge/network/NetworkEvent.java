// Stand-in for Forge's network event holder, written from the mod's calls; not Forge code.
package net.minecraftforge.network;

public final class NetworkEvent {
    private NetworkEvent() {
    }

    /** What a message handler gets alongside the message. */
    public static final class Context {
        public void setPacketHandled(boolean handled) {
        }
    }
}
