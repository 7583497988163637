// Stand-in for Forge's side marker, written from the mod's calls; not Forge code.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
