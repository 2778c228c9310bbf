/*
 * Keeps process-wide static state for mask templates. parseApiJSON fills the template map, the
 * overlay URL map, the font list, the font URL list and the text color array from one style JSON,
 * and the getters return these same shared objects. A section is replaced only when its part of
 * the input is present; for overlays, fonts and colors it must also be non-empty, otherwise the
 * previous content stays. Caption and font face URLs are passed to
 * MDFontCacheManager.preloadFontAsync while parsing. clear() empties the collections but leaves
 * templateColors unchanged.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.template;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.common.MDFontCacheManager;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mask template manager.
 *
 */
public class MaskTemplateManager {

    /**
     * The LinkedHashMap keeps templates in the order the JSON keys were iterated during parsing.
     */
    public final static LinkedHashMap<String, MaskTemplate> templates = new LinkedHashMap<>();
    public final static HashMap<String, String> overlays = new HashMap<>(); // used to store mask overlay layers urls
    public final static ArrayList<WDFont> fonts = new ArrayList<>();
    public final static ArrayList<String> fontUrls = new ArrayList<>();
    /**
     * Null until a non-empty "text_color" array has been parsed; clear() does not reset it.
     */
    public static int[] templateColors = null;// used to store mask colors

    /**
     * Parse api JSON.
     */
    public static void parseApiJSON(JSONObject styleData) {
        // One outer try covers all four sections, so an exception escaping one of them skips the
        // sections after it, while earlier results stay.
        try {
            // parse templates
            JSONObject templatesObject = styleData.optJSONObject("templates");
            if (templatesObject != null) {
                // Any "templates" object, even an empty one, drops all previous templates.
                templates.clear();
                for (Iterator<String> iter = templatesObject.keys(); iter.hasNext();) {
                    String key = iter.next();
                    // JSON nulls are skipped. A non-null value that is not an object passes null
                    // to the MaskTemplate constructor, which catches the failure, so an empty
                    // template is still stored under that key.
                    if (!templatesObject.isNull(key)) {
                        MaskTemplate template = new MaskTemplate(templatesObject.optJSONObject(key));
                        template.key = key;
                        templates.put(key, template);
                        for (RichCaptionSlot slot : template.captionSlots) {
                            // Each caption slot makes its own preload call, so a face URL shared
                            // by several slots is passed once per slot.
                            MDFontCacheManager.getInstance().preloadFontAsync(slot.faceUrl);
                        }
                    }
                }
            }

            // overlay images
            JSONObject jsonObject = styleData.optJSONObject("overlays");
            // Unlike templates, an empty "overlays" object leaves the previous overlay map
            // untouched.
            if (jsonObject != null && jsonObject.length() > 0) {
                overlays.clear();
                JSONArray nameArray = jsonObject.names();
                for (int i = 0; nameArray != null && i < nameArray.length(); i++) {
                    // Each name has its own try, so one failing entry is logged and the remaining
                    // names are still read.
                    try {
                        String name = nameArray.get(i).toString();
                        overlays.put(name, jsonObject.optString(name));
                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    }
                }
            }

            // parse fonts
            jsonObject = styleData.optJSONObject("fonts");
            if (jsonObject != null && jsonObject.length() > 0) {
                jsonObject = jsonObject.optJSONObject("style");
                if (jsonObject != null) {
                    JSONArray nameArray = jsonObject.names();
                    // fonts and fontUrls are cleared together, and only when "style" has at least
                    // one entry.
                    if (nameArray != null && nameArray.length() > 0) {
                        fonts.clear();
                        fontUrls.clear();
                        for (int i = 0; i < nameArray.length(); i++) {
                            try {
                                String name = nameArray.get(i).toString();
                                JSONObject fontObj = jsonObject.optJSONObject(name);
                                if (fontObj != null) {
                                    final WDFont.Builder builder = new WDFont.Builder();
                                    builder.localizedName = fontObj.optString("name");
                                    builder.displayName = fontObj.optString("name");
                                    builder.fontFamily = fontObj.optString("face");
                                    builder.fontPath = fontObj.optString("face_url_s");
                                    // size comes from "text_tracking" with default 0; fontPath
                                    // uses "face_url_s" and fallbackPath uses "face_url".
                                    builder.size = fontObj.optInt("text_tracking", 0);
                                    builder.fallbackPath = fontObj.optString("face_url");
                                    int sortIndex = fontObj.optInt("sort");
                                    // styleIndex holds "sort", which orders the list once all
                                    // fonts are read.
                                    builder.styleIndex = sortIndex;

                                    // only for android
                                    float value = (float) fontObj.optDouble("text_scale_android", 1.0f);
                                    builder.horizontalScale = value;
                                    float value1 = (float) fontObj.optDouble("text_top_offset_android", 0.0);
                                    builder.lineScale = value1;
                                    int editFontSizeAndroid = fontObj.optInt("edit_font_size_android");
                                    builder.alignment = editFontSizeAndroid;
                                    float value2 = (float) fontObj.optDouble("text_spacing_android", 0.0f);
                                    builder.defaultLetterSpacing = value2;
                                    float value3 = (float) fontObj.optDouble("line_spacing_android", 0.0f);
                                    builder.strokeWidth = value3;

                                    builder.setRanges(fontObj.optString("char_ranges"));
                                    final WDFont font = builder.build();

                                    fonts.add(font);
                                    // Only fonts whose built systemDefault flag is false add their
                                    // fallbackPath to fontUrls and are preloaded.
                                    if (!font.systemDefault) {
                                        fontUrls.add(font.fallbackPath);
                                        MDFontCacheManager.getInstance().preloadFontAsync(font.fallbackPath);
                                    }
                                }
                            } catch (Exception e) {
                                // A failing font is logged and skipped, and the loop goes on with
                                // the next name.
                                LoggerUtil.logException("exception:", e);
                            }
                        }
                        if (fonts != null && !fonts.isEmpty()) {
                            // ArrayList.sort is stable, so fonts with equal sort values keep their
                            // names() order. For example, sort values 2, 0, 2 put the 0 font
                            // first, then the two 2 fonts in input order.
                            fonts.sort(Comparator.comparingInt(font -> font.styleIndex));
                        }
                    }
                }
            }

            // parse colors
            JSONArray jsonArray = styleData.optJSONArray("text_color");
            if (jsonArray != null && jsonArray.length() > 0) {
                // A new array replaces the old one, sized to the JSON array, with one converted
                // color per entry in the same order.
                templateColors = new int[jsonArray.length()];
                for (int i = 0, count = jsonArray.length(); i < count; i++) {
                    String s = jsonArray.optString(i);
                    templateColors[i] = ColorUtil.colorWithHexString(s);
                }
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }

    }

    /**
     * Gets the font urls.
     */
    public static List<String> getFontUrls() { return fontUrls; };

    /**
     * Get a WDFont object by given font face name.
     */
    public static WDFont getFont(String face) {
        // Returns the first font in sorted order whose family equals face exactly, case included,
        // or null when the list is empty or nothing matches.
        if (fonts == null || fonts.size() <= 0) {
            return null;
        }
        for (WDFont font : fonts) {
            if (font.fontFamily.equals(face)) {
                return font;
            }
        }
        return null;
    }

    /**
     * Get the template with given key.
     */
    public static MaskTemplate getMaskTemplate(String key) {
        // Null when no template was parsed under key.
        return templates.get(key);
    }

    /**
     * Get mask layer overlays.
     */
    public static HashMap<String, String> getMaskOverlays() {
        // Returns the shared map itself, so later parses and clear() change what the caller holds.
        return overlays;

    }

    /**
     * clear fonts, urls, template info
     */
    public static void clear() {
        // templateColors is not touched here and keeps the last parsed colors.
        templates.clear();
        overlays.clear();
        fonts.clear();
        fontUrls.clear();
    }

    /**
     * Get mask font.
     */
    public static List<WDFont> getFonts() { return fonts; }

    /**
     * Get templates map.
     */
    public static Map<String, MaskTemplate> getMaskTemplates() { return templates; }

    /**
     * Get template colors.
     */
    public static int[] getTemplateColors() { return templateColors;  }

}
