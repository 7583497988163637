// Stand-in for Minecraft's damage type keys: the two the mod tests, named by their fields, and those the stand-in deals; not Minecraft code.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DamageTypes {
    public static final ResourceKey<DamageType> f_268671_ = key("f_268671_");
    public static final ResourceKey<DamageType> f_268612_ = key("f_268612_");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    public static final ResourceKey<DamageType> GENERIC_KILL = key("generic_kill");

    private DamageTypes() {
    }

    private static ResourceKey<DamageType> key(String path) {
        return new ResourceKey<>(new ResourceLocation("minecraft", path));
    }
}
