/*
 * Filters stream items against a fixed target, with kind choosing both what is compared and what
 * type target must be.
 */
package com.zalrolix.calendar.mode;

import android.text.TextUtils;

import com.zalrolix.calendar.info.CALSKU;

import java.util.function.Predicate;

public final class MultiMatchPredicate implements Predicate {
    public final Object target;
    public final int kind;

    public MultiMatchPredicate(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    // kind 0: same SKU as the book, kind 1: same holiday date, otherwise: title with the given name
    @Override
    public final boolean test(Object item) {
        switch (this.kind) {
            case 0: {
                CALSKU bookSku = ((CALPhotoBook) this.target).sku;
                // A book without an SKU is compared as null, and TextUtils.equals then matches
                // only an item whose key is also null.
                return TextUtils.equals(((CALSKU) item).getKey(), bookSku != null ? bookSku.getKey() : null);
            }
            case 1: {
                return TextUtils.equals(((CalendarHolidayData.Holidays) item).date, ((CalendarHolidayData.Holidays) this.target).date);
            }
        }
        // The name comparison is exact and case-sensitive.
        return TextUtils.equals(((CalendarHolidayData.HolidaysTitle) item).name, (String) this.target);
    }
}
