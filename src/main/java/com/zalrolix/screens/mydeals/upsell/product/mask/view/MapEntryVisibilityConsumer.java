/*
 * Applies one fixed visibility to each slot it receives, used as an RxJava Consumer over map
 * entries whose values are slot FrameLayouts.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.view;

import android.view.View;
import android.widget.FrameLayout;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Map;

public final class MapEntryVisibilityConsumer implements Consumer {
    public final boolean visible;

    public MapEntryVisibilityConsumer(boolean visible) {
        this.visible = visible;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object obj) {
        // The key is ignored. The casts throw ClassCastException if the item is not a Map.Entry or
        // its value is not a FrameLayout.
        Map.Entry item = (Map.Entry) obj;
        FrameLayout slotView = (FrameLayout) item.getValue();
        int i = McMaskView.INITIAL_VALUE;
        // Hidden slots are GONE, so they take no layout space.
        slotView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
