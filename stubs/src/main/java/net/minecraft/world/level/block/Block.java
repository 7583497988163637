// Stand-in for Minecraft's block: hardness and whether it is solid; not Minecraft code.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final float hardness;
    private final boolean solid;
    private final BlockState state;

    public Block(float hardness, boolean solid) {
        this.hardness = hardness;
        this.solid = solid;
        this.state = new BlockState(this);
    }

    public float hardness() {
        return hardness;
    }

    public boolean solid() {
        return solid;
    }

    public BlockState defaultBlockState() {
        return state;
    }
}
