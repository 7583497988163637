// Stand-in for Forge's network event holder, written from the mod's calls; not Forge code.
package net.minecraftforge.network;

import net.minecraft.client.Minecraft;

public final class NetworkEvent {
    private NetworkEvent() {
    }

    /** What a message handler gets alongside the message. */
    public static final class Context {
        private boolean packetHandled;

        public void setPacketHandled(boolean handled) {
            this.packetHandled = handled;
        }

        /** Stub-internal: whether the handler marked the packet handled. */
        public boolean getPacketHandled() {
            return packetHandled;
        }

        /** Queues work on the client main thread. */
        public void enqueueWork(Runnable work) {
            Minecraft.m_91087_().queueWork(work);
        }
    }
}
