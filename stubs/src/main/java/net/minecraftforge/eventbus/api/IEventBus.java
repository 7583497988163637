// Stand-in for Forge's event bus interface, written from the mod's calls; not Forge code.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods; any other object its instance ones. */
    void register(Object target);

    /** Stub-internal: the event type of a lambda cannot be read back, so it is passed in. */
    <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener);

    /** Delivers the event to every handler whose type fits, in registration order; true when it ended cancelled. */
    boolean post(Event event);
}
