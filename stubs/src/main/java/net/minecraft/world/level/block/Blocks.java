// Stand-in for Minecraft's block list: the flat world's blocks and the ones the mod tests by field; not Minecraft code.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block(0.0F, false);
    public static final Block f_50752_ = new Block(-1.0F, true);
    public static final Block STONE = new Block(1.5F, true);
    public static final Block DIRT = new Block(0.5F, true);
    public static final Block GRASS_BLOCK = new Block(0.6F, true);
    public static final Block f_50058_ = new Block(0.3F, true);
    public static final Block f_50185_ = new Block(0.3F, true);

    private Blocks() {
    }
}
