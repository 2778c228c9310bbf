/*
 * Holds one photo placed in a named slot of a page: which photo item it shows, its crop and
 * transform settings, face data and edit flags. It round-trips through a Parcel, where
 * writeToParcel and the Parcel constructor must keep the same order, and through JSON, via toJSON
 * and the JSON constructor. page, editHelper, selected and slotRelationFromType travel by neither
 * route, so copy() puts page back by hand. setPhotoId and setImageMeta tell the owning page that
 * the book changed, so callers go through them rather than the fields when the page must know.
 */
package com.zalrolix.calendar.mode;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.workflow.pages.edit.CALPhotoEditHelper;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;

import org.json.JSONException;
import org.json.JSONObject;

public class CALPhoto implements Parcelable {
    public String slotName;
    public String photoId; // photo id of CALPhotoItem
    /**
     * Written to JSON only when non-empty.
     */
    public String guid;

    /**
     * Null when no crop or transform is set; toJSON then writes no "edit" object, and the JSON
     * constructor leaves it null when that object is absent.
     */
    public PhotoEditHelperBase.ImageMeta imageMeta;
    public WDFaceResult faceResult;
    public boolean useFaceInfo;
    /**
     * Cleared by setPhotoId when a different non-empty photo replaces a non-empty one.
     */
    public boolean imageEdited;
    public boolean selected;
    public CALPhotoEditHelper editHelper;
    public CALTemplateMatcher.WDSlotRelationFromType slotRelationFromType;
    /**
     * Owning page, used to reach the book in findPhotoItem and to send change notices; it is in
     * neither the Parcel nor the JSON form.
     */
    public CALPage page;

    public CALPhoto() {
        useFaceInfo = false;
        imageEdited = false;
        editHelper = null;
        slotRelationFromType = CALTemplateMatcher.WDSlotRelationFromType.WDSlotRelationFromTypeDefault;
    }

    public CALPhoto(Parcel in) {
        useFaceInfo = false;
        imageEdited = false;
        editHelper = null;
        slotRelationFromType = CALTemplateMatcher.WDSlotRelationFromType.WDSlotRelationFromTypeDefault;

        slotName = in.readString();
        photoId = in.readString();
        guid = in.readString();

        // The read order must match writeToParcel: three strings, the image meta, the face result,
        // then the two flags as ints.
        imageMeta = in.readParcelable(PhotoEditHelperBase.ImageMeta.class.getClassLoader());

        // If reading the face result or the flags throws, the exception is logged and the fields
        // set at the top keep their defaults (flags false), so the photo is still built.
        try {
            faceResult = in.readParcelable(WDFaceResult.class.getClassLoader());
            useFaceInfo = in.readInt() == 1;
            imageEdited = in.readInt() == 1;

        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }

    }

    /**
     * Reads a photo as toJSON writes it; page and editHelper are not in the JSON.
     */
    public CALPhoto(JSONObject json) {
        // Starts from the no-arg defaults; missing keys give null strings and false flags.
        this();
        slotName = json.optString("slot", null);
        photoId = json.optString("photo_id", null);
        guid = json.optString("guid", null);
        imageEdited = json.optBoolean("isImageEdited");
        useFaceInfo = json.optBoolean("isUseFaceInfo");

        JSONObject editObj = json.optJSONObject("edit");
        if (editObj != null) {
            imageMeta = new PhotoEditHelperBase.ImageMeta();
            imageMeta.relativeOffsetX = (float) editObj.optDouble("relativeOffsetX", 0.0d);
            imageMeta.relativeOffsetY = (float) editObj.optDouble("relativeOffsetY", 0.0d);
            imageMeta.rotation = (float) editObj.optDouble("rotate", 0.0d);
            // Missing values give no offset, no rotation and a zoom of 1.0, the identity
            // transform.
            imageMeta.relativeZoom = (float) editObj.optDouble("relativeZoom", 1.0d);
            imageMeta.flipped = editObj.optBoolean("flipped");
            imageMeta.flippedV = editObj.optBoolean("flippedV");
            // Stored in JSON as a boolean but held as an int: true becomes 1 and false becomes 0.
            imageMeta.grayed = editObj.optBoolean("grayed") ? 1 : 0;
            imageMeta.fitInit = editObj.optBoolean("fit_init");
        }
    }

    //--CREATOR------------------------------------------------------------------------------------
    @Override
    public final int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android uses this to rebuild photos from a Parcel, and copy() passes it on too.
     */
    public static final Creator<CALPhoto> CREATOR = new Creator<CALPhoto>() {
        @Override
        public CALPhoto createFromParcel(Parcel parcel) {
            return new CALPhoto(parcel);
        }

        @Override
        public CALPhoto[] newArray(int size) {
            return new CALPhoto[size];
        }
    };

