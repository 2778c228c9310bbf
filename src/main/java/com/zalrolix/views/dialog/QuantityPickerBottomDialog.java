/*
 * Bottom sheet that lets the user pick a quantity from 1 up to the key_quantity argument, starting
 * at key_init_quantity. On confirm it stores a size on the upsell cart item when
 * UpsellInlineHelper.i() is neither CALENDAR nor GIFT_CALENDAR. That size is the key_sku argument
 * or, if that is empty, the SKU selected in the data helper. The dialog is dismissed in every
 * case.
 */
package com.zalrolix.views.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import app.dialog.NumberFormatter;
import app.dialog.QuantityChangeListener;

import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper;

public class QuantityPickerBottomDialog extends BaseBottomSheetDialog {

    public int initialQuantity;
    public int quantity;
    public String sku;

    public interface OnQuantityPickListener {
    }

    @Override
    public final void onConfirm() {
        // UpsellInlineHelper.i() is called once for each comparison, so its value is read twice.
        if (UpsellInlineHelper.i() != MD_UPSELL_TYPE.CALENDAR && UpsellInlineHelper.i() != MD_UPSELL_TYPE.GIFT_CALENDAR) {
            // TextUtils.isEmpty treats null and "" alike, so a missing key_sku argument also falls
            // back to the helper's selectedSku.
            if (TextUtils.isEmpty(this.sku)) {
                MDUpsellManager.getInstance().getCartItem().lastSelectSize =
                    (McRibDeluxeDataHelper.getInstance().selectedSku.getSku());
            } else {
                MDUpsellManager.getInstance().getCartItem().lastSelectSize = this.sku;
            }

        } else {
            CALPhotoBook currentBook = CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.RectangleCalendar).currentBook;
        }
        dismiss();

    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            this.quantity = getArguments().getInt("key_quantity");
            // Without key_init_quantity the start value defaults to 1. Without any arguments,
            // quantity and initialQuantity stay 0 and sku stays null.
            this.initialQuantity = getArguments().getInt("key_init_quantity", 1);
            this.sku = getArguments().getString("key_sku");
        }
    }

    @Override
    public final View createContentView() {
        QuantityPicker quantityPicker = new QuantityPicker(getContext());
        quantityPicker.setMaxValue(this.quantity);
        quantityPicker.setMinValue(1);
        int i = this.initialQuantity;
        // A start value of 0 or less leaves the picker at the value it holds after the bounds are
        // set. For example, key_quantity 5 and key_init_quantity 3 show 1 to 5 starting at 3, and
        // a start above the maximum is clamped because wrapping is off.
        if (i > 0) {
            quantityPicker.setValue(i);
        }
        quantityPicker.setFormatter(new NumberFormatter(0));
        quantityPicker.setOnValueChangedListener(new QuantityChangeListener(this, 0));
        // Width is 50dp converted to pixels; at density 2.0 that is 100 px.
        quantityPicker.setLayoutParams(new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, getResources().getDisplayMetrics()), LinearLayout.LayoutParams.WRAP_CONTENT));
        return quantityPicker;
    }

    @Override
    public final String getTitle() {
        return getString(R.string.TXT_TITLE_QUANTITY_OPTION);
    }


}
