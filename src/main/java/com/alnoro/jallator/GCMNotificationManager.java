/*
 * Keeps an in-memory list of push notification items, saves it to preferences, and drives the
 * one-time notification alert and the feedback sent to the server. Items are matched by message id
 * through isSameMessage. Marking an item applied or its feedback sent changes the shared list, and
 * saveNotifications then rewrites the stored set. willShownNotificationDialog reads the pending
 * alert text and title from preferences, may report the matching item as shown, then starts
 * NotificationAlert once and clears the pending text. The channel helpers return the first
 * existing notification channel and create a fixed one when there is none.
 */
package com.alnoro.jallator;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alnoro.jallator.tools.MyLog;
import com.alnoro.jallator.tools.PersistData;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.jallator.workflow.pages.home.NotificationAlert;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;
import com.zalrolix.fp.commonbusiness.NotificationUtils;
import com.zalrolix.fpie.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class GCMNotificationManager {
    /**
     * Set lazily by sharedController; the instance carries only the comparator, since every other
     * member is static.
     */
    public static GCMNotificationManager sharedInstance;

    /**
     * Shared by every static method below; no locking is done around it.
     */
    public static final ArrayList<GCMNotificationItem> notificationItems = new ArrayList<>();
    /**
     * Orders items newest first by numeric timestamp, and items with an empty timestamp sort after
     * the others. For example, "200" and "100" give Long.compare(100, 200) = -1, so the item
     * stamped "200" comes first.
     */
    public final Comparator itemComparator = (item1, item2) -> {
        GCMNotificationItem notificationItem1 = (GCMNotificationItem) item1;
        GCMNotificationItem notificationItem2 = (GCMNotificationItem) item2;
        if (TextUtils.isEmpty(notificationItem1.timestamp)) {
            return 1;
        }
        if (TextUtils.isEmpty(notificationItem2.timestamp)) {
            return -1;
        }
        return Long.compare(StringUtil.stringToLong(notificationItem2.timestamp), StringUtil.stringToLong(notificationItem1.timestamp));
    };

    /**
     * Serialises each item to JSON, walking from the last item to the first, and stores the
     * strings as a set under "NotificationList". Identical JSON strings collapse into one entry
     * and order is not kept. When the list is empty nothing is written, so the previously stored
     * set remains. Any exception is logged and swallowed.
     */
    public static void saveNotifications() {
        ArrayList items = notificationItems;
        try {
            ArrayList stringList = new ArrayList();
            for (int i = items.size() - 1; i >= 0; i--) {
                stringList.add(((GCMNotificationItem) items.get(i)).toJsonString());
            }
            HashSet uniqueList = new HashSet();
            if (!stringList.isEmpty() && Collections.addAll(uniqueList, (String[]) stringList.toArray(new String[0]))) {
                PersistData.instance().prefs.putStringSet2("NotificationList", uniqueList);
            }
        } catch (Exception e) {
            MyLog.error(e.toString());
        }
    }

    public static String getOffersChannelId() {
        // Returns the id of the first channel the system reports, whatever its purpose; the offers
        // channel is created only when no channel exists yet.
        List<NotificationChannel> list = ((NotificationManager) PurpleRainApp.getLastInstance().getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannels();
        if (list == null || list.isEmpty()) {
            NotificationUtils.createNotificationChannel(PurpleRainApp.getLastInstance().getString(R.string.OFFERS_PROMOTIONS_TITLE), "channel_type_offers_promotions", "urgent", Localize.getString(R.string.OFFERS_PROMOTIONS_DESC));
            return "channel_type_offers_promotions";
        }
        return list.get(0).getId();
    }

    public static String getDefaultChannelId() {
        // This is the same lookup as getOffersChannelId, so once any channel exists both methods
        // return the same id.
        List<NotificationChannel> list = ((NotificationManager) PurpleRainApp.getLastInstance().getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannels();
        if (list == null || list.isEmpty()) {
            NotificationUtils.createNotificationChannel(PurpleRainApp.getLastInstance().getString(R.string.APP_DEFAULT_CHANNEL_NAME), "channel_type_default", "urgent", "");
            return "channel_type_default";
        }
        return list.get(0).getId();
    }

    public static GCMNotificationManager sharedController() {
        if (sharedInstance == null) {
            sharedInstance = new GCMNotificationManager();
        }
        return sharedInstance;
    }

    public static void willShownNotificationDialog(Activity activity, String msgId) {
        String activityName = "";
        // Works only while the alert has not yet been shown and pending notification_info text is
        // stored.
        if (!PersistData.instance().prefs.getBoolean("hasShownNotificationDialog", false) && !TextUtils.isEmpty(PersistData.instance().prefs.getString("notification_info", null))) {
            String notificationInfo = PersistData.instance().prefs.getString("notification_info", null);
            String title = PersistData.instance().prefs.getString("NOTIFICATION_ALERT_TITLE", "");
            // With a message id, the item's showActivity names the activity the alert is tied to.
            // The item is reported shown only if it is not from the last push and has no address
            // URL, push URI or order id. If it is tied to an activity, the current activity's
            // simple name must also match, ignoring case.
            if (!TextUtils.isEmpty(msgId)) {
                GCMNotificationItem item = sharedController().findNotificationItem(msgId);
                if (item != null) {
                    activityName = item.showActivity;
                }
                if (!TextUtils.isEmpty(activityName)) {
                    if (item != null && !item.fromLastPush && activity.getClass().getSimpleName().equalsIgnoreCase(item.showActivity) && (TextUtils.isEmpty(item.updateAddressUrl) && TextUtils.isEmpty(item.pushUri) && TextUtils.isEmpty(item.orderId))) {
                        sharedController().reportNotificationShown(msgId);
                    }
                } else if (item != null && !item.fromLastPush && (TextUtils.isEmpty(item.updateAddressUrl) && TextUtils.isEmpty(item.pushUri) && TextUtils.isEmpty(item.orderId))) {
                    sharedController().reportNotificationShown(msgId);
                }
            }
            if (!TextUtils.isEmpty(notificationInfo)) {
                // With no target activity the alert opens on any activity; otherwise it opens only
                // on the named one. After it launches, the shown flag is set and the pending text
                // cleared, so later calls skip the dialog while the flag stays set.
                if (TextUtils.isEmpty(activityName)) {
                    Intent intent = new Intent(CommonOperationManager.getCurrentContext(), NotificationAlert.class);
                    Bundle bundle = androidx.compose.ui.graphics.BundleAndLabelHelper.f("notification_info", notificationInfo);
                    if (!TextUtils.isEmpty(title)) {
                        bundle.putString("NOTIFICATION_ALERT_TITLE", title);
                    }
                    intent.putExtras(bundle);
                    // FLAG_ACTIVITY_NO_ANIMATION suppresses the transition animation when the
                    // alert opens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    activity.startActivity(intent);
                    PersistData.instance().putBoolean("hasShownNotificationDialog", true);
                    PersistData.instance().putString("notification_info", null);
                } else if (activity.getClass().getSimpleName().equalsIgnoreCase(activityName)) {
                    Intent intent = new Intent(CommonOperationManager.getCurrentContext(), NotificationAlert.class);
                    Bundle bundle = androidx.compose.ui.graphics.BundleAndLabelHelper.f("notification_info", notificationInfo);
                    if (!TextUtils.isEmpty(title)) {
                        bundle.putString("NOTIFICATION_ALERT_TITLE", title);
                    }
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    activity.startActivity(intent);
                    PersistData.instance().putBoolean("hasShownNotificationDialog", true);
                    PersistData.instance().putString("notification_info", null);
                }
            }
        }
    }

    public static void reportNotificationShown(String msgId) {
        // Acts on the first item matching msgId. An item not yet applied is marked applied. If its
        // feedback has not succeeded, an item without a taskId is only marked sent locally. An
        // item with a taskId sends feedback tagged PAYLOAD_PROTECTION when it is from the last
        // push, or NOTIFICATION_CENTER otherwise.
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        for (GCMNotificationItem item : notificationItems) {
            if (item.isSameMessage(msgId)) {
                if (!item.applied) {
                    item.applied = true;
                    if (!item.feedbackServerSucceeded) {
                        if (TextUtils.isEmpty(item.taskId)) {
                            sharedController().markFeedbackSent(msgId);
                            Log.d("payload_protection_feedback", "SUCCESS");
                        } else {
                            // Any success response marks the feedback sent, even when its body
                            // reports no result. An error response leaves it unsent, but applied
                            // is already true, so a later call for the same id sends nothing.
                            JallaTorAPI.getsInstance().sendPayloadProtectionFeedback(item.fromLastPush ? "PAYLOAD_PROTECTION" : "NOTIFICATION_CENTER", item.taskId, new JallaTorAPI.APICallBack() {
                                @Override
                                public void handleSuccess(JSONObject jsonObject) {
                                    sharedController().markFeedbackSent(msgId);
                                    if (jsonObject.optBoolean("result")) {
                                        Log.d("payload_protection_feedback", "SUCCESS");
                                    } else if (jsonObject.optInt("error") > 0) {
                                        Log.d("payload_protection_feedback", "failed");
                                    }
                                }

                                @Override
                                public void handleError(JSONObject jsonObject) {
                                    Log.d("payload_protection_feedback", "failed");
                                }
                            });
                        }
                    }
                }
                // Stops at the first match, so later items with the same message id are left
                // untouched.
                break;
            }
        }
        // The list is saved whether or not any item matched.
        saveNotifications();
    }

    public static void markFeedbackSent(String msgId) {
        if (!TextUtils.isEmpty(msgId)) {
            // Unlike reportNotificationShown, this marks every matching item and saves once per
            // match.
            for (GCMNotificationItem item : notificationItems) {
                if (item.isSameMessage(msgId)) {
                    item.feedbackServerSucceeded = true;
                    saveNotifications();
                }
            }
        }
    }

    /**
     * Marks the item of msgId applied and saves the list; processNotification skips applied items.
     */
    public static void applyNotification(String msgId) {
        // findNotificationItem returns null for an empty id or when nothing matches; nothing is
        // saved in that case.
        GCMNotificationItem item = findNotificationItem(msgId);
        if (item != null) {
            item.applied = true;
            saveNotifications();
        }
    }

    /**
     * Linear search that returns the first item whose isSameMessage accepts msgId; a null or empty
     * id returns null without searching.
     */
    public static GCMNotificationItem findNotificationItem(String msgId) {
        if (!TextUtils.isEmpty(msgId)) {
            for (GCMNotificationItem item : notificationItems) {
                if (item.isSameMessage(msgId)) {
                    return item;
                }
            }
        }
        return null;
    }
}
