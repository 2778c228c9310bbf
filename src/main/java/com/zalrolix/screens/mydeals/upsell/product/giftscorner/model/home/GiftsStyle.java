/*
 * Describes one selectable gift design option that Gson maps from JSON and Android passes as a
 * Parcelable. It covers the swatch, colors, preview and customize image URLs, die cut and price.
 * It also serves as a page adapter item through PcItemPageAdapterInfo, showing the swatch name as
 * top text and the thumbnail as image. Color getters convert the stored hex strings through
 * ColorUtil on every call. Equality and hashing depend only on id. The Parcel constructor and
 * readFromParcel must follow writeToParcel's field order exactly, including the count-prefixed URL
 * maps.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;


import com.google.gson.annotations.SerializedName;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.fplib.tools.Utils;

import java.util.HashMap;
import java.util.Map;

public class GiftsStyle implements PcItemPageAdapterInfo, Parcelable {
    /**
     * getMessageTextColor uses this when messageTextColor is null or empty; color constants here
     * are hex strings without a leading #.
     */
    public static final String DEFAULT_MESSAGE_TEXT_COLOR = "000000";
    public static final String WHITE_SWATCH_COLOR = "FFFFFF";
    public static final Creator<GiftsStyle> CREATOR = new Creator<GiftsStyle>() {
        @Override
        public GiftsStyle createFromParcel(Parcel source) {
            return new GiftsStyle(source);
        }

        @Override
        public GiftsStyle[] newArray(int size) {
            return new GiftsStyle[size];
        }
    };
    /**
     * These are possible results of getDieCutType, which parses diecutId; a result of 0 there
     * means absent or unparseable.
     */
    public static final int DIE_CUT_TYPE_RECTANGLE = 1;
    public static final int DIE_CUT_TYPE_ROUNDED = 2;
    public static final int DIE_CUT_TYPE_DECKLE = 3;
    /**
     * getCustomizeUrl forces this suffix onto customizeUrl.
     */
    private static final String PNG_EXTENSION = ".0.0.png";
    @SerializedName("type")
    private String type;
    @SerializedName("thumbnail_url")
    private String thumbnailUrl;
    @SerializedName("sort")
    String sort;
    @SerializedName("swatch_name")
    String swatchName;
    @SerializedName("swatch_color")
    String swatchColor;
    @SerializedName("text_color")
    String textColor;
    /**
     * Per-click overrides for textColor, keyed by click count; getTextColor(int) falls back to
     * textColor for counts not in the map.
     */
    @SerializedName("text_colors")
    HashMap<Integer, String> textColorMap;
    @SerializedName("signature_color")
    private String signatureColor;
    @SerializedName("preview_url")
    String previewUrl;
    /**
     * Named alternative preview images looked up by getPreviewUrl(String); in the parcel they are
     * a count followed by key and value strings.
     */
    @SerializedName("extra_preview_urls")
    Map<String, String> mExtraPreviewUrls;
    @SerializedName("customize_url")
    String customizeUrl;
    @SerializedName("extra_customize_urls")
    Map<String, String> mExtraCustomizeUrls;
    @SerializedName("margin_color")
    private String mMarginColor;
    /**
     * Identity of the style: equals and hashCode compare only this field.
     */
    @SerializedName("gifting_external_subproducts_option_id")
    String id;
    int creditsPerUnit;
    @SerializedName("price_per_unit")
    double pricePerUnit;
    String previewFrontMagentaUrl;
    String previewFullscreenFrontUrl;
    String previewFullscreenBackUrl;
    String previewBackUrl;
    String messageTextColor;
    String diecutId;
    /**
     * Position of this style in its list; it is set by setListPosition and carried through the
     * parcel.
     */
    private int mArrayPosition;

    public GiftsStyle() {
    }

    /**
     * Reads fields in writeToParcel's order. Each extra URL map arrives as a count followed by
     * that many key and value strings, and a count of 0 gives an empty map, so both maps are
     * non-null after unparceling.
     */
    public GiftsStyle(Parcel in) {
        id = in.readString();
        diecutId = in.readString();
        previewFullscreenFrontUrl = in.readString();
        previewFullscreenBackUrl = in.readString();
        previewUrl = in.readString();
        int extraPreviewUrlCount = in.readInt();
        mExtraPreviewUrls = new HashMap<>(extraPreviewUrlCount);
        for (int i = 0; i < extraPreviewUrlCount; i++) {
            String key = in.readString();
            String value = in.readString();
            mExtraPreviewUrls.put(key, value);
        }
        customizeUrl = in.readString();
        int extraCustomizeUrlCount = in.readInt();
        mExtraCustomizeUrls = new HashMap<>(extraCustomizeUrlCount);
        for (int i = 0; i < extraCustomizeUrlCount; i++) {
            String key = in.readString();
            String value = in.readString();
            mExtraCustomizeUrls.put(key, value);
        }
        previewFrontMagentaUrl = in.readString();
        previewBackUrl = in.readString();
        messageTextColor = in.readString();
        swatchColor = in.readString();
        swatchName = in.readString();
        textColor = in.readString();
        creditsPerUnit = in.readInt();
        pricePerUnit = in.readDouble();
        mArrayPosition = in.readInt();
        signatureColor = in.readString();
        sort = in.readString();
        thumbnailUrl = in.readString();
        type = in.readString();
        mMarginColor = in.readString();
        // The click-color map travels as a Java-serialized object, and the cast takes whatever
        // HashMap or null was written.
        textColorMap = (HashMap<Integer, String>) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adapter price fields report 0 for styles, and getBottomText reports null.
     */
    @Override
    public int getAdapterInfoMsrp() {
        return 0;
    }

    @Override
    public int getAdapterInfoPrice() {
        return 0;
    }

    @Override
    public String getBottomText() {
        return null;
    }

    /**
     * Returns "" when the map itself is null but null when the map lacks the key, so callers have
     * to handle both.
     */
    public String getCustomizeUrl(String key) {
        if (mExtraCustomizeUrls != null) {
            return mExtraCustomizeUrls.get(key);
        } else {
            return "";
        }
    }

    /**
     * Null, empty or non-numeric values such as "abc" give 0, while "2" gives
     * DIE_CUT_TYPE_ROUNDED.
     */
    public int getDieCutType() {
        if (!TextUtils.isEmpty(getDiecutId())) {
            try {
                return Integer.parseInt(getDiecutId());

            } catch (Exception e) {
                // expecting integer here
            }
        }
        return 0;
    }

    public String getDiecutId() {
        return diecutId;
    }

    public Map<String, String> getExtraCustomizeUrls() {
        return mExtraCustomizeUrls;
    }

    public Map<String, String> getExtraPreviewUrls() {
        return mExtraPreviewUrls;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getImageUrl() {
        return thumbnailUrl;
    }

    public int getListPosition() {
        return mArrayPosition;
    }

    public String getMarginColor() {
        return mMarginColor;
    }

    /**
     * A null or empty string falls back to DEFAULT_MESSAGE_TEXT_COLOR before conversion.
     */
    public int getMessageTextColor() {
        return ColorUtil.getColorFromString(TextUtils.isEmpty(messageTextColor) ? DEFAULT_MESSAGE_TEXT_COLOR : messageTextColor);
    }

    public String getPreviewBackUrl() {
        return previewBackUrl;
    }

    public String getPreviewFrontMagentaUrl() {
        return previewFrontMagentaUrl;
    }

    public String getPreviewFullscreenBackUrl() {
        return previewFullscreenBackUrl;
    }

    public String getPreviewFullscreenFrontUrl() {
        return previewFullscreenFrontUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    /**
     * Follows the same lookup rules as getCustomizeUrl(String): "" when there is no map, null for
     * a missing key.
     */
    public String getPreviewUrl(String key) {
        if (mExtraPreviewUrls != null) {
            return mExtraPreviewUrls.get(key);
        } else {
            return "";
        }
    }

    public String getRawSwatchColor() {
        return swatchColor;
    }

    public String getSignatureColor() {
        return signatureColor;
    }

    public String getSort() {
        return sort;
    }

    /**
     * Unlike getMessageTextColor, this applies no default; swatchColor goes to ColorUtil as it is.
     */
    public int getSwatchColor() {
        return ColorUtil.getColorFromString(swatchColor);
    }

    public String getSwatchName() {
        return swatchName;
    }

    public int getTextColor() {
        return ColorUtil.getColorFromString(textColor);
    }

    /**
     * For example, with text_colors {2: "FF0000"}, clickCount 2 uses that entry and clickCount 3
     * falls back to textColor.
     */
    public int getTextColor(int clickCount) {
        if (textColorMap != null && textColorMap.containsKey(clickCount)) {
            return ColorUtil.getColorFromString(textColorMap.get(clickCount));
        }
        return ColorUtil.getColorFromString(textColor);
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public String getTopText() {
        return swatchName;
    }

    public String getType() {
        return type;
    }

    /**
     * True only for a non-null, non-empty textColor; getTextColor does not check this itself.
     */
    public boolean hasTextColor() {
        return textColor != null && !textColor.isEmpty();
    }

    /**
     * Hashes only id, matching equals, so two styles with the same id count as one entry in hash
     * sets and maps, whatever their other fields hold.
     */
    @Override
    public int hashCode() {
        return id.hashCode();
    }

    /**
     * The instanceof test lets a subclass instance with an equal id count as equal too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof GiftsStyle)) {
            return false;
        }

        GiftsStyle that = (GiftsStyle) o;

        if (!id.equals(that.id)) {
            return false;
        }

        return true;
    }

    /**
     * True only when type is "patten" and swatchName is "Color Picker", both compared ignoring
     * case.
     */
    public boolean isColorPicker() {
        return type.equalsIgnoreCase("patten") && swatchName.equalsIgnoreCase("Color Picker");
    }

    /**
     * Repeats the Parcel constructor's steps on an existing instance, overwriting every field;
     * keep both in step with writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        id = in.readString();
        diecutId = in.readString();
        previewFullscreenFrontUrl = in.readString();
        previewFullscreenBackUrl = in.readString();
        previewUrl = in.readString();
        int extraPreviewUrlCount = in.readInt();
        mExtraPreviewUrls = new HashMap<>(extraPreviewUrlCount);
        for (int i = 0; i < extraPreviewUrlCount; i++) {
            String key = in.readString();
            String value = in.readString();
            mExtraPreviewUrls.put(key, value);
        }
        customizeUrl = in.readString();
        int extraCustomizeUrlCount = in.readInt();
        mExtraCustomizeUrls = new HashMap<>(extraCustomizeUrlCount);
        for (int i = 0; i < extraCustomizeUrlCount; i++) {
            String key = in.readString();
            String value = in.readString();
            mExtraCustomizeUrls.put(key, value);
        }
        previewFrontMagentaUrl = in.readString();
        previewBackUrl = in.readString();
        messageTextColor = in.readString();
        swatchColor = in.readString();
        swatchName = in.readString();
        textColor = in.readString();
        creditsPerUnit = in.readInt();
        pricePerUnit = in.readDouble();
        mArrayPosition = in.readInt();
        signatureColor = in.readString();
        sort = in.readString();
        thumbnailUrl = in.readString();
        type = in.readString();
        mMarginColor = in.readString();
        textColorMap = (HashMap<Integer, String>) in.readSerializable();
    }

    public void setListPosition(int mArrayPosition) {
        this.mArrayPosition = mArrayPosition;
    }

    public void setSignatureColor(String signatureColor) {
        this.signatureColor = signatureColor;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(diecutId);
        dest.writeString(previewFullscreenFrontUrl);
        dest.writeString(previewFullscreenBackUrl);
        dest.writeString(previewUrl);
        // A null map is written as count 0, so the reader rebuilds it as an empty map rather than
        // null.
        if (mExtraPreviewUrls != null) {
            dest.writeInt(mExtraPreviewUrls.size());
            for (Map.Entry<String, String> entry : mExtraPreviewUrls.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        } else {
            // the reader always expects a count
            dest.writeInt(0);
        }
        dest.writeString(customizeUrl);
        if (mExtraCustomizeUrls != null) {
            dest.writeInt(mExtraCustomizeUrls.size());
            for (Map.Entry<String, String> entry : mExtraCustomizeUrls.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        } else {
            dest.writeInt(0);
        }
        dest.writeString(previewFrontMagentaUrl);
        dest.writeString(previewBackUrl);
        dest.writeString(messageTextColor);
        dest.writeString(swatchColor);
        dest.writeString(swatchName);
        dest.writeString(textColor);
        // The primitives sit between strings in this fixed order, and the readers match it with
        // readInt, readDouble and readInt.
        dest.writeInt(creditsPerUnit);
        dest.writeDouble(pricePerUnit);
        dest.writeInt(mArrayPosition);
        dest.writeString(signatureColor);
        dest.writeString(sort);
        dest.writeString(thumbnailUrl);
        dest.writeString(type);
        dest.writeString(mMarginColor);
        dest.writeSerializable(textColorMap);
    }

    /**
     * Runs the URL through Utils.convertUrlHttpToHttps and stores the result back in customizeUrl,
     * so later calls and writeToParcel see the normalized value. When the suffix is missing, it
     * drops the last four characters and appends ".0.0.png"; e.g. "x/card.png" becomes
     * "x/card.0.0.png". Null or empty values come back unchanged.
     */
    public String getCustomizeUrl() {
        if (!TextUtils.isEmpty(customizeUrl)) {
            customizeUrl = Utils.convertUrlHttpToHttps(customizeUrl);
            // normalize the URL so it ends with the PNG extension
            if (!customizeUrl.endsWith(PNG_EXTENSION)) {
                customizeUrl = customizeUrl.substring(0, customizeUrl.length() - 4);
                customizeUrl = customizeUrl + PNG_EXTENSION;
            }
        }
        return customizeUrl;
    }
}
