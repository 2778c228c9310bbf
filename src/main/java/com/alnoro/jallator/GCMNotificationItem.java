/*
 * Holds one push notification and converts it to and from JSON under short keys such as "ts", "mc"
 * and "dlg". fromJsonString reads each field that is present and keeps the defaults for the rest;
 * it returns null when the text is not valid JSON. toJsonString writes string fields only when
 * they are non-empty, except taskId, which is written whenever it is non-null, and it always
 * writes all five flags. As a result, a round trip turns empty strings into missing keys, and
 * reading them back gives the defaults again.
 */
package com.alnoro.jallator;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMNotificationItem {
    public String msgId;
    public String message;
    public String taskId;
    public String customerId;
    /**
     * Defaults to true, matching the default used when "dlg" is missing from the JSON.
     */
    public boolean showDialog = true;
    public String type = "";
    public String orderId = "";
    public boolean holidayCard = false;
    public String notificationPromo = "";
    public String pushUri = "";
    /**
     * Unlike the other string fields, this starts as null and stays null when "update_address_url"
     * is absent.
     */
    public String updateAddressUrl = null;
    public String richImageUrl = "";
    public String timestamp = "";
    public String source = "";
    public String messageCode = "";
    public String title = "";
    public String expireTime = "";
    public String showActivity = "";
    public boolean applied = false;
    public boolean fromLastPush = false;
    public boolean feedbackServerSucceeded = false;

    public GCMNotificationItem() {
    }

    /**
     * create GCMNotificationItem from json string
     */
    public static GCMNotificationItem fromJsonString(String jsonString) {
        // Any JSONException, from bad text or from reading a present key, is logged and makes the
        // method return null rather than a partly filled item.
        try {
            GCMNotificationItem item = new GCMNotificationItem();
            JSONObject dic = new JSONObject(jsonString);
            if (dic.optString("msg_title") != null) {
                item.title = dic.optString("msg_title");
            }
            if (dic.optString("message") != null) {
                item.message = dic.optString("message");
            }
            if (dic.optString("msg_id") != null) {
                item.msgId = dic.optString("msg_id");
            }
            // A missing "task_id" becomes an empty string; toJsonString then writes it back as an
            // empty "task_id".
            item.taskId = dic.optString("task_id", "");
            if (dic.optString("customer_id") != null) {
                item.customerId = dic.optString("customer_id");
            }
            if (dic.optString("expire_time") != null) {
                item.expireTime = dic.optString("expire_time");
            }
            // Keys from here on are copied only when present, so absent ones keep the field
            // defaults, for example type stays "".
            if (dic.has("type")) {
                item.type = dic.getString("type");
            }
            if (dic.has("order_id")) {
                item.orderId = dic.getString("order_id");
            }
            if (dic.has("notificationPromo")) {
                item.notificationPromo = dic.getString("notificationPromo");
            }
            if (dic.has("push_uri")) {
                item.pushUri = dic.getString("push_uri");
            }
            if (dic.has("update_address_url")) {
                item.updateAddressUrl = dic.getString("update_address_url");
            }
            if (dic.has("rich_image_url")) {
                item.richImageUrl = dic.getString("rich_image_url");
            }
            if (dic.has("ts")) {
                item.timestamp = dic.getString("ts");
            }
            if (dic.has("mc")) {
                item.messageCode = dic.getString("mc");
            }
            if (dic.has("src")) {
                item.source = dic.getString("src");
            }
            if (dic.has("message_show_activity")) {
                item.showActivity = dic.getString("message_show_activity");
            }
            if (dic.has("holidycard")) {
                // The stored key is spelled "holidycard", both here and in toJsonString, and the
                // two must stay alike for a round trip to keep the value.
                item.holidayCard = JSONUtil.optBoolean(dic, "holidycard", false);
            }
            if (dic.has("bApplied")) {
                item.applied = JSONUtil.optBoolean(dic, "bApplied", false);
            }
            if (dic.has("bFromLastPush")) {
                item.fromLastPush = JSONUtil.optBoolean(dic, "bFromLastPush", false);
            }
            if (dic.has("bFeedbackServerSucceed")) {
                item.feedbackServerSucceeded = JSONUtil.optBoolean(dic, "bFeedbackServerSucceed", false);
            }
            // Read even when absent, so an item without "dlg" shows its dialog.
            item.showDialog = JSONUtil.optBoolean(dic, "dlg", true);
            return item;
        } catch (JSONException e) {
            LoggerUtil.logException(e);
        }
        return null;
    }

    /**
     * Check whether current message was the same message with id
     */
    public final boolean isSameMessage(String messageId) {
        try {
            // The comparison ignores case, so "ABC" matches "abc"; a null msgId throws, which is
            // caught and logged, and the result is false.
            if (this.msgId.equalsIgnoreCase(messageId)) {
                return true;
            }
        } catch (Exception e) {
            LoggerUtil.logException(e);
        }
        return false;

    }

    /**
     * Builds the JSON that fromJsonString reads back, using the same keys, so a field added to one
     * method needs to be added to the other.
     */
    public final String toJsonString() {
        JSONObject dic = new JSONObject();

        try {
            if (!TextUtils.isEmpty(title)) {
                dic.put("msg_title", this.title);
            }
            if (!TextUtils.isEmpty(message)) {
                dic.put("message", this.message);
            }
            if (!TextUtils.isEmpty(msgId)) {
                dic.put("msg_id", this.msgId);
            }
            // Checked against null rather than empty, so an empty task id is still written.
            if (taskId != null) {
                dic.put("task_id", this.taskId);
            }
            if (!TextUtils.isEmpty(customerId)) {
                dic.put("customer_id", this.customerId);
            }
            if (!TextUtils.isEmpty(expireTime)) {
                dic.put("expire_time", this.expireTime);
            }
            if (!TextUtils.isEmpty(type)) {
                dic.put("type", this.type);
            }
            if (!TextUtils.isEmpty(orderId)) {
                dic.put("order_id", this.orderId);
            }
            if (!TextUtils.isEmpty(notificationPromo)) {
                dic.put("notificationPromo", this.notificationPromo);
            }
            if (!TextUtils.isEmpty(pushUri)) {
                dic.put("push_uri", this.pushUri);
            }
            // A null or empty address URL is left out, and reading it back gives null again.
            if (!TextUtils.isEmpty(updateAddressUrl)) {
                dic.put("update_address_url", this.updateAddressUrl);
            }
            if (!TextUtils.isEmpty(richImageUrl)) {
                dic.put("rich_image_url", this.richImageUrl);
            }
            if (!TextUtils.isEmpty(timestamp)) {
                dic.put("ts", this.timestamp);
            }
            if (!TextUtils.isEmpty(messageCode)) {
                dic.put("mc", this.messageCode);
            }
            if (!TextUtils.isEmpty(source)) {
                dic.put("src", this.source);
            }
            if (!TextUtils.isEmpty(showActivity)) {
                dic.put("message_show_activity", this.showActivity);
            }
            // The flags are written unconditionally, so a round trip keeps false values instead of
            // falling back to the defaults, which matters for "dlg", whose default is true.
            dic.put("holidycard", holidayCard);
            dic.put("bApplied", applied);
            dic.put("dlg", showDialog);
            dic.put("bFromLastPush", fromLastPush);
            dic.put("bFeedbackServerSucceed", feedbackServerSucceeded);
        } catch (Exception e) {
            LoggerUtil.logException(e);
        }
        // If a put fails, the keys added before the failure are still returned.
        return dic.toString();
    }
}
