// Stand-in for Minecraft's entity type, written from the mod's calls; not Minecraft code.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public final class EntityType<T extends Entity> {
    public static final EntityType<LightningBolt> f_20465_ =
        Builder.<LightningBolt>m_20704_(LightningBolt::new, MobCategory.MISC).m_20699_(0.0F, 0.0F).m_20712_("lightning_bolt");
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> ITEM =
        Builder.<net.minecraft.world.entity.item.ItemEntity>m_20704_(net.minecraft.world.entity.item.ItemEntity::new, MobCategory.MISC)
            .m_20699_(0.25F, 0.25F).m_20712_("item");
    public static final EntityType<net.minecraft.world.entity.monster.Zombie> ZOMBIE =
        Builder.<net.minecraft.world.entity.monster.Zombie>m_20704_(net.minecraft.world.entity.monster.Zombie::new, MobCategory.MONSTER)
            .m_20699_(0.6F, 1.95F).m_20712_("zombie");
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER =
        Builder.<net.minecraft.world.entity.player.Player>m_20704_((type, level) -> {
            throw new UnsupportedOperationException("players join through the player list");
        }, MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20712_("player");

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final String name;

    private EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, String name) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.name = name;
    }

    /** Builds a new entity of this type in the level (not added to it). */
    public T m_20615_(Level level) {
        return factory.create(this, level);
    }

    public MobCategory m_20674_() {
        return category;
    }

    public EntityDimensions dimensions() {
        return dimensions;
    }

    @Override
    public String toString() {
        // Minecraft prints the type's translation key; this gives the registry id, or the
        // builder's name if unregistered.
        var id = ForgeRegistries.ENTITY_TYPES.getKey(this);
        return id == null ? name : id.toString();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static final class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = new EntityDimensions(0.6F, 1.8F);

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.dimensions = new EntityDimensions(width, height);
            return this;
        }

        /**
         * The range is dropped here, unlike Minecraft, which keeps it on the built type.
         */
        public Builder<T> m_20702_(int range) {
            return this;
        }

        public EntityType<T> m_20712_(String name) {
            return new EntityType<>(factory, category, dimensions, name);
        }
    }
}
