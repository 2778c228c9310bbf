/*
 * Lazily supplies a value chosen by mode. Modes 0, 1 and 2 load the regular, light and medium
 * Roboto fonts for an order confirmation activity. Any other mode wraps the order JSON of an order
 * confirmation view model in an AppZoneDataHelper. The target object must match the mode, because
 * invoke casts it.
 */
package com.alnoro.jallator.workflow.pages.orderconfirm;

import androidx.core.content.res.ResourcesCompat;

import com.zalrolix.fp.commonbusiness.springboard.AppZoneDataHelper;
import com.zalrolix.fpie.R;

import kotlin.jvm.functions.Function0;

public final class OrderConfirmSupplier implements Function0 {
    public final int mode;
    /**
     * Holds the OrderConfirmActivity for modes 0 to 2 and the OrderConfirmViewModel for any other
     * mode; a mismatched pair fails with ClassCastException on invoke.
     */
    public final Object target;

    public OrderConfirmSupplier(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                OrderConfirmActivity activity = (OrderConfirmActivity) this.target;
                OrderConfirmActivity.Companion companion = OrderConfirmActivity.Companion;
                // ResourcesCompat.getFont loads the font resource synchronously, using the
                // activity as the context.
                return ResourcesCompat.getFont(activity, R.font.roboto_regular);
            }
            case 1: {
                OrderConfirmActivity activity = (OrderConfirmActivity) this.target;
                OrderConfirmActivity.Companion companion = OrderConfirmActivity.Companion;
                return ResourcesCompat.getFont(activity, R.font.roboto_light);
            }
            case 2: {
                OrderConfirmActivity activity = (OrderConfirmActivity) this.target;
                OrderConfirmActivity.Companion companion = OrderConfirmActivity.Companion;
                return ResourcesCompat.getFont(activity, R.font.roboto_medium);
            }
            default:
                return new AppZoneDataHelper(((OrderConfirmViewModel) this.target).getOrderJson());
        }
    }
}
