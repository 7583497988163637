// Stand-in for Minecraft's font, written from the mod's calls; not Minecraft code.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/**
 * Measures text with a plain rule: thin characters (space, i, l and . , : ; ! ' |) are 2 px wide,
 * every other character 6 px (both counting the 1 px gap after the glyph).
 */
public class Font {
    private static final String THIN = " il.,:;!'|";

    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }

    public int m_92895_(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += THIN.indexOf(text.charAt(i)) >= 0 ? 2 : 6;
        }
        return width;
    }
}
