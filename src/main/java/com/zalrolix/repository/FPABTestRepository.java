/*
 * Resolves A/B experiment variations from a JSON object of experiments keyed by name, held in
 * static state and mirrored in PersistData under kABTest. Lookups check WINNER_AB_VALUE overrides
 * first, then a per-key cache of parsed ABTestModel objects, then the JSON object, which is loaded
 * from preferences on first use. setABTestJsonObject replaces and persists the whole object and
 * clears the cache, while addABTestJSON patches only the in-memory copy. The isVariation helpers
 * and hasExperiment build on getVariationValue and its no-default counterpart.
 */
package com.zalrolix.repository;

import android.text.TextUtils;

import com.jallator.shippingaddress.ShippingAddressManager;
import com.google.gson.JsonSyntaxException;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.repository.TogglesRepository;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil;
import com.zalrolix.repository.model.BaseABModel;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;
import com.zalrolix.utils.ClarityUtil;

import io.reactivex.rxjava3.core.Observable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FPABTestRepository {

    private static final String TAG = "FPABTestRepository";

    public static final String AB_RESULT = "ab_result";
    public static final String VERSION = "version";
    public static final String AB = "ab";




    /**
     * Variation labels compared case-insensitively by the isVariation helpers; "A" and "D" are
     * written inline there.
     */
    public static final String B = "B";
    public static final String C = "C";
    public static final String DEFAULT_A = "defaultA";

    //Experiments keys collection,make it easy for codes search the version
    //----------------------------------
    public final static String kABTest = "promo_overlay_ab_test";
    public final static String kABCalendarHideSelectStyle = "calendar_select_style_2023";
    public final static String kABCalendarHidePDP = "calendar_pdp_2023";
    public static final String kABHideSelectStyle = "260429_hide_select_style";
    public final static String kABHideConfirmDialog = "241206_backgrounding_improvement_exp_v2";
    public final static String kABSendLocalPush = "241207_backgrounding_improvement_exp_v3";
    public static final String kABFPAMakeAnotherPoster = "241204_make_another_poster";
    public static final String kABFPAFreeOfferUpdate = "241223_free_offer_update";
    public static final String kABFPASelectBigSizePo = "241216_select_big_size_po";
    public static final String kABTrustPilot = "241213_display_trustpilot_score";
    public static final String kABFeaturedMyDealBcOverlay = "260520_mydeals_feat_prod";
    public static final String kABSequentialUpsells = "251112_sequential_upsells";
    public static final String kABSchnorrerFree = "251212_schnorrer_free";
    public static final String kABMCTShirt = "mctshirt_0119";
    public static final String kABLocalPremade = "260202_local_premade";



    //----------------------------------

    private static JSONObject abTestJsonObject;

    /**
     * Parsed models keyed by experiment name; this class drops entries whenever the JSON object is
     * replaced, reloaded, cleared or patched for that key.
     */
    private static final Map<String, ABTestModel> abTestCachedModel = new HashMap<>();

    /**
     * Written only through setIsReady; volatile so a flag written on one thread is seen by readers
     * such as RealRollResultABTestManager on another.
     */
    private static volatile boolean isReady = false;

    /**
     * Override results by experiment name; a key present here wins over both the cache and the
     * JSON object.
     */
    private static HashMap<String, String> WINNER_AB_VALUE = new HashMap<>();

    //ab key与linstener的对应列表
    public static Map<String, Observable> pendingABResult = new ConcurrentHashMap<>();



    public static boolean isReady() {
        return isReady;
    }

    public static void setIsReady(boolean ready) {
        isReady = ready;
    }


    /**
     * Forgets the in-memory object, the cache and the stored copy, so later lookups find nothing
     * and getVariationValue falls back to "A" unless an override exists.
     */
    public static void clearABValues() {
        abTestJsonObject = null;
        clearCachedModel();
        PersistData.instance().remove(kABTest);
    }

    public static void initDefaultABValues() {
        WINNER_AB_VALUE.clear();
    }

    private static void clearCachedModel() {
        abTestCachedModel.clear();
    }

    /**
     * Loads the stored JSON only while no object is in memory; an empty or unparsable stored
     * string leaves it null, so the load is retried on every later lookup. A successful load
     * clears the cache so no model parsed from an older object survives.
     */
    private static void getABJsonString() {
        if (abTestJsonObject == null) {
            String jsonString = PersistData.instance().prefs.getString(kABTest, "");
            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    abTestJsonObject = new JSONObject(jsonString);
                    clearCachedModel();
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }
            }
        }
    }

    /**
     * An override yields a new model holding just the name and result, built on each call and not
     * cached; otherwise a cached model is returned; otherwise the experiment's JSON is parsed with
     * Gson, keeps its raw text via setJsonString and is cached. Returns null when nothing is
     * loaded, the key is absent, its value is not an object, or Gson rejects it.
     */
    public static ABTestModel getABTestModel(String key) {
        if (!TextUtils.isEmpty(key) && FPABTestRepository.WINNER_AB_VALUE.containsKey(key)) {
            String abResult = FPABTestRepository.WINNER_AB_VALUE.get(key);
            ABTestModel abTestModel = new ABTestModel();
            abTestModel.setExperimentName(key);
            abTestModel.setAbResult(abResult);
            return abTestModel;
        }
        ABTestModel cachedModel = abTestCachedModel.get(key);
        if (cachedModel != null) {
            Log.i(TAG, "getABTestModel cache hit key = " + key);
            return cachedModel;
        }
        Log.i(TAG, "getABTestModel cache miss key = " + key);
        JSONObject jsonObject = getAbTestJsonObject();
        if (jsonObject != null) {
            JSONObject experimentJson = jsonObject.optJSONObject(key);
            if (experimentJson != null) {
                try {
                    String modelJson = experimentJson.toString();
                    ABTestModel abTestModel = GSONUtil.getGsonInstance().fromJson(modelJson, ABTestModel.class);
                    abTestModel.setJsonString(modelJson);
                    abTestCachedModel.put(key, abTestModel);
                    return abTestModel;
                } catch (JsonSyntaxException je) {
                    LoggerUtil.logException("exception:", je);
                }
            }
        }
        return null;
    }

    /**
     * Triggers the lazy load before returning, so callers get the stored object even if nothing
     * was set in this process; the result may still be null.
     */
    public static JSONObject getAbTestJsonObject() {
        getABJsonString();
        return abTestJsonObject;
    }

    /**
     * Has no effect when no object is in memory, since it does not load from preferences first.
     * The change is not written to PersistData, so it lasts only as long as the in-memory object;
     * removing the cached model makes the next lookup reparse the new JSON.
     */
    public static void addABTestJSON(String experimentName, JSONObject experimentJson) {
        if (abTestJsonObject != null) {
            try {
                abTestJsonObject.put(experimentName, experimentJson);
                abTestCachedModel.remove(experimentName);
            } catch (JSONException e) {
                LoggerUtil.logException("exception:", e);
            }
        }
    }

    /**
     * Passing null removes the stored copy, so lookups find nothing until a new object is set. The
     * cache is cleared before persisting so the next lookups reparse from the new object;
     * updateAddressOverride runs last.
     */
    public static void setABTestJsonObject(JSONObject abTestJsonObject) {
        FPABTestRepository.abTestJsonObject = abTestJsonObject;
        clearCachedModel();
        if (FPABTestRepository.abTestJsonObject != null) {
            String abJsonString = FPABTestRepository.abTestJsonObject.toString();
            PersistData.instance().putString(kABTest, abJsonString);
        } else {
            PersistData.instance().remove(kABTest);
        }
        updateAddressOverride();
    }

    /**
     * Falls back to "A" for an empty key or a missing experiment, so an unknown experiment reads
     * as baseline; otherwise it returns the model's getAbResult value as is.
     */
    public static String getVariationValue(String key) {
        if (!TextUtils.isEmpty(key) && WINNER_AB_VALUE.containsKey(key)) {
            String abResult = FPABTestRepository.WINNER_AB_VALUE.get(key);
            return abResult;
        }
        if (!TextUtils.isEmpty(key)) {
            BaseABModel abTestModel = getABTestModel(key);
            if (abTestModel != null) {
                return abTestModel.getAbResult();
            }
        }

        return "A";
    }

    /**
     * 获取实验结果但是不返回默认值
     */
    public static String getVariationValueWithoutDefaultValue(String key) {
        // Same lookup as getVariationValue but returns null instead of "A"; unlike it, an empty
        // key still goes to getABTestModel.
        if (!TextUtils.isEmpty(key) && FPABTestRepository.WINNER_AB_VALUE.containsKey(key)) {
            String abResult = FPABTestRepository.WINNER_AB_VALUE.get(key);
            return abResult;
        }
        BaseABModel abTestModel = getABTestModel(key);
        if (abTestModel != null) {
            return abTestModel.getAbResult();
        }
        return null;
    }

    /**
     * 获取实验数据,判断该实验是否存在
     * @param key 实验名称
     * @return true代表有实验,否则没有
     */
    public static boolean hasExperiment(String key) {
        // Counts an experiment as present only when its result is non-empty, so a model with an
        // empty result reads as absent.
        String variationValue = getVariationValueWithoutDefaultValue(key);
        return !TextUtils.isEmpty(variationValue);
    }

    /**
     * Treats "A" and "defaultA" alike in any letter case; because getVariationValue defaults to
     * "A", a missing experiment also returns true here.
     */
    public static boolean isVariationBaseline(String key) {
        String version = getVariationValue(key);
        return "A".equalsIgnoreCase(version)|| DEFAULT_A.equalsIgnoreCase(version);
    }
    /**
     * This and the C and D checks return false for a missing experiment, since the fallback "A"
     * matches none of them.
     */
    public static boolean isVariationB(String key) {
        String version = getVariationValue(key);
        return B.equalsIgnoreCase(version);
    }
    public static boolean isVariationC(String key) {
        String version = getVariationValue(key);
        return C.equalsIgnoreCase(version);
    }
    public static boolean isVariationD(String key) {
        String version = getVariationValue(key);
        return "D".equalsIgnoreCase(version);
    }

    /**
     * Only the names in experimentsJson are used; their values are ignored and each result comes
     * from getABTestModel. For an amplitude key "X" with result "B", "ABTest.X" is set to "B"
     * through both AmplitudeEventHelper and ClarityUtil; names with no model are skipped.
     */
    public static void setExperimentsAFBUP(JSONObject experimentsJson) {
        if (experimentsJson != null) {
            Iterator<String> keys = experimentsJson.keys();
            while (keys.hasNext()) {
                String experiments = keys.next();
                BaseABModel abModel = getABTestModel(experiments);
                if (abModel != null) {
                    String key = "ABTest." + abModel.getAmplitudeExperimentKey();
                    String value = abModel.getAbResult();
                    AmplitudeEventHelper.setUserProperty(key, value);
                    ClarityUtil.setCustomTag(key, value);
                }
            }
        }
    }

    /**
     * Reads the hide_calendar_pdp toggle only when TogglesRepository reports its key present;
     * otherwise returns false.
     */
    public static boolean hideCalendarPDP() {
        if (TogglesRepository.hasCalendarPDPKey()){
            boolean toggleValue = TogglesRepository.getToggleValue("hide_calendar_pdp");
            return toggleValue;
        }
        return false;
    }

    private static void updateAddressOverride() {
        // Only obtains the ShippingAddressManager instance; nothing else happens in this method.
        ShippingAddressManager.getInstance();
    }

    /**
     * Gson target for one experiment's JSON: field names match the JSON keys in snake_case, so
     * renaming a field stops that key from being parsed. The defaults for promo_overlay and
     * discount remain when the JSON omits them, since Gson builds the object through its
     * no-argument constructor.
     */
    public static class ABTestModel extends McActivityModel {
        private String drawer_selection_ui;
        private String promo_overlay = "";
        private float discount = 1.0f;
        private String promo_code;
        private String campaign_id;
        private String min_quantity;
        private String max_quantity;
        private String discount_info;
        private String expire_info;
        private String color;
        private String tab;
        private String fp_cta_link;
        private String fc_cta_link;
        private String pb_cta_link;
        private String pt_cta_link;
        private String ink_cta_link;
        private long end_time;
        private boolean is_active;
        private long last_order_ts;

        public int getMin_select_photo_count() {
            return min_select_photo_count;
        }

        public void setMin_select_photo_count(int min_select_photo_count) {
            this.min_select_photo_count = min_select_photo_count;
        }

        /**
         * Declared below its accessors but parsed by Gson like the other fields.
         */
        private int min_select_photo_count;

        public String getPromo_overlay() {
            return promo_overlay;
        }

        public void setPromo_overlay(String promo_overlay) {
            this.promo_overlay = promo_overlay;
        }

        public float getDiscount() {
            return discount;
        }

        public void setDiscount(float discount) {
            this.discount = discount;
        }

        public String getPromo_code() {
            return promo_code;
        }

        public void setPromo_code(String promo_code) {
            this.promo_code = promo_code;
        }

        public String getCampaign_id() {
            return campaign_id;
        }

        public void setCampaign_id(String campaign_id) {
            this.campaign_id = campaign_id;
        }

        public String getMin_quantity() {
            return min_quantity;
        }

        public void setMin_quantity(String min_quantity) {
            this.min_quantity = min_quantity;
        }

        public String getMax_quantity() {
            return max_quantity;
        }

        public void setMax_quantity(String max_quantity) {
            this.max_quantity = max_quantity;
        }

        public String getDiscount_info() {
            return discount_info;
        }

        public void setDiscount_info(String discount_info) {
            this.discount_info = discount_info;
        }

        public String getExpire_info() {
            return expire_info;
        }

        public void setExpire_info(String expire_info) {
            this.expire_info = expire_info;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getTab() {
            return tab;
        }

        public void setTab(String tab) {
            this.tab = tab;
        }

        public String getFp_cta_link() {
            return fp_cta_link;
        }

        public void setFp_cta_link(String fp_cta_link) {
            this.fp_cta_link = fp_cta_link;
        }

        public String getFc_cta_link() {
            return fc_cta_link;
        }

        public void setFc_cta_link(String fc_cta_link) {
            this.fc_cta_link = fc_cta_link;
        }

        public String getPb_cta_link() {
            return pb_cta_link;
        }

        public void setPb_cta_link(String pb_cta_link) {
            this.pb_cta_link = pb_cta_link;
        }

        public String getPt_cta_link() {
            return pt_cta_link;
        }

        public void setPt_cta_link(String pt_cta_link) {
            this.pt_cta_link = pt_cta_link;
        }

        public String getInk_cta_link() {
            return ink_cta_link;
        }

        public void setInk_cta_link(String ink_cta_link) {
            this.ink_cta_link = ink_cta_link;
        }

        public long getLast_order_ts() {
            return last_order_ts;
        }

        public void setLast_order_ts(long last_order_ts) {
            this.last_order_ts = last_order_ts;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public boolean isIs_active() {
            return is_active;
        }

        public void setIs_active(boolean is_active) {
            this.is_active = is_active;
        }

        /**
         * Valid only when active, a non-empty promo code is set and the current time in seconds is
         * before end_time, so end_time is read as epoch seconds. With end_time 1700 and now at
         * 1699 seconds it is valid; at 1700, or with end_time left at 0, it is not.
         */
        public boolean is8x10SaleValid() {
            boolean isValid = false;
            if (is_active) {
                String code = getPromo_code();
                if (!TextUtils.isEmpty(code)) {
                    long time = System.currentTimeMillis() / 1000;
                    if (time < end_time) {
                        isValid = true;
                    }
                }
            }
            return isValid;
        }

        public String getDrawer_selection_ui() {
            return drawer_selection_ui;
        }

        public void setDrawer_selection_ui(String drawer_selection_ui) {
            this.drawer_selection_ui = drawer_selection_ui;
        }

    }
}
