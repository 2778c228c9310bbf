/*
 * Adds file, layer and mask names, display flags and a map of sentiment entries to CALSlot.
 * loadSentiments rebuilds that map from a JSON object keyed by sentiment name. It turns each
 * entry's png file name into a file-scheme path prefixed by the layout template manager for the
 * given book type. getSentiment and hasSentiments only read the map, giving null or false when it
 * was never loaded or holds nothing.
 */
package com.zalrolix.calendar.mode;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.imagelib.imageloader.FPImageDownloader;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class CALGraphicSlot extends CALSlot {
    public String fileName;
    public String layerName;
    public String maskName;
    public boolean isLocked;
    public boolean isVisible;
    public boolean isEditable;

    // Sentiments keyed by their name in the slot's JSON
    public HashMap<String, SentimentBean> sentiments;
    public boolean isFoil;

    /**
     * One selectable sentiment. It is Serializable, and Gson reads and writes the private png
     * field under the "png" name.
     */
    public static class SentimentBean implements Serializable {
        public int sortIndex;
        public String name;
        public String key;
        public boolean isFlagged;
        public boolean isDefault;
        @SerializedName("png")
        private String png;

        public SentimentBean() {}

        public final String getPng() {
            return this.png;
        }

        public final void setPng(String png) {
            this.png = png;
        }

        public SentimentBean(int unused) {}
    }

    /**
     * Returns null for a null or empty name, when sentiments were never loaded, or when no entry
     * has that key.
     */
    public final SentimentBean getSentiment(String sentimentName) {
        if (this.sentiments != null && !TextUtils.isEmpty(sentimentName)) {
            return this.sentiments.get(sentimentName);
        }
        return null;
    }

    public final boolean hasSentiments() {
        return this.sentiments != null && this.sentiments.size() > 0;
    }

    /**
     * Clearing before filling makes repeated calls replace the map rather than add to it. A null
     * sentimentList leaves an empty but non-null map, so hasSentiments then returns false.
     */
    public final void loadSentiments(CALPhotoBook.CALBookType bookType, JSONObject sentimentList) {
        if (this.sentiments == null) {
            this.sentiments = new HashMap<String, SentimentBean>();
        }
        this.sentiments.clear();
        if (sentimentList != null) {
            Iterator iter = sentimentList.keys();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                if (sentimentList.opt(key) != null) {
                    JSONObject sentimentObj = sentimentList.optJSONObject(key);
                    SentimentBean sentiment = new SentimentBean(0);
                    String fileName = sentimentObj.optString("png");
                    // The raw png name gets the book type's template prefix and is then wrapped in
                    // the FILE scheme, so the stored value is a file path for the image loader,
                    // not a bare name.
                    sentiment.setPng(FPImageDownloader.Scheme.FILE.wrap(CALLayoutTemplateManager.getInstance(bookType).getPrefixedFileName(fileName)));
                    sentimentObj.optString("foil_layer_png");
                    sentiment.name = sentimentObj.optString("name");
                    sentimentObj.optInt("year", -1);
                    // Entries without "sort_index" get -1.
                    sentiment.sortIndex = sentimentObj.optInt("sort_index", -1);
                    sentiment.isDefault = JSONUtil.optBoolean(sentimentObj, "is_default", false);
                    // Each bean keeps its own map key, so it can be identified after being taken
                    // out of the map.
                    sentiment.key = key;
                    this.sentiments.put(key, sentiment);
                }
            }
        }
    }
}
