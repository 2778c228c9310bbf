/*
 * A photo placed in one template slot, with its photo id and optional edit metadata. toJson gives
 * the JSON form, and the Parcel methods write and read the same three fields in a fixed order.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;

import org.json.JSONException;
import org.json.JSONObject;

public class PopSocketPhoto implements Parcelable
{
    public String slot;
    public String photoId;
    public PhotoEditHelperBase.ImageMeta editMeta;

    /**
     * Writes slot and photo_id, and adds an edit object only when editMeta is present.
     */
    public JSONObject toJson()
    {
        JSONObject json = new JSONObject();

        try
        {
            json.put("slot", this.slot);
            json.put("photo_id", this.photoId);

            if (this.editMeta != null)
            {
                JSONObject editJSON = new JSONObject();

                editJSON.put("relativeOffsetX", this.editMeta.relativeOffsetX);
                editJSON.put("relativeOffsetY", this.editMeta.relativeOffsetY);
                // The rotation field is written under the key rotate.
                editJSON.put("rotate", this.editMeta.rotation);
                editJSON.put("relativeZoom", this.editMeta.relativeZoom);
                editJSON.put("flipped", this.editMeta.flipped);
                // A grayMode of exactly 1 gives grayed true; any other value, such as 0 or 2,
                // gives false.
                if(this.editMeta.grayMode == 1) {
                    editJSON.put("grayed", true);
                } else {
                    editJSON.put("grayed", false);

                }
                json.put("edit", editJSON);
            }
        }
        catch (JSONException e)
        {
            // On JSONException the error is logged and the fields put so far are returned.
            LoggerUtil.logException("exception:",e);
        }
        return json;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<PopSocketPhoto> CREATOR = new Creator<PopSocketPhoto>()
    {
        @Override
        public PopSocketPhoto createFromParcel(Parcel parcel)
        {
            PopSocketPhoto photo = new PopSocketPhoto();
            photo.slot = parcel.readString();
            photo.photoId = parcel.readString();
            // Uses ImageMeta's class loader so the nested Parcelable can be rebuilt; a null
            // editMeta written by writeParcelable reads back as null.
            photo.editMeta = (PhotoEditHelperBase.ImageMeta) parcel.readParcelable(PhotoEditHelperBase.ImageMeta.class.getClassLoader());
            return photo;
        }

        @Override
        public PopSocketPhoto[] newArray(int size)
        {
            return new PopSocketPhoto[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order must match createFromParcel: slot, photoId, then editMeta.
        dest.writeString(slot);
        dest.writeString(photoId);
        dest.writeParcelable(editMeta, flags);
    }
}
