// Stand-in for Minecraft's game window, written from the mod's calls; not Minecraft code.
package com.mojang.blaze3d.platform;

/** Only the GUI-scaled size, which the host sets for each HUD frame. */
public class Window {
    private int guiScaledWidth = 320;
    private int guiScaledHeight = 240;

    public int m_85445_() {
        return guiScaledWidth;
    }

    public int m_85446_() {
        return guiScaledHeight;
    }

    /** Stub-internal: sets the GUI-scaled size. */
    public void setGuiScaledSize(int width, int height) {
        this.guiScaledWidth = width;
        this.guiScaledHeight = height;
    }
}
