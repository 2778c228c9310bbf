/*
 * Builds one mask template from a JSON object. The constructor reads the scalar fields and then
 * fills the photo slot, caption slot and color background lists from "photo_slot", "text_slot" and
 * "background_list", in that order. Array entries that are not objects are skipped, so list
 * positions can differ from array positions. An exception that escapes a section is caught once at
 * the end, which skips the later sections and leaves the template partly filled. key is not read
 * from JSON: MaskTemplateManager.parseApiJSON sets it after construction.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.template;

import android.graphics.Color;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mask template.
 *
 */
@SuppressWarnings("unused")
public class MaskTemplate
{
    public String maskLayer;
    public int maskType;
    public String thumbnail;
    public int layer;
    public String combineType;
    /**
     * These lists are final and created with the object, so they are never null; a failed parse
     * leaves them empty.
     */
    public final ArrayList<MaskPhotoSlot> photoSlots = new ArrayList<>();
    public final ArrayList<RichCaptionSlot> captionSlots = new ArrayList<>();
    public final ArrayList<MaskColorBg> backgrounds = new ArrayList<>();
    public String key;

    /**
     * A null json throws at the first optString and is caught below, leaving the strings null, the
     * ints 0 and every list empty.
     */
    public MaskTemplate(JSONObject json) {
        try {
            maskLayer = json.optString("mask_layer");
            maskType = json.optInt("mask_type");
            thumbnail = json.optString("thumbnail");
            layer = json.optInt("layer");
            combineType = json.optString("combine_type");
            int sortIndex = json.optInt("sort_index");

            // photo slot
            photoSlots.clear();
            // optJSONArray returns null when the key is absent or is not an array, so the loop is
            // skipped and the list stays empty.
            JSONArray jsonArray = json.optJSONArray("photo_slot");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject == null) {
                        continue;
                    }
                    MaskPhotoSlot slot = new MaskPhotoSlot();
                    slot.name = "";
                    slot.x = 0.0f;
                    slot.y = 0.0f;
                    slot.w = 0.0f;
                    slot.h = 0.0f;
                    slot.name = jsonObject.optString("name");
                    // optDouble without a fallback returns NaN for a missing key, so a slot
                    // lacking "x" gets Float.NaN rather than the 0 set above; y, w, h and the four
                    // fields below behave the same way.
                    slot.x = (float) jsonObject.optDouble("x");
                    slot.y = (float) jsonObject.optDouble("y");
                    slot.w = (float) jsonObject.optDouble("w");
                    slot.h = (float) jsonObject.optDouble("h");
                    double v = jsonObject.optDouble("add_image_scale", 1.0);
                    slot.needWidth = (float) jsonObject.optDouble("need_width");
                    slot.needHeight = (float) jsonObject.optDouble("need_height");
                    slot.faceVAnchor = (float) jsonObject.optDouble("face_v_anchor");
                    slot.faceMouthWR = (float) jsonObject.optDouble("face_mouth_w_r");
                    photoSlots.add(slot);
                }
            }

            // caption slot
            captionSlots.clear();
            jsonArray = json.optJSONArray("text_slot");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject == null) {
                        continue;
                    }
                    RichCaptionSlot slot = new RichCaptionSlot();
                    slot.text = jsonObject.optString("name");
                    slot.maxCount = jsonObject.optInt("max_count");
                    slot.left = (float) jsonObject.optDouble("x");
                    slot.top = (float) jsonObject.optDouble("y");
                    slot.width = (float) jsonObject.optDouble("w");
                    slot.height = (float) jsonObject.optDouble("h");
                    // lineHeight is always 1 here; the JSON "line_height" value goes into
                    // lineHeight2 further down.
                    slot.lineHeight = 1.0f;
                    slot.fontId = jsonObject.optString("face");
                    slot.faceUrl = jsonObject.optString("face_url");
                    slot.align = "center";
                    slot.slotName = jsonObject.optString("default_text_key");

                    // Each of these keys falls back when missing or not numeric: scale falls back
                    // to 1, and the spacing and offset values fall back to 0.
                    slot.scale = (float) jsonObject.optDouble("text_scale_android", 1.0f);         // only for android
                    slot.verticalPadding = (float) jsonObject.optDouble("text_spacing_android", 0.0f);  // only for android
                    slot.rotate = (float) jsonObject.optDouble("text_top_offset_android", 0.0);   // only for android
                    slot.lineSpacing = (float) jsonObject.optDouble("line_spacing_android", 0.0);   // only for android
                    slot.topSpacing = (float) jsonObject.optDouble("top_spacing", 0.0);

                    try {
                        // A missing "color" yields an empty string, which Color.parseColor rejects
                        // with an exception. The exception is logged so the slot is still added,
                        // and textColor keeps the value it already had.
                        slot.textColor = Color.parseColor(jsonObject.optString("color"));
                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    }
                    // A missing "max_line" gives 0, and isMultiLine treats every value other than
                    // 1 as multi-line, so such a slot counts as multi-line.
                    slot.maxLine = jsonObject.optInt("max_line");
                    slot.lineHeight2 = (float) jsonObject.optDouble("line_height", 1.0);

                    JSONObject jo = jsonObject.optJSONObject("max_area");
                    // maxArea stays null unless "max_area" is an object. Each key inside falls
                    // back on its own, so an empty object yields x 0, y 0, width 1, height 1.
                    if (jo != null) {
                        CaptionMaxArea maxArea = new CaptionMaxArea();
                        maxArea.x = (float) jo.optDouble("x", 0);
                        maxArea.y = (float) jo.optDouble("y", 0);
                        maxArea.width = (float) jo.optDouble("w", 1);
                        maxArea.height = (float) jo.optDouble("h", 1);
                        slot.maxArea = maxArea;
                    }

                    captionSlots.add(slot);
                    Log.d("MaskTemplate", String.format(Locale.getDefault(), "parseLayoutTemplateJson--->%s, %f, %f, %f", slot.fontId, slot.scale, slot.verticalPadding, slot.rotate));
                }
            }

            // background and colors
            JSONArray colorBgArray = json.optJSONArray("background_list");
            backgrounds.clear();
            if (colorBgArray != null) {
                for (int i = 0; i < colorBgArray.length(); i++) {
                    JSONObject jo = colorBgArray.optJSONObject(i);
                    if (jo == null) {
                        continue;
                    }
                    MaskColorBg bg = new MaskColorBg();

                    bg.color = jo.optString("color");
                    bg.foreground = jo.optString("foreground");
                    bg.background = jo.optString("background");
                    int sort = jo.optInt("sort");
                    int isDefault = jo.optInt("is_default");
                    bg.defaultTextColor = jo.optString("default_text_color");
                    JSONArray array = jo.optJSONArray("text_color");
                    // An empty array gives an empty list, while an absent array leaves textColors
                    // null.
                    if (array != null) {
                        bg.textColors = new ArrayList<>();
                        for (int j = 0; j < array.length(); j++) {
                            String tmp = array.optString(j);
                            bg.textColors.add(tmp);
                        }
                    }

                    backgrounds.add(bg);
                }
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    /**
     * Get photo slot by name.
     */
    public final MaskPhotoSlot getPhotoSlotByName(String name) {
        // Compares names ignoring case and returns the first match in list order, so later slots
        // with a duplicate name are never returned; a null name matches nothing.
        if (photoSlots == null || photoSlots.isEmpty()) {
            return null;
        }
        for (MaskPhotoSlot photoSlot : photoSlots) {

            if (photoSlot.name.equalsIgnoreCase(name)) {
                return photoSlot;
            }
        }
        return null;
    }

    /**
     * Get first caption slot.
     */
    public final RichCaptionSlot getFirstCaptionSlot() {
        // Returns the slot built from the first object entry of "text_slot", or null when none was
        // parsed.
        if (captionSlots != null && captionSlots.size() > 0) {
            return captionSlots.get(0);
        }
        return null;
    }
}
