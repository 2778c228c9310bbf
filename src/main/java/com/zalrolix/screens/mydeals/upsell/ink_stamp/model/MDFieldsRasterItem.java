/*
 * Holds one raster option of an ink stamp design (id, name, default flag and type), read from JSON
 * and passed between Android components as a Parcel.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;

import org.json.JSONObject;

public class MDFieldsRasterItem implements Parcelable, Cloneable {

    public int id;
    public String name;
    public boolean isDefault;
    public String type;

    public static MDFieldsRasterItem fromJson(JSONObject jsonObject) {
        MDFieldsRasterItem item = new MDFieldsRasterItem();
        item.id = jsonObject.optInt("id");
        item.name = jsonObject.optString("name");
        // The default flag is read through JSONUtil with false as the fallback value for
        // "is_default".
        item.isDefault = JSONUtil.optBoolean(jsonObject, "is_default", false);
        item.type = jsonObject.optString("type");
        return item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order (id, name, flag byte, type) must stay in step with createFromParcel.
        out.writeInt(id);
        out.writeString(name);
        out.writeByte((byte) (isDefault ? 1 : 0));
        out.writeString(type);
    }

    public static final Parcelable.Creator<MDFieldsRasterItem> CREATOR = new Parcelable.Creator() {
        public MDFieldsRasterItem createFromParcel(Parcel in) {
            MDFieldsRasterItem object = new MDFieldsRasterItem();
            object.id = in.readInt();
            object.name = in.readString();
            object.isDefault = in.readByte() != 0;
            object.type = in.readString();
            return object;
        }

        public MDFieldsRasterItem[] newArray(int size) {
            return new MDFieldsRasterItem[size];
        }
    };

    @Override
    public Object clone() {
        MDFieldsRasterItem i = new MDFieldsRasterItem();
        i.id = id;
        i.name = name;
        i.isDefault = isDefault;
        i.type = type;
        return i;
    }
}
