/*
 * Names seven fixed sources as enum constants, with no other members.
 */
package com.zalrolix.mydeaslib;

public enum HolidaySource {
    drawer, drawer_holidaycard, pcu, mydeals, pcu_deeplink, promo_overlay, push_notification
}
