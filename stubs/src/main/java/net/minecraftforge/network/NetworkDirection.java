// Stand-in for Forge's network direction, written from the mod's calls; not Forge code.
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_CLIENT
}
