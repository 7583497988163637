// Stand-in for Minecraft's block tags the mod tests, named by their fields, over the stand-in's blocks; not Minecraft code.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockTags {
    public static final TagKey<Block> f_13035_ = new TagKey<>(Set.of());
    public static final TagKey<Block> f_13089_ = new TagKey<>(Set.of());
    public static final TagKey<Block> f_144280_ = new TagKey<>(Set.of());
    public static final TagKey<Block> f_144282_ = new TagKey<>(Set.of(Blocks.STONE));

    private BlockTags() {
    }
}
