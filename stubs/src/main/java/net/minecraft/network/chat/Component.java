// Stand-in for Minecraft's Component, written from the mod's calls; not Minecraft code.
package net.minecraft.network.chat;

import java.util.List;

/** A piece of chat text: its own text (literal or translated), a style, and appended siblings. */
public interface Component {
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null);
    }

    /** Text looked up by key in the en_us.json lang files on the classpath; an unknown key shows the key. */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key);
    }

    /** The plain text: own text followed by every sibling's text. */
    default String getString() {
        StringBuilder text = new StringBuilder(ownText());
        siblings().forEach(sibling -> text.append(sibling.getString()));
        return text.toString();
    }

    /** This part's own text, without siblings. */
    String ownText();

    Style style();

    List<Component> siblings();
}
