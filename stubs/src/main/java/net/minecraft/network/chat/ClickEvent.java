// Stand-in for Minecraft's ClickEvent, written from the mod's calls; not Minecraft code.
package net.minecraft.network.chat;

/** What clicking a chat part does; RUN_COMMAND runs its value as the clicking player. */
public class ClickEvent {
    public enum Action {
        RUN_COMMAND
    }

    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public Action getAction() {
        return this.action;
    }

    public String getValue() {
        return this.value;
    }
}
