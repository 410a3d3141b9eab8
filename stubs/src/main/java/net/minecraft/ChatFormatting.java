// Stand-in for Minecraft's ChatFormatting: the vanilla colours and bold, looked up by their lower-case names.
package net.minecraft;

import java.util.Locale;

public enum ChatFormatting {
    BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY, DARK_GRAY,
    BLUE, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE, BOLD;

    public boolean isColor() {
        return this != BOLD;
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Minecraft also ignores non-letters in the name; this stub does not.
     */
    public static ChatFormatting m_126657_(String name) {
        for (ChatFormatting format : values()) {
            if (name != null && format.getName().equals(name.toLowerCase(Locale.ROOT))) {
                return format;
            }
        }
        return null;
    }
}
