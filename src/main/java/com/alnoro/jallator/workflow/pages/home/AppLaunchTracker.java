/*
 * Runs one of two deferred jobs picked by kind: showing the home screen on a start activity, or
 * working out how the app was launched from an intent and reporting it to the analytics helpers.
 * In the launch job, the intent's extras and data string decide a launch option label and a
 * property object. Both are passed to a log call and then to a property update, in that order.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.content.Intent;
import android.text.TextUtils;

import com.alnoro.jallator.helper.AmplitudeValueHelper;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runnable with two jobs chosen by kind. The payload type must match kind: StartActivity for 0,
 * an Intent otherwise, or the cast throws.
 */
public final class AppLaunchTracker implements Runnable {

    public final int kind;
    public final Object payload;

    public AppLaunchTracker(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                ((StartActivity) payload).showHomeScreen();
                return;
            }
            default: {
                Intent intent = (Intent) payload;
                AmplitudeValueHelper.getInstance();
                boolean fromNotification = intent.hasExtra("msgid_from_notification");
                String channelType = intent.getStringExtra("channel_type");
                boolean noData = TextUtils.isEmpty(intent.getDataString());
                String launchOption;
                // Push outranks Ads: an intent with both the notification extra and a data string
                // is labelled "Push", and only one with neither is "Organic".
                if (fromNotification) {
                    launchOption = "Push";
                } else if (!noData) {
                    launchOption = "Ads";
                } else {
                    launchOption = "Organic";
                }
                JSONObject properties = new JSONObject();
                // The data string is added only when it is non-empty. An organic launch with no
                // channel type therefore sends an empty properties object.
                if (!noData) {
                    try {
                        properties.put("Data", intent.getDataString());
                    } catch (Exception e) {
                        LoggerUtil.logException("exception", e);
                    }
                }
                if (!TextUtils.isEmpty(channelType)) {
                    try {
                        properties.put("PushCategoryId", channelType);
                    } catch (JSONException e) {
                        LoggerUtil.logException("exception", e);
                    }
                }
                AmplitudeEventHelper.logAppLaunchOptions(launchOption, properties);
                AmplitudeEventHelper.updateLaunchOptionsProperty(launchOption, properties);
                return;
            }
        }
    }
}
