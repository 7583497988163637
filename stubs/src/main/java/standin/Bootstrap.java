// Stand-in host, not Minecraft code: puts the vanilla entries the jobs reach into the registries, once.
package standin;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {
    }

    public static synchronized void init() {
        if (done) {
            return;
        }
        done = true;
        // Only these seven entries and two attribute sets are registered, unlike Minecraft, which
        // registers every vanilla item, entity type and attribute set.
        ForgeRegistries.ITEMS.register(vanilla("air"), Items.AIR);
        ForgeRegistries.ITEMS.register(vanilla("iron_axe"), Items.IRON_AXE);
        ForgeRegistries.ITEMS.register(vanilla("iron_pickaxe"), Items.IRON_PICKAXE);
        ForgeRegistries.ENTITY_TYPES.register(vanilla("zombie"), EntityType.ZOMBIE);
        ForgeRegistries.ENTITY_TYPES.register(vanilla("lightning_bolt"), EntityType.f_20465_);
        ForgeRegistries.ENTITY_TYPES.register(vanilla("item"), EntityType.ITEM);
        ForgeRegistries.ENTITY_TYPES.register(vanilla("player"), EntityType.PLAYER);
        DefaultAttributes.put(EntityType.ZOMBIE, Zombie.createAttributes().m_22265_());
        DefaultAttributes.put(EntityType.PLAYER, Player.createAttributes().m_22265_());
    }

    private static ResourceLocation vanilla(String path) {
        return new ResourceLocation("minecraft", path);
    }
}
