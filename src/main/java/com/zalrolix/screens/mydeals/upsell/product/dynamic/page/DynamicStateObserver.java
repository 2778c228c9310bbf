/*
 * A LiveData observer for DynamicFragment whose kind picks the value type. Kind 0 receives an
 * overlay URL, logs it, and loads the image at full size into overlayImage. Any other kind
 * receives a Boolean that enables or disables both the quantity text and the quantity layout, and
 * it recolours the text to match.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.content.Context;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;

public final class DynamicStateObserver implements Observer {
    public final int kind;
    public final DynamicFragment fragment;

    public DynamicStateObserver(DynamicFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object it) {
        int kind = this.kind;
        DynamicFragment dynamicFragment = this.fragment;
        switch (kind) {
            case 0:
                String overlayUrl = (String) it;
                final int DEFAULT_INDEX = DynamicFragment.DEFAULT_INDEX;
                Log.i("StaticOverlayUrl", "StaticOverlayUrl " + overlayUrl);
                MDResourceHelper.getInstance().loadImageFullSize(overlayUrl, dynamicFragment.overlayImage, null);
                return;
            default:
                // Unboxing a null value here would throw a NullPointerException.
                Boolean enabled = (Boolean) it;
                dynamicFragment.quantityText.setEnabled(enabled);
                TextView textView = dynamicFragment.quantityText;
                // The grey is the disabled default, and the subtitle color replaces it when the
                // controls are enabled.
                int color = R.color.color_757575;
                if (enabled) {
                    color = R.color.color_dz_subtitle;
                }
                // The color is resolved through the fragment's upsellActivity, so that field must
                // be set before the observer fires.
                Context context = dynamicFragment.upsellActivity;
                int colorResource = context.getColor(color);
                textView.setTextColor(colorResource);

                dynamicFragment.quantityLayout.setEnabled(enabled);
                return;
        }
    }
}
