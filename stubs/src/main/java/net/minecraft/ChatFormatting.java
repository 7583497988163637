// Stand-in for Minecraft's ChatFormatting, written from the mod's calls (only the constants it uses); not Minecraft code.
package net.minecraft;

public enum ChatFormatting {
    DARK_RED(true),
    DARK_PURPLE(true),
    GOLD(true),
    GRAY(true),
    DARK_GRAY(true),
    GREEN(true),
    AQUA(true),
    RED(true),
    LIGHT_PURPLE(true),
    YELLOW(true),
    WHITE(true),
    BOLD(false);

    private final boolean color;

    ChatFormatting(boolean color) {
        this.color = color;
    }

    /** True for a text color, false for a format such as BOLD. */
    public boolean isColor() {
        return this.color;
    }
}
