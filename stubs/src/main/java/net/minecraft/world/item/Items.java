// Stand-in for Minecraft's vanilla items the host's jobs reach; not Minecraft code.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item(new Item.Properties());
    public static final Item IRON_AXE = new Item(new Item.Properties());
    public static final Item IRON_PICKAXE = new Item(new Item.Properties());

    private Items() {
    }
}
