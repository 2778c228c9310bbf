/*
 * Holds a caption as a raw JSON object and passes it across a Parcel as one string. Writing uses
 * the JSON's text form, and reading parses that text back into a new JSONObject. The enums and the
 * static block share no state with the parcel code.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.model;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PopSocketCaption implements Parcelable
{

    public enum VerticalAlign
    {
        TOP, CENTER, BOTTOM
    }

    public enum Algin
    {
        LEFT, CENTER, RIGHT
    }

    public enum Size
    {
        SMALL, MEDIUM, BIG
    }

    static
    {
        DeviceUtil.dipToPixels(AppInfo.getApplication(), 5.0F);
    }

    public JSONObject json;

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<PopSocketCaption> CREATOR = new Creator()
    {
        public PopSocketCaption createFromParcel(Parcel parcel)
        {
            PopSocketCaption caption = new PopSocketCaption();

            RectF mPhoneArea = new RectF();
            RectF mDesignAreaRect = new RectF();
            RectF mBackgroundRect = new RectF();
            String jsonString = parcel.readString();
            // A null string leaves json null, so a caption written with no JSON comes back with
            // none.
            if (jsonString !=null)
            {
                // Malformed text is logged and the caption is still returned, with json left null.
                try {
                    caption.json = new JSONObject(jsonString);
                } catch (JSONException e) {
                    LoggerUtil.logException("exception:",e);
                }
            }
            return caption;
        }

        public PopSocketCaption[] newArray(int size)
        {
            return new PopSocketCaption[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // A null json is written as a null string, which createFromParcel reads back and skips, so
        // null survives the round trip.
        dest.writeString(json == null?null:json.toString());
    }

}
