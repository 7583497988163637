// Stand-in for Minecraft's food properties: an item with them can be eaten; not Minecraft code.
package net.minecraft.world.food;

public final class FoodProperties {
    private FoodProperties() {
    }

    public static final class Builder {
        public Builder m_38760_(int value) {
            return this;
        }

        public Builder m_38758_(float value) {
            return this;
        }

        public Builder m_38765_() {
            return this;
        }

        public FoodProperties m_38767_() {
            return new FoodProperties();
        }
    }
}
