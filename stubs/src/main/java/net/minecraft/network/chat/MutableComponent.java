// Stand-in for Minecraft's MutableComponent, written from the mod's calls; not Minecraft code.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

/** A Component whose style and siblings can be changed; each change returns this. */
public class MutableComponent implements Component {
    private final String literal;
    private final String translationKey;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String literal, String translationKey) {
        this.literal = literal;
        this.translationKey = translationKey;
    }

    /** Appends a sibling. */
    public MutableComponent m_7220_(Component sibling) {
        this.siblings.add(sibling);
        return this;
    }

    /** Appends literal text. */
    public MutableComponent m_130946_(String text) {
        return m_7220_(Component.m_237113_(text));
    }

    public MutableComponent m_130940_(ChatFormatting formatting) {
        // In this stub any formatting that is not a color is applied as bold, unlike Minecraft,
        // where each formatting such as ITALIC or UNDERLINE sets its own flag.
        this.style = this.style.withFormatting(formatting);
        return this;
    }

    public MutableComponent m_130944_(ChatFormatting... formattings) {
        for (ChatFormatting formatting : formattings) {
            m_130940_(formatting);
        }
        return this;
    }

    public MutableComponent m_130938_(UnaryOperator<Style> change) {
        this.style = change.apply(this.style);
        return this;
    }

    @Override
    public String ownText() {
        return this.literal != null ? this.literal : Translations.get(this.translationKey);
    }

    @Override
    public Style style() {
        return this.style;
    }

    @Override
    public List<Component> siblings() {
        return this.siblings;
    }
}
