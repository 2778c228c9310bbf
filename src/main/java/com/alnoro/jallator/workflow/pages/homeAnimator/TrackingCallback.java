/*
 * Logs the result of the home screen-enter analytics event sent by
 * HomeAnimatorFragment.trackHomeView under the tag trackEvent; success and failure build the same
 * message from the response JSON.
 */
package com.alnoro.jallator.workflow.pages.homeAnimator;

import android.support.v4.media.b_2;

import na.AnalyticsTracker;

import org.json.JSONObject;

import zb.AppLogger;

// Analytics.
public final class TrackingCallback extends AnalyticsTracker.Callback
{

    @Override
    public final void onSuccess(JSONObject object) {
        AppLogger.d("trackEvent", b_2.n("home_view_")
                .append("HomeAnimatorFragment")
                .append("_")
                .append(object)
                .toString());
    }

    @Override
    public final void onFailure(JSONObject object) {
        AppLogger.d("trackEvent", b_2.n("home_view_")
                .append("HomeAnimatorFragment")
                .append("_")
                .append(object)
                .toString());
    }
}
