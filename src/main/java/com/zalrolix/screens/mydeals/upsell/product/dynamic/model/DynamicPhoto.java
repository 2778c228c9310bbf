/*
 * Photo placed in one slot of a dynamic template, with its edit state kept as an ImageMeta. It can
 * be parceled, copied and written to JSON. imageMetaToJson writes an ImageMeta under the same keys
 * that parseImageMeta reads back, and parseImageMeta fills defaults for missing keys. The parcel
 * carries slot, photoId, showFakeImage and imageMeta in that order, but not editMap, so an
 * instance read from a parcel starts with an empty editMap.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicPhoto implements Parcelable {
    public static final Parcelable.Creator<DynamicPhoto> CREATOR =
            new Parcelable.Creator<DynamicPhoto>() {
                @Override
                public DynamicPhoto createFromParcel(Parcel parcel) {
                    DynamicPhoto dynamicPhoto = new DynamicPhoto();
                    dynamicPhoto.slot = parcel.readString();
                    dynamicPhoto.photoId = parcel.readString();
                    // Any positive int reads as true; writeToParcel writes 1 or 0.
                    dynamicPhoto.showFakeImage = parcel.readInt() <= 0 ? false : true;
                    PhotoEditHelperBase.ImageMeta imageMeta =
                            (PhotoEditHelperBase.ImageMeta)
                                    parcel.readParcelable(PhotoEditHelperBase.ImageMeta.class.getClassLoader());
                    if (imageMeta != null) {
                        // The ImageMeta read from the parcel is stored as a fresh copy made by its
                        // copy constructor.
                        dynamicPhoto.imageMeta = new PhotoEditHelperBase.ImageMeta(imageMeta);
                    }
                    return dynamicPhoto;
                }

                @Override
                public DynamicPhoto[] newArray(int i) {
                    return new DynamicPhoto[i];
                }
            };
    public PhotoEditHelperBase.ImageMeta imageMeta;
    public String photoId;
    public String slot;
    public HashMap editMap = new HashMap();
    public boolean showFakeImage = false;

    public DynamicPhoto() {
    }

    /**
     * A null ImageMeta gives an empty JSON object. grayed is written as true only when it equals
     * 1, so any other value comes back as 0 through parseImageMeta.
     */
    public static JSONObject imageMetaToJson(PhotoEditHelperBase.ImageMeta imageMeta) {
        JSONObject json = new JSONObject();
        if (imageMeta == null) {
            return json;
        }
        try {
            json.put("relativeOffsetX", (double) imageMeta.relativeOffsetX);
            json.put("relativeOffsetY", (double) imageMeta.relativeOffsetY);
            json.put("rotate", (double) imageMeta.rotation);
            json.put("relativeZoom", (double) imageMeta.relativeZoom);
            json.put("flipped", imageMeta.flipped);
            json.put("flippedV", imageMeta.flippedV);
            json.put("grayed", imageMeta.grayed == 1);
        } catch (JSONException e) {
            LoggerUtil.logException("exception:", e);
        }
        return json;
    }

    /**
     * After the parcel round trip, slot and photoId are set again and imageMeta is replaced by a
     * copy through setImageMeta. A null imageMeta leaves whatever the round trip produced.
     */
    public final DynamicPhoto copy() {
        DynamicPhoto dynamicPhoto = FileUtil.copy(this, CREATOR);
        dynamicPhoto.slot = this.slot;
        dynamicPhoto.setImageMeta(this.imageMeta);
        dynamicPhoto.photoId = this.photoId;
        return dynamicPhoto;
    }

    /**
     * The edit key appears only when imageMeta is set, and edit_map only when editMap has entries;
     * each editMap value is cast to ImageMeta. A JSONException is logged, and the fields put so
     * far are returned.
     */
    public final JSONObject toJson() {
        HashMap editMap = this.editMap;
        JSONObject json = new JSONObject();
        try {
            json.put("slot", this.slot);
            json.put("photo_id", this.photoId);
            json.put("show_fake_image", this.showFakeImage);
            PhotoEditHelperBase.ImageMeta meta = this.imageMeta;
            if (meta != null) {
                json.put("edit", imageMetaToJson(meta));
            }
            if (!editMap.isEmpty()) {
                JSONObject editMapJson = new JSONObject();
                for (String key : (Set<String>) editMap.keySet()) {
                    editMapJson.put(key, imageMetaToJson((PhotoEditHelperBase.ImageMeta) editMap.get(key)));
                }
                json.put("edit_map", editMapJson);
            }
        } catch (JSONException e) {
            LoggerUtil.logException("exception:", e);
        }
        return json;
    }

    /**
     * Missing keys default to no flip, zero offsets and rotation, a zoom of 1.0 and not grayed.
     * grayed is first read as a boolean; if that fails, it is read as an array of filter objects,
     * where the first non-null object decides. For example, {"grayed":[{"name":"gray"}]} gives 1,
     * and any other name gives 0.
     */
    public final PhotoEditHelperBase.ImageMeta parseImageMeta(JSONObject json) {
        PhotoEditHelperBase.ImageMeta imageMeta = new PhotoEditHelperBase.ImageMeta(0);
        imageMeta.grayed = 0;
        if (json.has("grayed")) {
            try {
                imageMeta.grayed = json.getBoolean("grayed") ? 1 : 0;
            } catch (JSONException e) {
                // "grayed" may also be given as an array of filter objects
                try {
                    JSONArray filters = json.optJSONArray("grayed");
                    if (filters != null) {
                        for (int i = 0; i < filters.length(); i++) {
                            JSONObject filter = filters.optJSONObject(i);
                            if (filter != null) {
                                imageMeta.grayed = filter.optString("name", "").equals("gray") ? 1 : 0;
                                break;
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
        imageMeta.flipped = json.optBoolean("flipped");
        imageMeta.flippedV = json.optBoolean("flippedV");
        imageMeta.relativeOffsetX = (float) json.optDouble("relativeOffsetX", 0.0d);
        imageMeta.relativeOffsetY = (float) json.optDouble("relativeOffsetY", 0.0d);
        imageMeta.rotation = (float) json.optDouble("rotate", 0.0d);
        imageMeta.relativeZoom = (float) json.optDouble("relativeZoom", 1.0d);
        return imageMeta;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * A null argument is ignored and keeps the current value. Otherwise a copy is stored, so the
     * caller's ImageMeta is not shared.
     */
    public final void setImageMeta(PhotoEditHelperBase.ImageMeta imageMeta) {
        if (imageMeta == null) {
            return;
        }
        this.imageMeta = new PhotoEditHelperBase.ImageMeta(imageMeta);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.slot);
        parcel.writeString(this.photoId);
        parcel.writeInt(this.showFakeImage ? 1 : 0);
        parcel.writeParcelable(this.imageMeta, i);
    }
}
