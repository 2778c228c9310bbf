/*
 * Sends purchase and frame-screen analytics to several tracking services, and can post local debug
 * notifications. sendoutEcommerceTracking is the main path. It reports to Amplitude first, and
 * only when the new GTM API is not in use does it go on to Firebase, Facebook, attribution and
 * TikTok, each behind its client switch in Price. Firebase sends pass through
 * sendFirebaseEventOnce, whose static sentEvents map is shared by every caller. The
 * FPPurchaseEventShowEnable preference decides whether a send also raises a notification through
 * showDebugNotification.
 */
package com.alnoro.jallator.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.R;
import com.alnoro.jallator.info.Price;
import com.alnoro.jallator.tools.MyLog;
import com.alnoro.jallator.tools.PersistData;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummaryItem;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.FacebookEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.TikTokBusinessManager;
import com.alnoro.wrenda.commonlibrary.tools.attribution.AttributionFacade;
import com.alnoro.wrenda.commonlibrary.tools.attribution.AttributionPurchase;
import com.zalrolix.exp.FinanceMath;
import com.zalrolix.fp.commonbusiness.NotificationUtils;
import com.zalrolix.fp.commonbusiness.tracking.FirebaseTrackingHelper;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackerHelper {
    // Last order number sent per Firebase event name, so each event goes out once per order
    public static final HashMap sentEvents = new HashMap();

    /**
     * Runs the channel setup for purchase_debug before building, because the builder posts to that
     * channel id. The title is msg, and the expanded body shows all of debugMsg through
     * BigTextStyle.
     */
    public static void showDebugNotification(String msg, String debugMsg) {
        NotificationUtils.createNotificationChannel("Purchase debug info", "purchase_debug", "high", "Debug info for purchase events");
        NotificationManager mNotificationManager =
                (NotificationManager) PurpleRainApp.getLastInstance().getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(PurpleRainApp.getLastInstance(), "purchase_debug");
        mBuilder.setSmallIcon(R.drawable.notification);
        mBuilder.setTicker(debugMsg);
        mBuilder.setWhen(new Date().getTime());
        mBuilder.setContentTitle(msg);
        mBuilder.setContentText(debugMsg);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(debugMsg);
        mBuilder.setStyle(bigTextStyle);
        mBuilder.setContentIntent(null);

        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // A random id in 0 to 9999 lets successive calls usually appear as separate notifications
        // instead of replacing one another.
        SecureRandom num = new SecureRandom();
        mNotificationManager.notify(num.nextInt(10000), notification);
    }

    /**
     * Sends unless sentEvents already maps this event name to the same id, then records the id.
     * For example, purchase for order A is sent, a repeat for A is dropped, and purchase for B is
     * sent and replaces A. Only the latest id per event is kept, so A would then send again. id
     * must not be null.
     */
    public static void sendFirebaseEventOnce(Context context, String id, String event, Bundle params) {
        if (!sentEvents.containsKey(event) || !id.equals(sentEvents.get(event))) {
            FirebaseTrackingHelper.sendFirebaseEvent(context, event, params);
            sentEvents.put(event, id);
        }
    }

    /**
     * Returns true when a cc payment (any case) has cc_last4 equal to TEST, ignoring case. Null
     * data or a missing payments array gives false.
     */
    public static boolean isTestCard(JSONObject data) {
        boolean isTest = false;
        if (data == null) return isTest;
        JSONArray payments;
        // Reads payments from a nested orderInfo object when that key is present, otherwise from
        // the top level.
        if (data.has("orderInfo")) {
            payments = data.optJSONObject("orderInfo").optJSONArray("payments");
        } else {
            payments = data.optJSONArray("payments");
        }
        if (payments != null) {
            try {
                for (int i = 0; i < payments.length(); ++i) {
                    // A non-object element makes the cast throw. The exception is logged, the scan
                    // stops, and false is returned, since a match would already have broken out of
                    // the loop.
                    JSONObject payment = (JSONObject) payments.get(i);
                    String paymentType = payment.optString("ptype");
                    if (paymentType != null && paymentType.equalsIgnoreCase("cc")) {
                        String last4 = payment.optString("cc_last4");
                        if (!TextUtils.isEmpty(last4) && last4.equalsIgnoreCase("TEST")) {
                            isTest = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                LoggerUtil.logException("exception", e);
            }
        }
        return isTest;
    }

    /**
     * For each cart item flagged is_utd_api_product whose id has a frame name in
     * DynamicPCUManager, sends an Amplitude frames purchase with name, caption, source and count.
     * Items without a frame name are skipped.
     */
    public static void sendPurchaseTrackingForFrame(CartSummary orderInfo, MD_UPSELL_TYPE upsellType, boolean addJpegFrameItem) {
        if (orderInfo != null && orderInfo.items_map != null && !orderInfo.items_map.isEmpty()) {
            for (Map.Entry<String, CartSummaryItem> entry : orderInfo.items_map.entrySet()) {
                String item_id = entry.getKey();
                CartSummaryItem item = entry.getValue();
                if (item != null && item.is_utd_api_product) {
                    DynamicPCUManager pcuManager = DynamicPCUManager.getInstance();
                    String frame_name = null;
                    if (pcuManager.frameNamesByItemId != null && !TextUtils.isEmpty(item_id)) {
                        frame_name = pcuManager.frameNamesByItemId.get(item_id);
                    }
                    if (!TextUtils.isEmpty(frame_name)) {
                        // The source is drawer when the upsell manager's recorded origin is the
                        // drawer, else pcu. The frame cart and payment trackers below apply the
                        // same test but use drawer_list.
                        String from = MDUpsellFrom.isFromDrawer(MDUpsellManager.getInstance().getUpsellFromInternal()) ? "drawer" : "pcu";
                        AmplitudeEventHelper.framesPurchase(frame_name, item.item_caption, from, String.valueOf(item.item_count));
                    }
                }
            }
        }

    }

    /**
     * Amplitude is sent regardless of useNewGTMApi; when that flag is true nothing else is sent.
     * Otherwise Firebase, Facebook, attribution and TikTok follow in that order. paymentMethod
     * must be non-null, because its name is read first.
     */
    public static void sendoutEcommerceTracking(Context context, CartSummary order, String orderNo, String promotionCode, boolean useNewGTMApi, boolean isFirstPaidAfterSubscribed, boolean isFirstOrderAfterFPSystemCreated, PaymentMethod paymentMethod) {
        AmplitudeEventHelper.checkOutPaymentReceivedSuccess(AmplitudeValueHelper.getInstance().buildOrder(order, paymentMethod.name()), orderNo, isFirstPaidAfterSubscribed);
        if (PersistData.instance().prefs.getBoolean("FPPurchaseEventShowEnable", false)) {
            // The %S conversion prints the currency code upper-cased.
            showDebugNotification("Amplitude purchase event", String.format(Locale.getDefault(), "Amplitude purchase event has sent out, money: %s %S", Localize.getRegionPrice(order.grandtotal), Localize.getCurrencyCode()));
        }

        if (!useNewGTMApi) {
            float total = order.grandtotal;
            // Floors the total at 0.01, so a zero-total order reports 0.01 as the Firebase value
            // and in the debug price text. Facebook, attribution and TikTok still receive the raw
            // grandtotal.
            total = Math.max(0.01F, total);
            BigDecimal totalB = FinanceMath.floatToBigDecimal(total);

            String regionPriceStr = Localize.getRegionPrice(total);
            if (!Price.isClientFirebaseDisable() && !Price.isClientFirebasePurchaseEventDisable()) {
                try {
                    // One bundle serves every Firebase purchase event below, each deduplicated per
                    // order number under its own event name.
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, orderNo);
                    bundle.putString(FirebaseAnalytics.Param.AFFILIATION, "In-app Store");
                    bundle.putDouble(FirebaseAnalytics.Param.VALUE, totalB.doubleValue());
                    bundle.putDouble(FirebaseAnalytics.Param.TAX, (double) order.tax);
                    bundle.putDouble(FirebaseAnalytics.Param.SHIPPING, (double) order.shipping);
                    bundle.putString(FirebaseAnalytics.Param.CURRENCY, Localize.getCurrencyCode());
                    sendFirebaseEventOnce(context, orderNo, "purchase", bundle);
                    // Also needs a raw grandtotal of at least 0.01, so a zero-total first order
                    // sends first_purchase but not this event.
                    if (isFirstPaidAfterSubscribed && Double.compare(order.grandtotal,0.01f)>=0) {
                        sendFirebaseEventOnce(context,orderNo,"paid_order_first_purchase",bundle);
                    }
                    // Exactly one of first_purchase and return_purchase goes out, chosen by
                    // isFirstPaidAfterSubscribed.
                    if (isFirstPaidAfterSubscribed) {
                        sendFirebaseEventOnce(context, orderNo, "first_purchase", bundle);
                    } else {
                        sendFirebaseEventOnce(context, orderNo, "return_purchase", bundle);
                    }
                    if (PersistData.instance().prefs.getBoolean("FPPurchaseEventShowEnable", false)) {
                        showDebugNotification("Firebase purchase event", String.format(Locale.getDefault(), "Firebase purchase event has sent out, money: %s %S", regionPriceStr, Localize.getCurrencyCode()));
                    }
                } catch (Exception e) {
                    MyLog.error(e.toString());
                }
            }

            if (!Price.isClientFacebookEventDisable()) {
                FacebookEventHelper.trackPurchase(order.grandtotal, isFirstPaidAfterSubscribed, false, orderNo, 0);
                if (PersistData.instance().prefs.getBoolean("FPPurchaseEventShowEnable", false)) {
                    showDebugNotification("Facebook purchase event", String.format(Locale.getDefault(), "Facebook purchase event has sent out, money: %s %S", regionPriceStr, Localize.getCurrencyCode()));
                }
            }

            // Attribution has no client switch here; only its debug notification depends on
            // isClientAppsFlyerPurchaseEventEnable.
            AttributionFacade.trackPurchase(new AttributionPurchase(orderNo, order.grandtotal, Localize.getCurrencyCode(), order.tax, order.shipping, isFirstPaidAfterSubscribed, isFirstOrderAfterFPSystemCreated, promotionCode));
            if (Price.isClientAppsFlyerPurchaseEventEnable() && PersistData.instance().prefs.getBoolean("FPPurchaseEventShowEnable", false)) {
                showDebugNotification("AppsFlyer purchase event", String.format(Locale.getDefault(), "AppsFlyer purchase event has sent out, money: %s %S", regionPriceStr, Localize.getCurrencyCode()));
            }

            if (!Price.isClientTiktokEventDisable()) {
                TikTokBusinessManager.trackPurchase(order.grandtotal, isFirstPaidAfterSubscribed, false, orderNo, order.tax, order.shipping);
                if (PersistData.instance().prefs.getBoolean("FPPurchaseEventShowEnable", false)) {
                    showDebugNotification("TikTok purchase event", String.format(Locale.getDefault(), "TikTok purchase event has sent out, money: %s %S", regionPriceStr, Localize.getCurrencyCode()));
                }
            }
        }
    }

    /**
     * For frame orders only, records the frame cart screen with a drawer_list or pcu source, then
     * sends Frames.Cart.View. orderInfo must be non-null.
     */
    public static void trackingForFrameCart(CartSummary orderInfo) {
        if (orderInfo.isFrameOrder) {
            HashMap<String, String> mapParams = new HashMap<>();
            if (MDUpsellFrom.isFromDrawer(MDUpsellManager.getInstance().getUpsellFromInternal())) {
                mapParams.put("source", "drawer_list");
            } else {
                mapParams.put("source", "pcu");
            }

            TrackRepository.getInstance().trackEnterScreenWithParams("frame2_shoppingcart", mapParams, null);
            AmplitudeEventHelper.sendAmplitudeEvent("Frames.Cart.View");
        }
    }

    /**
     * Same as trackingForFrameCart, but for the frame payment screen and Frames.Payment.View.
     */
    public static void trackingForFramePayment(CartSummary orderInfo) {
        if (orderInfo.isFrameOrder) {
            HashMap<String, String> mapParams = new HashMap<>();
            if (MDUpsellFrom.isFromDrawer(MDUpsellManager.getInstance().getUpsellFromInternal())) {
                mapParams.put("source", "drawer_list");
            } else {
                mapParams.put("source", "pcu");
            }

            TrackRepository.getInstance().trackEnterScreenWithParams("frame2_payment", mapParams, null);
            AmplitudeEventHelper.sendAmplitudeEvent("Frames.Payment.View");
        }
    }
}
