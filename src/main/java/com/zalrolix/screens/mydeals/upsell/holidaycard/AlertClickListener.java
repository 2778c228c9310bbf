/*
 * Dialog button listener that, by action code, either confirms a pending JavaScript alert result
 * or opens the personalize fragment's price picker.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.content.DialogInterface;
import android.webkit.JsResult;
import android.widget.FrameLayout;

import com.zalrolix.fpie.R;

public final class AlertClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Object target;

    public AlertClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
        case 0:
                JsResult result = (JsResult)target;
                // Confirming lets the page's script continue past its blocked alert call.
                result.confirm();
                return;
            default:
                MDPersonalizeFragment fragment = (MDPersonalizeFragment)target;
                // The price view is looked up in the fragment's containerView, which must already
                // be inflated; then the dialog is closed.
                fragment.showPricePicker((FrameLayout)fragment.containerView.findViewById(R.id.layout_price_textview));
                dialog.dismiss();
                return;
        }

    }
}
