/*
 * Once the dialog has loaded, reads photo slots from the template JSON and lays them out at the
 * dialog content's size. The size comes from the measured view, or else from explicit layout
 * params. When neither gives both dimensions, layout is deferred to a DynamicLayoutRunnable posted
 * on the content view.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory;

import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity;
import com.zalrolix.views.AddAnotherDialog;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class DynamicLayoutLoadingCallback implements AddAnotherDialog.LoadingCallBack {
    public final MDBaseUpsellActivity activity;
    public final JSONObject json;
    public final AddAnotherDialog dialog;
    public final String tag;
    public final List items;
    public final boolean flag;
    public final boolean flagExtra;
    public DynamicLayoutLoadingCallback(MDBaseUpsellActivity activity, AddAnotherDialog dialog, String tag, List items, JSONObject json, boolean flag, boolean flagExtra) {
        this.activity = activity;
        this.json = json;
        this.dialog = dialog;
        this.tag = tag;
        this.items = items;
        this.flag = flag;
        this.flagExtra = flagExtra;
    }

    @Override
    public final void onLoaded() {
        // Check for activity state first.
        if (this.activity.isFinishing() || this.activity.isDestroyed()) return;

        // Slots are parsed once here, and the same map is handed to the deferred runnable.
        Map photoSlots = DynamicBottomButtonClickListener.getPhotoSlots(this.json, null);

        int dialogWidth = this.dialog.contentLayout.getWidth();
        int dialogHeight = this.dialog.contentLayout.getHeight();

        // Measured size is 0 before the first layout pass. Params are used only when both are
        // positive, which excludes MATCH_PARENT and WRAP_CONTENT because those constants are
        // negative; for example, params of 800x600 give an 800x600 layout.
        if (dialogWidth == 0 || dialogHeight == 0) {
            if (this.dialog.contentLayout.getLayoutParams().width > 0 && this.dialog.contentLayout.getLayoutParams().height > 0) {
                dialogWidth = this.dialog.contentLayout.getLayoutParams().width;
                dialogHeight = this.dialog.contentLayout.getLayoutParams().height;
            }
        }

        if (dialogWidth == 0 || dialogHeight == 0) {
            // post runs the runnable later on the UI thread, after a layout pass has had a chance
            // to size the view.
            this.dialog.contentLayout.post(new DynamicLayoutRunnable(this.activity, this.dialog, this.json, this.tag, this.items, this.flag, this.flagExtra, photoSlots));
        } else {
            DynamicBottomButtonClickListener.layoutPhotoSlots(this.activity, this.dialog, this.tag, this.items, this.flag, this.flagExtra, photoSlots, dialogWidth, dialogHeight);
        }
    }
}
