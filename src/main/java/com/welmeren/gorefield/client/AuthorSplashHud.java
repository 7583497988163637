/*
 * Shows a credit panel with an icon and text on the client HUD for a few seconds after joining a
 * world. The login handler sets a shared static deadline of the Util.m_137550_ value plus
 * DISPLAY_TIME_MILLIS, and the logout handler resets it to 0. The render handler runs after each
 * GUI frame and draws the panel only while the clock value is still below that deadline.
 */
package com.welmeren.gorefield.client;

import com.welmeren.gorefield.GorefieldWelmeren;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "gorefield_welmeren", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AuthorSplashHud {

    private static final long DISPLAY_TIME_MILLIS = 4000L;
    private static final int ICON_SIZE = 24;
    private static final Component CREDIT = Component.m_237113_("Creado por Tivoro");
    private static final ResourceLocation AUTHOR_ICON =
            GorefieldWelmeren.id("textures/gui/welmeren_author.png");

    private static long visibleUntilMillis;

    @SubscribeEvent
    public static void login(ClientPlayerNetworkEvent.LoggingIn event) {
        visibleUntilMillis = Util.m_137550_() + DISPLAY_TIME_MILLIS;
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        visibleUntilMillis = 0L;
    }

    @SubscribeEvent
    public static void render(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Drawing is skipped once the deadline has passed, when the f_92062_ option flag is set,
        // or when f_91074_ is null, so nothing is drawn without that object present.
        if (Util.m_137550_() >= visibleUntilMillis || minecraft.f_91066_.f_92062_ || minecraft.f_91074_ == null) {
            return;
        }

        int height = 30;
        // The width fits the 24-unit icon, the credit text width measured by the font, and 15
        // units of padding, so a 100-unit text gives 24 + 100 + 15 = 139.
        int width = ICON_SIZE + minecraft.f_91062_.m_92852_(CREDIT) + 15;
        int left = 6;
        // The 30-unit-tall panel sits 6 units in from the window edge given by m_85446_, matching
        // the 6-unit left margin.
        int top = event.getWindow().m_85446_() - height - 6;

        // The first call spans the whole panel and the second paints a 2-unit strip over its left
        // edge, so this order keeps the strip on top.
        event.getGuiGraphics().m_280509_(left, top, left + width, top + height, 0x96150A03);
        event.getGuiGraphics().m_280509_(left, top, left + 2, top + height, 0xD9F28C18);
        // The icon texture is 32x32 and is drawn scaled into a 24x24 square
        event.getGuiGraphics().m_280163_(AUTHOR_ICON, left + 4, top + 3, 0, 0,
                ICON_SIZE, ICON_SIZE, 32, 32);
        // The text starts at left + 34, which is 6 units past the icon's right side (left + 4 +
        // 24), and 11 units down.
        event.getGuiGraphics().m_280614_(minecraft.f_91062_, CREDIT,
                left + ICON_SIZE + 10, top + 11, 0xFFFFC266, true);
    }

    private AuthorSplashHud() {
    }
}
