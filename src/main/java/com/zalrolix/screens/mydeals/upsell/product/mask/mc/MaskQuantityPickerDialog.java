/*
 * Bottom-sheet dialog that shows a single number picker for choosing a quantity. onCreate reads
 * the upper bound, the starting value and the title from the arguments bundle. createContentView
 * then builds the picker from those fields, so the arguments must be set before the dialog is
 * created. Confirming reads the current mask item's quantity for its SKU from MaskItemManager and
 * then closes the sheet.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.mc;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.dialog.NumberFormatter;
import app.dialog.QuantityChangeListener;

import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager;
import com.zalrolix.views.dialog.BaseBottomSheetDialog;
import com.zalrolix.views.dialog.QuantityPicker;

public class MaskQuantityPickerDialog extends BaseBottomSheetDialog {
    public int maxQuantity;
    public int initialQuantity;
    public String title;

    public interface OnQuantityPickListener {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their Java defaults: maxQuantity and initialQuantity
        // stay 0 and title stays null.
        if (null == getArguments()) {
            return;
        }

        maxQuantity = getArguments().getInt("key_quantity");
        // A missing key_init_quantity falls back to 1, the same value as the picker's lower bound.
        initialQuantity = getArguments().getInt("key_init_quantity", 1);
        title = getArguments().getString("key_title", "");
        getArguments().getString("key_product", "");
    }

    @Override
    public View createContentView() {
        QuantityPicker quantityPicker = new QuantityPicker(getContext());
        quantityPicker.setMaxValue(maxQuantity);
        quantityPicker.setMinValue(1);
        // A starting value of 0 or less leaves the picker at whatever value it starts with.
        if (initialQuantity > 0) {
            quantityPicker.setValue(initialQuantity);
        }
        quantityPicker.setFormatter(new NumberFormatter(1));
        quantityPicker.setOnValueChangedListener(new QuantityChangeListener(this, 1));
        // Converts 50 dp to pixels for the current screen; at a density of 2.0 this gives 100 px.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.f, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        quantityPicker.setLayoutParams(layoutParams);
        return quantityPicker;
    }

    @Override
    public void onConfirm() {
        int currentQuantity = MaskItemManager.getInstance().getCurrentMaskItem().getQuantity(MaskItemManager.getInstance().getCurrentMaskItem().skuKey);
        // 弹窗消失
        dismiss();
    }

    @Override
    public String getTitle() {
        return title;
    }

}
