/*
 * Models one photo slot of a template: its rectangle, rotation, mask, fill colour, margins and
 * rendering flags, plus editing state such as selection and lock. The JSON constructor first runs
 * the no-argument constructor for defaults and then overwrites fields from the template data.
 * toJson writes a subset of the properties back, and copyFrom copies most fields from another
 * slot. Offsets, handle flags and the add-photo centre are plain public state that callers change
 * directly.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.KtJSONUtilsKt;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicPhotoSlot implements Serializable {

    public String slotName; // pic0
    public float slotX;
    public float slotY;
    public float slotWidth;
    public float slotHeight;
    public int needWidth;
    public int needHeight;
    public String mirrorName;
    public boolean mirrorEditable;
    public float slotRotate;
    public String maskUrl;
    public String bgFillColor;
    public float addImageScale;
    /**
     * The no-argument constructor sets this to eight zeros; the JSON constructor replaces it with
     * whatever optFloatArray returns for "margins".
     */
    public float[] margins;

    /**
     * These are not read from JSON, written by toJson or copied by copyFrom, so they start at 0
     * and each slot keeps its own values.
     */
    public float offsetX;
    public float offsetY;

    public boolean fitInit;
    public boolean slazzerPhoto;
    public boolean noDrawStroke;
    public String combineType;
    /**
     * Editing state: it is set only in code, copied by copyFrom and never written by toJson.
     */
    public boolean isSelected;
    public boolean isEdited;
    public boolean isReplaced;
    public boolean isLocked;
    public boolean cutoutPillow;
    /** The slot's photo is prepared at the larger print resolution. */
    public boolean largeSize;
    /** Which edges of the slot the photo dragger holds while it resizes neighbouring slots. */
    public boolean isHandleOnLeft;
    public boolean isHandleOnTop;
    public boolean isHandleOnRight;
    public boolean isHandleOnBottom;

    /**
     * Filled from the "add_photo_center" object when it is present; otherwise 0.
     */
    public float addPhotoCenterX;
    public float addPhotoCenterY;

    public DynamicPhotoSlot(){
        this.slotName = "";
        this.slotX = 0.0f;
        this.slotY = 0.0f;
        this.slotWidth = 0.0f;
        this.slotHeight = 0.0f;
        this.addImageScale = 1.0f;
        this.margins = new float[8];
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        this.fitInit = false;
        this.slazzerPhoto = false;
        this.noDrawStroke = false;
        this.combineType = null;
        this.isSelected = false;
        this.isEdited = false;
        this.isReplaced = false;
        this.isLocked = false;
        this.cutoutPillow = false;
        this.addPhotoCenterX = 0f;
        this.addPhotoCenterY = 0f;
    }

    // 不做任何默认初始化
    public DynamicPhotoSlot(int i) {}

    /**
     * 从json解析槽位，例如：
     * {
     *     "slotName": "shapemask",
     *     "xslot": 0,
     *     "yslot": 0,
     *     "wslot": 2,
     *     "hslot": 2
     * }
     * @param slotName 槽位名
     * @param jsonSlot 槽位json，为null时保持默认值
     */
    public DynamicPhotoSlot(final String slotName, final JSONObject jsonSlot) {
        // The defaults run first, so a null jsonSlot returns a slot whose slotName is "" rather
        // than the passed name, with width and height 0.
        this();
        if (jsonSlot == null) {
            return;
        }
        this.slotName = slotName;
        // Prefers the "xslot" key and falls back to "x". For example, {"x":0.2,"wslot":0.5} gives
        // slotX 0.2 and slotWidth 0.5, with slotY 0 and slotHeight 1 from the defaults.
        this.slotX = (float) jsonSlot.optDouble(jsonSlot.has("xslot") ? "xslot" : "x", 0.0);
        this.slotY = (float) jsonSlot.optDouble(jsonSlot.has("yslot") ? "yslot" : "y",0.0);
        this.slotWidth = (float) jsonSlot.optDouble(jsonSlot.has("wslot") ? "wslot" : "w",1.0);
        this.slotHeight = (float) jsonSlot.optDouble(jsonSlot.has("hslot") ? "hslot" : "h",1.0);
        this.needWidth = jsonSlot.optInt("need_width", 0);
        this.needHeight = jsonSlot.optInt("need_height", 0);
        this.mirrorName = jsonSlot.optString("mirror_name");
        this.mirrorEditable = JSONUtil.optBoolean(jsonSlot,"mirror_editable",false);
        this.slotRotate = (float) jsonSlot.optDouble("slot_rotate", 0.0f);
        this.maskUrl = jsonSlot.optString("mask_url");
        this.bgFillColor = jsonSlot.optString("bg_fill_color");
        // org.json's optBoolean yields false when "isFitInit" is missing.
        this.fitInit = jsonSlot.optBoolean("isFitInit");
        this.addImageScale = (float) jsonSlot.optDouble("add_image_scale", 1f);
        this.slazzerPhoto = JSONUtil.optBoolean(jsonSlot,"slazzer_photo",false);
        this.noDrawStroke = JSONUtil.optBoolean(jsonSlot,"no_draw_stroke",false);
        // optString returns "" for a missing key, so after parsing combineType is "" rather than
        // the null set by the default constructor.
        this.combineType = jsonSlot.optString("combine_type");
        this.cutoutPillow = JSONUtil.optBoolean(jsonSlot,"cutoutpillow",false);
        this.largeSize = JSONUtil.optBoolean(jsonSlot,"large_size",false);
        // Replaces the eight-element array created by this().
        this.margins = KtJSONUtilsKt.optFloatArray(jsonSlot,"margins");

        //add_photo_center
        if(jsonSlot.has("add_photo_center")){
            JSONObject bgColor = jsonSlot.optJSONObject("add_photo_center");
            if(bgColor!=null){
                if(bgColor.has("x")){
                    addPhotoCenterX = (float) bgColor.optDouble("x")  ;
                }
                if(bgColor.has("y")){
                    addPhotoCenterY = (float) bgColor.optDouble("y")  ;
                }
            }
        }
    }
    /**
     * Writes position and size under the "xslot" family of keys, which the JSON constructor
     * prefers, and writes the name under "pslotName". Margins, largeSize, the add-photo centre and
     * the editing flags are not written. A NaN or infinite float makes put throw JSONException,
     * which is logged and makes the method return null.
     */
    public final JSONObject toJson() {
        try {
            final JSONObject jsonSlot = new JSONObject();
            jsonSlot.put("pslotName", this.slotName);
            jsonSlot.put("xslot", this.slotX);
            jsonSlot.put("yslot", this.slotY);
            jsonSlot.put("wslot", this.slotWidth);
            jsonSlot.put("hslot", this.slotHeight);
            jsonSlot.put("need_width", this.needWidth);
            jsonSlot.put("need_height", this.needHeight);
            jsonSlot.put("mirror_name", this.mirrorName);
            jsonSlot.put("mirror_editable", this.mirrorEditable);
            jsonSlot.put("slot_rotate", this.slotRotate);
            jsonSlot.put("mask_url", this.maskUrl);
            jsonSlot.put("bg_fill_color", this.bgFillColor);
            jsonSlot.put("isFitInit", this.fitInit);
            jsonSlot.put("add_image_scale", this.addImageScale);
            jsonSlot.put("slazzer_photo", this.slazzerPhoto);
            jsonSlot.put("no_draw_stroke", this.noDrawStroke);
            jsonSlot.put("combine_type", this.combineType);
            jsonSlot.put("cutoutpillow", this.cutoutPillow);
            return jsonSlot;
        } catch (JSONException e) {
            LoggerUtil.logException("exception:",e);
        }
        return null;
    }

    /**
     * 复制另一个槽位的属性
     * @param img2 被复制的槽位
     */
    public final void copyFrom(DynamicPhotoSlot img2) {
        // A null source is logged and ignored, and this slot stays unchanged.
        if (img2 == null) {
            Log.e("WDPhotoSlot", "copy--->slot==null!");
            return;
        }
        this.slotName = img2.slotName;
        this.slotX = img2.slotX;
        this.slotY = img2.slotY;
        this.slotWidth = img2.slotWidth;
        this.slotHeight = img2.slotHeight;
        this.needWidth = img2.needWidth;
        this.needHeight = img2.needHeight;
        this.addImageScale = img2.addImageScale;
        // Assigns the array reference, so afterwards both slots share one margins array and a
        // change made through either is seen by both.
        this.margins = img2.margins;
        this.mirrorName = img2.mirrorName;
        this.mirrorEditable = img2.mirrorEditable;
        this.slotRotate = img2.slotRotate;
        this.maskUrl = img2.maskUrl;
        this.bgFillColor = img2.bgFillColor;

        this.isSelected = img2.isSelected;
        this.isEdited = img2.isEdited;
        this.isReplaced = img2.isReplaced;
        this.isLocked = img2.isLocked;
        this.fitInit = img2.fitInit;
        this.slazzerPhoto = img2.slazzerPhoto ;
        this.noDrawStroke = img2.noDrawStroke;
        this.combineType = img2.combineType;
        this.cutoutPillow = img2.cutoutPillow;
        // offsetX, offsetY and the four handle flags are not copied and keep this slot's values.
        this.largeSize = img2.largeSize;
        this.addPhotoCenterX = img2.addPhotoCenterX;
        this.addPhotoCenterY = img2.addPhotoCenterY;
    }
}
