/*
 * Holds one photo placement in a journal (a slot, a photo id and optional edit metadata) and
 * converts it to JSON and to and from an Android Parcel. toJson nests the edit values under an
 * "edit" key only when imageMeta is set. writeToParcel and CREATOR must keep the same field order.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;

import org.json.JSONException;
import org.json.JSONObject;

public class JournalPhoto implements Parcelable {

	public String slot;// position slot
	public String photoId;
	public PhotoEditHelperBase.ImageMeta imageMeta;

    /**
     * If a put throws, the exception is logged and the object built so far is returned, so callers
     * always get a non-null object that may lack some keys.
     */
    public final JSONObject toJson() {
        JSONObject jsonPhoto = new JSONObject();

        try {
            jsonPhoto.put("slot", slot);
            jsonPhoto.put("photo_id", photoId);

            if (imageMeta != null) {
                JSONObject editObj = new JSONObject();
                editObj.put("relativeOffsetX", imageMeta.relativeOffsetX);
                editObj.put("relativeOffsetY", imageMeta.relativeOffsetY);
                editObj.put("rotate", imageMeta.rotation);
                editObj.put("relativeZoom", imageMeta.relativeZoom);
                editObj.put("flipped", imageMeta.flipped);
                // Stored as a boolean: grayMode 1 gives true, and any other value, such as 0 or 2,
                // gives false.
                editObj.put("grayed", imageMeta.grayMode == 1);

                jsonPhoto.put("edit", editObj);
            }
        } catch (JSONException e) {
            LoggerUtil.logException("exception:", e); //$NON-NLS-1$
        }
        return jsonPhoto;
    }

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
        // The order is slot, photoId, then imageMeta, and createFromParcel reads in that same
        // order, so both must change together.
        dest.writeString(slot);
        dest.writeString(photoId);
        dest.writeParcelable(imageMeta, flags);
	}

    public static final Parcelable.Creator<JournalPhoto> CREATOR = new Parcelable.Creator<JournalPhoto>() {
        @Override
        public final JournalPhoto createFromParcel(Parcel in) {
            JournalPhoto photo = new JournalPhoto();
            photo.slot = in.readString();
            photo.photoId = in.readString();
            PhotoEditHelperBase.ImageMeta meta = (PhotoEditHelperBase.ImageMeta) in.readParcelable(PhotoEditHelperBase.ImageMeta.class.getClassLoader());
            // A null meta is read back when imageMeta was null on write, and the field then stays
            // null.
            if (meta != null) {
                photo.imageMeta = new PhotoEditHelperBase.ImageMeta(meta);
            }
            return photo;
        }

        @Override
        public final JournalPhoto[] newArray(int size) {
            return new JournalPhoto[size];
        }
    };
}
