// Stand-in for Minecraft's attribute value on one entity; not Minecraft code.
package net.minecraft.world.entity.ai.attributes;

public final class AttributeInstance {
    private double baseValue;

    public AttributeInstance(double baseValue) {
        this.baseValue = baseValue;
    }

    public void m_22100_(double value) {
        this.baseValue = value;
    }

    public double getValue() {
        return baseValue;
    }
}
