/*
 * Adapts a two-argument Kotlin function, bitmap plus flag, to a consumer that takes only the
 * bitmap, returning Unit as Function2 requires.
 */
package com.zalrolix.ucd.manager;

import android.graphics.Bitmap;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class BitmapCacheCallback implements Function2 {
    public final BitmapCallbackWrapper consumer;

    public BitmapCacheCallback(BitmapCallbackWrapper consumer) {
        this.consumer = consumer;
    }

    @Override
    public final Object invoke(Object bitmapArg, Object flagArg) {
        Bitmap bitmap = (Bitmap) bitmapArg;
        ((Boolean) flagArg).getClass();
        UCDDesignViewBitmapCache bitmapCache = UCDDesignViewBitmapCache.INSTANCE;
        // The flag is ignored apart from the cast above, which throws if it is null or not a
        // Boolean.
        this.consumer.invoke(bitmap);
        return Unit.INSTANCE;
    }
}
