/*
 * Holds shared inmate-facility state: two facility records parsed from JSON with Gson, a tips
 * object built from a JSON title and notice array, and a flag for whether prison rules were shown.
 * Setters fill the static fields and getters read them back. The overlay URL is the exception: it
 * goes to PersistData instead of a field.
 */
package com.jallator.shippingaddress.data;

import android.text.TextUtils;

import com.jallator.shippingaddress.entity.CorrectionalFacility;
import com.jallator.shippingaddress.entity.InmateFacilityTips;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class InmateData {
    public static CorrectionalFacility correctionalFacility;
    public static CorrectionalFacility correctionalFacilityB;

    public static InmateFacilityTips inmateFacilityTips;

    // Whether the prison rule tips were already shown. Default is false.
    public static boolean prisonRuleShowed;

    // correctional_facility_b. Use this one first, fall back to A.
    public static CorrectionalFacility getCorrectionalFacilityBData() {
        // Falls back to the A record, so the result is null only when neither facility setter has
        // stored a value.
        if (correctionalFacilityB != null) {
            return correctionalFacilityB;
        }
        return correctionalFacility;
    }

    public static CorrectionalFacility getCorrectionalFacilityData() {
        return correctionalFacility;
    }

    public static InmateFacilityTips getInmateFacilityTips() {
        return inmateFacilityTips;
    }

    public static boolean isPrisonRuleShowed() {
        return prisonRuleShowed;
    }

    public static void setCorrectionalFacilityBData(JSONObject facilityJson) {
        // A null argument is ignored, keeping the earlier record rather than clearing it; the same
        // holds in setCorrectionalFacilityData.
        if (facilityJson == null) {
            return;
        }
        correctionalFacilityB = GSONUtil.getGsonInstance().fromJson(facilityJson.toString(), CorrectionalFacility.class);
    }

    public static void setCorrectionalFacilityData(JSONObject facilityJson) {
        if (facilityJson == null) {
            return;
        }
        correctionalFacility = GSONUtil.getGsonInstance().fromJson(facilityJson.toString(), CorrectionalFacility.class);
    }

    public static void setFacilityInfoOverlayUrl(String url) {
        // A null or empty URL removes the stored key instead of saving an empty value.
        if (TextUtils.isEmpty(url)) {
            PersistData.instance().remove("facility_info_po");
            return;
        }
        PersistData.instance().putString("facility_info_po", url);
    }

    public static void setInmateFacilityTips(JSONObject inmate_facility) {
        // Reset first, so a null input, or one with neither a title nor a notice array, clears any
        // earlier tips.
        inmateFacilityTips = null;
        if (inmate_facility == null) {
            return;
        }
        String title = inmate_facility.optString("title", "");
        JSONArray notice = inmate_facility.optJSONArray("notice");
        // Either part alone is enough. An absent title becomes "" through the fallback, so a
        // notice array with no title still builds tips with an empty title.
        if (TextUtils.isEmpty(title) && notice == null) {
            return;
        }
        inmateFacilityTips = new InmateFacilityTips();
        inmateFacilityTips.title = title;
        inmateFacilityTips.tips = notice;
    }

    public static void setPrisonRuleShowed(boolean prisonRuleShowed) {
        InmateData.prisonRuleShowed = prisonRuleShowed;
    }
}
