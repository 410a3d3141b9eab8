/*
 * Sends a text message to Discord through Simple Discord Link, found entirely by reflection so
 * this code needs no compile-time dependency on it. send looks up the CUSTOM message type, builds
 * a message with it and calls sendMessage on the result. A missing library is logged at debug and
 * any other failure at warn, so no exception reaches the caller.
 */
package com.caltedex.dailyquests.service;

import com.caltedex.dailyquests.CalteDexDailyQuestsMod;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

final class DiscordAnnouncementService {
    private static final String MESSAGE_TYPE = "com.hypherionmc.sdlink.api.messaging.MessageType";
    private static final String BUILDER = "com.hypherionmc.sdlink.api.messaging.discord.DiscordMessageBuilder";

    private DiscordAnnouncementService() {}

    static void send(String text) {
        try {
            final var messageTypeClass = Class.forName(MESSAGE_TYPE);
            @SuppressWarnings({"unchecked", "rawtypes"})
            final Object custom = Enum.valueOf(messageTypeClass.asSubclass(Enum.class), "CUSTOM");
            final var builderClass = Class.forName(BUILDER);
            final Constructor<?> constructor = builderClass.getConstructor(messageTypeClass);
            final var builder = constructor.newInstance(custom);
            final Method message = builderClass.getMethod("message", String.class);
            final Method build = builderClass.getMethod("build");
            // build is looked up on the builder class but invoked on whatever message returns, so
            // message must return a builder instance.
            final var discordMessage = build.invoke(message.invoke(builder, text));
            discordMessage.getClass().getMethod("sendMessage").invoke(discordMessage);
        } catch (ClassNotFoundException e) {
            CalteDexDailyQuestsMod.LOGGER.debug("Simple Discord Link is not installed; skipping legendary quest relay");
        } catch (ReflectiveOperationException | RuntimeException e) {
            CalteDexDailyQuestsMod.LOGGER.warn("Could not relay legendary quest completion to Simple Discord Link", e);
        }
    }
}
