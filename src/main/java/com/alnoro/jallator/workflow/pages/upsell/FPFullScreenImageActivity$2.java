/*
 * Click listener that opens MDHolidayCardActivity, passing on the activity's comeFrom and
 * fromMyDeals values with INTENT_PARAM_HAS_SCREEN_0 set to true, then finishes the current
 * activity.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import android.content.Intent;
import android.view.View;

import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardActivity;

class FPFullScreenImageActivity$2 implements View.OnClickListener {
    public final FPFullScreenImageActivity activity;

    public FPFullScreenImageActivity$2(FPFullScreenImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.activity, MDHolidayCardActivity.class);
        intent.putExtra("INTENT_PARAM_FROM", this.activity.comeFrom);
        intent.putExtra("INTENT_PARAM_HAS_SCREEN_0", true);
        intent.putExtra("INTENT_PARAM_FROM_MYDEALS", this.activity.fromMyDeals);
        intent.addCategory("android.intent.category.DEFAULT");
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