    // deep copy
    public final CALPhoto copy() {
        // Rebuilt with CREATOR, which reads only what writeToParcel writes.
        CALPhoto photoCopy = FileUtil.copy(this, CALPhoto.CREATOR);
        // page is not in the Parcel form, so it is set again here; the copy shares the same page
        // object.
        photoCopy.page = this.page;
        return photoCopy;
    }

    // Get the CALPhotoItem object from the photo's photoId
    public final CALPhotoItem findPhotoItem() {
        // Lookup order: the owning page's book, then the manager's current book; with neither,
        // null is returned.
        if (null != page && null != page.photoBook) {
            return page.photoBook.findItemById(photoId);
        } else {
            CALPhotoBook currentBook = CALPhotoBookManager.getInstance().currentBook;
            if (null != currentBook) {
                return currentBook.findItemById(photoId);
            } else {
                try {
                    // Only an empty id is reported to the tracker; a tracker failure is logged and
                    // the method still returns null.
                    if (TextUtils.isEmpty(photoId)) {
                        CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Empty item id", "WDPhoto", "account="
                                + CALPreference.getInstallID() + ", cartID=" + CALPBCart.getInstance().cartGuid, 1L);
                    }
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }

                return null;
            }
        }
    }

    public final void setPhotoId(String photoId) {
        // Example: "abc" to "ABC" keeps imageEdited because the compare ignores case; "abc" to
        // "xyz" clears it; null or empty on either side leaves it as is.
        if(!TextUtils.isEmpty(photoId) && !TextUtils.isEmpty(this.photoId) && !this.photoId.equalsIgnoreCase(photoId)) {
            imageEdited = false; // A new photo in this slot, reset edit status
        }
        this.photoId = photoId;

        // The id is stored even without a page; only the notification needs one.
        if (null != this.page) {
            this.page.notifyBookChanged();
        }
    }

    public final void setImageMeta(PhotoEditHelperBase.ImageMeta meta, boolean refreshing) {
        // A null meta is ignored entirely: the old meta stays and no notice is sent.
        if (meta != null) {
            Log.i("Exif", meta.toString());
            this.imageMeta = meta;

            // Notifies only when the caller asks for it and a page is attached.
            if (refreshing && null != this.page) {
                this.page.notifyBookChanged();
            }
        }
    }

    //--serialison------------------------------------------------------------------------------------

    public final JSONObject toJSON(CALPage.PageType pageType) {
        JSONObject json = new JSONObject();
        try {
            json.put("slot", slotName);
            json.put("photo_id", photoId);
            // An empty guid is left out, so reading it back gives null rather than an empty
            // string.
            if (!TextUtils.isEmpty(guid)) {
                json.put("guid", guid);
            }
            json.put("isImageEdited", imageEdited);
            json.put("isUseFaceInfo", useFaceInfo);

            if (imageMeta != null) {// Related to image, Offset_x, offset_y, zoom, rotate, flipped, grayed
                JSONObject editObj = new JSONObject();

                editObj.put("relativeOffsetX", imageMeta.relativeOffsetX);
                editObj.put("relativeOffsetY", imageMeta.relativeOffsetY);
                editObj.put("rotate", imageMeta.rotation);
                editObj.put("relativeZoom", imageMeta.relativeZoom);
                editObj.put("flipped", imageMeta.flipped);
                editObj.put("flippedV", imageMeta.flippedV);
                // Any grayed value other than 1 is written as false.
                editObj.put("grayed", imageMeta.grayed == 1);

                // covers also store the fit_init flag
                if (pageType == CALPage.PageType.CoverFront || pageType == CALPage.PageType.CoverRear) {
                    editObj.put("fit_init", imageMeta.fitInit);
                }

                json.put("edit", editObj);
            }

        } catch (JSONException e) {
            LoggerUtil.logException("exception:", e);
        }

        return json;
    }

    //--Parcelable------------------------------------------------------------------------------------

    @Override
    public final void writeToParcel(Parcel dst, int flags) {
        dst.writeString(slotName);
        dst.writeString(photoId);
        dst.writeString(guid);

        // Null parcelables are written as null markers and come back as null in the Parcel
        // constructor.
        dst.writeParcelable(imageMeta, flags);
        dst.writeParcelable(faceResult, flags);
        // Booleans go out as 1 or 0; the reader treats only 1 as true.
        dst.writeInt(useFaceInfo ? 1 : 0);
        dst.writeInt(imageEdited ? 1 : 0);
    }
}
