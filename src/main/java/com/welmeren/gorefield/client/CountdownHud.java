/*
 * Keeps a client-side snapshot of mission and boss state in static fields and draws it as an
 * overlay after each GUI overlay render. update overwrites the whole snapshot in one call,
 * clamping the numbers as it goes. render reads the snapshot every frame and draws the mission
 * panel first. It adds the lasagna locator only while a target is set, and the boss bar only while
 * a boss is shown. Nothing is drawn until update passes active as true, and logging out hides
 * everything again until the next update.
 */
package com.welmeren.gorefield.client;

import com.welmeren.gorefield.GorefieldWelmeren;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "gorefield_welmeren", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CountdownHud {
    /**
     * Every panel position and size below is given in the space scaled by this factor, not in
     * window units.
     */
    private static final float HUD_SCALE = 0.68f;
    private static final ResourceLocation GARFIELD_FACE = GorefieldWelmeren.id("textures/gui/garfield_lasagna_hud.png");

    /**
     * These fields are written only by update and logout and read by the draw methods every frame.
     */
    private static boolean missionActive;
    private static boolean itemReady;
    private static int storyStage;
    private static int encounter;
    private static double targetX;
    private static double targetZ;
    private static boolean hasTarget;
    private static boolean bossActive;
    private static boolean finalBoss;
    private static float bossHealth;
    /**
     * Starts at 1 and update never lets it drop below 1, so the health ratio in drawBossBar never
     * divides by zero.
     */
    private static float bossMaxHealth = 1.0F;

    private CountdownHud() {
    }

    /**
     * Negative stage, appearance and health become 0, and any maxHealth under 1 becomes 1. For
     * example, update(..., health -5, maxHealth 0) stores 0 and 1, which gives an empty bar
     * instead of a division by zero.
     */
    public static void update(
            boolean active,
            boolean ready,
            int stage,
            int appearance,
            double x,
            double z,
            boolean targetAvailable,
            boolean showBoss,
            boolean showFinalBoss,
            float health,
            float maxHealth
    ) {
        missionActive = active;
        itemReady = ready;
        storyStage = Math.max(0, stage);
        encounter = Math.max(0, appearance);
        targetX = x;
        targetZ = z;
        hasTarget = targetAvailable;
        bossActive = showBoss;
        finalBoss = showFinalBoss;
        bossHealth = Math.max(0.0F, health);
        bossMaxHealth = Math.max(1.0F, maxHealth);
    }

    @SubscribeEvent
    public static void render(RenderGuiOverlayEvent.Post event) {
        if (!missionActive) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // drawLocator reads the position of minecraft.f_91074_, so the HUD must bail out here
        // while that is null.
        if (minecraft.f_91066_.f_92062_ || minecraft.f_91074_ == null) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        int windowWidth = event.getWindow().m_85445_();
        // Converts the window width into the scaled space so panels can be placed against its
        // right edge. For example, a width of 340 gives 340 / 0.68 = 500, which centres the
        // locator at (500 - 150) / 2 = 175 and places the boss bar at 500 - 180 = 320.
        int scaledWidth = Mth.m_14167_(windowWidth / HUD_SCALE);
        // En pantallas estrechas el localizador se dibuja más abajo.
        int locatorY = windowWidth < 380 ? 56 : 12;
        // The transform set up by these two calls wraps all three panels, and the last call of
        // this method undoes it, just as drawArrow brackets its own transform.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_85841_(HUD_SCALE, HUD_SCALE, 1.0F);

        drawMission(graphics, minecraft, 12, 12);
        if (hasTarget) {
            drawLocator(graphics, minecraft, (scaledWidth - 150) / 2, locatorY);
        }
        if (bossActive) {
            drawBossBar(graphics, minecraft, scaledWidth - 180, 12);
        }

        graphics.m_280168_().m_85849_();
    }

    private static void drawMission(GuiGraphics graphics, Minecraft minecraft, int x, int y) {
        int width = 184;
        int height = 38;
        graphics.m_280509_(x, y, x + width, y + height, 0xD9_140906);
        // The 3-pixel strip on the left is green once the item is ready and orange before that.
        // Colours are ARGB, so the first byte is the alpha.
        graphics.m_280509_(x, y, x + 3, y + height, itemReady ? 0xFF_42C96B : 0xFF_FF7A22);
        graphics.m_280056_(minecraft.f_91062_, "MISIÓN", x + 9, y + 6, 0xFF_FFA040, true);

        // Each condition is tested in order and the first match wins. A final boss overrides
        // everything, and stage 9 or more wins even when the item is ready. For example, ready at
        // stage 8 gives "Come o entrega la lasaña", while ready at stage 3 gives "Entrega la
        // lasaña a Garfield".
        String text = finalBoss
                ? "Derrota a Garfield Maldito"
                : storyStage >= 9
                ? "Garfield está cambiando..."
                : itemReady && storyStage >= 8
                ? "Come o entrega la lasaña"
                : itemReady
                ? "Entrega la lasaña a Garfield"
                : "Consigue la lasaña de Garfield";
        graphics.m_280056_(minecraft.f_91062_, text, x + 9, y + 20, 0xFF_FFFFFF, true);
    }

    private static void drawLocator(GuiGraphics graphics, Minecraft minecraft, int x, int y) {
        int width = 150;
        int height = 42;
        graphics.m_280509_(x, y, x + width, y + height, 0xDD_120606);
        graphics.m_280509_(x, y, x + width, y + 2, 0xFF_FF6A18);
        graphics.m_280509_(x, y + height - 2, x + width, y + height, 0xFF_6A1408);
        graphics.m_280163_(GARFIELD_FACE, x + 6, y + 7, 0.0F, 0.0F, 28, 28, 32, 32);

        graphics.m_280056_(minecraft.f_91062_, "LASAÑA", x + 40, y + 7, 0xFF_FF9A35, true);
        double dx = targetX - minecraft.f_91074_.m_20185_();
        double dz = targetZ - minecraft.f_91074_.m_20189_();
        // Only the X and Z axes count, so height differences are ignored, and the result is cut to
        // a whole number. For example, dx 3 and dz 4 show "5 m".
        int distance = Mth.m_14107_(Math.sqrt(dx * dx + dz * dz));
        graphics.m_280056_(minecraft.f_91062_, distance + " m", x + 40, y + 22, 0xFF_FFC56B, true);
        // The day label appears only for a positive encounter; update turns negative values into
        // 0, which hides it.
        if (encounter > 0) {
            graphics.m_280056_(minecraft.f_91062_, "Día " + encounter, x + 83, y + 22, 0xFF_FFD6A1, false);
        }

        // The angle is 0 when the target lies straight along +Z (dx 0, dz 10) and 90 when it lies
        // along -X (dx -10, dz 0). relativeYaw subtracts a value read from the player, so the
        // arrow turns as the player turns.
        float targetYaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        float relativeYaw = Mth.m_14177_(targetYaw - minecraft.f_91074_.m_146908_());
        drawArrow(graphics, x + 134, y + 21, relativeYaw);
    }

    private static void drawBossBar(GuiGraphics graphics, Minecraft minecraft, int x, int y) {
        int width = 168;
        int height = 34;
        graphics.m_280509_(x, y, x + width, y + height, 0xDD_100304);

        String title = finalBoss ? "Garfield Maldito" : "Lasaña";
        // Measuring the title lets it be centred inside the 168-pixel panel.
        int titleWidth = minecraft.f_91062_.m_92895_(title);
        graphics.m_280056_(minecraft.f_91062_, title, x + (width - titleWidth) / 2, y + 6,
                finalBoss ? 0xFF_FF3030 : 0xFF_FF6555, true);

        int barX = x + 8;
        int barY = y + 20;
        int barWidth = width - 16;
        graphics.m_280509_(barX, barY, barX + barWidth, barY + 7, 0xFF_2B0809);
        // The inner bar spans 152 pixels, scaled by the clamped health ratio. For example, 50 of
        // 200 health gives 0.25 * 152 = 38 pixels, and overheal still stops at 152.
        int fill = Mth.m_14143_(barWidth * Mth.m_14036_(bossHealth / bossMaxHealth, 0.0F, 1.0F));
        graphics.m_280509_(barX + 1, barY + 1, barX + Math.max(1, fill), barY + 6, 0xFF_D9272F);
    }

    /**
     * The arrow is built from rectangles around the origin, pointing toward negative Y, and is
     * then moved to the centre and turned by angle. The dark rectangles are drawn first so the
     * brighter ones cover them and leave a dark outline.
     */
    private static void drawArrow(GuiGraphics graphics, int centerX, int centerY, float angle) {
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_85837_(centerX, centerY, 0.0D);
        pose.m_252781_(Axis.f_252403_.m_252977_(angle));
        graphics.m_280509_(-2, -12, 3, 8, 0xFF_5A0805);
        graphics.m_280509_(-7, -8, 8, -5, 0xFF_5A0805);
        graphics.m_280509_(-1, -11, 2, 7, 0xFF_FF3B20);
        graphics.m_280509_(-6, -7, 7, -5, 0xFF_FF6A28);
        graphics.m_280509_(-4, -9, 5, -7, 0xFF_FF6A28);
        graphics.m_280509_(-2, -11, 3, -9, 0xFF_FFB03A);
        pose.m_85849_();
    }

    /**
     * Only the flags are cleared. The stale numbers are read only while a flag is set, and the
     * next update overwrites every field anyway.
     */
    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        missionActive = false;
        itemReady = false;
        hasTarget = false;
        bossActive = false;
        finalBoss = false;
    }
}
