/*
 * Keeps one shared list of calendar page fonts. The list is built in the static initializer of the
 * nested holder class, which runs the first time that class is used, for example through
 * getInstance. The initializer first parses the JSON font array saved in the calendar page font
 * preferences through parseFontArray. If that gives no fonts, it fills the list with a built-in
 * set instead. parseFontArray turns each JSON object into a WDFont through parseFont, starts a
 * FontCacheManager download for each non-system font, and passes the result to sortFonts. getFonts
 * then hands the same list to every caller.
 */
package com.zalrolix.calendar.mode;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.sharedpreference.NormalPreferenceFactory;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CALFontManagerForPage extends CALBaseFontManager{
    /**
     * Holds WDFont objects in a raw list. It is non-null once the holder has run, because it
     * starts as an empty list and is only replaced by a non-empty parsed list. It is public and is
     * shared by every caller of getFonts.
     */
    public ArrayList fontList;

    /**
     * The JVM runs the holder's static initializer once, on first access, so concurrent first
     * calls all see the same fully built instance.
     */
    public static CALFontManagerForPage getInstance(){
        return SingletonLoader.INSTANCE;
    }

    public static class SingletonLoader {
        public static final CALFontManagerForPage INSTANCE;

        static {
            CALFontManagerForPage page = new CALFontManagerForPage();
            // Starting from an empty list lets the fallback check below work whether the saved
            // value is missing, malformed or parses to nothing.
            page.fontList = new ArrayList();
            // A missing key yields the empty default, so nothing is parsed and the built-in set is
            // used.
            String savedList = NormalPreferenceFactory.getCalendarPageFontList().getPreferences()
                    .getString("CAL_FontManagerForPage_LastFontList", "");
            if (!TextUtils.isEmpty(savedList)) {
                try {
                    // Malformed saved text makes the JSONArray constructor throw, which the catch
                    // below only logs, leaving the list empty so the built-in set takes over.
                    // Parsing here also starts font downloads during class initialization.
                    ArrayList<WDFont> list = page.parseFontArray(new JSONArray(savedList));
                    // parseFontArray returns null for an empty array, and an empty list when every
                    // entry was skipped, so neither replaces the empty list.
                    if (list != null && list.size() > 0) {
                        page.fontList = list;
                    }
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }
            }
            // Built-in fonts used when no saved font list is available
            if (page.fontList == null || page.fontList.size() == 0) {
                // Each block builds one WDFont with a fresh Builder. The fields match the JSON
                // keys read in parseFont: scale is "bounding_box", horizontalScale is
                // "size_scale", size is "text_tracking", lineScale is "text_top_offset", embedded
                // is "is_hidden", systemDefault is "is_system_font", and fallbackPath is "url".
                // Here fallbackPath holds a relative fonts/ path, and no download is started for
                // these entries. The built-in list is also never passed to sortFonts, so it keeps
                // this insertion order.
                WDFont.Builder builder = new WDFont.Builder();
                builder.localizedName = "Slabo";
                builder.displayName = "Slabo";
                builder.embedded = false;
                builder.fontFamily = "Slabo13px-Regular";
                builder.fallbackPath = "fonts/Slabo13px-Regular.ttf";
                builder.systemDefault = false;
                builder.size = 0;
                builder.scale = 1.2292317f;
                builder.horizontalScale = 1.0f;
                builder.lineScale = 0.0f;
                page.fontList.add(builder.build());

                builder = new WDFont.Builder();
                builder.localizedName = "Alegreya Sans";
                builder.displayName = "Alegreya Sans";
                builder.embedded = false;
                builder.fontFamily = "AlegreyaSansSC-Medium";
                builder.fallbackPath = "fonts/AlegreyaSansSC-Medium.ttf";
                builder.systemDefault = false;
                builder.size = 0;
                builder.scale = 1.4065934f;
                builder.horizontalScale = 1.0952381f;
                builder.lineScale = 0.0f;
                page.fontList.add(builder.build());

                builder = new WDFont.Builder();
                builder.localizedName = "Lora";
                builder.displayName = "Lora";
                builder.embedded = false;
                builder.fontFamily = "Lora-Regular";
                builder.fallbackPath = "fonts/Lora-Regular.ttf";
                builder.systemDefault = false;
                builder.size = 0;
                builder.scale = 1.1690822f;
                builder.horizontalScale = 1.0f;
                builder.lineScale = 0.0f;
                page.fontList.add(builder.build());

                builder = new WDFont.Builder();
                builder.localizedName = "Lora Italic";
                builder.displayName = "Lora Italic";
                builder.embedded = false;
                builder.fontFamily = "Lora-Italic";
                builder.fallbackPath = "fonts/Lora-Italic.ttf";
                builder.systemDefault = false;
                builder.size = 0;
                builder.scale = 1.1726501f;
                builder.horizontalScale = 1.0f;
                builder.lineScale = 0.0f;
                page.fontList.add(builder.build());

                builder = new WDFont.Builder();
                builder.localizedName = "Niconne";
                builder.displayName = "Niconne";
                builder.embedded = false;
                builder.fontFamily = "Niconne-Regular";
                builder.fallbackPath = "fonts/Niconne-Regular.ttf";
                builder.systemDefault = false;
                builder.size = 0;
                builder.scale = 1.200248f;
                builder.horizontalScale = 1.3809524f;
                builder.lineScale = 0.0f;
                page.fontList.add(builder.build());

                builder = new WDFont.Builder();
                builder.localizedName = "Playfair";
                builder.displayName = "Playfair";
                builder.embedded = false;
                builder.fontFamily = "PlayfairDisplay-Regular";
                builder.fallbackPath = "fonts/PlayfairDisplay-Regular.ttf";
                builder.systemDefault = false;
                builder.size = 0;
                builder.scale = 1.3818182f;
                builder.horizontalScale = 0.95238096f;
                builder.lineScale = 0.0f;
                page.fontList.add(builder.build());

                builder = new WDFont.Builder();
                builder.localizedName = "Playfair Bold";
                builder.displayName = "Playfair Bold";
                builder.embedded = false;
                builder.fontFamily = "PlayfairDisplay-Bold";
                builder.fallbackPath = "fonts/PlayfairDisplay-Bold.ttf";
                builder.systemDefault = false;
                builder.size = 0;
                builder.scale = 1.3793551f;
                builder.horizontalScale = 0.95238096f;
                builder.lineScale = 0.0f;
                page.fontList.add(builder.build());

                builder = new WDFont.Builder();
                builder.localizedName = "Hind";
                builder.displayName = "Hind";
                builder.embedded = false;
                builder.fontFamily = "Hind-Regular";
                builder.fallbackPath = "fonts/Hind-Regular.ttf";
                builder.systemDefault = false;
                builder.size = 0;
                builder.scale = 1.7894737f;
                builder.horizontalScale = 1.0476191f;
                builder.lineScale = 0.0f;
                page.fontList.add(builder.build());

                builder = new WDFont.Builder();
                builder.localizedName = "Itim";
                builder.displayName = "Itim";
                builder.embedded = false;
                builder.fontFamily = "Itim-Regular";
                builder.fallbackPath = "fonts/Itim-Regular.ttf";
                builder.systemDefault = false;
                builder.size = 0;
                builder.scale = 1.3483146f;
                builder.horizontalScale = 1.0952381f;
                builder.lineScale = 0.0f;
                page.fontList.add(builder.build());

                builder = new WDFont.Builder();
                // This is the only built-in entry marked as a system font, and the only one with
                // an empty fallbackPath.
                builder.localizedName = "Arial";
                builder.displayName = "Arial";
                builder.embedded = false;
                builder.fontFamily = "Arial";
                builder.fallbackPath = "";
                builder.systemDefault = true;
                builder.size = 0;
                builder.scale = 1.2292317f;
                builder.horizontalScale = 0.9238095f;
                builder.lineScale = 0.0f;
                page.fontList.add(builder.build());

                builder = new WDFont.Builder();
                // From this entry to the end of the list, embedded is true, the same flag
                // parseFont reads from "is_hidden".
                builder.localizedName = "Hind Medium";
                builder.displayName = "Hind Medium";
                builder.embedded = true;
                builder.fontFamily = "Hind-Medium";
                builder.fallbackPath = "fonts/Hind-Medium.ttf";
                builder.systemDefault = false;
                builder.size = 0;
                builder.scale = 1.7894737f;
                builder.horizontalScale = 1.0476191f;
                builder.lineScale = 0.0f;
                page.fontList.add(builder.build());

                builder = new WDFont.Builder();
                builder.localizedName = "Aldine Bt Roman";
                builder.displayName = "Aldine Bt Roman";
                builder.embedded = true;
                builder.fontFamily = "Aldine721-BT-Roman";
                builder.fallbackPath = "fonts/Aldine721-BT-Roman.ttf";
                builder.systemDefault = false;
                builder.size = 0;
                builder.scale = 1.7894737f;
                builder.horizontalScale = 1.0476191f;
                builder.lineScale = 0.0f;
                page.fontList.add(builder.build());

                builder = new WDFont.Builder();
                builder.localizedName = "Aldine Lt Bt";
                builder.displayName = "Aldine Lt Bt";
                builder.embedded = true;
                builder.fontFamily = "Aldine721-Lt-BT";
                builder.fallbackPath = "fonts/Aldine721-Lt-BT.ttf";
                builder.systemDefault = false;
                builder.size = 0;
                builder.scale = 1.7894737f;
                builder.horizontalScale = 1.0476191f;
                builder.lineScale = 0.0f;
                page.fontList.add(builder.build());

                builder = new WDFont.Builder();
                builder.localizedName = "Aldine Lt Bt Light";
                builder.displayName = "Aldine Lt Bt Light";
                builder.embedded = true;
                builder.fontFamily = "Aldine721-Lt-BT-Light-Italic";
                builder.fallbackPath = "fonts/Aldine721-Lt-BT-Light-Italic.ttf";
                builder.systemDefault = false;
                builder.size = 0;
                builder.scale = 1.7894737f;
                builder.horizontalScale = 1.0476191f;
                builder.lineScale = 0.0f;
                page.fontList.add(builder.build());

                builder = new WDFont.Builder();
                builder.localizedName = "Aldine Lt Bt 0";
                builder.displayName = "Aldine Lt Bt 0";
                builder.embedded = true;
                builder.fontFamily = "Aldine721-Lt-BT_0";
                builder.fallbackPath = "fonts/Aldine721-Lt-BT_0.ttf";
                builder.systemDefault = false;
                builder.size = 0;
                builder.scale = 1.7894737f;
                builder.horizontalScale = 1.0476191f;
                builder.lineScale = 0.0f;
                page.fontList.add(builder.build());

                builder = new WDFont.Builder();
                builder.localizedName = "Futura Bk Bt";
                builder.displayName = "Futura Bk Bt";
                builder.embedded = true;
                builder.fontFamily = "Futura-Bk-BT_0";
                builder.fallbackPath = "fonts/Futura-Bk-BT_0.ttf";
                builder.systemDefault = false;
                builder.size = 0;
                builder.scale = 1.7894737f;
                builder.horizontalScale = 1.0476191f;
                builder.lineScale = 0.0f;
                page.fontList.add(builder.build());

                builder = new WDFont.Builder();
                builder.localizedName = "Futura Hv Bt";
                builder.displayName = "Futura Hv Bt";
                builder.embedded = true;
                builder.fontFamily = "Futura-Hv-BT";
                builder.fallbackPath = "fonts/Futura-Hv-BT.ttf";
                builder.systemDefault = false;
                builder.size = 0;
                builder.scale = 1.7894737f;
                builder.horizontalScale = 1.0476191f;
                builder.lineScale = 0.0f;
                page.fontList.add(builder.build());

                builder = new WDFont.Builder();
                builder.localizedName = "Modena Script";
                builder.displayName = "Modena Script";
                builder.embedded = true;
                builder.fontFamily = "Modena-Script";
                // This is the only built-in path ending in .otf rather than .ttf.
                builder.fallbackPath = "fonts/Modena-Script.otf";
                builder.systemDefault = false;
                builder.size = 0;
                builder.scale = 1.7894737f;
                builder.horizontalScale = 1.0476191f;
                builder.lineScale = 0.0f;
                page.fontList.add(builder.build());
            }
            // The final INSTANCE is assigned only after the list is complete, so no caller can
            // observe a partly filled instance.
            INSTANCE = page;
        }
    }

    @Override
    public final ArrayList getFonts() {
        return fontList;
    }

    /**
     * Returns null, not an empty list, for a null or empty array. A failure on one entry is logged
     * and that entry is skipped, so it does not discard the rest. For example, a three-element
     * array whose middle element is a string gives two fonts, because optJSONObject returns null
     * for the string.
     */
    public final ArrayList parseFontArray(JSONArray fonts) {
        if (fonts == null || fonts.length() == 0) {
            return null;
        }
        ArrayList<WDFont> ret = new ArrayList();
        for (int fontIndex = 0;fontIndex < fonts.length(); fontIndex++) {
            try {
                fonts.get(fontIndex).toString();
                JSONObject fontObj = fonts.optJSONObject(fontIndex);
                if (fontObj != null) {
                    WDFont font = parseFont(fontObj);
                    ret.add(font);
                    // System fonts have no file to fetch, so downloads start only for the others,
                    // using the "url" value stored in fallbackPath. Downloads begin during
                    // parsing, before the list is sorted.
                    if (!font.systemDefault) {
                        FontCacheManager.getInstance().startDownload(font.fallbackPath);
                    }
                }
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
        }
        sortFonts(ret);
        return ret;
    }

    /**
     * Maps one JSON font object onto a WDFont, using defaults for missing keys: 1.0 for scale,
     * horizontalScale and strokeWidth, 0 for size and lineScale, false for both flags, and the
     * empty string for text fields. For example, {"font_name":"X","bounding_box":1.5} gives
     * fontFamily "X", scale 1.5, horizontalScale 1.0 and fallbackPath "".
     */
    public final WDFont parseFont(JSONObject fontObj) {
        WDFont.Builder fontBuilder = new WDFont.Builder();
        // optDouble returns a double, so the cast to float can lose precision in the stored scale.
        fontBuilder.scale = (float) fontObj.optDouble("bounding_box", 1.0d);
        fontBuilder.localizedName = fontObj.optString("font_display_name");
        fontBuilder.displayName = fontObj.optString("font_export_name");
        fontBuilder.fontFamily = fontObj.optString("font_name");
        fontBuilder.embedded = JSONUtil.optBoolean(fontObj, "is_hidden", false);
        fontBuilder.systemDefault = JSONUtil.optBoolean(fontObj, "is_system_font", false);
        fontBuilder.horizontalScale = (float) fontObj.optDouble("size_scale", 1.0d);
        fontBuilder.size = fontObj.optInt("text_tracking", 0);
        fontBuilder.fallbackPath = fontObj.optString("url");
        fontBuilder.lineScale = (float) fontObj.optDouble("text_top_offset", 0.0d);
        // Gets the empty string when "char_ranges" is absent.
        fontBuilder.setRanges(fontObj.optString("char_ranges"));
        fontBuilder.strokeWidth = (float) fontObj.optDouble("multiline_leading_and", 1.0d);
        JSONUtil.optBoolean(fontObj, "only_designer_book", false);
        JSONUtil.optBoolean(fontObj, "is_foiltext_hidden", false);
        return fontBuilder.build();
    }
}
