// Stand-in for Minecraft's tool item tags the mod tests, named by their fields; not Minecraft code.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class ItemTags {
    public static final TagKey<Item> f_271207_ = new TagKey<>(Set.of(Items.IRON_AXE));
    public static final TagKey<Item> f_271360_ = new TagKey<>(Set.of(Items.IRON_PICKAXE));

    private ItemTags() {
    }
}
