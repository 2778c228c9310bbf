/*
 * Click handler that moves to an upsell screen: source screens 3, 10 and 13 go to
 * FPUpsellTemplateActivity, and every other value goes to FPUpsellActivity. It copies the order
 * info, order summary and product extras from the incoming intent, adds the cart's current
 * shipping method, the MyDeals flag and the pay method, then finishes.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import android.content.Intent;
import android.view.View;

import com.alnoro.jallator.Cart;

class FPFullScreenImageActivity$5 implements View.OnClickListener {
    public final FPFullScreenImageActivity activity;

    public FPFullScreenImageActivity$5(FPFullScreenImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String shippingMethod = Cart.getInstance().shippingMethod;
        Intent intent;
        if (this.activity.sourceScreen == 3 || this.activity.sourceScreen == 10 || this.activity.sourceScreen == 13) {
            intent = new Intent(this.activity, FPUpsellTemplateActivity.class);
        } else {
            intent = new Intent(this.activity, FPUpsellActivity.class);
        }
        // Copied from this activity's own intent, so an extra missing there arrives as null in the
        // new one.
        intent.putExtra("orderInfo", this.activity.getIntent().getStringExtra("orderInfo"));
        intent.putExtra("OrderSummary", this.activity.getIntent().getSerializableExtra("OrderSummary"));
        intent.putExtra("ShippingMethod", shippingMethod);
        intent.putExtra("INTENT_PARAM_FROM_MYDEALS", this.activity.fromMyDeals);
        intent.putExtra("PayMethod", this.activity.payMethod);
        intent.putExtra("INTENT_PARAM_PRODUCT", this.activity.getIntent().getSerializableExtra("INTENT_PARAM_PRODUCT"));
        intent.addCategory("android.intent.category.DEFAULT");
        this.activity.startActivity(intent);
        // Finishing after startActivity keeps this screen from staying beneath the upsell screen.
        this.activity.finish();
    }
}
