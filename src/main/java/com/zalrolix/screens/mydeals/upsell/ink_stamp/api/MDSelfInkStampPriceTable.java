/*
 * Static accessors that always return null for both welcome button colours and false for total
 * rounding, plus an empty PriceEntry subtype of MDBaseHolidayPriceEntry.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.api;

import com.zalrolix.screens.mydeals.upsell.base.holiday.MDBaseHolidayPriceEntry;

public class MDSelfInkStampPriceTable {

    public static String getPcu_welcome_btn_text_color() {
        return null;
    }

    public static String getPcu_welcome_btn_color() {
        return null;
    }

    public static boolean isRoundTotalDown() {
        return false;
    }

    public static class PriceEntry extends MDBaseHolidayPriceEntry {
    }

}
