// Stand-in for Simple Discord Link's DiscordMessageBuilder: the built message prints what Discord would receive.
package com.hypherionmc.sdlink.api.messaging.discord;

import com.hypherionmc.sdlink.api.messaging.MessageType;

import java.util.Locale;

public final class DiscordMessageBuilder {
    private final MessageType type;
    private String message = "";

    public DiscordMessageBuilder(MessageType type) {
        this.type = type;
    }

    public DiscordMessageBuilder message(String message) {
        this.message = message;
        return this;
    }

    public DiscordMessage build() {
        return new DiscordMessage(type, message);
    }

    public record DiscordMessage(MessageType type, String message) {
        /**
         * Prints to standard output instead of posting to Discord.
         */
        public void sendMessage() {
            System.out.println("[discord " + type.name().toLowerCase(Locale.ROOT) + "] " + message);
        }
    }
}
