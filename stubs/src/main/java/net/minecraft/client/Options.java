// Stand-in for Minecraft's client options, written from the mod's calls; not Minecraft code.
package net.minecraft.client;

public class Options {
    /** The hide-GUI flag (F1). */
    public boolean f_92062_;
}
