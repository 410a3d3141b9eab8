// Stand-in for Minecraft's text Style: colour, bold, underline, click and hover events.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, Boolean bold, Boolean underlined, ClickEvent clickEvent, HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(null, null, null, null, null);

    /**
     * Minecraft turns a non-colour such as BOLD into no colour; this stub keeps it.
     */
    public Style m_131140_(ChatFormatting color) {
        return new Style(color, bold, underlined, clickEvent, hoverEvent);
    }

    public Style m_131136_(Boolean bold) {
        return new Style(color, bold, underlined, clickEvent, hoverEvent);
    }

    public Style m_131162_(Boolean underlined) {
        return new Style(color, bold, underlined, clickEvent, hoverEvent);
    }

    public Style m_131142_(ClickEvent clickEvent) {
        return new Style(color, bold, underlined, clickEvent, hoverEvent);
    }

    public Style m_131144_(HoverEvent hoverEvent) {
        return new Style(color, bold, underlined, clickEvent, hoverEvent);
    }

    void write(JsonObject json) {
        if (color != null) {
            json.addProperty("color", color.getName());
        }
        if (bold != null) {
            json.addProperty("bold", bold);
        }
        if (underlined != null) {
            json.addProperty("underlined", underlined);
        }
        if (clickEvent != null) {
            json.add("clickEvent", clickEvent.toJson());
        }
        if (hoverEvent != null) {
            json.add("hoverEvent", hoverEvent.toJson());
        }
    }
}
