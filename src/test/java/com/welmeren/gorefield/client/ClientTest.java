/*
 * Exercises the client side through a Scenario, where HUD frames come back as text from `hud` and
 * where packets, sound calls and disconnects show up as printed lines. CountdownHud.update is
 * driven directly to cover each panel text, the boss bar, the distance locator with its arrow, and
 * the cases that draw nothing. Raw byte buffers sent on the gorefield_welmeren:main channel check
 * the packet field order, and a version override checks that a mismatched protocol is refused at
 * login. Most tests first tick 80 after login, which runs past the 80-tick author credit, so later
 * frames are free of it.
 */
package com.welmeren.gorefield.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.welmeren.gorefield.Scenario;
import com.welmeren.gorefield.network.ModNetwork;
import com.welmeren.gorefield.registry.ModSounds;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundCustomPayloadPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.NetworkRegistry;

class ClientTest {
    /**
     * Channel id shared by the raw packet test and the version override.
     */
    private static final ResourceLocation MAIN = new ResourceLocation("gorefield_welmeren:main");
    /**
     * What `hud` prints when nothing is drawn: only the echoed command line.
     */
    private static final String NOTHING = "> hud\n";

    /** J21 through the host: the server's mission state drives the panel, locator and boss bar. */
    @Test
    void missionHudFollowsTheServer() {
        Scenario s = new Scenario("login", "tick 80");
        // The quest lasagna and its mission panel are checked in this frame, taken two ticks after
        // the command.
        String request = s.run("/garfield test lasagna1", "tick 2", "hud");
        Entity lasagna = s.nearest("lasagna");
        // The HUD shows whole metres by truncation, so the expected text uses a long cast. For
        // example, a gap of 10.9 blocks shows as "10 m".
        long distance = (long) Math.hypot(lasagna.m_20185_() - 0.5, lasagna.m_20189_() - 0.5); // player at (0.5, 0.5)
        assertTrue(request.contains("\"Consigue la lasaña de Garfield\"") && request.contains("\"Día 1\"")
            && request.contains("\"" + distance + " m\"") && !request.contains("\"Lasaña\""), request);
        // The text "Lasaña" appears only after the lasagna is hit and 120 ticks pass; the frame
        // before must not contain it.
        assertTrue(s.run("hit lasagna 5", "tick 120", "hud").contains("text \"Lasaña\""));
        s.run("logout");
        // After logout the mission state draws nothing at all.
        assertEquals(NOTHING, s.run("hud"));
    }

