// Stand-in host helper, not Minecraft code: chat components as the player reads them, with their click commands.
package standin;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;

public final class Chat {
    private Chat() {
    }

    /** The plain text, where a part that runs a command on click reads `text{/command}`. */
    public static String describe(Component component) {
        String command = runCommand(component);
        if (command != null) {
            return component.getString() + "{" + command + "}";
        }
        StringBuilder text = new StringBuilder(component.ownText());
        component.siblings().forEach(sibling -> text.append(describe(sibling)));
        return text.toString();
    }

    private static String runCommand(Component component) {
        ClickEvent click = component.style().getClickEvent();
        return click != null && click.getAction() == ClickEvent.Action.RUN_COMMAND ? click.getValue() : null;
    }
}
