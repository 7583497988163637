// Stand-in for Minecraft's entity attribute: a name and a default; not Minecraft code.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String name, double defaultValue) {
}