    /** CountdownHud: panel text by state, the max health clamp, locator and arrow, the hidden cases. */
    @Test
    void hudBranches() {
        Scenario s = new Scenario("login", "tick 80");
        // Each row is fed in as the ready flag, the stage and the final-boss flag. The side strip
        // at (10.2,34) is orange #FFFF7A22 in both rows where ready is false and green #FF42C96B
        // in all three where it is true.
        String[][] panels = { // ready, stage, final boss -> text, colour of the side strip
            {"false", "1", "false", "Consigue la lasaña de Garfield", "#FFFF7A22"},
            {"true", "5", "false", "Entrega la lasaña a Garfield", "#FF42C96B"},
            {"true", "8", "false", "Come o entrega la lasaña", "#FF42C96B"},
            {"false", "9", "false", "Garfield está cambiando...", "#FFFF7A22"},
            {"true", "9", "true", "Derrota a Garfield Maldito", "#FF42C96B"}};
        for (String[] p : panels) {
            // Argument order as these calls and their assertions show: mission shown, ready,
            // stage, day (0 shows no "Día" label), target x and z, locator shown, boss bar shown,
            // final boss, health, max health.
            CountdownHud.update(true, p[0].equals("true"), Integer.parseInt(p[1]), 1, 0, 0, false, false,
                p[2].equals("true"), 0, 1);
            String frame = s.run("hud");
            assertTrue(frame.contains("(10.2,34) " + p[4] + "\n") && frame.contains("\"" + p[3] + "\""), frame);
        }
        CountdownHud.update(false, true, 8, 1, 0, 0, true, true, false, 1, 1);
        assertEquals(NOTHING, s.run("hud"), "no mission");
        // The bar fills 152 px times health/max; a max of 0 is taken as 1, so 0.5 health fills half.
        CountdownHud.update(true, false, 1, 1, 0, 0, false, true, true, 0.5F, 0);
        String bar = s.run("hud");
        assertTrue(bar.contains("\"Garfield Maldito\"") && bar.contains("(310.76,22.44)-(361.76,25.84) #FFD9272F"), bar);
        // The player stands at (0.5, 0.5) facing +Z: the arrow points up for a target ahead, left for one at +X.
        CountdownHud.update(true, false, 1, 0, 0.5, 11.4, true, false, false, 0, 1);
        String ahead = s.run("hud");
        assertTrue(ahead.contains("\"10 m\"") && !ahead.contains("Día") && ahead.contains("[hud] fill (252.28,14.96)-"
            + "(255.68,16.32) #FFFFB03A"), ahead);
        CountdownHud.update(true, false, 1, 2, 10.5, 0.5, true, false, false, 0, 1);
        assertTrue(s.run("hud").contains("fill (246.16,23.8)-(246.16,20.4)-(247.52,20.4)-(247.52,23.8) #FFFFB03A"));
        // Narrow windows put the locator lower: x (500 - 150) / 2 = 175, y 56, at scale 0.68.
        assertTrue(s.run("hud 340 200").contains("[hud] fill (119,38.08)-(221,66.64) #DD120606"));

        // Two hidden cases are checked in turn: the local player field set to null, then the
        // f_92062_ option flag set. Each is restored right after its frame so that later frames
        // draw again.
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer local = minecraft.f_91074_;
        minecraft.f_91074_ = null;
        String hidden = s.run("hud");
        minecraft.f_91074_ = local;
        minecraft.f_91066_.f_92062_ = true;
        hidden += s.run("hud");
        minecraft.f_91066_.f_92062_ = false;
        assertEquals(NOTHING + NOTHING, hidden, "no player, then GUI hidden");
        // Posting the Forge logout event directly, without the host logging out, must be enough to
        // clear the HUD state.
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        assertEquals(NOTHING, s.run("hud"), "cleared on logout");
    }

    /** J22: the author credit shows for 4 s (80 ticks) after each login, and not after logout. */
    @Test
    void authorCreditShowsForFourSecondsAfterLogin() {
        // Tick 79 is still inside the 80-tick window, so the credit image is at (10,207) and its
        // text at (40,215); a single further tick removes it.
        Scenario s = new Scenario("login", "tick 79");
        String shown = s.run("hud");
        assertTrue(shown.contains("[hud] blit gorefield_welmeren:textures/gui/welmeren_author.png at (10,207) size "
            + "24x24\n[hud] text \"Creado por Tivoro\" at (40,215) #FFFFC266 shadow"), shown);
        assertEquals("> tick 1\n" + NOTHING, s.run("tick 1", "hud"));
        // Each login restarts the window, so 40 ticks after a fresh login the credit shows again.
        s.run("logout", "login", "tick 40");
        assertTrue(s.run("hud").contains("Creado por Tivoro"));
        // The logout event alone clears the pending deadline, so the very next frame is empty
        // without any tick.
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        assertEquals(NOTHING, s.run("hud"), "the deadline is cleared on logout");
    }

