/*
 * Holds the settings of one text font and builds them through the nested Builder. Callers set the
 * builder's public fields or pass JSON to setWarningCodes, setCodeMap, setLetterSpacingDic and
 * setRanges, then build() copies everything into a new WDFont and draws a random sampleCount when
 * none was given. The built font then answers rendering questions on its own. getTypeface picks
 * the system default or a typeface from MDFontCacheManager, getSampleText derives and caches a
 * measuring string from ranges, getLetterSpacing looks up spacing by scale, and the real script
 * methods test renderMode and the gob file.
 */
package com.zalrolix.screens.mydeals.upsell.base.basetemplate.font;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;
import com.zalrolix.common.MDFontCacheManager;
import com.zalrolix.handwriting.renderlibrary.api.RSFont;
import com.zalrolix.handwriting.renderlibrary.api.RealScriptManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.MDTextFontSizeCalculator;

import java.io.File;
import java.io.Serializable;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WDFont implements Serializable {

    public String displayName;
    public String localizedName;
    public String fontFamily;
    public String fontName;
    public String fallbackPath;
    public boolean embedded;
    public String fontPath;
    public int size;
    public float scale;
    public boolean systemDefault;
    public float lineScale;
    public float outlineWidth;
    public float strokeWidth;
    // list of {"start", "end"} maps
    public ArrayList ranges;
    // "real_script" marks fonts rendered as real script
    public String renderMode;
    // reference text used to measure this font
    public String sampleText;
    public int sampleCount;
    public float tracking;
    public int weight;
    public boolean italic;
    /**
     * Integer to Integer map filled from a JSON object's keys and values by Builder.setCodeMap; it
     * stays null when the builder had none.
     */
    public HashMap<Integer, Integer> codeMap;
    /**
     * Receives the builder's warningCodes list parsed by setWarningCodes, and is null when none
     * was set.
     */
    public ArrayList<Integer> intList;

    public int styleIndex;
    public String fontStyle;
    public String fontVariant;
    // scale -> letter spacing; when empty or missing defaultLetterSpacing is used
    public HashMap<String, Float> letterSpacingMap;

    public float defaultLetterSpacing;
    public int alignment;
    public float shadowOffset;
    public float horizontalScale;
    public float rotation;
    public int lineCount;
    public float lineSpacing;
    public String fontKey;
    public String fontTag;
    public String fontSource;
    public int minSize;
    public int maxSize;
    /** Text size fitted for the font menu's preview; 0 until the menu first computes it. */
    public float menuTextSize;

    /**
     * Calling equals on the constant means a null renderMode gives false instead of throwing, and
     * the builder's default of normal also gives false.
     */
    public final boolean isRealScript() {
        return "real_script".equals(this.renderMode);
    }

    /**
     * A real script font counts as loaded once its gob file (named by fontVariant, as PCUTextView
     * builds the RSFont) is in the gobs folder, the same check GobFileLoadManger.load makes.
     */
    public final boolean isLoaded() {
        return new File(RealScriptManager.getsGobsFolder(), new RSFont(this.fontStyle, this.fontVariant).getFileName()).exists();
    }

    /** A real script font is named by its title: an empty fontFamily takes localizedName. */
    public final void resolveTitle() {
        if (isRealScript() && TextUtils.isEmpty(this.fontFamily)) {
            this.fontFamily = this.localizedName;
        }
    }

    /**
     * The value is computed on the first call and cached in sampleText, so changing ranges
     * afterwards has no effect. A sampleText passed in through the builder skips the computation
     * entirely.
     */
    public final String getSampleText() {
        if (null == sampleText) {
            String refText = "A B C D E F G H I J K L M N O P Q R S T U V W X Y Z a b c d e f g h i j k l m n o p q r s t u v w x y z 0 1 2 3 4 5 6 7 8 9 你";
            this.sampleText = MDTextFontSizeCalculator.getRefText(refText, this.ranges);
            // When getRefText gives null or an empty string, the full reference string is used, so
            // a computed sample is never empty.
            if (TextUtils.isEmpty(sampleText)) {
                this.sampleText = refText;
            }
        }
        return sampleText;
    }

    /**
     * The scale parameter shadows the field, so the lookup uses the caller's value and not
     * this.scale. The key is the float's Java string form: 1.0f looks up "1.0" and 1.5f looks up
     * "1.5", so a map key written as "1" would not match 1.0f.
     */
    public final float getLetterSpacing(float scale) {
        if (this.letterSpacingMap != null && !this.letterSpacingMap.isEmpty()) {
            Float letterSpacing = this.letterSpacingMap.get(String.valueOf(scale));
            if (letterSpacing != null) {
                return letterSpacing;
            }
            return defaultLetterSpacing;
        } else {
            return defaultLetterSpacing;
        }
    }

    /**
     * Shortcut for a plain font: not embedded, not the system default, size 0, scale and lineScale
     * 1, and outlineWidth 0.
     */
    public static WDFont createWDFontObject(String localizedName, String displayName, String fontFamily, String fallbackPath, String fontPath) {
        return createWDFontObject(localizedName, displayName, fontFamily, fallbackPath, fontPath, false, false, 0, 1, 1, 0);
    }

    /**
     * Goes through Builder, so every field not passed here keeps the builder default: renderMode
     * normal, empty ranges, null style and variant, and a random sampleCount chosen in build().
     */
    public static WDFont createWDFontObject(String localizedName, String displayName, String fontFamily, String fallbackPath, String fontPath, boolean embedded, boolean systemDefault, float size, float scale, float lineScale, float outlineWidth) {
        WDFont.Builder builder = new WDFont.Builder();
        builder.localizedName = localizedName;
        builder.displayName = displayName;
        builder.fontFamily = fontFamily;
        builder.fallbackPath = fallbackPath;
        builder.fontPath = fontPath;
        builder.embedded = embedded;
        builder.systemDefault = systemDefault;
        // The float size is truncated toward zero, so 12.9 becomes 12.
        builder.size = (int) size;
        builder.scale = scale;
        builder.lineScale = lineScale;
        builder.outlineWidth = outlineWidth;
        return builder.build();
    }

    /**
     * A systemDefault font ignores both fontPath and fallbackPath.
     */
    public final Typeface getTypeface() {
        if (this.systemDefault) {
            return Typeface.DEFAULT;
        }
        Typeface ret;

        // Museo Slab is loaded from its own font path first
        if ((!TextUtils.isEmpty(this.fontPath)) && ("fonts/Museo_Slab_700.ttf".equals(this.fontPath))) {
            ret = MDFontCacheManager.getInstance().getTypeface(this.fontPath);
            if (ret != null) {
                return ret;
            }
        }

        // otherwise the typeface is loaded from the fallback path
        ret = MDFontCacheManager.getInstance().getTypeface(this.fallbackPath);
        // Whatever the cache gives for fallbackPath is returned as is. This includes a Museo Slab
        // font whose own path lookup came back null.
        return ret;
    }

    /**
     * Every field is public and has a default, so callers set only what differs before build().
     * The JSON setters fill the collection fields.
     */
    public static final class Builder {
        public String fontName;
        public String fontFamily;
        public String fontPath;
        public String displayName;
        public String localizedName;
        public boolean embedded;
        public boolean systemDefault;
        public String fallbackPath;
        public int styleIndex;
        public int size;
        public int alignment;
        public float scale = 1.0f;
        public float lineScale = 1.0f;
        public float outlineWidth = 0;
        public float horizontalScale = 0;
        public float defaultLetterSpacing = 0;
        /**
         * This same list object becomes the built font's ranges, and setRanges clears and refills
         * it in place.
         */
        public ArrayList ranges = new ArrayList();
        public float strokeWidth = 0;
        public float shadowOffset = 0.0f;
        public String sampleText = null;
        public String renderMode = "normal";
        public String fontStyle = null;
        public String fontVariant = null;
        public String fontKey = null;
        public String fontTag = null;
        public String fontSource = null;
        public int minSize = 0;
        public int maxSize = 0;
        // a value of 0 or less means a random count from 1 to 10
        public int sampleCount = 0;
        public float tracking = 0.0f;
        public int weight = 0;
        public HashMap<Integer, Integer> codeMap = null;
        public int lineCount = 0;
        public float lineSpacing = 0.0f;
        /**
         * Handed to WDFont.intList by build().
         */
        public ArrayList<Integer> warningCodes = null;
        /**
         * Handed to WDFont.letterSpacingMap. Its keys are the scale strings exactly as they appear
         * in the JSON.
         */
        public HashMap<String, Float> letterSpacingDic = null;
        public boolean italic = false;

        /**
         * A null array leaves any earlier list in place. Otherwise a new list replaces it and
         * empty entries are skipped. An exception partway through keeps the codes already added.
         */
        public final void setWarningCodes(JSONArray array) {
            if (array == null) {
                return;
            }

            try {
                this.warningCodes = new ArrayList<>();

                for (int i = 0; i < array.length(); i++) {
                    String code = array.optString(i);
                    if (!TextUtils.isEmpty(code)) {
                        this.warningCodes.add(StringUtil.stringToInt(code));
                    }
                }
            } catch (Exception ex) {
                LoggerUtil.logException("exception:", ex);
            }
        }

        /**
         * A null object keeps the previous map. Otherwise a fresh map is built, and if two keys
         * convert to the same Integer, the one iterated later wins.
         */
        public final void setCodeMap(JSONObject codeMapJson) {
            if (codeMapJson == null) {
                return;
            }

            this.codeMap = new HashMap<>();

            Iterator it = codeMapJson.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = codeMapJson.optString(key);
                Integer intKey = StringUtil.stringToInt(key);
                Integer intValue = StringUtil.stringToInt(value);
                this.codeMap.put(intKey, intValue);
            }
        }

        /**
         * Each entry must be an object with non-empty scale and letter_spacing_android strings.
         * For example, {"scale":"1.5","letter_spacing_android":"0.02"} stores the converted
         * spacing under "1.5". Other entries are skipped, and a null array keeps the previous map.
         */
        public final void setLetterSpacingDic(JSONArray array) {
            if (array == null) {
                return;
            }

            try {
                this.letterSpacingDic = new HashMap();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject entryJson = array.optJSONObject(i);
                    if (entryJson != null) {
                        String scale = entryJson.optString("scale");
                        String ls = entryJson.optString("letter_spacing_android");
                        if (!TextUtils.isEmpty(scale) && !TextUtils.isEmpty(ls)) {
                            this.letterSpacingDic.put(scale, StringUtil.stringToFloat(ls));
                        }
                    }
                }
            } catch (Exception ex) {
                LoggerUtil.logException("exception:", ex);
            }
        }

        // parses a JSON array of [start, end] pairs; pairs containing 0 are skipped
        public final void setRanges(String ranges) {
            try {
                // Because the list is cleared first, an empty or null string leaves no ranges. A
                // string that does not parse as a JSON array also ends with an empty list, since
                // the exception is thrown before anything is added.
                this.ranges.clear();
                if (!TextUtils.isEmpty(ranges)) {
                    JSONArray array = new JSONArray(ranges);
                    for (int i = 0; i < array.length(); i++) {
                        JSONArray object = array.optJSONArray(i);
                        // Example: [[19968,40959],[0,5],[1,2,3],"x"] keeps only the first pair.
                        // Ends that are not numbers read as 0 through optInt and are dropped as
                        // well.
                        if (object != null && object.length() == 2) {
                            int start = object.optInt(0);
                            int end = object.optInt(1);
                            if (start != 0 && end != 0) {
                                HashMap range = new HashMap();
                                range.put("start", start);
                                range.put("end", end);
                                this.ranges.add(range);
                            }
                        }
                    }
                }
            } catch (JSONException ex) {
                LoggerUtil.logException("exception:", ex);
            }
        }

        /**
         * The collections (ranges, codeMap, warningCodes, letterSpacingDic) are handed over by
         * reference. Reusing this builder and calling setRanges again therefore also changes the
         * ranges of fonts already built.
         */
        public final WDFont build() {
            WDFont font = new WDFont();
            font.scale = 1.0f;
            font.lineScale = 1.0f;
            font.outlineWidth = 0.0f;
            font.ranges = new ArrayList();
            // rotation has no builder field, so every built font starts with 0.
            font.rotation = 0.0f;
            font.sampleCount = 0;
            font.tracking = 0.0f;
            font.weight = 0;
            font.codeMap = null;
            font.intList = null;
            font.letterSpacingMap = null;
            font.italic = false;
            font.fontName = fontName;
            font.fontFamily = fontFamily;
            font.fontPath = fontPath;
            font.displayName = displayName;
            font.localizedName = localizedName;
            font.embedded = embedded;
            font.fallbackPath = fallbackPath;
            font.size = size;
            font.systemDefault = systemDefault;
            font.scale = scale;
            font.lineScale = lineScale;
            font.outlineWidth = outlineWidth;
            font.ranges = ranges;
            font.strokeWidth = strokeWidth;
            font.styleIndex = styleIndex;
            font.defaultLetterSpacing = defaultLetterSpacing;
            font.alignment = alignment;
            font.shadowOffset = this.shadowOffset;
            font.sampleText = this.sampleText;
            font.horizontalScale = this.horizontalScale;
            font.renderMode = this.renderMode;
            font.fontStyle = this.fontStyle;
            font.fontVariant = this.fontVariant;
            font.lineCount = this.lineCount;
            font.lineSpacing = this.lineSpacing;
            font.fontKey = this.fontKey;
            font.fontTag = this.fontTag;
            font.fontSource = this.fontSource;
            font.minSize = this.minSize;
            font.maxSize = this.maxSize;
            // Each build draws its own count, so two fonts built from one builder with sampleCount
            // 0 may differ.
            if (this.sampleCount > 0) {
                font.sampleCount = this.sampleCount;
            } else {
                final SecureRandom RANDOM = new SecureRandom();
                font.sampleCount = RANDOM.nextInt(10) + 1;
            }

            font.tracking = this.tracking;
            font.weight = this.weight;
            font.codeMap = this.codeMap;
            font.intList = this.warningCodes;
            font.letterSpacingMap = this.letterSpacingDic;
            font.italic = this.italic;
            return font;
        }
    }
}
