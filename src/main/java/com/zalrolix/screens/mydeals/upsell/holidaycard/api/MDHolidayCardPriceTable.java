/*
 * Holds the holiday-card price table and promotional image settings as process-wide static state.
 * update(JSONObject) copies whichever keys the server object contains into static fields, and the
 * getters and price builders read them back. getPriceList combines a die cut's per-unit stamp cost
 * with a layout's quantity tiers from "points" to produce total prices. getPriceTable builds the
 * same entry type from the repository's stored entries instead. Values persist until update
 * overwrites them, and clearAllData resets only the two pricing fields.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.api;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.math.MathUtil;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.repository.PrintPriceEntry;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.holiday.MDBaseHolidayPriceEntry;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MDHolidayCardPriceTable {
    /**
     * Array of die-cut objects; getPriceList matches their "id" and reads "price" and
     * "retail_price" as per-unit stamp costs.
     */
    public static JSONArray dieCuts = null;
    /**
     * Maps layout names to arrays of quantity tiers, each with "min_qty", "retail_price" and
     * "sale_price".
     */
    public static JSONObject points = null;
    /**
     * The last object passed to update, kept whole so getPcu_infoImageUrl and
     * getPriceTableHolidays can re-read keys from it; null if update received null.
     */
    public static JSONObject priceTableJson = null;

    public static String bannerAUrl = null;
    public static String bannerBUrl = null;
    public static String promoOverlayUrl = null;
    public static String stampOverlayUrl = null;
    public static String raOverlayUrl = null;
    public static String hcraBannerUrl = null;
    public static String titleUrl = null;

    public static boolean hcraEnableSwitch = false;
    public static boolean hcStampEnableSwitch = false;

    /**
     * Set only from "price_a_round_item_total_down", where 1 means true and any other number means
     * false.
     */
    public static boolean roundTotalDown = false;
    public static String pcu_infoImageUrl = null;
    public static String pcu_nothanksImageUrl = null;
    public static String pcu_welcome_status_bar_color = null;
    public static String pcu_welcome_btn_color = null;
    public static String pcu_welcome_btn_text_color = null;
    public static String pcu_welcome_no_thanks_color = null;

    /**
     * Starts as an empty object rather than null, so callers get a non-null value until a setter
     * replaces it.
     */
    public static JSONObject hcStampProductInfoJson = new JSONObject();

    /**
     * A "%@" placeholder in the URL is replaced by a suffix chosen from the device type's ordinal.
     * For example, "banner%@.png" becomes "banner_ipad.png" for ordinal 0 and
     * "banner_aspect_ratio_2.png" for ordinal 2. Any other ordinal removes the placeholder, giving
     * "banner.png". URLs without the placeholder are returned unchanged.
     */
    public static String applyDeviceSuffix(String url) {
        if (url.contains("%@")) {
            // replace placeholder with device-specific suffix
            int deviceType = DeviceUtil.getDeviceType(AppInfo.getApplication()).ordinal();
            String suffix = "";
            switch (deviceType) {
                case 0:
                    suffix = "_ipad";
                    break;
                case 2:
                    suffix = "_aspect_ratio_2";
                    break;
                default:
                    // no suffix
                    break;
            }
            url = url.replace("%@", suffix);
        }
        return url;
    }

    public static void update() {
    }

    public static void update(JSONObject priceTableObject) {
        // The reference is stored before the null check, so passing null clears priceTableJson but
        // leaves every other field at its previous value.
        priceTableJson = priceTableObject;
        if (priceTableObject != null) {
            Log.i("PriceTable", priceTableObject.toString());
            try {
                // Each key is copied only when present, so a partial table keeps older values for
                // missing keys. Any exception thrown inside this try stops the remaining keys from
                // being read.
                if (priceTableObject.has("die_cuts")) {
                    dieCuts = priceTableObject.getJSONArray("die_cuts");
                }
                if (priceTableObject.has("points")) {
                    points = priceTableObject.getJSONObject("points");
                }
                if (priceTableObject.has("pointsB")) {
                    priceTableObject.getJSONObject("pointsB");
                }

                if (priceTableObject.has("bannerA")) {
                    bannerAUrl = priceTableObject.getString("bannerA");
                }
                if (priceTableObject.has("bannerB")) {
                    bannerBUrl = priceTableObject.getString("bannerB");
                }

                if (priceTableObject.has("fp_pcu_enabled")) {
                    int fpPCUenabled = priceTableObject.optInt("fp_pcu_enabled");
                    // The flag is persisted as a boolean (1 means enabled), and listeners are
                    // notified only when the table actually carries this key.
                    PersistData.instance().putBoolean("fp_pcu_enabled", fpPCUenabled == 1);
                    broadcastResultOfHolidayStatus();
                }

                // basic images
                if (priceTableObject.has("pcu_info")) {
                    pcu_infoImageUrl = priceTableObject.optString("pcu_info");
                }

                // This runs whether or not "pcu_info" was present. When the device-specific key is
                // missing, getString throws and the URL keeps its previous value. The same logic
                // appears in getPcu_infoImageUrl.
                try {
                    // Get the device type.
                    int deviceType = DeviceUtil
                            .getDeviceType(AppInfo.getApplication()).ordinal();
                    switch (deviceType) {
                        case 0:
                            pcu_infoImageUrl = priceTableObject.getString("pcu_info_ipad");
                            break;

                        case 2:
                            pcu_infoImageUrl = priceTableObject
                                    .getString("pcu_info_aspect_ratio_2");
                            break;
                    }
                } catch (JSONException e) {
                    // Do not need to handle this exception.
                    // Just use the default image.
                }

                if (priceTableObject.has("pcu_nothanks")) {
                    pcu_nothanksImageUrl = priceTableObject.optString("pcu_nothanks");
                }

                if (priceTableObject.has("webview_promo_overlay")) {
                    promoOverlayUrl = priceTableObject.optString("webview_promo_overlay");
                }

                if (priceTableObject.has("price_a_round_item_total_down")) {
                    int roundDown = priceTableObject.optInt("price_a_round_item_total_down");
                    roundTotalDown = (roundDown == 1);
                }

                if (priceTableObject.has("price_b_round_item_total_down")) {
                    priceTableObject.optInt("price_b_round_item_total_down");
                }
                if (priceTableObject.has("pcu_welcome_status_bar_color")) {
                    pcu_welcome_status_bar_color = priceTableObject.optString("pcu_welcome_status_bar_color");
                }
                if (priceTableObject.has("pcu_welcome_btn_color")) {
                    pcu_welcome_btn_color = priceTableObject.optString("pcu_welcome_btn_color");
                }
                if (priceTableObject.has("pcu_welcome_btn_text_color")) {
                    pcu_welcome_btn_text_color = priceTableObject.optString("pcu_welcome_btn_text_color");
                }
                if (priceTableObject.has("pcu_welcome_no_thanks_color")) {
                    pcu_welcome_no_thanks_color = priceTableObject.optString("pcu_welcome_no_thanks_color");
                }
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
        }
    }

    /**
     * Only the two pricing sources are reset; after this getPriceList returns null until update
     * supplies "points" again, while image URLs and flags keep their values.
     */
    public static void clearAllData() {
        points = null;
        dieCuts = null;
    }

    /**
     * Fired from update whenever the table carries "fp_pcu_enabled", telling listeners to refresh
     * the holiday-card status.
     */
    public static void broadcastResultOfHolidayStatus() {
        LocalEventManager.INSTANCE.sendEventWithoutExtras("refresh_holiday_card_status");
    }

    public static class PriceEntry extends MDBaseHolidayPriceEntry {}

    /**
     * Returns null when there is no tier array to use. Otherwise it returns one entry per tier
     * that parses, which can be an empty array if none parse.
     */
    public static PriceEntry[] getPriceList(String layoutName, String dieCutId) {
        // Per-unit stamp costs stay 0 when dieCutId is null, no die cuts are loaded, or no die cut
        // matches.
        double postageStampCostPerUnit = 0.0;
        double retailPostageStampCostPerUnit = 0.0;
        if (dieCutId != null && dieCuts != null) {
            for (int i = 0; i < dieCuts.length(); i++) {
                try {
                    JSONObject dieCutObject = dieCuts.getJSONObject(i);
                    if (dieCutObject.has("id")) {
                        String dieCutName = dieCutObject.getString("id");
                        // Only the first die cut with a matching id is used, and the loop breaks
                        // after it. Objects without an "id" are skipped.
                        if (dieCutName.equals(dieCutId)) {
                            try {
                                String postage_stamp_price = dieCutObject.optString("price");
                                if (!TextUtils.isEmpty(postage_stamp_price)) {
                                    // If "price" fails to parse, the catch below also skips
                                    // reading "retail_price" and both rounding steps.
                                    postageStampCostPerUnit = Double.parseDouble(postage_stamp_price);
                                }

                                String postage_stamp_retail_price = dieCutObject.optString("retail_price");
                                if (!TextUtils.isEmpty(postage_stamp_retail_price)) {
                                    retailPostageStampCostPerUnit = Double.parseDouble(postage_stamp_retail_price);
                                }

                                // Unit costs are rounded to 4 decimals so that the per-quantity
                                // totals are computed from a fixed-precision value.
                                if (postageStampCostPerUnit != 0) {
                                    postageStampCostPerUnit = MathUtil.round4DecimalPlaces(postageStampCostPerUnit);
                                }
                                if (retailPostageStampCostPerUnit != 0) {
                                    retailPostageStampCostPerUnit = MathUtil.round4DecimalPlaces(retailPostageStampCostPerUnit);
                                }
                            } catch (Exception e) {
                                LoggerUtil.logException("exception:", e);
                            }
                            break;
                        } else {
                            continue;
                        }
                    }
                } catch (JSONException e) {
                    LoggerUtil.logException("exception:", e);
                }
            }
        }
        JSONArray priceTableArray = null;
        if (points != null) {
            // The layout's own tier array is preferred. If the layout has none, the first key the
            // iterator yields is used as a fallback, so any non-empty "points" still produces a
            // price list.
            priceTableArray = points.optJSONArray(layoutName);
            if (priceTableArray == null) {
                Iterator<String> dieCutNames = points.keys();
                if (dieCutNames.hasNext()) {
                    priceTableArray = points.optJSONArray(dieCutNames.next());
                }
            }
        }
        boolean isLookupTable = priceTableArray != null;
        if (isLookupTable) {
            ArrayList<PriceEntry> priceList = new ArrayList<>();
            for (int i = 0; i < priceTableArray.length(); i++) {
                try {
                    JSONObject priceItem = priceTableArray.getJSONObject(i);
                    MDBaseHolidayPriceEntry entry = new PriceEntry();
                    // A tier without "min_qty" gets qty 0, which makes both of its totals 0.
                    entry.qty = priceItem.optInt("min_qty");

                    // A missing or non-numeric "retail_price" or "sale_price" throws here; the
                    // catch drops just this tier and the rest are still built.
                    double RetailPrice = Double.parseDouble(priceItem.getString("retail_price"));
                    double sale_price = Double.parseDouble(priceItem.getString("sale_price"));

                    RetailPrice = MathUtil.round4DecimalPlaces(RetailPrice);
                    sale_price = MathUtil.round4DecimalPlaces(sale_price);

                    // Add the die-cut price.
                    entry.retailPrice = (RetailPrice + retailPostageStampCostPerUnit) * entry.qty;
                    entry.sale_price = (sale_price + postageStampCostPerUnit) * entry.qty;
                    entry.retailPrice = MathUtil.round2DecimalPlaces(entry.retailPrice);
                    entry.sale_price = MathUtil.round2DecimalPlaces(entry.sale_price);

                    priceList.add((PriceEntry) entry);
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }
            }
            return priceList.toArray(new PriceEntry[priceList.size()]);
        } else {
            return null;
        }
    }

    /**
     * Builds entries from the repository's stored prices instead of the JSON table. It returns
     * null for a null subtype or when nothing is stored for it.
     */
    public static PriceEntry[] getPriceTable(String productSubType) {
        if (productSubType == null) {
            return null;
        }

        final ArrayList<PrintPriceEntry> printPriceEntries = PreferencesRepository.getInstance().getPriceTable(productSubType);
        if (printPriceEntries == null) {
            return null;
        }

        ArrayList<PriceEntry> priceList = new ArrayList<>();

        for (PrintPriceEntry item : printPriceEntries) {
            PriceEntry entry = new PriceEntry();
            // Here the tier's "max" sets the quantity. For example, price 0.79, originPrice 0.99
            // and max 25 give a sale total of 19.75 and a retail total of 24.75 after 2-decimal
            // rounding.
            entry.qty = item.max;
            entry.retailPrice = (item.originPrice) * entry.qty;
            entry.sale_price = item.price * entry.qty;
            entry.retailPrice = MathUtil.round2DecimalPlaces(entry.retailPrice);
            entry.sale_price = MathUtil.round2DecimalPlaces(entry.sale_price);
            priceList.add(entry);
        }

        return priceList.toArray(new PriceEntry[priceList.size()]);
    }

    public static String getBannerAUrl() {
        // The stored URL is returned with its "%@" placeholder filled for the current device; the
        // stored field itself stays unchanged.
        return applyDeviceSuffix(bannerAUrl);
    }

    public static String getBannerBUrl() {
        return applyDeviceSuffix(bannerBUrl);
    }

    public static String getHCRABannerUrl() {
        return hcraBannerUrl;
    }

    public static void setHCRABannerUrl(String hcraBannerUrl) {
        MDHolidayCardPriceTable.hcraBannerUrl = hcraBannerUrl;
    }

    public static String getPromoOverlayUrl() {
        return promoOverlayUrl;
    }

    public static void setPromoOverlayUrl(String promoOverlayUrl) {
        MDHolidayCardPriceTable.promoOverlayUrl = promoOverlayUrl;
    }
    public static String getStampOverlayUrl() {
        return stampOverlayUrl;
    }
    public static void setStampOverlayUrl(String stampOverlayUrl) {
        MDHolidayCardPriceTable.stampOverlayUrl = stampOverlayUrl;
    }

    public static String getRaOverlayUrl() { return raOverlayUrl; }
    public static void setRaOverlayUrl(String raOverlayUrl) {
        MDHolidayCardPriceTable.raOverlayUrl = raOverlayUrl;
    }

    public static void setBannerAUrl(String bannerAUrl) {
        MDHolidayCardPriceTable.bannerAUrl = bannerAUrl;
    }

    public static void setBannerBUrl(String bannerBUrl) {
        MDHolidayCardPriceTable.bannerBUrl = bannerBUrl;
    }

    public static String getTitleUrl() {
        return titleUrl;
    }

    public static void setTitleUrl(String titleUrl) {
        MDHolidayCardPriceTable.titleUrl = titleUrl;
    }

    public static boolean isHCRAEnableSwitch() {
        return hcraEnableSwitch;
    }

    public static void setHCRAEnableSwitch(boolean hcraEnableSwitch) {
        MDHolidayCardPriceTable.hcraEnableSwitch = hcraEnableSwitch;
    }

    /**
     * Returns false whenever the cart already holds a returning address JSON, regardless of the
     * stored switch.
     */
    public static boolean isHCStampEnableSwitch() {
        // Returning address is already available
        if (MDHolidayCardCart.getInstance().getReturningAddressJSON() != null) {
            return false;
        }

        if (MDUpsellManager.getInstance().getUpsellFromInternal() == MDUpsellFrom.NORMAL_DEALS) {
            MDUpsellManager.getInstance();
        }

        // Otherwise the stored switch decides, and it is only changed through
        // setHCStampEnableSwitch.
        return hcStampEnableSwitch;
    }

    public static void setHCStampEnableSwitch(boolean hcStampEnableSwitch) {
        MDHolidayCardPriceTable.hcStampEnableSwitch = hcStampEnableSwitch;
    }

    public static JSONObject getHcStampProductInfoJson() {
        return hcStampProductInfoJson;
    }

    public static void setHcStampProductInfoJson(JSONObject hcStampProductInfoJson) {
        MDHolidayCardPriceTable.hcStampProductInfoJson = hcStampProductInfoJson;
    }

    public static boolean isRoundTotalDown() {
        return roundTotalDown;
    }

    /**
     * With a stored table, each call recomputes the URL from it and overwrites the static field.
     * The "pcu_info" value is the default, and a device-specific key replaces it when present.
     * Without a table, the last cached value is returned.
     */
    public static String getPcu_infoImageUrl() {
        if (priceTableJson == null) {
            return pcu_infoImageUrl;
        }
        JSONObject priceTableObject = priceTableJson;

        // Setup default images
        if (priceTableObject.has("pcu_info")) {
            pcu_infoImageUrl = priceTableObject.optString("pcu_info");
        }
        // Try to get the responsive version of images.
        try {
            // Get the device type.
            int deviceType = DeviceUtil
                    .getDeviceType(AppInfo.getApplication()).ordinal();
            switch (deviceType) {
                case 0:
                    pcu_infoImageUrl = priceTableObject.getString("pcu_info_ipad");
                    break;

                case 2:
                    pcu_infoImageUrl = priceTableObject
                            .getString("pcu_info_aspect_ratio_2");
                    break;
            }
        } catch (JSONException e) {
            // Do not need to handle this exception.
            // Just use the default image.
        }
        return pcu_infoImageUrl;
    }

    public static String getPcu_nothanksImageUrl() {
        return pcu_nothanksImageUrl;
    }

    public static String getPcu_welcome_status_bar_color() {
        return pcu_welcome_status_bar_color;
    }

    public static String getPcu_welcome_btn_color() {
        return pcu_welcome_btn_color;
    }

    public static String getPcu_welcome_btn_text_color() {
        return pcu_welcome_btn_text_color;
    }

    public static String getPcu_welcome_no_thanks_color() {
        return pcu_welcome_no_thanks_color;
    }

    /**
     * The holiday ids the stored price table lists under "holidays", in its order; empty when no
     * table is stored or it lists none.
     */
    public static List<String> getPriceTableHolidays() {
        ArrayList<String> holidays = new ArrayList<>();
        JSONArray array = priceTableJson != null ? priceTableJson.optJSONArray("holidays") : null;
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String holidayId = array.optString(i);
                // Entries that read as empty strings are left out of the list.
                if (!TextUtils.isEmpty(holidayId)) {
                    holidays.add(holidayId);
                }
            }
        }
        return holidays;
    }

    /**
     * The first of the listed holidays; without one, the holiday the template API named
     * (MDHolidayCardTemplateManager.getHolidayId()), or null when that is empty too.
     */
    public static String getFirstAPIHoliday(List<String> holidays) {
        if (holidays != null && !holidays.isEmpty()) {
            return holidays.get(0);
        }
        String apiHoliday = MDHolidayCardTemplateManager.getHolidayId();
        return TextUtils.isEmpty(apiHoliday) ? null : apiHoliday;
    }
}
