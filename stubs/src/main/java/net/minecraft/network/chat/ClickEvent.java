// Stand-in for Minecraft's ClickEvent: what clicking a piece of chat does.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;

import java.util.Locale;

public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("action", action.name().toLowerCase(Locale.ROOT));
        json.addProperty("value", value);
        return json;
    }

    public enum Action {
        /**
         * Minecraft also defines open_url, suggest_command and more actions.
         */
        RUN_COMMAND
    }
}
