/*
 * Deferred retry of the photo-slot layout. It runs later on the UI thread, stops if the activity
 * is finishing or destroyed, and lays out the slots only when the content view now has a positive
 * measured width and height.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory;

import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity;
import com.zalrolix.views.AddAnotherDialog;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class DynamicLayoutRunnable implements Runnable {
    public final MDBaseUpsellActivity activity;
    public final AddAnotherDialog dialog;
    public final String tag;
    public final List items;
    public final boolean flag;
    public final boolean flagExtra;
    public final Map options;
    public DynamicLayoutRunnable(MDBaseUpsellActivity activity, AddAnotherDialog dialog, JSONObject json, String tag, List items, boolean flag, boolean flagExtra, Map options) {
        this.activity = activity;
        this.dialog = dialog;
        this.tag = tag;
        this.items = items;
        this.flag = flag;
        this.flagExtra = flagExtra;
        this.options = options;
    }

    @Override
    public final void run() {
        // Check for activity state first.
        if (this.activity.isFinishing() || this.activity.isDestroyed()) return;

        int dialogWidth = this.dialog.contentLayout.getWidth();
        int dialogHeight = this.dialog.contentLayout.getHeight();

        // If the view is still unsized, nothing happens and no further retry is scheduled.
        if (dialogWidth > 0 && dialogHeight > 0) {
            DynamicBottomButtonClickListener.layoutPhotoSlots(this.activity, this.dialog, this.tag, this.items, this.flag, this.flagExtra, this.options, dialogWidth, dialogHeight);
        }
    }
}
