// Stand-in for Minecraft's block state, written from the mod's calls; not Minecraft code.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    public boolean m_60795_() {
        return !block.solid() && block.hardness() == 0.0F;
    }

    public boolean m_204336_(TagKey<Block> tag) {
        return tag.contains(block);
    }

    public float m_60800_(Level level, BlockPos pos) {
        return block.hardness();
    }

    /**
     * Only full or empty, picked by solidity; Minecraft's collision shapes can also be partial, as
     * for slabs.
     */
    public VoxelShape m_60812_(Level level, BlockPos pos) {
        return block.solid() ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    public boolean m_60783_(Level level, BlockPos pos, Direction face) {
        return block.solid();
    }
}
