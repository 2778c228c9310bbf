/*
 * Click handler that opens MDSelfInkStampActivity. It forwards the activity's comeFrom and
 * fromMyDeals values, sets INTENT_PARAM_HAS_SCREEN_0 to true, then finishes this activity so it
 * does not stay beneath the new screen.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import android.content.Intent;
import android.view.View;

import com.zalrolix.screens.mydeals.upsell.ink_stamp.MDSelfInkStampActivity;

class FPFullScreenImageActivity$9 implements View.OnClickListener {
    public final FPFullScreenImageActivity activity;

    public FPFullScreenImageActivity$9(FPFullScreenImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.activity, MDSelfInkStampActivity.class);
        intent.putExtra("INTENT_PARAM_FROM", this.activity.comeFrom);
        intent.putExtra("INTENT_PARAM_HAS_SCREEN_0", true);
        intent.putExtra("INTENT_PARAM_FROM_MYDEALS", this.activity.fromMyDeals);
        intent.addCategory("android.intent.category.DEFAULT");
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
