/*
 * An item ID paired with the money value it represents.
 */
package com.caltedex.dailyquests.config;

public record MoneyDenomination(String item, int value) {
}
