/*
 * Runs after the template data has been saved. It marks the stored intent as a My Deals template,
 * attaches the item id from the response config and starts the intent from the stored activity. It
 * then dismisses the progress dialog and, if finishActivity is set, finishes that activity.
 */
package com.zalrolix;

import android.app.Activity;
import android.content.Intent;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.zalrolix.ucd.model.CreateUCDTemplateResponse;

import java.util.function.Consumer;

public final class UCDTemplateStartConsumer implements Consumer {
    public final Intent intent;

    public final CreateUCDTemplateResponse response;

    public final Activity activity;

    public final boolean finishActivity;

    public UCDTemplateStartConsumer(final MyDealsSDKManager myDealsSDKManager, final Intent intent, final CreateUCDTemplateResponse response, final Activity activity, final boolean finishActivity) {
        this.intent = intent;
        this.response = response;
        this.activity = activity;
        this.finishActivity = finishActivity;
    }

    @Override
    public final void accept(final Object o) {
        final Long result = (Long)o;
        final Intent intent = this.intent;
        // putExtra changes the stored Intent object itself, so the caller's intent also carries
        // these extras afterwards.
        intent.putExtra("isMydealsTemplate", true);
        intent.putExtra("itemId", this.response.getUcdConfig().getItemId());
        final Activity activity = this.activity;
        activity.startActivity(intent);
        if (activity instanceof BaseActivity) {
            ((BaseActivity)activity).dismissProgressLoadDialog();
        }
        // Finishing comes after startActivity, so the new screen is already requested before this
        // one closes.
        if (this.finishActivity) {
            activity.finish();
        }
    }
}
