/*
 * Fills an order summary from a payment response JSON. It reads the nested "orderInfo" object into
 * the totals, shipping, caption and delivery-range fields, then turns each "items" entry into a
 * summary item and each "promo_info" entry into a promo entity. Every read goes through the
 * private getSafe helpers. These replace missing, JSON-null or wrongly typed values with 0, "" or
 * null, so a single bad field is logged rather than thrown.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.model;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MDHolidayCardSummary implements Serializable {
    private static final String TAG = MDHolidayCardSummary.class.getSimpleName();
    /**
     * A fixed serialVersionUID keeps instances serialized earlier readable while the field set
     * stays compatible.
     */
    private static final long serialVersionUID = 49_954_325_988_556L;

    public float total;
    public float tax;
    public float subtotal;
    public float shipping;
    public float shipping_without_code;
    public String orderID;
    public int shipping_service_level;
    public String caption_shipping;
    public String caption_est_business_days;
    public int is_test;
    public String thank_you_info;
    public int estDeliveryDays_min;
    public int estDeliveryDays_max;
    // purchased items list ...
    public List<MDHolidayCardSummaryItem> items = new ArrayList<>();
    /**
     * Stays null unless the response carries a "promo_info" array, so readers must check for null.
     */
    public List<MDHolidayCardOrderInfo.PromoInfoEntity> promoInfoEntityList;

    /**
     * Writes into the given target in place; when "orderInfo" is missing or not an object the
     * target is left untouched, and any scalar key missing inside it is set to 0 or "".
     */
    public static void convertPayResponseToOrderInfo(JSONObject jsonObj, MDHolidayCardSummary orderInfo) {
        JSONObject order = getSafeJSONObject(jsonObj, "orderInfo");
        if (order == null) {
            Log.e(TAG, "convertPayResponseToOrderInfo--->orderInfo==null!");
            return;
        }
        // orderinfo ...
        orderInfo.total = (float) getSafeDouble(order, "total");
        orderInfo.shipping = (float) getSafeDouble(order, "shipping");
        orderInfo.shipping_without_code = (float) getSafeDouble(order, "shipping_without_code");
        orderInfo.orderID = getSafeString(order, "orderID");
        orderInfo.tax = (float) getSafeDouble(order, "tax");
        orderInfo.subtotal = (float) getSafeDouble(order, "subtotal");
        orderInfo.shipping_service_level = getSafeInt(order, "shipping_service_level");
        orderInfo.is_test = getSafeInt(order, "is_test");
        orderInfo.caption_shipping = getSafeString(order, "caption_shipping");
        orderInfo.caption_est_business_days = getSafeString(order, "caption_est_business_days");
        // The JSON key is "thank_you", not the field's name.
        orderInfo.thank_you_info = getSafeString(order, "thank_you");
        // When "estDeliveryDays" is absent this is null, and both getSafeInt calls below then
        // return 0, giving a 0 to 0 range.
        JSONObject estDeliveryDays = getSafeJSONObject(order, "estDeliveryDays");
        orderInfo.estDeliveryDays_min = getSafeInt(estDeliveryDays, "min");
        orderInfo.estDeliveryDays_max = getSafeInt(estDeliveryDays, "max");
        // product items...
        JSONArray items = getSafeJSONArray(order, "items");
        JSONObject item;
        MDHolidayCardSummaryItem itemInfo;
        // The null check in the loop condition lets a missing "items" array skip the loop
        // entirely.
        for (int i = 0; items != null && i < items.length(); i++) {
            item = null;
            try {
                // An entry that is not a JSON object throws ClassCastException here, which is
                // caught and leaves item null.
                item = (JSONObject) items.get(i);
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
            if (item == null) {
                Log.e(TAG, "convertPayResponseToOrderInfo--->items==null!");
                // Returning ends the whole conversion: items added so far stay in the list and
                // promo info is not read at all.
                return;
            }
            itemInfo = new MDHolidayCardSummaryItem();
            itemInfo.item_qty = getSafeInt(item, "qty");
            itemInfo.item_price = (float) getSafeDouble(item, "priceOrg");
            itemInfo.item_amount = (float) getSafeDouble(item, "amount");
            itemInfo.item_retail_price = (float) getSafeDouble(item, "retail_price");
            itemInfo.item_design = getSafeString(item, "design");
            itemInfo.item_description = getSafeString(item, "description");
            // A missing or non-boolean "is_discount" reads as false.
            itemInfo.is_discount = JSONUtil.optBoolean(item, "is_discount", false);
            orderInfo.items.add(itemInfo);
        }

        JSONArray promoInfo = getSafeJSONArray(order, "promo_info");
        if (promoInfo != null) {
            JSONObject item2;
            // A new list replaces any earlier one on each call that finds "promo_info".
            orderInfo.promoInfoEntityList = new ArrayList<>();
            for (int i = 0; i < promoInfo.length(); i++) {
                item2 = null;
                try {
                    item2 = (JSONObject) promoInfo.get(i);
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }
                if (item2 == null) {
                    Log.e(TAG, "convertPayResponseToOrderInfo--->items==null!");
                    // Same early exit as for items; promo entries already added stay in the list.
                    return;
                }
                MDHolidayCardOrderInfo.PromoInfoEntity entity = new MDHolidayCardOrderInfo.PromoInfoEntity();
                entity.setCode(item2.optString("code"));
                entity.setType(item2.optString("type"));
                // optString yields "" for a missing key, and optDouble yields NaN when "discount"
                // is missing or not numeric.
                entity.setDiscount(item2.optDouble("discount"));
                orderInfo.promoInfoEntityList.add(entity);
            }
        }
    }

    /**
     * Each getSafe helper follows this pattern. It returns the default for an empty key, a null
     * object, or a key that is missing or JSON null, which isNull covers. A value of the wrong
     * type is logged and also gives the default.
     */
    private static JSONObject getSafeJSONObject(JSONObject object, String key) {
        JSONObject ret = null;
        if (TextUtils.isEmpty(key) || object == null || object.isNull(key)) {
            return ret;
        }
        try {
            ret = object.getJSONObject(key);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        return ret;
    }

    /**
     * getInt coerces numbers and numeric strings, e.g. 3.7 gives 3 and "5" gives 5; anything else
     * logs and returns 0.
     */
    private static int getSafeInt(JSONObject object, String key) {
        int ret = 0;
        if (TextUtils.isEmpty(key) || object == null || object.isNull(key)) {
            return ret;
        }
        try {
            ret = object.getInt(key);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        return ret;
    }

    private static boolean getSafeBoolean(JSONObject object, String key) {
        boolean ret = false;
        if (TextUtils.isEmpty(key) || object == null || object.isNull(key)) {
            return ret;
        }
        try {
            ret = object.getBoolean(key);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        return ret;
    }

    /**
     * getString turns non-string values into their text, e.g. 12 gives "12"; the default here is
     * "", not null.
     */
    private static String getSafeString(JSONObject object, String key) {
        String ret = "";
        if (TextUtils.isEmpty(key) || object == null || object.isNull(key)) {
            return ret;
        }
        try {
            ret = object.getString(key);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        return ret;
    }

    private static double getSafeDouble(JSONObject object, String key) {
        double ret = 0;
        if (TextUtils.isEmpty(key) || object == null || object.isNull(key)) {
            return ret;
        }
        try {
            ret = object.getDouble(key);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        return ret;
    }

    private static JSONArray getSafeJSONArray(JSONObject object, String key) {
        JSONArray ret = null;
        if (TextUtils.isEmpty(key) || object == null || object.isNull(key)) {
            return ret;
        }
        try {
            ret = object.getJSONArray(key);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        return ret;
    }
}
