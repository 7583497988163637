// Stand-in for the Minecraft client, written from the mod's calls; not Minecraft code.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.protocol.Packet;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.NetworkRegistry;
import standin.Out;

/** The one client of the host: its player, options, font, sounds, window and main-thread work queue. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Options f_91066_ = new Options();
    /** The local player, or null when not connected. */
    public LocalPlayer f_91074_;
    public final Font f_91062_ = new Font();

    private final SoundManager soundManager = new SoundManager();
    private final Window window = new Window();
    private final Deque<Runnable> mainThreadWork = new ArrayDeque<>();

    private Minecraft() {
    }

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    /** Stub-internal: queues work for the client main thread (run by tick() and handlePacket). */
    public void queueWork(Runnable work) {
        mainThreadWork.add(work);
    }

    /** Stub-internal: a packet arrives; its handlers run right away on this (main) thread. */
    public void handlePacket(Packet<?> packet) {
        packet.handleOnClient(this);
        runQueuedWork();
    }

    /**
     * Stub-internal: joins the server as this player. Every channel's protocol must match, otherwise
     * the client prints why it was disconnected and returns false.
     */
    public boolean connect(LocalPlayer player) {
        String refusal = NetworkRegistry.checkClientConnection();
        if (refusal != null) {
            Out.println("[client] disconnected: " + refusal);
            return false;
        }
        f_91074_ = player;
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        return true;
    }

    /** Stub-internal: leaves the server. */
    public void disconnect() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        f_91074_ = null;
    }

    /** Stub-internal: one client tick. */
    public void tick() {
        runQueuedWork();
        if (f_91074_ != null) {
            f_91074_.syncFromServer();
        }
    }

    /**
     * Stub-internal: draws one HUD frame at this GUI-scaled size (overlay Post, then GUI Post), printing
     * what is drawn. Returns how many things were drawn.
     */
    public int renderHud(int width, int height) {
        window.setGuiScaledSize(width, height);
        GuiGraphics graphics = new GuiGraphics();
        MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(window, graphics));
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(window, graphics));
        return graphics.getDrawCount();
    }

    private void runQueuedWork() {
        Runnable work;
        while ((work = mainThreadWork.poll()) != null) {
            work.run();
        }
    }
}
