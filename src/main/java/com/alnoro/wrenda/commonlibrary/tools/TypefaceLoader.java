/*
 * Loads a font resource as a Callable task, so it can be submitted to any executor that takes a
 * Callable. call() resolves the resource through ResourcesCompat and never returns null: it falls
 * back to the supplied typeface, then to Typeface.DEFAULT.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import android.content.Context;
import android.graphics.Typeface;

import androidx.collection.LruCache;
import androidx.core.content.res.ResourcesCompat;

import java.util.concurrent.Callable;

public final class TypefaceLoader implements Callable {
    public final Context context;
    public final int fontResId;
    public final Typeface fallbackTypeface;

    public TypefaceLoader(Context context, Typeface fallbackTypeface, int fontResId) {
        this.context = context;
        this.fontResId = fontResId;
        this.fallbackTypeface = fallbackTypeface;

    }

    @Override
    public final Object call() {
        LruCache typefaceCache  = CommonFontLoadManager.INSTANCE.getTypefaceCache();
        Typeface font = ResourcesCompat.getFont(this.context, this.fontResId);
        // A null font selects the fallback chain, while a loaded font is returned as is.
        if (font == null) {
            Typeface typeface = this.fallbackTypeface;
            return typeface == null ? Typeface.DEFAULT : typeface;
        }
        return font;
    }
}
