/*
 * A book or cart line item that moves between screens as a Parcelable, can be stored as
 * Serializable, and round-trips through JSON with toJson and readFromJson. Its upsell state lives
 * in three collections: a list of upsell ids, a map from id to a chosen flag, and a map from id to
 * a map of named flags. The parcel and JSON forms carry different fields: the parcel writes
 * finalPrintType and sizeIndex, while the JSON form has neither.
 */
package com.zalrolix.calendar.mode;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.calendar.info.CALSKU;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CALBookItem implements Parcelable, Serializable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them, so any field added to one
     * must go at the same position in the other. The collections set up first are then replaced by
     * whatever readSerializable returns.
     */
    public static final Creator<CALBookItem> CREATOR = new Creator<CALBookItem>() {
        @Override
        public CALBookItem createFromParcel(Parcel in) {
            CALBookItem bookItem = new CALBookItem();
            bookItem.upsellings = new ArrayList<>();
            bookItem.upsellResults = new HashMap<>();
            bookItem.upsellFinalResults = new HashMap<>();
            bookItem.fromAddMoreSize = false;
            bookItem.bookId = in.readString();
            int printTypeT = in.readInt();
            // -1 stands for null; any other value is an index into PrintType.values(). For
            // example, a written 2 becomes values()[2], so reordering or inserting PrintType
            // constants changes how parcels written earlier are read back.
            bookItem.printType = (printTypeT == -1) ? null : CALPhotoBook.PrintType.values()[printTypeT];
            bookItem.sku = (CALSKU) in.readSerializable();
            bookItem.quantity = in.readInt();
            // Only the byte 1 becomes true; any other value becomes false.
            int fromAM = in.readByte();
            bookItem.fromAddMoreSize = (fromAM == 1);
            bookItem.previewUrl = in.readString();
            bookItem.type = in.readInt();
            bookItem.upsellings = (ArrayList<String>) in.readSerializable();
            int finalPrintTypeT = in.readInt();
            bookItem.finalPrintType = (finalPrintTypeT == -1) ? null : CALPhotoBook.PrintType.values()[finalPrintTypeT];
            bookItem.sizeIndex = in.readInt();
            bookItem.upsellResults = (HashMap<String, Boolean>) in.readSerializable();
            bookItem.upsellFinalResults = (HashMap<String, HashMap<String, Boolean>>) in.readSerializable();
            return bookItem;
        }

        @Override
        public CALBookItem[] newArray(int size) {
            return new CALBookItem[size];
        }
    };
    public String bookId;
    public String bookTitle;
    public CALPhotoBook.PrintType printType;
    public CALSKU sku;
    public int quantity;
    public int count;
    public boolean fromAddMoreSize;
    public String previewUrl;
    public int type;
    /**
     * Upsell ids; after readFromJson they are trimmed, non-empty and unique, in the order they
     * were first seen.
     */
    public ArrayList<String> upsellings;
    /**
     * Upsell id to its chosen flag, as read from "upselling_results".
     */
    public HashMap<String, Boolean> upsellResults;
    /**
     * Upsell id to a flag map; readFromJson fills the keys selected, selectable, disabled and
     * modified.
     */
    public HashMap<String, HashMap<String, Boolean>> upsellFinalResults;
    public int sizeIndex;
    public CALPhotoBook.PrintType finalPrintType;

    /**
     * Starts with empty collections, so readFromJson and toJson can be used at once.
     */
    public CALBookItem() {
        this.upsellings = new ArrayList();
        this.upsellResults = new HashMap();
        this.upsellFinalResults = new HashMap();
        this.fromAddMoreSize = false;
    }

    /**
     * Leaves every field at its Java default, so the three collections stay null until they are
     * assigned.
     */
    public CALBookItem(int i) {
    }

    /**
     * Overwrites fields in place and reuses the existing collection objects instead of replacing
     * them. Missing keys take the org.json opt defaults: 0 for ints, false for booleans, "" for
     * previewUrl and the printType string, and null for bookId, because of the explicit default.
     */
    public final void readFromJson(JSONObject json) {

        HashMap<String, HashMap<String, Boolean>> upsellFinalResults = this.upsellFinalResults;
        HashMap<String, Boolean> upsellResults = this.upsellResults;
        this.bookId = json.optString("bookId", (String)null);
        this.printType = CALPhotoBook.PrintType.fromString(json.optString("printType"));
        this.sku = CALSKU.Companion.fromJson(json.optJSONObject("sku"));
        this.quantity = json.optInt("quantity");
        this.previewUrl = json.optString("previewUrl");
        this.type = json.optInt("type");
        this.fromAddMoreSize = json.optBoolean("fromAddMoreSize");
        ArrayList<String> upsellings = this.upsellings;
        // Trims each entry and drops empty entries and repeats while keeping order; for example
        // ["b", " a", "a ", ""] becomes ["b", "a"].
        upsellings.clear();
        JSONArray array = json.optJSONArray("upsellings");
        if (array != null) {
            for(int i = 0; i < array.length(); i++) {
                String item = array.optString(i).trim();
                if(!TextUtils.isEmpty(item) && !upsellings.contains(item)) {
                    upsellings.add(item);
                }
            }
        }

        if(upsellResults != null) {
            upsellResults.clear();
        }

        // Keys are trimmed; optBoolean turns a missing or non-boolean value into false. If two raw
        // keys trim to the same key, the one iterated later wins.
        JSONObject upsellObj = json.optJSONObject("upselling_results");
        if(upsellObj != null) {
            Iterator<String> keys = upsellObj.keys();
            while(keys.hasNext()) {
                String rawKey = keys.next();
                boolean value = upsellObj.optBoolean(rawKey);
                String key = rawKey.trim();
                upsellResults.put(key, value);
                if(upsellFinalResults != null) {
                    HashMap<String, Boolean> item = upsellFinalResults.get(key);
                    if(item != null) {
                        item.put("modified", true);
                        item.put("selected", value);
                    } else {
                        item = new HashMap();
                        item.put("modified", true);
                        item.put("selected", value);
                        upsellFinalResults.put(key, item);
                    }
                }
            }
        }

        if(upsellFinalResults != null) {
            upsellFinalResults.clear();
        }

        // Each entry becomes a new map with all four flags; a flag missing from the JSON is stored
        // as false. For example {" x ": {"selected": true}} becomes key "x" with selected true and
        // the other three flags false.
        JSONObject objectItem = json.optJSONObject("upselling_final_result");
        if(objectItem != null) {
            Iterator<String> keys = objectItem.keys();
            while(keys.hasNext()) {
                String rawKey = keys.next();
                JSONObject upsellItem = objectItem.optJSONObject(rawKey);
                boolean upsellSelected = upsellItem.optBoolean("selected");
                boolean upsellSelectable = upsellItem.optBoolean("selectable");
                boolean upsellDisabled = upsellItem.optBoolean("disabled");
                boolean upsellModified = upsellItem.optBoolean("modified");
                String key = rawKey.trim();
                HashMap<String, Boolean> item = new HashMap<>();
                item.put("selected", upsellSelected);
                item.put("selectable", upsellSelectable);
                item.put("disabled", upsellDisabled);
                item.put("modified", upsellModified);
                upsellFinalResults.put(key, item);
            }
        }
    }

    /**
     * Builds a new object each call and returns null if any put throws JSONException.
     */
    public final JSONObject toJson() {

        HashMap<String, HashMap<String, Boolean>> upsellFinalResults = this.upsellFinalResults;
        HashMap<String, Boolean> upsellResults = this.upsellResults;
        ArrayList<String> upsellings = this.upsellings;
        JSONObject json = new JSONObject();
        try {
            // org.json's put with a null value leaves the key out, and readFromJson's null default
            // for "bookId" then restores null.
            json.put("bookId", this.bookId);
            if(this.printType != null) {
                // Written as the enum's key, which readFromJson turns back through
                // PrintType.fromString.
                json.put("printType", this.printType.getKey());
            }

            // When sku is absent, readFromJson passes the null from optJSONObject to
            // CALSKU.Companion.fromJson.
            if(this.sku != null) {
                json.put("sku", CALSKU.Companion.toJson(this.sku));
            }

            json.put("quantity", this.quantity);
            json.put("fromAddMoreSize", this.fromAddMoreSize);
            if(this.previewUrl != null) {
                json.put("previewUrl", this.previewUrl);
            }

            json.put("type", this.type);
            // An empty list is left out; reading it back leaves upsellings empty, so the result is
            // the same.
            if(upsellings != null && upsellings.size() > 0) {
                JSONArray results = new JSONArray();

                for(int i = 0; i < upsellings.size(); ++i) {
                    results.put(upsellings.get(i));
                }

                json.put("upsellings", results);
            }

            // Keys are written as stored; readFromJson trims them when it reads them back.
            if(upsellResults != null && upsellResults.size() > 0) {
                Set<String> results = upsellResults.keySet();
                Iterator r = results.iterator();

                JSONObject map = new JSONObject();
                String key;
                while(r.hasNext()) {
                    key = (String)r.next();
                    boolean value = upsellResults.get(key).booleanValue();
                    map.put(key, value);
                }
                json.put("upselling_results", map);
            }

            // Each inner map is copied key by key, so extra flag names are written too, but
            // readFromJson reads back only selected, selectable, disabled and modified.
            if(upsellFinalResults != null && upsellFinalResults.size() > 0) {
                Set<String> results = upsellFinalResults.keySet();
                Iterator r = results.iterator();

                JSONObject finalResults = new JSONObject();
                String key;
                HashMap map;
                JSONObject itemJson;
                while(r.hasNext()) {
                    key = (String)r.next();
                    map = (HashMap)upsellFinalResults.get(key);
                    Iterator it = map.keySet().iterator();
                    itemJson = new JSONObject();

                    while(it.hasNext()) {
                        String itemKey = (String)it.next();
                        boolean itemValue = ((Boolean)map.get(itemKey)).booleanValue();
                        itemJson.put(itemKey, itemValue);
                    }

                    finalResults.put(key, itemJson);
                }

                json.put("upselling_final_result", finalResults);
            }
        } catch (JSONException e) {
            LoggerUtil.logException("exception:", e);
            return null;
        }

        return json;
    }

    /**
     * The item holds no file descriptors, so there are no special contents to report.
     */
    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * PrintType fields are written as ordinals, with -1 for null; sku and the three collections go
     * through writeSerializable, so their classes must stay Serializable.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bookId);
        dest.writeInt(this.printType == null ? -1 : this.printType.ordinal());
        dest.writeSerializable(this.sku);
        dest.writeInt(this.quantity);
        dest.writeByte((byte)(this.fromAddMoreSize ? 1 : 0));
        dest.writeString(this.previewUrl);
        dest.writeInt(this.type);
        dest.writeSerializable(this.upsellings);
        dest.writeInt(this.finalPrintType == null ? -1 : this.finalPrintType.ordinal());
        dest.writeInt(this.sizeIndex);
        dest.writeSerializable(this.upsellResults);
        dest.writeSerializable(this.upsellFinalResults);
    }
}
