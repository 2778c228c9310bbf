/*
 * Three values naming where a flow was entered: checkout, drawer, holiday card.
 */
package com.zalrolix.screens.mydeals.upsell;

public enum COME_FROM {
    CHECKOUT,
    LEFT_DRAWER,
    POST_HOLIDAY_CARD;

    COME_FROM() {
    }
}
