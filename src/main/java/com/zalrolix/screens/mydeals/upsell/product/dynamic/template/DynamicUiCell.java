/*
 * Parses a UI configuration object into ViewParam entries. The title, banner, CTA, no-thanks and
 * back sections get dedicated fields, and every object-valued key, those included, is also stored
 * in params by name. ViewParam turns one section's JSON into visibility, text, colour, size and
 * button geometry values, and replaces a {platform} placeholder in banner URLs with "android".
 * FormViewParams separately builds a form field from JSON: plain data items, drop-down entries,
 * dependents, an optional generated year list and a value map.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.DropDownPickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicUiCell {

    public ViewParam titleParams;
    public ViewParam bannerParams;
    public ViewParam ctaParams;
    public ViewParam noThanksParams;
    public ViewParam backParams;

    /**
     * Keyed by the top-level JSON key; holds a ViewParam for each object-valued entry.
     */
    public final HashMap<String, ViewParam> params = new HashMap<>(); //通用参数

    public final JSONObject json;
    public String subtitle = "";

    /**
     * json must be non-null, because the constructor reads it immediately.
     */
    public DynamicUiCell(JSONObject json) {
        this.json = json;
        // Each dedicated field stays null when its key is absent.
        if (json.has("title")) {
            this.titleParams = new ViewParam(json.optJSONObject("title"));
        }
        if (json.has("banner")) {
            this.bannerParams = new ViewParam(json.optJSONObject("banner"));
        }
        if (json.has("cta_button")) {
            this.ctaParams = new ViewParam(json.optJSONObject("cta_button"));
        }
        if (json.has("no_thanks")) {
            this.noThanksParams = new ViewParam(json.optJSONObject("no_thanks"));
        }
        if (json.has("back")) {
            this.backParams = new ViewParam(json.optJSONObject("back"));
        }

        // Every object-valued key gets its own ViewParam, so "title" is parsed twice.
        // params.get("title") is therefore a different instance from titleParams, and changes to
        // one are not seen in the other. Values that are not objects, such as strings or numbers,
        // are skipped.
        this.params.clear();
        JSONArray jsonItemKeys = json.names();
        for (int i = 0; jsonItemKeys != null && i < jsonItemKeys.length(); i++) {
            String key = jsonItemKeys.optString(i);
            JSONObject jsonItem = json.optJSONObject(key);
            if (jsonItem != null) {
                this.params.put(key, new ViewParam(jsonItem));
            }
        }
    }

    /**
     * Display settings for one UI section. The no-argument constructor leaves every field at its
     * initializer, for example weight 1, index -1 and showName 1.
     */
    public static class ViewParam {
        public boolean visible;
        public boolean barIsWhite;
        public String color;
        public String text;
        /**
         * Starts at 0.0, but the JSON constructor sets it to NaN when "text_size" is missing,
         * because org.json's optDouble without a default returns NaN.
         */
        public Double textSize = 0.0;
        public String textPreview;
        public String type;
        public float weight = 1;
        public String designBannerUrl;
        public String exitBannerUrl;
        public int index = -1;
        public String horizontalAlignment;
        public String qtyNameSingular;
        public String qtyNamePlural;
        public String notice;
        public JSONObject addition;
        public JSONObject json;
        public int showName = 1;
        public Double buttonHeightScale = 0.0;
        public Double bottomPaddingScale = 0.0;
        public boolean showFreeGreen = true;
        public String borderColor;
        public boolean replace = false;

        public float addMoreBtnTop;    //`add more`按钮坐标top
        public float addMoreBtnWidth;  //`add more`按钮宽
        public float addMoreBtnHeight; //`add more`按钮高

        public float noThanksBtnTop;    //`no thanks`按钮坐标top
        public float noThanksBtnWidth;  //`no thanks`按钮宽
        public float noThanksBtnHeight; //`no thanks`按钮高

        public float closeBtnWidth;  //`close`按钮宽
        public float closeBtnHeight; //`close`按钮高
        public float closeBtnTop;    //`close`按钮坐标top
        public float closeBtnLeft;   //`close`按钮坐标left

        public ViewParam(){

        }
        public ViewParam(JSONObject json) {
            this.json = json;
            this.visible = JSONUtil.optBoolean(json,"show",false);
            this.barIsWhite = JSONUtil.optBoolean(json,"bar_is_white",false);
            this.color = json.optString("color", "");
            this.type = json.optString("type", "");
            this.text = json.optString("text", "");
            this.textSize = json.optDouble("text_size");
            this.textPreview = json.optString("text_preview", "");
            this.borderColor = json.optString("border_color");
            String dUrl = json.optString("pca_design_banner", "");
            String eUrl = json.optString("pca_exit_banner", "");
            this.index = json.optInt("index", -1);
            this.horizontalAlignment = json.optString("horizontalAlignment", "");
            this.addition = json.optJSONObject("addition");
            // Like textSize, these become NaN rather than 0.0 when their keys are missing.
            this.buttonHeightScale = json.optDouble("button_height_scale");
            this.bottomPaddingScale = json.optDouble("bottom_padding_scale");
            // Defaults to 1 when "weight" is absent.
            this.weight = (float) json.optDouble("weight", 1f);

            // Replaces every {platform} occurrence, so "img/{platform}/b.png" becomes
            // "img/android/b.png"; a missing key leaves "".
            if (dUrl.contains("{platform}")) {
                this.designBannerUrl = dUrl.replace("{platform}", "android");
            } else {
                this.designBannerUrl = dUrl;
            }
            if (eUrl.contains("{platform}")) {
                this.exitBannerUrl = eUrl.replace("{platform}", "android");
            } else {
                this.exitBannerUrl = eUrl;
            }

            // Each button geometry value defaults to 0 when its key is missing.
            this.addMoreBtnTop = (float)json.optDouble("add_more_btn_top", 0);
            this.addMoreBtnWidth = (float)json.optDouble("add_more_btn_width", 0);
            this.addMoreBtnHeight = (float)json.optDouble("add_more_btn_height", 0);

            this.noThanksBtnTop = (float)json.optDouble("no_thanks_btn_top", 0);
            this.noThanksBtnWidth = (float)json.optDouble("no_thanks_btn_width", 0);
            this.noThanksBtnHeight = (float)json.optDouble("no_thanks_btn_height", 0);
            this.closeBtnWidth = (float)json.optDouble("close_btn_width", 0);
            this.closeBtnHeight = (float)json.optDouble("close_btn_height", 0);
            this.closeBtnTop = (float)json.optDouble("close_btn_top", 0);
            this.closeBtnLeft = (float)json.optDouble("close_btn_left", 0);

            this.qtyNameSingular = json.optString("qty_name_singular", "");
            this.qtyNamePlural = json.optString("qty_name_plural", "");
            // show_name is read as an int and defaults to 1.
            this.showName = json.optInt("show_name", 1);
            this.notice = json.optString("notice", "");
            this.showFreeGreen = JSONUtil.optBoolean(json,"show_free_green",true);
            this.replace = JSONUtil.optBoolean(json,"replace",false);
        }
    }

    /**
     * Settings for one form field, built by fromJson; fromJson does not set value or fragment, so
     * callers must fill them.
     */
    public static class FormViewParams {

        public boolean required;
        public int unavailablePosition;
        public int maxLength;
        public String title;
        public String subTitle;
        public String formKey;
        public String regexAndroid;
        public String tips;
        public String placeHolder;
        public int defaultSelection;
        public ArrayList<DropDownData> dataList;
        public String color;
        public ArrayList<FormDependent> dependents;
        public boolean usePriceDifference;
        public boolean showUnavailableSelection;
        public ArrayList<String> dataItems;
        public HashMap<String, String> valueMap;
        public boolean affectPrice;

        public Object value; // 值
        public DynamicFragment fragment;

        public int yearsBeforeNow;//用于生成年份列表
        public int yearsOffset;//用于生成年份列表
        public JSONObject json;

        public static class DropDownData {
            public String value; // 值
            public String label; // 名称

            /**
             * Maps "id" to value and "name" to label; a missing key gives "".
             */
            public static DropDownData fromJson(JSONObject json) {
                final String value = json.optString("id");
                final String label = json.optString("name");
                final DropDownData data = new DropDownData();
                data.value = value;
                data.label = label;
                return data;
            }

            @Override
            public final String toString() {
                // Returns label, so a view that shows items through toString displays the name
                // rather than the id.
                return this.label;
            }
        }

        public static class FormDependent {
            public String formKey;
            public ArrayList<String> enableValues;

            /**
             * A null json gives a dependent with a null formKey and an empty enableValues list,
             * never a null list.
             */
            public static FormDependent fromJson(JSONObject json) {
                FormDependent depend = new FormDependent();
                depend.enableValues = new ArrayList();
                if(json != null) {
                    depend.formKey = json.optString("form_key");
                    final JSONArray values = json.optJSONArray("enable_values");
                    if (values != null) {
                        for (int k = 0; k < values.length(); k++) {
                            depend.enableValues.add(values.optString(k));
                        }
                    }
                }
                return depend;
            }
        }

        /**
         * Collections and defaults are set before the null check. A null fjson therefore yields
         * empty dataItems, dataList and dependents, unavailablePosition -1, defaultSelection 0,
         * and null valueMap and json.
         */
        public static FormViewParams fromJson(final JSONObject fjson) {
            FormViewParams params = new FormViewParams();
            params.dataItems = new ArrayList();
            params.dependents = new ArrayList();
            params.unavailablePosition = -1;
            params.defaultSelection = 0;
            params.dataList = new ArrayList();
            params.affectPrice = false;
            if (fjson != null) {
                params.json = fjson;
                params.title = fjson.optString("title");
                params.subTitle = fjson.optString("sub_title");
                params.formKey = fjson.optString("form_key");
                // org.json's opt getters give false, 0 or "" for missing keys here; for example,
                // maxLength is 0 when "max_length" is absent.
                params.required = fjson.optBoolean("required");
                 params.regexAndroid = fjson.optString("regex_android");
                params.maxLength = fjson.optInt("max_length");
                params.tips = fjson.optString("tips");
                params.placeHolder = fjson.optString("place_holder");

                JSONArray jdata = fjson.optJSONArray("data");
                if(jdata != null) {
                    for (int i = 0; i < jdata.length(); i++) {
                        final String item = jdata.optString(i);
                        params.dataItems.add(item);
                    }
                }
                // 将获取到的Json转换为List
                JSONArray dataList = fjson.optJSONArray("data_list");
                if (dataList != null){
                    for (int i = 0; i < dataList.length(); i++){
                        final FormViewParams.DropDownData data = FormViewParams.DropDownData.fromJson(dataList.optJSONObject(i));
                        params.dataList.add(data);
                    }
                }

                // 转换Dependent的Json为对象
                JSONArray depends = fjson.optJSONArray("dependents");
                if (depends != null) {
                    for (int i = 0; i < depends.length(); i++) {
                        // Entries that are not objects reach FormDependent.fromJson as null and
                        // become empty dependents.
                        FormDependent item = FormDependent.fromJson(depends.optJSONObject(i));
                        params.dependents.add(item);
                    }
                }

                //用于生成年份列表
                params.yearsBeforeNow = fjson.optInt("years_before_now");
                params.yearsOffset = fjson.optInt("years_offset");

                //用于强制使用data里的值，而不是年份列表
                boolean isForceUseData = fjson.optBoolean("force_use_data", false);

                boolean isReverse = true;
                // A "year-sent" field without force_use_data drops its data items and uses a fixed
                // window of 2 and 2, generated in non-reversed order. Every other field keeps
                // isReverse true.
                if (!isForceUseData && TextUtils.equals(params.formKey, "year-sent")) {
                    params.dataItems.clear();
                    params.yearsBeforeNow = 2;
                    params.yearsOffset = 2;
                    isReverse = false;
                }

                // Generated years are appended after any data items, so
                // {"data":["N/A"],"years_before_now":3} gives "N/A" followed by the generated
                // years.
                if(params.yearsBeforeNow > 0){
                    final List yearList = DropDownPickerView.generateYearList(params.yearsBeforeNow, params.yearsOffset, isReverse);
                    params.dataItems.addAll(yearList);

                }

                // The fallbacks -1 and 0 match the values set before the null check.
                params.unavailablePosition = fjson.optInt("unavailable_position", -1);
                params.defaultSelection = fjson.optInt("default_selection", 0);
                params.color = fjson.optString("color");
                params.usePriceDifference = fjson.optBoolean("use_price_difference");
                params.showUnavailableSelection = fjson.optBoolean("show_unavailable_selection");
                // 将valueMap的json对象转换为字典对象;
                JSONObject jsonMap = fjson.optJSONObject("value_map");
                if (jsonMap != null) {
                    params.valueMap = new HashMap();
                    // 根据keys进行遍历来实现此功能
                    jsonMap.keys().forEachRemaining(new MapPutConsumer(1, params, jsonMap));
                }
                // affectPrice stays false unless "affect_price" is present and true.
                params.affectPrice = fjson.optBoolean("affect_price"); // 是否影响价格
            }
            return params;
        }
    }
}
