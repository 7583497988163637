// Stand-in for Minecraft's server player, written from the mod's calls; not Minecraft code.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl f_8906_;
    private final MinecraftServer server;
    private final int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID id, String name, int permissionLevel) {
        super(level, id, name);
        this.server = server;
        this.permissionLevel = permissionLevel;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, permissionLevel);
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        String prefix = f_8906_.isLocal() ? "" : " to " + name();
        standin.Out.println((actionBar ? "[action bar" : "[chat") + prefix + "] " + standin.Chat.describe(message));
    }

    @Override
    protected void onDeath(DamageSource source) {
        standin.Out.println("[death] " + name() + " died (" + source + ")");
    }

    /** Back to life at the given spot, with full health and no effects, as a new life starts. */
    public void respawnAt(double x, double y, double z) {
        revive();
        removeAllEffects();
        m_20334_(0.0D, 0.0D, 0.0D);
        m_6021_(x, y, z);
    }

    /** The player's own file: position, health and inventory. */
    public CompoundTag savePlayer() {
        CompoundTag tag = saveWithId();
        CompoundTag slots = new CompoundTag();
        var inventory = m_150109_().slots();
        for (int i = 0; i < inventory.size(); i++) {
            ItemStack stack = inventory.get(i);
            if (!stack.m_41619_()) {
                // Only the item id and count of each stack are kept, unlike Minecraft, which saves
                // each slot's full item data, including tags.
                slots.putString(i + "", ForgeRegistries.ITEMS.getKey(stack.getItem()) + " " + stack.getCount());
            }
        }
        tag.put("Inventory", slots);
        return tag;
    }

    public void loadPlayer(CompoundTag tag) {
        m_7678_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"), tag.m_128457_("Yaw"), tag.m_128457_("Pitch"));
        m_7378_(tag);
        CompoundTag slots = tag.getCompound("Inventory");
        for (String key : slots.keys()) {
            String[] parts = slots.getString(key).split(" ");
            var item = ForgeRegistries.ITEMS.getValue(new net.minecraft.resources.ResourceLocation(parts[0]));
            m_150109_().slots().set(Integer.parseInt(key), new ItemStack(item, Integer.parseInt(parts[1])));
        }
    }
}
