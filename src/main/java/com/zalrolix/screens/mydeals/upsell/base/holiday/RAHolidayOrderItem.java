/*
 * Builds the order line for a return address. fromJSON reads it from an order object's RA section
 * plus that object's ra_ prefixed keys, and the item reports itself as a return address order
 * item.
 */
package com.zalrolix.screens.mydeals.upsell.base.holiday;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;

import org.json.JSONObject;

public class RAHolidayOrderItem extends MDBaseHolidayOrderItem {

    @Expose(deserialize = false, serialize = false)
    protected float originalPrice = 0.0f;

    /**
     * Returns null when there is no RA object. Otherwise count is always 1, and the item and die
     * cut ids are empty strings rather than null.
     */
    public static RAHolidayOrderItem fromJSON(JSONObject json) {
        JSONObject jRA = json.optJSONObject("RA");
        if (jRA != null) {
            RAHolidayOrderItem item = new RAHolidayOrderItem();
            item.design_id = json.optString("ra_design_id");
            item.count = 1;
            if (!TextUtils.isEmpty(jRA.optString("product_name"))) {
                item.product_name = jRA.optString("product_name");
            }
            // Checked after product_name, so a non-empty ra_name wins. With neither present,
            // product_name stays null.
            if (!TextUtils.isEmpty(jRA.optString("ra_name"))) {
                item.product_name = jRA.optString("ra_name");
            }
            item.item_id = "";
            item.die_cut_id = "";
            item.category_id = jRA.optString("category_id");
            // amount and originalPrice change only when their keys exist. A value that is not
            // numeric reads as NaN through optDouble.
            if (json.opt("ra_amount") != null) {
                item.amount = (float) json.optDouble("ra_amount");
            }
            if (json.opt("ra_price") != null) {
                item.originalPrice = (float) json.optDouble("ra_price");
            }
            item.setIs_discount(JSONUtil.optBoolean(json, "is_ra_discounut", false));
            return item;
        }
        return null;
    }


    public float getPrice() {
        return originalPrice;
    }

    @Override
    public boolean isReturningAddressOrderItem() {
        return true;
    }

    public void setPrice(float price) {
        originalPrice = price;
    }
}
