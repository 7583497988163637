// Stand-in for Minecraft's synced entity values, written from the mod's calls; not Minecraft code.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

public final class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();
    private final Entity entity;
    private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** Hands out the next id for the class, counting on from the ids its superclasses took. */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        int id = nextId(owner);
        NEXT_ID.put(owner, id + 1);
        return new EntityDataAccessor<>(id, serializer);
    }

    private static int nextId(Class<?> owner) {
        if (NEXT_ID.containsKey(owner)) {
            return NEXT_ID.get(owner);
        }
        Class<?> parent = owner.getSuperclass();
        return parent == null || parent == Object.class ? 0 : nextId(parent);
    }

    public <T> void m_135372_(EntityDataAccessor<T> accessor, T value) {
        if (values.containsKey(accessor)) {
            throw new IllegalArgumentException("Duplicate id value for " + accessor.id());
        }
        values.put(accessor, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor)) {
            throw new IllegalStateException("Synced value " + accessor.id() + " was never defined");
        }
        return (T) values.get(accessor);
    }

    /** Sets a defined value; a change tells the entity through m_7350_. */
    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
        Object old = m_135370_(accessor);
        if (!value.equals(old)) {
            values.put(accessor, value);
            entity.m_7350_(accessor);
        }
    }
}
