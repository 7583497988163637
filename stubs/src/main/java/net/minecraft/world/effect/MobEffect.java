// Stand-in for Minecraft's status effect, written from the mod's calls; not Minecraft code.
package net.minecraft.world.effect;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final String fallbackName;

    protected MobEffect(MobEffectCategory category, int color) {
        this(category, color, null);
    }

    MobEffect(MobEffectCategory category, int color, String fallbackName) {
        this.category = category;
        this.color = color;
        this.fallbackName = fallbackName;
    }

    public MobEffectCategory category() {
        return category;
    }

    public int color() {
        return color;
    }

    @Override
    public String toString() {
        var id = net.minecraftforge.registries.ForgeRegistries.MOB_EFFECTS.getKey(this);
        return id == null ? String.valueOf(fallbackName) : id.toString();
    }
}
