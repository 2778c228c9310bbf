/*
 * Describes one photo placed in a slot: its source Photo, its edit transform (ImageMeta), its face
 * result and some flags. It is written to a Parcel for passing between components and to JSON for
 * storage. The Parcel and JSON forms carry different field sets: JSON has no faceResult, and
 * neither form carries cachedPath or isChanged. getPreviewPath rewrites previewPath from photo
 * whenever photo is set.
 */
package com.zalrolix.fplib.mode;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WDPhoto implements Parcelable {
    public String previewPath;
    public String photoId;
    public String slot;
    public String albumName;
    public Photo photo;
    public PhotoEditHelperBase.ImageMeta imageMeta;
    public WDFaceResult faceResult;
    public boolean useFaceInfo;
    public boolean imageEdited;
    public boolean isChanged;
    public String cachedPath;

    public static final Creator<WDPhoto> CREATOR = new Creator() {
        @Override
        public final Object createFromParcel(Parcel in) {
            WDPhoto wdPhoto = new WDPhoto();
            wdPhoto.slot = in.readString();
            wdPhoto.photoId = in.readString();
            // Reads fields in exactly the order writeToParcel writes them.
            wdPhoto.imageMeta = in.readParcelable(PhotoEditHelperBase.ImageMeta.class.getClassLoader());
            // If any later read fails, the exception is logged. Fields not yet read keep their
            // defaults, and the partly filled object is still returned.
            try {
                wdPhoto.faceResult = in.readParcelable(WDFaceResult.class.getClassLoader());
                wdPhoto.useFaceInfo = in.readInt() == 1;
                wdPhoto.imageEdited = in.readInt() == 1;
                wdPhoto.previewPath = in.readString();
                wdPhoto.albumName = in.readString();
                wdPhoto.photo = (Photo) in.readSerializable();
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }

            return wdPhoto;
        }

        @Override
        public final Object[] newArray(int size) {
            return new WDPhoto[size];
        }
    };

    public final String getPreviewPath() {
        // With no photo, the stored previewPath is returned unchanged.
        if (photo != null) {
            if (photo.from == Source.Local) {
                previewPath = photo.path;
            } else {
                // For non-local photos, the full-resolution config setting chooses between path
                // and lowResPath. For local photos, path is always used.
                previewPath = FPLib.getInstance().config.isFullResPreview() ? photo.path : photo.lowResPath;
            }
        }
        return previewPath;
    }


    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.slot);
        parcel.writeString(this.photoId);
        parcel.writeParcelable(this.imageMeta, flags);
        parcel.writeParcelable(this.faceResult, flags);
        parcel.writeInt(this.useFaceInfo ? 1 : 0);
        parcel.writeInt(this.imageEdited ? 1 : 0);
        parcel.writeString(this.previewPath);
        parcel.writeString(this.albumName);
        parcel.writeSerializable(this.photo);
    }


    /**
     * faceResult is not included, so after a JSON round trip it is null.
     */
    public final JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("slot", slot);
            json.put("photo_id", photoId);
            json.put("isImageEdited", imageEdited);
            json.put("isUseFaceInfo", useFaceInfo);
            json.put("photo_preview", previewPath);
            json.put("album_name", albumName);
            if (photo != null) {
                json.put("photo_object", photo.toJSONObject());
            }
            if (imageMeta != null) {
                JSONObject editJson = new JSONObject();
                editJson.put("relativeOffsetX", imageMeta.relativeOffsetX);
                editJson.put("relativeOffsetY", imageMeta.relativeOffsetY);
                // The rotation field is stored under the key "rotate", which loadFromJSONObject
                // reads back.
                editJson.put("rotate", imageMeta.rotation);
                editJson.put("relativeZoom", imageMeta.relativeZoom);
                editJson.put("flipped", imageMeta.flipped);
                editJson.put("flippedV", imageMeta.flippedV);
                // The integer grayed flag becomes a boolean, true only when it equals 1.
                editJson.put("grayed", imageMeta.grayed == 1);
                json.put("edit", editJson);
            }
        } catch (JSONException e) {
            LoggerUtil.logException("exception:", e);
        }
        return json;
    }

    public final void loadFromJSONObject(JSONObject json) {
        // optString returns an empty string for a missing key, so absent strings load as "" rather
        // than null.
        slot = json.optString("slot");
        photoId = json.optString("photo_id");
        imageEdited = json.optBoolean("isImageEdited");
        useFaceInfo = json.optBoolean("isUseFaceInfo");
        previewPath = json.optString("photo_preview");
        albumName = json.optString("album_name");
        // Photo.loadFromJSONObject receives null when "photo_object" is absent.
        photo = Photo.loadFromJSONObject(json.optJSONObject("photo_object"));
        JSONObject editJson = json.optJSONObject("edit");
        // Without an "edit" object, imageMeta keeps whatever value it had before this call.
        if (editJson != null) {
            imageMeta = new PhotoEditHelperBase.ImageMeta(0);
            PhotoEditHelperBase.ImageMeta imageMeta = this.imageMeta;
            imageMeta.grayed = 0;
            if (editJson.has("grayed")) {
                try {
                    // A boolean "grayed" maps to 1 or 0. Any other type throws and falls to the
                    // array form below.
                    imageMeta.grayed = editJson.getBoolean("grayed") ? 1 : 0;
                } catch (JSONException e) {
                    // "grayed" may also be an array of filter objects; the first one decides
                    try {
                        JSONArray grayedArray = editJson.optJSONArray("grayed");
                        if (grayedArray != null) {
                            for (int i = 0; i < grayedArray.length(); i++) {
                                // Non-object entries are skipped. The first object decides the
                                // flag: [{"name":"gray"}] gives 1, [{"name":"sepia"}] gives 0.
                                JSONObject filterJson = grayedArray.optJSONObject(i);
                                if (filterJson != null) {
                                    this.imageMeta.grayed = !filterJson.optString("name", "").equals("gray") ? 0 : 1;
                                    break;
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
            PhotoEditHelperBase.ImageMeta meta = this.imageMeta;
            meta.flipped = editJson.optBoolean("flipped");
            meta.flippedV = editJson.optBoolean("flippedV");
            meta.relativeOffsetX = (float) editJson.optDouble("relativeOffsetX", 0.0d);
            meta.relativeOffsetY = (float) editJson.optDouble("relativeOffsetY", 0.0d);
            meta.rotation = (float) editJson.optDouble("rotate", 0.0d);
            // Missing transform keys default to 0, except zoom, which defaults to 1.0.
            meta.relativeZoom = (float) editJson.optDouble("relativeZoom", 1.0d);
        }
    }

    public final void setPhotoId(String photoId) {
        // A different photo drops the edit state
        if (!TextUtils.isEmpty(photoId) && !TextUtils.isEmpty(this.photoId) && !this.photoId.equalsIgnoreCase(photoId)) {
            imageEdited = false;
        }
        this.photoId = photoId;
    }

    public WDPhoto() {
        useFaceInfo = false;
        imageEdited = false;
    }

    /**
     * Sets nothing explicitly; Java defaults give the same false flags as the no-argument
     * constructor.
     */
    public WDPhoto(int i) {
    }
}
