/*
 * On each invoke, returns a new italic serif Typeface loaded from the app's font assets, which it
 * reaches through the adapter's fragment context. When the fragment has no context, assets stays
 * null and that null is passed straight to createFromAsset.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import kotlin.jvm.functions.Function0;

public final class TypefaceFactory implements Function0 {
    public final TilesPCUContentAdapter adapter;

    public TypefaceFactory(TilesPCUContentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final Object invoke() {
        Context applicationContext;
        Context context = this.adapter.mFragment.getContext();
        AssetManager assets = null;
        if (context != null && (applicationContext = context.getApplicationContext()) != null) {
            assets = applicationContext.getAssets();
        }
        return Typeface.createFromAsset(assets, "fonts/LibreBaskerville-Italic.ttf");
    }
}
