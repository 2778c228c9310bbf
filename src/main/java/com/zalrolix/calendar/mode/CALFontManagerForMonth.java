/*
 * Provides one shared list of fonts for calendar month pages. When the holder class loads, it
 * reads a JSON font list cached in preferences and turns each entry into a WDFont through
 * parseFonts and parseFont. It then starts downloads for fonts that are not system defaults and
 * sorts the list. With no usable cache the list stays empty. getFonts hands the same mutable list
 * to every caller.
 */
package com.zalrolix.calendar.mode;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.sharedpreference.NormalPreferenceFactory;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CALFontManagerForMonth extends CALBaseFontManager {
    /**
     * Never null after loading: it is set to an empty list before the cache is parsed and is
     * replaced only by a non-empty parse result.
     */
    public ArrayList<WDFont> fonts;

    public static CALFontManagerForMonth getInstance() {
        return SingletonLoader.instance;
    }

    public static class SingletonLoader {//static内部类的好处在于兼顾懒加载和线程安全
        public static final CALFontManagerForMonth instance = loadDefaultFonts();

        private static CALFontManagerForMonth loadDefaultFonts() {
            CALFontManagerForMonth manager = new CALFontManagerForMonth();
            manager.fonts = new ArrayList<WDFont>();

            // The empty default means no cached list. Parse errors are logged and keep the empty
            // list.
            String lastFontList = NormalPreferenceFactory.getCalendarMonthFontList().getPreferences().getString("CAL_FontManagerForMonth_LastFontList", "");
            if (!TextUtils.isEmpty(lastFontList)) {
                try {
                    JSONObject json = new JSONObject(lastFontList);
                    ArrayList<WDFont> fonts = manager.parseFonts(json);
                    if (fonts != null && fonts.size() > 0) {
                        manager.fonts = fonts;
                    }
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }
            }
            return manager;
        }
    }

    @Override
    public ArrayList<WDFont> getFonts() {
        return fonts;
    }

    /**
     * Missing keys take the opt defaults: 0 for sort, tracking and edit size, 1.0 for text scale,
     * 0.0 for offset and spacings, and empty strings for text. Each JSON key feeds the builder
     * field assigned here, e.g. text_tracking feeds size, text_top_offset_android feeds lineScale
     * and line_spacing_android feeds strokeWidth, so code that reads WDFont must follow the same
     * pairing.
     */
    public WDFont parseFont(JSONObject jsonFont){
        int sort = jsonFont.optInt("sort");
        String name = jsonFont.optString("name");
        String fontFamily = jsonFont.optString("face");
        String faceUrlS = jsonFont.optString("face_url_s");
        int textTracking = jsonFont.optInt("text_tracking", 0);
        String faceUrl = jsonFont.optString("face_url");
        float textScaleInAndroid = (float) jsonFont.optDouble("text_scale_android", 1.0);
        float textTopOffsetAndroid = (float) jsonFont.optDouble("text_top_offset_android", 0.0);
        int editScrollPercent = jsonFont.optInt("edit_font_size_android");
        float textSpacingInAndroid = (float) jsonFont.optDouble("text_spacing_android", 0.0);
        float lineSpacingInAndroid = (float) jsonFont.optDouble("line_spacing_android", 0.0);
        String charRanges = jsonFont.optString("char_ranges");

        WDFont.Builder builder = new WDFont.Builder();
        builder.localizedName = name;
        builder.displayName = name;
        builder.fontFamily = fontFamily;
        builder.fontPath = faceUrlS;
        builder.size = textTracking;
        builder.fallbackPath = faceUrl;
        builder.styleIndex = sort;

        builder.horizontalScale = textScaleInAndroid;
        builder.lineScale = textTopOffsetAndroid;
        builder.alignment = editScrollPercent;
        builder.defaultLetterSpacing = textSpacingInAndroid;
        builder.strokeWidth = lineSpacingInAndroid;
        builder.setRanges(charRanges);
        return builder.build();
    }

    /**
     * Expects an object that maps font names to font objects; a null or empty object gives null.
     * Entries whose value is not an object are skipped, and a failure on one entry is logged
     * without stopping the rest.
     */
    public ArrayList<WDFont> parseFonts(JSONObject fontList) {
        if (fontList == null || fontList.length() == 0) {
            return null;
        }

        ArrayList<WDFont> fonts = new ArrayList<WDFont>();
        JSONArray jsonFontNames = fontList.names();
        if (jsonFontNames != null && jsonFontNames.length() > 0) {
            final int fontCount = jsonFontNames.length();
            for (int i = 0; i < fontCount; ++i) {
                try {
                    String fontName = jsonFontNames.get(i).toString();

                    JSONObject jsonFont = fontList.optJSONObject(fontName);
                    if (jsonFont != null) {
                        WDFont tempFont = parseFont(jsonFont);
                        fonts.add(tempFont);
                        if (!tempFont.systemDefault) {
                            // The download uses face_url (fallbackPath), not face_url_s.
                            CALBaseFontManager.FontCacheManager.getInstance().startDownload(tempFont.fallbackPath);
                        }

                    }

                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }
            }

            // JSONObject.names() has no defined order, so sorting fixes the order before the list
            // is returned.
            sortFonts(fonts);
        }
        return fonts;
    }
}
