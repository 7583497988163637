// Stand-in for Minecraft's Style, written from the mod's calls; not Minecraft code.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** Color, bold and click event of a chat part. Immutable: each "with" returns a new Style. */
public final class Style {
    public static final Style EMPTY = new Style(null, null, null);

    private final ChatFormatting color;
    private final Boolean bold;
    private final ClickEvent clickEvent;

    private Style(ChatFormatting color, Boolean bold, ClickEvent clickEvent) {
        this.color = color;
        this.bold = bold;
        this.clickEvent = clickEvent;
    }

    /** With that color (a non-color formatting leaves no color). */
    public Style m_131140_(ChatFormatting color) {
        return new Style(color != null && color.isColor() ? color : null, this.bold, this.clickEvent);
    }

    public Style m_131136_(Boolean bold) {
        return new Style(this.color, bold, this.clickEvent);
    }

    public Style m_131142_(ClickEvent clickEvent) {
        return new Style(this.color, this.bold, clickEvent);
    }

    /** With one formatting applied: a color replaces the color, BOLD sets bold. */
    public Style withFormatting(ChatFormatting formatting) {
        return formatting.isColor() ? m_131140_(formatting) : m_131136_(true);
    }

    public ClickEvent getClickEvent() {
        return this.clickEvent;
    }
}
