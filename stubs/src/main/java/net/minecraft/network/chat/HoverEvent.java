// Stand-in for Minecraft's HoverEvent: what hovering over a piece of chat shows.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;

public class HoverEvent {
    private final Action<?> action;
    private final Object value;

    public <T> HoverEvent(Action<T> action, T value) {
        this.action = action;
        this.value = value;
    }

    JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("action", action.name);
        json.add("contents", ((Component) value).m_6881_().toJson());
        return json;
    }

    public static final class Action<T> {
        /**
         * Only show_text exists here; Minecraft also has show_item and show_entity.
         */
        public static final Action<Component> f_130831_ = new Action<>("show_text");
        private final String name;

        private Action(String name) {
            this.name = name;
        }
    }
}
