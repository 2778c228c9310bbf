/*
 * Reacts to the header banner image load. A missing bitmap hides the whole overlay. Otherwise the
 * bitmap is fitted to the image view's width, and a type 0 HeaderOverlayUpdater is given as the
 * callback to place the name text over it.
 */
package com.zalrolix.screens.mydeals.list;

import android.graphics.Bitmap;
import android.view.View;

import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.imagelib.imageloader.KtFpImageLoaderKt;
import com.zalrolix.mydeaslib.databinding.MdHeaderOverlayBinding;

public final class HeaderImageListener implements MDResourceHelper.OnImageLoadedListener {
    public final MyDealsListActivity.MyAdapter adapter;
    public final MdHeaderOverlayBinding binding;

    public HeaderImageListener(MyDealsListActivity.MyAdapter adapter, MdHeaderOverlayBinding binding) {
        this.adapter = adapter;
        this.binding = binding;
    }

    @Override
    public final void onImageLoaded(String url, View view, Bitmap bitmap) {
        MdHeaderOverlayBinding binding = this.binding;
        // A failed load hides the root, so no empty banner space remains.
        if (bitmap == null) {
            binding.getRoot().setVisibility(View.GONE);
        } else {
            // Type 0 selects the header layout branch, which casts the adapter and binding back
            // from target and payload.
            KtFpImageLoaderKt.layoutFitWidth(binding.image, bitmap, new HeaderOverlayUpdater(0, adapter, binding));
        }
    }
}
