/*
 * Holds one caption field of an ink stamp design and moves it between three forms: a JSON object,
 * a Parcel for passing between Android components, and an independent copy via clone. toJson pairs
 * with fromJson, and writeToParcel pairs with CREATOR. Each pair must agree on keys or on field
 * order.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MDFieldsCaptionItem implements Parcelable, Cloneable{

    public int id;
    public int designId;
    public String caption;
    public String hintText;
    public int maxCharCount;
    public int sortOrder;
    public int groupId;
    public int sort;
    public String content;
    public boolean isEdit;
    public boolean mustEdit;

    /**
     * Builds a new object with snake_case keys, except "isEdit" and "must". If a put throws
     * JSONException, it is logged and the object filled so far is returned, so callers never get
     * null.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("design_id", designId);
            jsonObject.put("caption", caption);
            jsonObject.put("hint_text", hintText);
            jsonObject.put("max_char_count", maxCharCount);
            jsonObject.put("sort_order", sortOrder);
            jsonObject.put("group_id", groupId);
            jsonObject.put("sort", sort);
            jsonObject.put("content", content);
            jsonObject.put("isEdit", isEdit);
            jsonObject.put("must", mustEdit);
        } catch (JSONException e) {
            LoggerUtil.logException("exception:", e);
        }
        return jsonObject;
    }

    /**
     * Reads with the opt getters, so a missing or mistyped key leaves 0 or false rather than
     * throwing; jsonObject itself must not be null.
     */
    public static MDFieldsCaptionItem fromJson(JSONObject jsonObject) {
        MDFieldsCaptionItem item = new MDFieldsCaptionItem();
        item.id = jsonObject.optInt("id");
        item.designId = jsonObject.optInt("design_id");
        item.caption = jsonObject.optString("caption");
        item.hintText = jsonObject.optString("hint_text");
        item.maxCharCount = jsonObject.optInt("max_char_count");
        item.sortOrder = jsonObject.optInt("sort_order");
        item.groupId = jsonObject.optInt("group_id");
        item.sort = jsonObject.optInt("sort");
        item.content = jsonObject.optString("content");
        item.isEdit = jsonObject.optBoolean("isEdit");
        // Prefers "must_edit" and falls back to "must", the key toJson writes, so toJson output
        // reads back correctly; with neither key mustEdit is false.
        item.mustEdit = jsonObject.optBoolean("must_edit", jsonObject.optBoolean("must"));
        return item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Field order here must match createFromParcel exactly; reordering one side without the
        // other shifts every later read onto the wrong field.
        out.writeInt(id);
        out.writeInt(designId);
        out.writeString(caption);
        out.writeString(hintText);
        out.writeInt(maxCharCount);
        out.writeInt(sortOrder);
        out.writeInt(groupId);
        out.writeInt(sort);
        out.writeString(content);
        // Each boolean travels as one byte, 1 or 0, and is read back as true for any non-zero
        // byte.
        out.writeByte((byte) (isEdit ? 1 : 0));
        out.writeByte((byte) (mustEdit ? 1 : 0));
    }

    public static final Parcelable.Creator<MDFieldsCaptionItem> CREATOR = new Parcelable.Creator() {
        public MDFieldsCaptionItem createFromParcel(Parcel in) {
            MDFieldsCaptionItem object = new MDFieldsCaptionItem();
            object.id = in.readInt();
            object.designId = in.readInt();
            object.caption = in.readString();
            object.hintText = in.readString();
            object.maxCharCount = in.readInt();
            object.sortOrder = in.readInt();
            object.groupId = in.readInt();
            object.sort = in.readInt();
            object.content = in.readString();
            object.isEdit = in.readByte() != 0;
            object.mustEdit = in.readByte() != 0;
            return object;
        }

        public MDFieldsCaptionItem[] newArray(int size) {
            return new MDFieldsCaptionItem[size];
        }
    };

    /**
     * Copies each field into a new instance without calling super.clone. The String fields are
     * shared, which is harmless because strings are immutable, so changes to the copy never reach
     * the original.
     */
    public MDFieldsCaptionItem clone() {
        MDFieldsCaptionItem i = new MDFieldsCaptionItem();
        i.id = id;
        i.designId = designId;
        i.caption = caption;
        i.hintText = hintText;
        i.maxCharCount = maxCharCount;
        i.sortOrder = sortOrder;
        i.groupId = groupId;
        i.sort = sort;
        i.content = content;
        i.isEdit = isEdit;
        i.mustEdit = mustEdit;
        return i;
    }
}
