/*
 * Holds the self-ink stamp price table in static fields: update parses an API response and
 * overwrites banner, info image, welcome colour and holiday values, and the static getters read
 * them back from anywhere. Values persist until a later response replaces them, and a response
 * that omits a key leaves the old value in place. getFirstAPIHoliday falls back to the template
 * manager's holiday when the list is empty.
 */
package com.alnoro.jallator.workflow.pages.upsell.ink_stamp.api;

import android.text.TextUtils;

import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.MDSelfInkTemplateManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfInkStampPriceTable {
    /**
     * All these static strings are null until a response supplies them.
     */
    public static String bannerAUrl;
    public static String pcuInfoImageUrl;
    public static String pcuWelcomeBtnColor;
    public static String pcuWelcomeBtnTextColor;
    public static String pcuWelcomeNoThanksColor;
    /** The holiday ids the last response listed under "holidays". */
    public static List<String> holidays = new ArrayList<>();

    public interface IHolidayCardPriceListener {
    }

    public static class PriceEntry {
    }

    public static String getPcu_infoImageUrl() {
        return pcuInfoImageUrl;
    }

    public static String getPcu_welcome_btn_color() {
        return pcuWelcomeBtnColor;
    }

    public static String getPcu_welcome_no_thanks_color() {
        return pcuWelcomeNoThanksColor;
    }

    public static String getPcu_welcome_btn_text_color() {
        return pcuWelcomeBtnTextColor;
    }

    public static String getBannerAUrl() {
        return bannerAUrl;
    }

    /** The holidays the price response listed, in its order; empty until one lists them. */
    public static List<String> getPriceTableHolidays() {
        // Returns a new list on each call, so callers can change it without touching the stored
        // holidays.
        return new ArrayList<>(holidays);
    }

    /**
     * The first of the listed holidays; without one, the holiday the self-ink template API named
     * (MDSelfInkTemplateManager.getHolidayId()), or null when that is empty too.
     */
    public static String getFirstAPIHoliday(List<String> holidays) {
        // Example: for ["xmas"] it returns xmas; for null or an empty list the template API
        // holiday is used instead.
        if (holidays != null && !holidays.isEmpty()) {
            return holidays.get(0);
        }
        String apiHoliday = MDSelfInkTemplateManager.getHolidayId();
        return TextUtils.isEmpty(apiHoliday) ? null : apiHoliday;
    }

    public static void update(JSONObject json) {
        // A null response is ignored; a missing or non-boolean result key throws JSONException,
        // which is swallowed, and result false changes nothing.
        if (json != null) {
            Log.i("PriceTable", json.toString());
            try {
                if (json.getBoolean("result")) {
                    // Errors after this point are logged, but fields assigned before the failure
                    // keep their new values.
                    try {
                        if (json.has("die_cuts")) {
                            json.getJSONArray("die_cuts");
                        }
                        if (json.has("points")) {
                            json.getJSONObject("points");
                        }
                        if (json.has("pointsB")) {
                            json.getJSONObject("pointsB");
                        }
                        if (json.has("bannerA")) {
                            bannerAUrl = json.getString("bannerA");
                        }
                        if (json.has("bannerB")) {
                            json.getString("bannerB");
                        }
                        if (json.has("pcu_info")) {
                            pcuInfoImageUrl = json.optString("pcu_info");
                        }
                        try {
                            // Device-specific image overrides the default one.
                            int ordinal = DeviceUtil.checkDeviceType(PurpleRainApp.getLastInstance()).ordinal();
                            // Ordinal 0 reads pcu_info_ipad and ordinal 2 reads
                            // pcu_info_aspect_ratio_2; other device types keep pcu_info. A missing
                            // override key throws JSONException, caught below, so pcuInfoImageUrl
                            // keeps whatever it held before.
                            if (ordinal != 0) {
                                if (ordinal == 2) {
                                    pcuInfoImageUrl = json.getString("pcu_info_aspect_ratio_2");
                                }
                            } else {
                                pcuInfoImageUrl = json.getString("pcu_info_ipad");
                            }
                        } catch (JSONException unused) {
                        }
                        if (json.has("pcu_nothanks")) {
                            json.optString("pcu_nothanks");
                        }
                        if (json.has("webview_promo_overlay")) {
                            json.optString("webview_promo_overlay");
                        }
                        if (json.has("price_a_round_item_total_down")) {
                            json.optInt("price_a_round_item_total_down");
                        }
                        if (json.has("price_b_round_item_total_down")) {
                            json.optInt("price_b_round_item_total_down");
                        }
                        if (json.has("pcu_welcome_btn_color")) {
                            pcuWelcomeBtnColor = json.optString("pcu_welcome_btn_color");
                        }
                        if (json.has("pcu_welcome_btn_text_color")) {
                            pcuWelcomeBtnTextColor = json.optString("pcu_welcome_btn_text_color");
                        }
                        if (json.has("pcu_welcome_no_thanks_color")) {
                            pcuWelcomeNoThanksColor = json.optString("pcu_welcome_no_thanks_color");
                        }
                        // holidays is replaced only when the response carries a holidays array; an
                        // empty array, or one holding only empty strings, clears the list.
                        // Example: ["a", "", "b"] stores [a, b].
                        JSONArray holidayArray = json.optJSONArray("holidays");
                        if (holidayArray != null) {
                            ArrayList<String> list = new ArrayList<>();
                            for (int i = 0; i < holidayArray.length(); i++) {
                                if (!TextUtils.isEmpty(holidayArray.optString(i))) {
                                    list.add(holidayArray.optString(i));
                                }
                            }
                            holidays = list;
                        }
                    } catch (Exception e) {
                        // The exception is logged and not rethrown, so callers of update never see
                        // a parse failure.
                        LoggerUtil.logException("exception", e);
                    }
                }
            } catch (JSONException unused2) {
            }
        }
    }
}
