// Stand-in for Minecraft's item stack, written from the mod's calls; not Minecraft code.
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(Items.AIR, 0);
    private final Item item;
    private int count;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? Items.AIR : item.m_5456_();
        this.count = count;
    }

    public Item getItem() {
        return m_41619_() ? Items.AIR : item;
    }

    public int getCount() {
        return m_41619_() ? 0 : count;
    }

    public boolean m_41619_() {
        return item == Items.AIR || count <= 0;
    }

    public boolean m_150930_(Item other) {
        return getItem() == other;
    }

    public boolean m_204117_(TagKey<Item> tag) {
        return tag.contains(getItem());
    }

    /** Takes up to amount items off this stack into a new stack. */
    public ItemStack m_41620_(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack split = new ItemStack(item, taken);
        m_41774_(taken);
        return split;
    }

    public void m_41774_(int amount) {
        if (this != f_41583_) {
            count -= amount;
        }
    }

    public ItemStack copy() {
        return m_41619_() ? f_41583_ : new ItemStack(item, count);
    }

    @Override
    public String toString() {
        // Empty stacks print as empty, where Minecraft prints a count and the item.
        return m_41619_() ? "empty" : count + " " + item;
    }
}
