/*
 * When the dialog has loaded, places a quantity picker inside the dialog's content layout using
 * slot geometry read from JSON. It updates the existing tagged view if there is one, and otherwise
 * adds the picker.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory;

import android.widget.FrameLayout;

import com.zalrolix.calendar.workflow.pages.designphotobook.CalQuantityPickerView;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPhotoSlot;
import com.zalrolix.views.AddAnotherDialog;

import org.json.JSONObject;

public final class QuantityPickerLoadingCallback implements AddAnotherDialog.LoadingCallBack {
    public final AddAnotherDialog dialog;
    public final JSONObject slotJson;
    public final CalQuantityPickerView picker;
    public QuantityPickerLoadingCallback(AddAnotherDialog dialog, JSONObject json, CalQuantityPickerView picker) {
        this.dialog = dialog;
        this.slotJson = json;
        this.picker = picker;
    }

    @Override
    public final void onLoaded() {
        int maskWidth = this.dialog.contentLayout.getWidth();
        int maskHeight = this.dialog.contentLayout.getHeight();
        DynamicPhotoSlot slot = new DynamicPhotoSlot("qty_picker", this.slotJson);
        // Slot width, height, x and y act as ratios of the content size, and the int cast
        // truncates. With content 800 px wide, a slot width of 0.5 gives 400 px and an x of 0.25
        // gives a left margin of 200.
        int slotWidth = (int) (slot.slotWidth * maskWidth);
        int slotHeight = (int) (slot.slotHeight * maskHeight);

        // Check if view already exist.
        CalQuantityPickerView existView = (CalQuantityPickerView) this.dialog.contentLayout.findViewWithTag("qty_picker");
        // Reuse depends on a child already tagged "qty_picker"; that view only gets new params,
        // and the passed picker is not added.
        if (existView != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(slotWidth, slotHeight);
            params.leftMargin = (int) (slot.slotX * maskWidth);
            params.topMargin = (int) (slot.slotY * maskHeight);
            this.dialog.contentLayout.updateViewLayout(existView, params);
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(slotWidth, slotHeight);
            params.leftMargin = (int) (slot.slotX * maskWidth);
            params.topMargin = (int) (slot.slotY * maskHeight);
            // addView throws IllegalStateException if the picker already has a parent.
            this.dialog.contentLayout.addView(this.picker, params);
        }
    }
}