    /** J23: play stops the sound, then plays it as a UI sound if registered; stop only stops. */
    @Test
    void globalSoundsStopThenPlay() {
        Scenario s = new Scenario("login");
        // A play is always printed as a stop of the same sound followed by the play; event 1 plays
        // garfield_day_1 at volume 1.35 and pitch 1.
        assertTrue(s.run("/garfield event 1").endsWith("[client] stop sound gorefield_welmeren:garfield_day_1\n"
            + "[client] play sound gorefield_welmeren:garfield_day_1 volume 1.35 pitch 1\n"));
        ModNetwork.playGlobal(s.host.server(), ModSounds.GOREFIELD_CHASE_ROAR.get(), 0.8F, 1.2F);
        ModNetwork.stopGlobal(s.host.server(), new ResourceLocation("gorefield_welmeren:garfield_day_3"));
        // gorefield_welmeren:none is not a registered sound, so this call prints only its stop
        // line.
        ModNetwork.playGlobal(s.host.server(), SoundEvent.m_262824_(new ResourceLocation("gorefield_welmeren:none")), 1, 1);
        // The empty action collects the client lines printed for the three direct calls, in call
        // order.
        assertEquals("[client] stop sound gorefield_welmeren:gorefield_chase_roar\n"
            + "[client] play sound gorefield_welmeren:gorefield_chase_roar volume 0.8 pitch 1.2\n"
            + "[client] stop sound gorefield_welmeren:garfield_day_3\n[client] stop sound gorefield_welmeren:none\n",
            s.run(""));
    }

    /** J25: both packets decode from bytes in their written field order; another protocol is refused. */
    @Test
    void packetsCrossAsBytesAndProtocolMustMatch() {
        Scenario s = new Scenario("login", "tick 80");
        // Fields in write order: packet id 0, mission shown, ready, stage 8, day 3, target x 0.5
        // and z 21, locator, boss bar, final boss false, health 50, max 200. The target is 20.5
        // blocks ahead of the player, and truncation shows it as "20 m".
        FriendlyByteBuf countdown = new FriendlyByteBuf(Unpooled.buffer()).m_130130_(0) // CountdownPacket's id
            .writeBoolean(true).writeBoolean(true).m_130130_(8).m_130130_(3)
            .writeDouble(0.5).writeDouble(21) // the player stands at (0.5, 0.5)
            .writeBoolean(true).writeBoolean(true).writeBoolean(false).writeFloat(50F).writeFloat(200F);
        Minecraft.m_91087_().handlePacket(new ClientboundCustomPayloadPacket(MAIN, countdown));
        String frame = s.run("hud");
        assertTrue(frame.contains("\"Come o entrega la lasaña\"") && frame.contains("\"20 m\"")
            && frame.contains("\"Día 3\"") && frame.contains("-(335.92,25.84) #FFD9272F"), frame); // 50/200 of 152 px
        // The same sound packet is sent twice. With stop false it prints a stop and then a play at
        // volume 0.5 and pitch 1.5; with stop true it prints only a stop.
        for (boolean stop : new boolean[] {false, true}) {
            FriendlyByteBuf sound = new FriendlyByteBuf(Unpooled.buffer()).m_130130_(1) // GlobalSoundPacket's id
                .m_130085_(new ResourceLocation("gorefield_welmeren:garfield_day_3"))
                .writeFloat(0.5F).writeFloat(1.5F).writeBoolean(stop);
            Minecraft.m_91087_().handlePacket(new ClientboundCustomPayloadPacket(MAIN, sound));
        }
        assertEquals("[client] stop sound gorefield_welmeren:garfield_day_3\n"
            + "[client] play sound gorefield_welmeren:garfield_day_3 volume 0.5 pitch 1.5\n"
            + "[client] stop sound gorefield_welmeren:garfield_day_3\n", s.run(""));

        // Makes the client report protocol "3" against the server's "4". The finally block clears
        // the override so that other tests connect normally even if an assertion fails.
        NetworkRegistry.setClientVersionOverride(MAIN, "3");
        try {
            // Built with no actions, so the login below is the one whose output is checked.
            Scenario refused = new Scenario();
            assertEquals("> login\n[client] disconnected: channel gorefield_welmeren:main refused: "
                + "server protocol \"4\", client protocol \"3\"\n", refused.run("login"));
            // A refused login leaves the host without a player.
            assertNull(refused.host.player());
        } finally {
            NetworkRegistry.setClientVersionOverride(MAIN, null);
        }
    }
}
