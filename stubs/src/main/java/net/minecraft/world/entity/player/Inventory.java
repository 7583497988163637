// Stand-in for Minecraft's player inventory: 36 slots and the selected one; not Minecraft code.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class Inventory {
    /**
     * Every item stacks to 64 here; in Minecraft tools stack to one.
     */
    private static final int MAX_STACK = 64;
    private final List<ItemStack> slots = new ArrayList<>();
    private int selected;

    public Inventory() {
        for (int i = 0; i < 36; i++) {
            slots.add(ItemStack.f_41583_);
        }
    }

    public ItemStack selected() {
        return slots.get(selected);
    }

    public void setSelected(ItemStack stack) {
        slots.set(selected, stack);
    }

    public List<ItemStack> slots() {
        return slots;
    }

    /** Adds the stack to matching stacks, then empty slots; true when all of it fit. */
    public boolean m_150079_(ItemStack stack) {
        // Fills slots in order; Minecraft fills matching stacks first.
        for (int i = 0; i < slots.size() && !stack.m_41619_(); i++) {
            ItemStack slot = slots.get(i);
            if (slot.m_41619_()) {
                int moved = Math.min(MAX_STACK, stack.getCount());
                slots.set(i, new ItemStack(stack.getItem(), moved));
                stack.m_41774_(moved);
            } else if (slot.getItem() == stack.getItem() && slot.getCount() < MAX_STACK) {
                int moved = Math.min(MAX_STACK - slot.getCount(), stack.getCount());
                slots.set(i, new ItemStack(slot.getItem(), slot.getCount() + moved));
                stack.m_41774_(moved);
            }
        }
        return stack.m_41619_();
    }
}
