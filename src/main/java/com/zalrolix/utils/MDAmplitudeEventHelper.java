/*
 * Builds and sends analytics events for the designer and checkout screens. Most static track
 * methods first check AmplitudeEventHelper.isTrackingPlanEnabled; when it is on, they call the
 * matching AmplitudePlanEventHelper method and stop. Otherwise they start from
 * baseEventProperties, add their own keys and pass the result to sendEvent, which forwards it to
 * AmplitudeEventHelper.sendAmplitudeEvent. sendEventWithMap merges a string map into the base
 * properties first. The photo timer is the only instance state and is reached through getInstance.
 */
package com.zalrolix.utils;

import android.os.Debug;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MDAmplitudeEventHelper {

    /**
     * Holder class: the instance is created when SingletonLoader is first loaded, which the JVM
     * does once and thread-safely.
     */
    public static class SingletonLoader {
        public static final MDAmplitudeEventHelper instance = new MDAmplitudeEventHelper();
    }
    public static MDAmplitudeEventHelper getInstance() {
        return SingletonLoader.instance;
    }

    /** When the photo picker opened, in elapsed-realtime milliseconds; 0 while it is closed. */
    private long updatePhotoStart;

    /**
     * Overwrites any earlier start, so only the latest opening is timed.
     */
    public void startUpdatePhotoTime() {
        updatePhotoStart = android.os.SystemClock.elapsedRealtime();
    }

    /** Sends how long the user took to pick the photo, once per startUpdatePhotoTime. */
    public void stopUpdatePhotoTime() {
        if (updatePhotoStart == 0) return;
        // Integer division truncates: 12,500 ms elapsed sends Duration 12, and anything under one
        // second sends 0.
        long seconds = (android.os.SystemClock.elapsedRealtime() - updatePhotoStart) / 1000;
        // Resetting to 0 makes a second stop without a new start send nothing.
        updatePhotoStart = 0;
        HashMap<String, String> map = new HashMap<>();
        map.put("Duration", String.valueOf(seconds));
        sendEventWithMap("MyDeals.Designer.UpdatePhoto.Time", map);
    }

    /** The design is ordered straight from the designer (the items fly to the order). */
    public void orderItemsFlyDesign() {
        // Sent regardless of the tracking plan setting, unlike the static track methods.
        sendEvent("MyDeals.Designer.OrderItems.Fly", baseEventProperties());
    }

    /**
     * paymentMethod must not be null: switching on a null String throws NullPointerException,
     * which the JSONException catch does not handle.
     */
    public static void trackCheckoutSubmitted(String paymentMethod) {
        if (AmplitudeEventHelper.isTrackingPlanEnabled()) {
            AmplitudePlanEventHelper.myDealsCheckoutSubmitted();
            return;
        }
        JSONObject properties = baseEventProperties();
        try {
            String paymentMethodStr = "";
            // Four codes map to display names; any other code still sends paymentMethod as an
            // empty string.
            switch (paymentMethod) {
                case "SAMSUNG_PAY":
                    paymentMethodStr = "SamsungPay";
                    break;
                case "GOOGLE_PAY":
                    paymentMethodStr = "GooglePay";
                    break;
                case "PAYPAL":
                    paymentMethodStr = "PayPal";
                    break;
                case "CREDIT_CARD":
                    paymentMethodStr = "CreditCard";
                    break;
                default:
                    break;

            }
            properties.put("paymentMethod", paymentMethodStr);
        } catch (JSONException e) {
            LoggerUtil.logException("exception:", e);
        }
        sendEvent("MyDeals.Checkout.Submitted", properties);
    }

    public static void trackTemplateSelected(String templateId) {
        if (AmplitudeEventHelper.isTrackingPlanEnabled()) {
            AmplitudePlanEventHelper.myDealsDesignerTemplateSelected();
            return;
        }
        JSONObject properties = baseEventProperties();
        try {
            // With org.json, putting a null templateId removes the Template key rather than
            // storing null.
            properties.put("Template", templateId);
        } catch (JSONException e) {
            LoggerUtil.logException("exception:", e);
        }
        sendEvent("MyDeals.Designer.Template.Selected", properties);
    }

    public static void trackAddPhotoTapped() {
        if (AmplitudeEventHelper.isTrackingPlanEnabled()) {
            AmplitudePlanEventHelper.myDealsDesignerAddPhotoClicked();
            return;
        }
        sendEvent("MyDeals.Designer.AddPhoto.Tapped", baseEventProperties());
    }

    public static void trackAddPhotoSelected() {
        if (AmplitudeEventHelper.isTrackingPlanEnabled()) {
            AmplitudePlanEventHelper.myDealsDesignerAddPhotoPhotoSelected();
            return;
        }
        sendEvent("MyDeals.Designer.AddPhoto.PhotoSelected", baseEventProperties());
    }

    public static void trackChooseBackground(String background) {
        if (AmplitudeEventHelper.isTrackingPlanEnabled()) {
            AmplitudePlanEventHelper.myDealsDesignerChooseBackgroundSelected();
            return;
        }
        // A null or empty background is reported as Original.
        if (TextUtils.isEmpty(background))
            background = "Original";

        HashMap<String, String> map = new HashMap<>();
        map.put("Background", background);
        sendEventWithMap("MyDeals.Designer.ChooseBackground.Selected", map);
    }

    public static void trackAddToOrderTapped() {
        if (AmplitudeEventHelper.isTrackingPlanEnabled()) {
            AmplitudePlanEventHelper.myDealsDesignerAddToMyOrderClicked();
            return;
        }
        sendEvent("MyDeals.Designer.AddToMyOrder.Tapped", baseEventProperties());
    }

    /**
     * Reads the source, SKU and product name from MDUpsellManager; if a getter throws, keys
     * already added are kept and the rest are missing.
     */
    public static JSONObject baseEventProperties() {
        // With a debugger attached, the process exits here instead of returning properties.
        if (Debug.isDebuggerConnected()) {
            System.exit(1);
        }
        HashMap<String, String> metaData = new HashMap<>();

        try {
            metaData.put("Source", MDUpsellManager.getUpsellSource());
            metaData.put("SkuCode", MDUpsellManager.getSkuCode());
            metaData.put("ProductName", MDUpsellManager.getProductName());
        } catch (Exception ex) {
            LoggerUtil.logException("exception:", ex);
        }
        return new JSONObject(metaData);
    }
    /**
     * Events are logged and forwarded only when a_2.h().upsellMode is true.
     */
    public static void sendEvent(String event, JSONObject properties) {
        if (Debug.isDebuggerConnected()) {
            System.exit(1);
        }
        if (com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.h().upsellMode) {
            Log.i("MDAmplitudeEventHelper", "event= " + event + "  properties=" + properties);
            AmplitudeEventHelper.sendAmplitudeEvent(event, properties);
        }
    }

    /**
     * Map entries overwrite base keys of the same name. An exception while copying stops the loop,
     * but the event is still sent with what was merged.
     */
    public static void sendEventWithMap(String event, HashMap<String, String> properties) {
        JSONObject baseEventProperties = baseEventProperties();
        try {
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                baseEventProperties.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        sendEvent(event, baseEventProperties);
    }
    /**
     * Skips both the tracking plan check and baseEventProperties; its lowercase source key is
     * distinct from the base Source key.
     */
    public static void trackFeaturedMyDeals(String eventName, String productName, String skuCode) {
        HashMap<String, String> metaData = new HashMap<>();
        metaData.put("source", "featured_mydeals_bc");
        // A null or empty name or SKU is left out rather than sent empty.
        if (!TextUtils.isEmpty(productName)) {
            metaData.put("ProductName", productName);
        }
        if (!TextUtils.isEmpty(skuCode)) {
            metaData.put("SkuCode", skuCode);
        }
        sendEvent(eventName, new JSONObject(metaData));
    }
}
