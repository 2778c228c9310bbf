package com.zalrolix.ucd.manager;

import android.graphics.Bitmap;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Adapts a two-argument callback to one that hands only the bitmap to the consumer. It always
 * returns Unit.
 */
public final class BitmapCacheCallback implements Function2 {
    public final BitmapCallbackWrapper consumer;

    public BitmapCacheCallback(BitmapCallbackWrapper bitmapCallbackWrapper) {
        this.consumer = bitmapCallbackWrapper;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Bitmap bitmap = (Bitmap) obj;
        ((Boolean) obj2).getClass();
        UCDDesignViewBitmapCache bitmapCache = UCDDesignViewBitmapCache.INSTANCE;
        this.consumer.invoke(bitmap);
        return Unit.INSTANCE;
    }
}
