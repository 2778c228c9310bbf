/*
 * Turns a payment response into an MDSelfInkStampSummary for the ink-stamp order screen.
 * convertPayResponseToOrderInfo walks the nested "orderInfo" object, then its "items" array, then
 * its "promo_info" array. It reads every scalar through the getSafe helpers, which log failures
 * and fall back to 0, 0.0 or an empty string instead of throwing. Amounts arrive as doubles and
 * are narrowed to float when stored. The summary is filled in place, so the caller owns it and
 * must create its item beforehand.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.model;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MDSelfInkStampSummary implements Serializable {
    private static final long serialVersionUID = 49954325988556L;
    /**
     * Order-level amounts copied from orderInfo's total, shipping, tax and subtotal; each becomes
     * 0 when its key is missing, null or not numeric.
     */
    public float total;
    public float shipping;
    public float tax;
    public float subtotal;
    public String orderId;
    public String thankYou;
    public String captionShipping;
    public String captionEstBusinessDays;
    /**
     * Replaced by a new list on each call that finds promo_info, and left untouched when that
     * array is absent.
     */
    public ArrayList<MDSelfInkStampOrderInfo.PromoInfoEntity> promoInfos;
    public MDSelfInkStampSummaryItem item;

    /**
     * Treats an absent key and a JSON null alike, since isNull covers both, and returns 0.0. A
     * value getDouble cannot coerce, such as "abc", is logged and also gives 0.0. The json
     * argument must not be null here; only getSafeInt accepts a null object.
     */
    public static double getSafeDouble(JSONObject json, String key){
        if(TextUtils.isEmpty(key) || json.isNull(key)){
            return 0.0;
        }
        try {
            return json.getDouble(key);
        } catch (Exception e) {
            LoggerUtil.logException("exception:",e);
            return 0.0;
        }
    }

    public static int getSafeInt(JSONObject json, String key){
        // The json == null test lets callers pass estDeliveryDays, which stays null when orderInfo
        // lacks that object.
        if(TextUtils.isEmpty(key) || json == null || json.isNull(key)){
            return 0;
        }
        try {
            return json.getInt(key);
        } catch (Exception e) {
            LoggerUtil.logException("exception:",e);
            return 0;
        }
    }

    /**
     * Same fallback rules as getSafeDouble, with an empty string as the default.
     */
    public static String getSafeString(JSONObject json, String key){
        if(TextUtils.isEmpty(key) || json.isNull(key)){
            return "";
        }
        try {
            return json.getString(key);
        } catch (Exception e) {
            LoggerUtil.logException("exception:",e);
            return "";
        }
    }

    public static void convertPayResponseToOrderInfo(final JSONObject jsonObject, MDSelfInkStampSummary orderSummary) {
        JSONObject orderInfo = null;
        // A missing or null orderInfo, or one that is not an object, leaves orderSummary untouched
        // apart from a log line.
        if(!TextUtils.isEmpty("orderInfo") && jsonObject != null && !jsonObject.isNull("orderInfo")){
            try {
                orderInfo = jsonObject.getJSONObject("orderInfo");
            } catch (Exception e) {
                LoggerUtil.logException("exception:",e);
            }
        }
        if(orderInfo == null){
            Log.e("MDSelfInkStampSummary", "convertPayResponseToOrderInfo--->orderInfo==null!");
            return;
        }
        // 1. top level portion
        double total = getSafeDouble(orderInfo, "total");
        orderSummary.total = (float)total;
        getSafeInt(orderInfo, "is_test");
        JSONArray items = null;
        String order_id = getSafeString(orderInfo, "orderID");
        orderSummary.orderId = order_id;
        double shipping = getSafeDouble(orderInfo, "shipping");
        orderSummary.shipping = (float)shipping;
        getSafeDouble(orderInfo, "shipping_without_code");
        double tax = getSafeDouble(orderInfo, "tax");
        orderSummary.tax = (float)tax;
        double subtotal = getSafeDouble(orderInfo, "subtotal");
        orderSummary.subtotal = (float)subtotal;
        getSafeInt(orderInfo, "shipping_service_level");
        orderSummary.captionShipping =  getSafeString(orderInfo, "caption_shipping");
        orderSummary.captionEstBusinessDays = getSafeString(orderInfo, "caption_est_business_days");
        orderSummary.thankYou = getSafeString(orderInfo, "thank_you");
        JSONObject estDeliveryDays = null;
        if(!TextUtils.isEmpty("estDeliveryDays") && !orderInfo.isNull("estDeliveryDays")){
            try {
                estDeliveryDays = orderInfo.getJSONObject("estDeliveryDays");
            } catch (Exception e) {
                LoggerUtil.logException("exception:",e);
            }
        }

        getSafeInt(estDeliveryDays, "min");
        getSafeInt(estDeliveryDays, "max");

        if(!TextUtils.isEmpty("items") && !orderInfo.isNull("items")){
            try {
                items = orderInfo.getJSONArray("items");
            } catch (Exception e) {
                LoggerUtil.logException("exception:",e);
            }
        }

        // Each pass overwrites the same orderSummary.item, so with several items the last one
        // wins. orderSummary.item must already be non-null or the first assignment throws.
        for (int i = 0; items != null && i < items.length(); i++){
            JSONObject item = null;
            try {
                // An element that is not an object fails the cast and is logged, which leads to
                // the early return below; that return also skips promo_info parsing.
                item = (JSONObject) items.get(i);
            } catch (Exception e) {
                LoggerUtil.logException("exception:",e);
            }
            if (item == null) {
                Log.e("MDSelfInkStampSummary", "convertPayResponseToOrderInfo--->items==null!");
                return;
            }
            // only one item
            orderSummary.item.qty = getSafeInt(item, "qty");
            // The item subtotal comes from orderInfo's subtotalorg, not from the item itself, so
            // every item pass stores the same value.
            double subtotalorg = getSafeDouble(orderInfo, "subtotalorg");
            orderSummary.item.subtotal = (float)subtotalorg;
            double amount = getSafeDouble(item, "amount");
            orderSummary.item.amount = (float)amount;
            getSafeDouble(item, "retail_price");
            getSafeString(item, "design");

            String description = getSafeString(item, "description");
            orderSummary.item.description = description;
        }
        JSONArray promo_info = null;
        if(!TextUtils.isEmpty("promo_info") && !orderInfo.isNull("promo_info")){
            try {
                promo_info = orderInfo.getJSONArray("promo_info");
            } catch (Exception e) {
                LoggerUtil.logException("exception:",e);
            }
        }
        if(promo_info != null){
            // An early return on a bad element leaves this list holding only the promotions parsed
            // before it. For example, with three entries and a non-object second one, the list
            // keeps one.
            orderSummary.promoInfos = new ArrayList<>();
            for (int i = 0; i < promo_info.length(); i++){
                JSONObject promoInfo = null;
                try {
                    promoInfo = (JSONObject) promo_info.get(i);
                } catch (Exception e) {
                    LoggerUtil.logException("exception:",e);
                }
                if (promoInfo == null) {
                    Log.e("MDSelfInkStampSummary", "convertPayResponseToOrderInfo--->items==null!");
                    return;
                }
                MDSelfInkStampOrderInfo.PromoInfoEntity info = new MDSelfInkStampOrderInfo.PromoInfoEntity();
                promoInfo.optString("code");
                info.type = promoInfo.optString("type");
                info.discount = promoInfo.optDouble("discount");
                orderSummary.promoInfos.add(info);
            }
        }
    }
}
