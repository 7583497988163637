// Stand-in for Minecraft's food properties, written from the mod's calls; not Minecraft code.
package net.minecraft.world.food;

public final class FoodProperties {
    private final int nutrition;
    private final float saturation;
    private final boolean alwaysEdible;

    private FoodProperties(Builder builder) {
        this.nutrition = builder.nutrition;
        this.saturation = builder.saturation;
        this.alwaysEdible = builder.alwaysEdible;
    }

    public static final class Builder {
        private int nutrition;
        private float saturation;
        private boolean alwaysEdible;

        public Builder m_38760_(int value) {
            this.nutrition = value;
            return this;
        }

        public Builder m_38758_(float value) {
            this.saturation = value;
            return this;
        }

        public Builder m_38765_() {
            this.alwaysEdible = true;
            return this;
        }

        public FoodProperties m_38767_() {
            return new FoodProperties(this);
        }
    }
}
