// Stand-in for Minecraft's item, written from the mod's calls; not Minecraft code.
package net.minecraft.world.item;

import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final Properties properties;

    public Item(Properties properties) {
        this.properties = properties;
    }

    public FoodProperties food() {
        return properties.food;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    @Override
    public String toString() {
        // Gives the full id; Minecraft's item gives only the id's path.
        var id = net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(this);
        return id == null ? "unregistered item" : id.toString();
    }

    public static class Properties {
        private FoodProperties food;

        public Properties m_41489_(FoodProperties food) {
            this.food = food;
            return this;
        }
    }
}
