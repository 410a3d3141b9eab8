// Stand-in for Minecraft's MutableComponent: text with a style and appended siblings.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final boolean translatable;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        // Every non-colour format goes through the same m_131136_(true) call here, while
        // Minecraft's withStyle sets each format's own property.
        style = format.isColor() ? style.m_131140_(format) : style.m_131136_(true);
        return this;
    }

    public MutableComponent m_130944_(ChatFormatting... formats) {
        for (ChatFormatting format : formats) {
            m_130940_(format);
        }
        return this;
    }

    public MutableComponent m_130938_(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        // Translatable text returns its raw key here, while Minecraft resolves the key through the
        // loaded language.
        StringBuilder result = new StringBuilder(text);
        siblings.forEach(sibling -> result.append(sibling.getString()));
        return result.toString();
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(text, translatable);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty(translatable ? "translate" : "text", text);
        style.write(json);
        if (!siblings.isEmpty()) {
            JsonArray extra = new JsonArray();
            siblings.forEach(sibling -> extra.add(sibling.m_6881_().toJson()));
            json.add("extra", extra);
        }
        return json;
    }
}
