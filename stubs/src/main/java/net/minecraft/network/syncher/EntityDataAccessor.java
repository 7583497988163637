// Stand-in for Minecraft's synced value key; not Minecraft code.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
