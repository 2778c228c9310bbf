/*
 * A Kotlin one-argument predicate over LocalBean items that tests each item's added time against a
 * start and an end given in milliseconds; each mode applies the same test.
 */
package com.zalrolix.gallerylib.local.repository;

import com.zalrolix.gallerylib.local.bean.LocalBean;

import kotlin.jvm.functions.Function1;

public final class DateRangeFilter implements Function1 {
    public final long endMillis;
    public final long startMillis;
    public final int mode;

    public DateRangeFilter(long startMillis, long endMillis, int mode) {
        this.mode = mode;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    @Override
    public final Object invoke(Object item) {
        LocalBean bean = (LocalBean) item;
        // Bean dates are in seconds; true when the bean lies outside [start, end).
        switch (this.mode) {
            case 0:
                {
                    long date = bean.getAddedTime();
                    // Integer division drops the milliseconds: a start of 1700000000500 becomes
                    // 1700000000, so a bean added at second 1700000000 counts as inside even
                    // though it is 500 ms early.
                    return Boolean.valueOf(date < this.startMillis / 1000L || date >= this.endMillis / 1000L);
                }
            case 1:
                {
                    long date = bean.getAddedTime();
                    return Boolean.valueOf(date < this.startMillis / 1000L || date >= this.endMillis / 1000L);
                }
            default:
                {
                    long date = bean.getAddedTime();
                    return Boolean.valueOf(date < this.startMillis / 1000L || date >= this.endMillis / 1000L);
                }
        }
    }
}
