/*
 * Font description read from JSON with Gson: the annotated fields map to server keys, while
 * fontPath and the two-argument constructor describe a font stored on the device.
 */
package com.zalrolix.handwriting.renderlibrary.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RSFont {
    /**
     * Download URL; when it is empty, GobFileLoadManger builds one from the file name.
     */
    @SerializedName("font_url")
    private String fontUrl;

    @SerializedName("data_created")
    private String dateCreated;

    @SerializedName("date_modified")
    private String dateModified;

    @SerializedName("rating_neatness")
    private int ratingNeatness = 0;

    @SerializedName("rating_cursivity")
    private int ratingCursivity = 0;

    @SerializedName("rating_embellishment")
    private int ratingEmbellishment = 0;

    @SerializedName("rating_character_width")
    private int ratingCharacterWidth = 0;

    @SerializedName("runesString")
    private String codePointString = null;

    @Expose(serialize = true, deserialize = false)
    private String fileName = null;

    @Expose(serialize = false, deserialize = false)
    private int[] codePoints = null;
    
    public String fontPath;


    public RSFont() {
    }

    public RSFont(String filePath, String fileName) {
        fontPath = filePath;
        this.fileName = fileName;
    }

    public final String getFontUrl() {
        return fontUrl;
    }

    /**
     * Appends .gob to the stored name and keeps the result, so "script" becomes "script.gob" and
     * later calls return it unchanged. fileName is null after the no-argument constructor and must
     * be set before this is called.
     */
    public final String getFileName() {
        if (!fileName.endsWith(".gob")) {
            fileName += ".gob";
        }
        return fileName;
    }

    public final void setFontUrl(String fontUrl) {
        this.fontUrl = fontUrl;
    }
}
