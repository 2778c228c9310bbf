/*
 * Holds two static lookup tables that turn the ordinal of an MDUpsellFrom or MD_UPSELL_TYPE
 * constant into a small case number, starting at 1, for switch statements elsewhere in the upsell
 * fragment. Both tables are sized from values().length and are filled once, when the class is
 * initialised. Any ordinal that is not written stays 0, so a lookup for it returns 0 rather than a
 * case number.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;

class MDBaseUpsellFragment$11 {
    /**
     * Indexed by MDUpsellFrom ordinal; the nine written slots get case numbers 1 to 9, and slot 5
     * plus any slot past 9 keep 0.
     */
    public static final int[] $SwitchMap$com$zalrolix$screens$mydeals$upsell$MDUpsellFrom = new int[MDUpsellFrom.values().length];
    /**
     * Assigned in the static block, after the MDUpsellFrom table is filled, because its length
     * depends on MD_UPSELL_TYPE.values() and the field is final.
     */
    public static final int[] $SwitchMap$com$zalrolix$screens$mydeals$upsell$MD_UPSELL_TYPE;

    static {
        try {
            // Each write sits in its own try, so a failed entry leaves that slot at 0 and the
            // other entries are still written.
            $SwitchMap$com$zalrolix$screens$mydeals$upsell$MDUpsellFrom[6] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zalrolix$screens$mydeals$upsell$MDUpsellFrom[7] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zalrolix$screens$mydeals$upsell$MDUpsellFrom[4] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zalrolix$screens$mydeals$upsell$MDUpsellFrom[0] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zalrolix$screens$mydeals$upsell$MDUpsellFrom[3] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zalrolix$screens$mydeals$upsell$MDUpsellFrom[2] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zalrolix$screens$mydeals$upsell$MDUpsellFrom[1] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zalrolix$screens$mydeals$upsell$MDUpsellFrom[9] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zalrolix$screens$mydeals$upsell$MDUpsellFrom[8] = 9;
        } catch (NoSuchFieldError e) {}
        // Example: writing case 16 to index 26 means a lookup of ordinal 26, the same ordinal that
        // the picker listeners compare against directly, yields 16.
        $SwitchMap$com$zalrolix$screens$mydeals$upsell$MD_UPSELL_TYPE = new int[MD_UPSELL_TYPE.values().length];
        try {
            // Ordinals 0, 3, 4, 6, 7, 8, 14, 21 and 27 to 32 are never written here, so they map
            // to 0.
            $SwitchMap$com$zalrolix$screens$mydeals$upsell$MD_UPSELL_TYPE[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zalrolix$screens$mydeals$upsell$MD_UPSELL_TYPE[9] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zalrolix$screens$mydeals$upsell$MD_UPSELL_TYPE[11] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zalrolix$screens$mydeals$upsell$MD_UPSELL_TYPE[12] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zalrolix$screens$mydeals$upsell$MD_UPSELL_TYPE[13] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zalrolix$screens$mydeals$upsell$MD_UPSELL_TYPE[2] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zalrolix$screens$mydeals$upsell$MD_UPSELL_TYPE[5] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zalrolix$screens$mydeals$upsell$MD_UPSELL_TYPE[25] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zalrolix$screens$mydeals$upsell$MD_UPSELL_TYPE[20] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zalrolix$screens$mydeals$upsell$MD_UPSELL_TYPE[23] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zalrolix$screens$mydeals$upsell$MD_UPSELL_TYPE[10] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zalrolix$screens$mydeals$upsell$MD_UPSELL_TYPE[15] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zalrolix$screens$mydeals$upsell$MD_UPSELL_TYPE[18] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zalrolix$screens$mydeals$upsell$MD_UPSELL_TYPE[19] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zalrolix$screens$mydeals$upsell$MD_UPSELL_TYPE[22] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zalrolix$screens$mydeals$upsell$MD_UPSELL_TYPE[26] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zalrolix$screens$mydeals$upsell$MD_UPSELL_TYPE[16] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zalrolix$screens$mydeals$upsell$MD_UPSELL_TYPE[24] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            // The highest index written is 33, so MD_UPSELL_TYPE needs at least 34 constants for
            // this entry to land in the array.
            $SwitchMap$com$zalrolix$screens$mydeals$upsell$MD_UPSELL_TYPE[33] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zalrolix$screens$mydeals$upsell$MD_UPSELL_TYPE[17] = 20;
        } catch (NoSuchFieldError e) {}
    }
}
