/*
 * Supplies a new yyyy-MM-dd formatter in the default locale on each call, so callers never share
 * an instance.
 */
package com.zalrolix.gallerylib.smartalbum;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.function.Supplier;

public final class DateFormatSupplier implements Supplier {
    @Override
    public final Object get() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }
}
