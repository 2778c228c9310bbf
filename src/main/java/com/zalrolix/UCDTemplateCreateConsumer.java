/*
 * Handles the response of a template-creation request: it optionally merges the response with
 * cached data, saves it, and then opens the template screen. accept casts its argument to
 * CreateUCDTemplateResponse; a null response only closes the progress dialog and, if requested,
 * finishes the activity. Otherwise the merged or fresh response is written through
 * UCDTemplateRepository.saveFullData. A UCDTemplateStartConsumer chained on that save then
 * launches the intent, dismisses the dialog and finishes the activity when finishActivity is set.
 * A failed save goes through closeProgress instead.
 */
package com.zalrolix;

import android.app.Activity;
import android.content.Intent;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.zalrolix.ucd.helper.UCDCacheHelper;
import com.zalrolix.ucd.model.CreateUCDTemplateResponse;
import com.zalrolix.ucd.model.UCDFullData;
import com.zalrolix.ucd.repository.UCDTemplateRepository;

import java.util.function.Consumer;

public final class UCDTemplateCreateConsumer implements Consumer {
    /**
     * Passed on to the start consumer.
     */
    public final MyDealsSDKManager manager;

    /**
     * Only checked for null: it switches cache merging on or off, while mergeKey and mergeSubKey
     * select the cached entry.
     */
    public final String cacheKey;

    public final String mergeKey;

    public final String mergeSubKey;

    public final Intent intent;

    public final Activity activity;

    public final boolean finishActivity;

    public UCDTemplateCreateConsumer(final MyDealsSDKManager myDealsSDKManager, final String cacheKey, final String mergeKey, final String mergeSubKey, final Intent intent, final Activity activity, final boolean finishActivity) {
        this.manager = myDealsSDKManager;
        this.cacheKey = cacheKey;
        this.mergeKey = mergeKey;
        this.mergeSubKey = mergeSubKey;
        this.intent = intent;
        this.activity = activity;
        this.finishActivity = finishActivity;
    }

    @Override
    public final void accept(final Object o) {
        // Any other argument type makes this cast throw ClassCastException.
        final CreateUCDTemplateResponse response = (CreateUCDTemplateResponse)o;
        final Activity activity = this.activity;
        final boolean finish = this.finishActivity;
        if (response != null) {
            CreateUCDTemplateResponse itemBlocking = null;
            if (UCDCacheHelper.isCacheEnabled() && this.cacheKey != null) {
                itemBlocking = UCDCacheHelper.getMergeItemBlocking(this.mergeKey, this.mergeSubKey, response);
            }
            // fall back to the fresh response when there is nothing cached to merge
            if (itemBlocking == null) {
                itemBlocking = response;
            }
            final UCDTemplateRepository repository = UCDTemplateRepository.INSTANCE;
            // The start step is chained on the save, so the activity launches only after saving
            // completes. If the save completes exceptionally, the activity never starts; the
            // progress dialog is closed and the caller finishes if asked.
            UCDTemplateRepository.saveFullData(new UCDFullData(itemBlocking.getUcdData(), itemBlocking.getUcdConfig())).thenAccept(new UCDTemplateStartConsumer(this.manager, this.intent, itemBlocking, activity, finish)).exceptionally(throwable -> {
                // The failure handler may run off the main thread, so dismissing the dialog and
                // finishing are posted to it. Returning null completes the chained stage normally.
                activity.runOnUiThread(() -> closeProgress(activity, finish));
                return null;
            });
        }
        else {
            closeProgress(activity, finish);
        }
    }

    /**
     * Dismisses the dialog only for BaseActivity subclasses. The activity must be non-null when
     * finish is true.
     */
    private static void closeProgress(final Activity activity, final boolean finish) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity)activity).dismissProgressLoadDialog();
        }
        if (finish) {
            activity.finish();
        }
    }
}
