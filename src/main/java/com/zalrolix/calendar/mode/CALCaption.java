/*
 * Holds one caption's text and style in a JSON object, captionJson, which every getter and setter
 * reads and writes directly, so the object is both the model and its saved form. The page-based
 * constructors fill it from the last-used style kept in CALPersistData preferences, the slot and
 * the page's colour palette; the JSON constructor restores it from saved data. refreshLineBreaks
 * computes wrapping through CALTextFontSizeCalculator and stores it as comma-separated offsets.
 * getTextWithLineBreaks and getJsonWithLineBreaks turn those offsets into text with U+00A4
 * markers, and the JSON constructor strips the markers again. Parcelling carries only the JSON
 * string.
 */
package com.zalrolix.calendar.mode;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALTextFontSizeCalculator;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CALCaption implements Parcelable {

    /**
     * Owning page, used for template checks, caption palettes and text tracking; only the
     * page-based constructors set it.
     */
    public CALPage page;
    /**
     * Backing store for all caption state: "str", "align", "size", "color", "face", "slot",
     * "verticalAlign"/"verticalAlignment", "linebreaks" and the "linebreaks_*" layout values.
     */
    public JSONObject captionJson;

    /**
     * Horizontal alignment whose code is stored under "align". fromString in this enum and the two
     * below matches codes ignoring case and gives null for null or unknown input, e.g. "CENTER"
     * gives CERTER and "middle" gives null.
     */
    public enum Algin {
        LEFT("left"), CERTER("center"), RIGHT("right");
        public final String code;

        Algin(String code) {
            this.code = code;
        }

        public static Algin fromString(String type) {
            if (type != null) {
                for (Algin b : Algin.values()) {
                    if (type.equalsIgnoreCase(b.code)) {
                        return b;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Size codes "s", "m" and "l" are stored under "size"; getSizeFontRatio turns them into a
     * scale factor.
     */
    public enum Size {
        SMALL("s"), MEDIUM("m"), BIG("l");
        public final String code;

        Size(String code) {
            this.code = code;
        }

        public static Size fromString(String type) {
            if (type != null) {
                for (Size b : Size.values()) {
                    if (type.equalsIgnoreCase(b.code)) {
                        return b;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Vertical alignment codes, stored under both vertical-alignment keys by setVerticalAlign.
     */
    public enum VerticalAlign {
        TOP("top"), CENTER("center"), BOTTOM("bottom");
        public final String code;

        VerticalAlign(String code) {
            this.code = code;
        }

        public static VerticalAlign fromString(String type) {
            if (type != null) {
                for (VerticalAlign b : VerticalAlign.values()) {
                    if (type.equalsIgnoreCase(b.code)) {
                        return b;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Builds a new caption for a page without a slot. A rear cover of a social book whose template
     * has photos gets a fixed style; every other page starts from the last-used style in
     * preferences.
     */
    public CALCaption(CALPage page) {
        this.page = page;
        captionJson = new JSONObject();
        try {
            // && binds tighter than ||, so this reads as "social book" OR "front/rear cover of a
            // social book".
            if (page.getTemplate() != null && page.getTemplate().isSocialBook()
                    || ((page.pageType == CALPage.PageType.CoverFront || page.pageType == CALPage.PageType.CoverRear)
                            && (page.photoBook != null && page.photoBook.isSocial))) {
                // The early return skips the preference-based defaults below and leaves vertical
                // alignment unset.
                if (page.pageType == CALPage.PageType.CoverRear && page.photoBook != null && !page.getTemplate().hasNoPhotos()) {
                    setAlign(Algin.CERTER);
                    setSize(Size.SMALL);
                    setColor(ColorUtil.hexStringForColor(Color.BLACK));
                    setFont(CALFontManagerForPage.getInstance().findFont("Hind"));
                    return;
                }
            }
            // An unrecognised stored alignment makes fromString return null, which removes
            // "align"; an unrecognised stored size is ignored by setSize, so "size" stays absent.
            setAlign(Algin.fromString(CALPersistData.instance().preferences.getString("last_align", "center")));
            setSize(Size.fromString(CALPersistData.instance().preferences.getString("last_size", "s")));
            String lastCaptionColor = CALPersistData.instance().preferences.getString("last_color", null);
            // Nothing has set "slot" yet, so the palette is looked up with whatever getSlot
            // returns for a missing key. The palette must hold at least one colour, because its
            // first entry is the fallback.
            int[] colorArray = page.getCaptionColors(getSlot());
            int selectedColor = colorArray[0];
            // The last-used colour is kept only if it is in this palette. Example: with palette
            // {A, B}, a stored colour B gives B, while a stored colour outside the palette, or
            // none, gives A.
            if (lastCaptionColor != null) {
                int tempColor = ColorUtil.colorWithHexString(lastCaptionColor);
                int[] colorArray2 = page.getCaptionColors(getSlot());
                for (int i : colorArray2) {
                    if (i == tempColor) {
                        selectedColor = tempColor;
                        break;
                    }
                }
            }
            setColor(ColorUtil.hexStringForColor(selectedColor));
            // The font name is the stored "last_font", or else the display name of the "Slabo"
            // font; it is resolved back to a WDFont before setFont stores that font's displayName.
            setFont(CALFontManagerForPage.getInstance().findFont(CALPersistData.instance().preferences.getString("last_font", CALFontManagerForPage.getInstance().findFont("Slabo").displayName)));
        } catch (JSONException e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    /**
     * Builds a caption for a template slot along one of three paths: social books take style from
     * the slot; pages without a template set prefer saved preferences and use slot values as
     * fallbacks; all others use slot alignment with a palette-checked colour.
     */
    public CALCaption(CALPage page, CALCaptionSlot slot) {
        this.page = page;
        captionJson = new JSONObject();
        try {
            // Saved preferences are ignored here; a null slot alignment removes "align".
            if (page.getTemplate() != null && page.getTemplate().isSocialBook()) {
                setAlign(slot.align);
                setSize(Size.SMALL);
                setColor(slot.color);
                setFont(CALFontManagerForPage.getInstance().findFont("Hind"));
                return;
            }
            // Covers every page without a template set, except a rear cover whose template has no
            // photos; that case falls through to the slot-based path below.
            if (!page.isTemplateSet() && (page.pageType != CALPage.PageType.CoverRear || !page.getTemplate().hasNoPhotos())) {

                CALPersistData persistData = CALPersistData.instance();
                Algin algin = slot.align;
                // The stored preference wins and the slot's alignment is only the default. A null
                // slot alignment with no stored value leaves "align" removed.
                setAlign(Algin.fromString(persistData.preferences.getString("last_align", algin == null ? null : algin.code)));

                setSize(Size.fromString(CALPersistData.instance().preferences.getString("last_size", "s")));
                // Here the colour is not checked against the palette, unlike the other two paths.
                setColor(CALPersistData.instance().preferences.getString("last_color", slot.color));
                String lastFont = CALPersistData.instance().preferences.getString("last_font", slot.face);
                setFont(CALFontManagerForPage.getInstance().findFont(lastFont));
                return;
            }

            // Only this path sets vertical alignment; null slot values default to CERTER and
            // CENTER.
            Algin algin = slot.align == null ? Algin.CERTER : slot.align;
            setAlign(algin);

            VerticalAlign verticalAlign = slot.verticalAlign == null ? VerticalAlign.CENTER : slot.verticalAlign;
            setVerticalAlign(verticalAlign);

            setSize(Size.fromString(CALPersistData.instance().preferences.getString("last_size", "s")));
            String lastCaptionColor = CALPersistData.instance().preferences.getString("last_color", null);
            // The palette is chosen by the slot's label, not by the caption's "slot" key.
            int[] colorArray = page.getCaptionColors(slot.label);

            int selectedColor = colorArray[0];
            if (lastCaptionColor != null) {
                int tempColor = ColorUtil.colorWithHexString(lastCaptionColor);
                int[] colorArray2 = page.getCaptionColors(slot.label);
                for (int i : colorArray2) {
                    if (i == tempColor) {
                        selectedColor = tempColor;
                        break;
                    }
                }
            }
            setColor(ColorUtil.hexStringForColor(selectedColor));
            setFont(CALFontManagerForPage.getInstance().findFont(CALPersistData.instance().preferences.getString("last_font", CALFontManagerForPage.getInstance().findFont("Slabo").displayName)));
        }catch (JSONException e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    /**
     * Restores a caption from saved JSON. Serialising and reparsing gives an independent object,
     * and removing every U+00A4 character undoes the markers added by getTextWithLineBreaks. page
     * stays null.
     */
    public CALCaption(JSONObject json) {
        String cleanedJson = json.toString().replaceAll("\\u00A4", "");
        try {
            captionJson = new JSONObject(cleanedJson);
            // Writes the text back so that "str" is always present; it becomes an empty string
            // when the saved JSON lacked it.
            setText(getText());
        } catch (JSONException e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    /**
     * Leaves page and captionJson null; the Parcelable creator fills captionJson afterwards.
     */
    public CALCaption() {
    }

    public Algin getAlign() {
        return Algin.fromString(captionJson.optString("align"));
    }

    public Size getSize() {
        return Size.fromString(captionJson.optString("size"));
    }

    public String getText() {
        return captionJson.optString("str");
    }

    /**
     * Parses "linebreaks": "5,10" gives [5, 10]. Missing or empty text gives null, and entries
     * that are not integers are logged and skipped, so "5,x,10" still gives [5, 10].
     */
    public ArrayList getLineBreaks() {
        String lineBreaks = captionJson.optString("linebreaks");
        if (TextUtils.isEmpty(lineBreaks)) {
            return null;
        }

        String[] array = lineBreaks.split(",");
        if (array == null || array.length <= 0) {
            return null;
        }

        ArrayList<Integer> breakArray = new ArrayList<Integer>();
        int value = 0;
        for (String breakText : array) {
            try {
                value = Integer.parseInt(breakText);
                breakArray.add(value);
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
        }
        return breakArray;
    }

    public String getSlot() {
        return captionJson.optString("slot");
    }

    public String getColor() {
        return captionJson.optString("color");
    }

    /**
     * Reads "verticalAlign" first and falls back to "verticalAlignment"; setVerticalAlign writes
     * both keys, so either reader finds the value.
     */
    public VerticalAlign getVerticalAlign() {
        if (captionJson.has("verticalAlign"))
            return VerticalAlign.fromString(captionJson.optString("verticalAlign"));
        else
            return VerticalAlign.fromString(captionJson.optString("verticalAlignment"));
    }

    public WDFont getFont() {
        String fontStr = captionJson.optString("face");
        return CALFontManagerForPage.getInstance().findFont(fontStr);
    }

    /**
     * Missing or SMALL size gives 1.0. MEDIUM gives about 1.24 for system-default fonts and about
     * 1.26 otherwise; BIG gives about 1.51 or 1.52.
     */
    public float getSizeFontRatio(WDFont font) { //Returns the size ratio
        Size size = getSize();
        if (size == null)
            return 1.0f;

        switch (size) {
            case MEDIUM:
                return font.systemDefault ? 1.2434783f : 1.2608696f;
            case BIG:
                return font.systemDefault ? 1.5130434f : 1.5217391f;
            default:
                return 1.0f;
        }
    }

    public boolean isLocalEdited() {
        return captionJson.optBoolean("is_local_edited");
    }

    /**
     * Any JSONException is rethrown unchecked through sneakyThrow, so callers need no try block.
     */
    public void setText(String text) {
        try {
            captionJson.put("str", text);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * A null value removes "align", whereas setSize ignores null and keeps the old size.
     */
    public void setAlign(Algin align) throws JSONException {
        if (align != null)
            captionJson.put("align", align.code);
        else
            captionJson.remove("align");
    }

    public void setSize(Size size) throws JSONException {
        if (size != null)
            captionJson.put("size", size.code);
    }

    public void setSlot(String slot) {
        try {
            captionJson.put("slot", slot);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * The colour string is stored as given, with no format check; on Android a null value removes
     * the key.
     */
    public void setColor(String color) throws JSONException {
        captionJson.put("color", color);
    }

    public void setVerticalAlign(VerticalAlign verticalAlign) throws JSONException {
        if (verticalAlign != null) {
            captionJson.put("verticalAlign", verticalAlign.code);
            captionJson.put("verticalAlignment", verticalAlign.code);
        } else {
            captionJson.remove("verticalAlign");
            captionJson.remove("verticalAlignment");
        }
    }

    /**
     * font must be non-null. Only its display name is stored, and getFont resolves it back through
     * CALFontManagerForPage.
     */
    public void setFont(WDFont font) throws JSONException {
        captionJson.put("face", font.displayName);
    }

    /**
     * Joins the Integer offsets with commas, so [5, 10] becomes "5,10". An empty list stores "",
     * which getLineBreaks reads as null. A null list or a non-Integer element is logged and leaves
     * the old value.
     */
    public void setLineBreaks(ArrayList lineBreaks) {
        try {
            String linebreaks = new String();
            for (int i = 0; i < lineBreaks.size(); ++i) {
                linebreaks += String.valueOf(((Integer) lineBreaks.get(i)).intValue());
                if (i != lineBreaks.size() - 1) {
                    linebreaks += ",";
                }
            }
            captionJson.put("linebreaks", linebreaks);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    public void setMaxLineCount(int count) {
        try {
            captionJson.put("linebreaks_caption_maxlinecount", count);
        } catch (JSONException e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    /**
     * Rebuilds the text with a U+00A4 marker after each stored break that does not already follow
     * a newline. For "HelloWorld!" with breaks [5, 10] the result is "Hello", marker, "World",
     * marker, "!". The last segment never gets a marker, and it is skipped when the final break
     * sits at the end of the text.
     */
    public String getTextWithLineBreaks() {
        String text = getText();
        if (TextUtils.isEmpty(text)) {
            Log.e("WDCaption", "addWhiteSpaceWithLineBreaks--->ret==null!");
            return text;
        }
        StringBuilder stringBuilder = null;
        ArrayList lineBreaks = getLineBreaks();
        if (lineBreaks != null && lineBreaks.size() > 0) {
            try {
                int startIndex = 0;
                int endIndex = 0;
                stringBuilder = new StringBuilder();
                // Runs one step past the last break so that the tail after the final offset is
                // emitted.
                for (int i = 0; i <= lineBreaks.size(); ++i) {
                    if (i > 0) {
                        startIndex = (Integer) lineBreaks.get(i - 1);
                        if (i == lineBreaks.size()) {
                            endIndex = text.length();
                            if (endIndex <= (Integer) lineBreaks.get(i - 1)) {
                                continue;
                            }
                        } else {
                            endIndex = (Integer) lineBreaks.get(i);
                        }
                    } else {
                        endIndex = (Integer) lineBreaks.get(i);
                    }
                    StringBuilder currentLineTxt = new StringBuilder(text.substring(startIndex, endIndex));
                    // endIndex - 1 is the last character of this segment; a segment that ends in
                    // '\n' already breaks, so it gets no marker.
                    if (i != lineBreaks.size() && text.charAt(endIndex -1) != '\n') {
                        currentLineTxt.append('\u00a4');
                    }
                    stringBuilder.append(currentLineTxt);
                }
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
                stringBuilder = new StringBuilder(getText());
            }
        }
        return stringBuilder != null ? stringBuilder.toString() : text;
    }

    //可以释放掉换行符
    public void clearLineBreaks() {
        // After this, refreshLineBreaks reads the removed width, height, font size and line space
        // as NaN and the max line count as 0.
        JSONObject json = this.captionJson;
        if (json != null) {
            if (json.has("linebreaks")) {
                this.captionJson.remove("linebreaks");
            }
            if (this.captionJson.has("linebreaks_captionlinespace")) {
                this.captionJson.remove("linebreaks_captionlinespace");
            }
            if (this.captionJson.has("linebreaks_captionwidth")) {
                this.captionJson.remove("linebreaks_captionwidth");
            }
            if (this.captionJson.has("linebreaks_captionheight")) {
                this.captionJson.remove("linebreaks_captionheight");
            }
            if (this.captionJson.has("linebreaks_captionfontsize")) {
                this.captionJson.remove("linebreaks_captionfontsize");
            }
            if (this.captionJson.has("linebreaks_caption_maxlinecount")) {
                this.captionJson.remove("linebreaks_caption_maxlinecount");
            }
            if (this.captionJson.has("linebreaks_caption_slotpageratio")) {
                this.captionJson.remove("linebreaks_caption_slotpageratio");
            }
        }
    }

    //计算换行数据
    public CALTextFontSizeCalculator.MultiLineTextParam refreshLineBreaks(boolean shouldSetLineBreaks, Rect captionDrawRect, boolean captionTextPaint) {
        // captionTextPaint selects a paint built from this caption's font; otherwise the comments
        // paint is used. Both use the page's tracking for this slot. A null result from
        // validateMultilineText leaves both the JSON and captionDrawRect untouched.
        CALTextFontSizeCalculator.MultiLineTextParam multiLineTextParam = null;
        String text = getText();
        JSONObject captionJSon = this.captionJson;
        float captionLineSpace = (float) captionJSon.optDouble("linebreaks_captionlinespace");
        int captionMaxLine = captionJSon.optInt("linebreaks_caption_maxlinecount");
        float captionWidth = (float) captionJSon.optDouble("linebreaks_captionwidth");
        float captionHeight = (float) captionJSon.optDouble("linebreaks_captionheight");
        float captionFontSize = (float) captionJSon.optDouble("linebreaks_captionfontsize");
        Log.d("WDCaption", "refreshSocialCommentsLinebreaks--->captionMaxLineCount = " + captionMaxLine + ", captionWidth = " + captionWidth + ", captionFontSize = " + captionFontSize + ", captionLineSpace = " + captionLineSpace);
        CALTextFontSizeCalculator.MultiLineParam multiLineParam = new CALTextFontSizeCalculator.MultiLineParam();
        multiLineParam.lineSpace = captionLineSpace;
        multiLineParam.width = captionWidth;
        multiLineParam.height = captionHeight;
        multiLineParam.maxLineCount = captionMaxLine;
        multiLineParam.fontSize = captionFontSize;
        float fontSize = multiLineParam.fontSize;
        if (captionTextPaint) {
            multiLineParam.paint = CALTextFontSizeCalculator.initTextPaint(getFont(), fontSize,
                    CALTextFontSizeCalculator.initCaptionTracking(this.page, getSlot()));
        } else {
            multiLineParam.paint = CALTextFontSizeCalculator.initCommentsTextPaint(fontSize,
                    CALTextFontSizeCalculator.initCaptionTracking(this.page, getSlot()));
        }
        multiLineTextParam = CALTextFontSizeCalculator.validateMultilineText(text, multiLineParam);
        if (multiLineTextParam != null) {
            // When asked, stores the new breaks and then writes back the same layout values that
            // were read, so later refreshes and getJsonWithLineBreaks see one consistent set.
            // Because the breaks are written first, a failure in the later puts is logged with the
            // breaks already saved.
            if (shouldSetLineBreaks) {
                try {
                    setLineBreaks(multiLineTextParam.lineBreaks);
                    captionJSon.put("linebreaks_captionlinespace", captionLineSpace);
                    captionJSon.put("linebreaks_captionwidth", captionWidth);
                    captionJSon.put("linebreaks_captionheight", captionHeight);
                    captionJSon.put("linebreaks_captionfontsize", captionFontSize);
                    setMaxLineCount(captionMaxLine);
                } catch (JSONException e) {
                    LoggerUtil.logException("exception:", e);
                }
            }
            // captionDrawRect is an output parameter; its four edges are overwritten with the
            // computed text bounds.
            if (captionDrawRect != null) {
                captionDrawRect.left = multiLineTextParam.bounds.left;
                captionDrawRect.top = multiLineTextParam.bounds.top;
                captionDrawRect.right = multiLineTextParam.bounds.right;
                captionDrawRect.bottom = multiLineTextParam.bounds.bottom;
            }

        }
        return multiLineTextParam;
    }

    //得到Json加入转义字符
    public JSONObject getJsonWithLineBreaks() {
        // Returns captionJson itself, not a copy, when there are no breaks or at most one line is
        // allowed, so the caller then sees the plain text. Otherwise it returns a copy whose "str"
        // holds the marked text and leaves captionJson unchanged.
        JSONObject captionJSon = this.captionJson;
        ArrayList captionLineBreaks = getLineBreaks();
        int captionMaxLine = captionJSon.optInt("linebreaks_caption_maxlinecount");
        if (captionLineBreaks == null || captionLineBreaks.size() <= 0 || captionMaxLine <= 1) {
            return captionJSon;
        }
        try {
            JSONObject jsonWithLineBreaks = new JSONObject(captionJSon.toString());
            String text = getTextWithLineBreaks();
            jsonWithLineBreaks.remove("str");
            jsonWithLineBreaks.put("str", text);
            return jsonWithLineBreaks;
        } catch (JSONException e) {
            LoggerUtil.logException("exception:", e);
            return captionJSon;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the JSON string is written: page is not parcelled, and a null captionJson is
        // written as a null string.
        String json = this.captionJson == null ? null : this.captionJson.toString();
        dest.writeString(json);
    }

    public static final Parcelable.Creator<CALCaption> CREATOR = new Parcelable.Creator<CALCaption>() {
        public CALCaption createFromParcel(Parcel in) {
            CALCaption mCaption = new CALCaption();
            String json = in.readString();
            // A null or unparsable string leaves captionJson null on the restored caption.
            if (json != null) {
                try {
                    mCaption.captionJson = new JSONObject(json);
                } catch (JSONException e) {
                    LoggerUtil.logException("exception:", e);
                }
            }
            return mCaption;
        }

        public CALCaption[] newArray(int size) {
            return new CALCaption[size];
        }
    };

    public static WDFont fontNameByNameString(String fontName) {
        return CALFontManagerForPage.getInstance().findFont(fontName);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is unchecked, so the throwable is thrown unchanged. The declared
        // RuntimeException return type lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
