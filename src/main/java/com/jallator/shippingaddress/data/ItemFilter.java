package com.jallator.shippingaddress.data;

import android.text.TextUtils;

import com.jallator.shippingaddress.entity.KnownFrom;
import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.mode.CalendarHolidayData;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;

import java.util.function.Predicate;

/**
 * The test applied depends on kind, fixed at construction. Each kind casts item to a different
 * type, so passing the wrong type for a kind throws ClassCastException.
 */
public final class ItemFilter implements Predicate {
    public final int kind;

    public ItemFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object item) {
        boolean matches = false;
        switch (kind) {
            case 0:
                KnownFrom knownFrom = (KnownFrom) item;
                // Accepts only entries that are not yet verified.
                return !knownFrom.verified;
            case 4:
                CALSKU calsku = (CALSKU) item;
                // Exactly 18 months matches; 12 or 24 do not.
                if (calsku.getCalendarMonthCount() == 18) {
                    matches = true;
                }
                return matches;
            case 5:
                String name = (String) item;
                // The ".zip" suffix check is case-sensitive, so "a.ZIP" is rejected.
                return !TextUtils.isEmpty(name) && name.endsWith(".zip");
            case 8:
                return ((CalendarHolidayData.HolidaysTitle) item).custom;
            case 10:
                MDProductFactory.MDProductInfo product = (MDProductFactory.MDProductInfo) item;
                // Matches only the AI_FILTER upsell type.
                return product.getUpsellType() == MD_UPSELL_TYPE.AI_FILTER;
            // Kinds that nothing builds accept nothing.
            default:
                return false;
        }
    }
}
