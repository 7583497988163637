// Stand-in for Minecraft's synced value serializer: names the value's type; not Minecraft code.
package net.minecraft.network.syncher;

public record EntityDataSerializer<T>(Class<T> type) {
}
