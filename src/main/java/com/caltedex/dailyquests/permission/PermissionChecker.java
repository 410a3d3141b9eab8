/*
 * Reports whether a command source passes m_6761_ at ADMIN_LEVEL; the class only holds this static
 * check.
 */
package com.caltedex.dailyquests.permission;

import net.minecraft.commands.CommandSourceStack;

public final class PermissionChecker {
    // The level of vanilla's admin commands
    private static final int ADMIN_LEVEL = 2;

    private PermissionChecker() {
    }

    public static boolean hasAdmin(CommandSourceStack source) {
        return source.m_6761_(ADMIN_LEVEL);
    }
}
