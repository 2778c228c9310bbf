/*
 * Stores an element's position and size in unscaled units and converts them to on-screen values
 * with a BaseProductDimens, which supplies a scale factor and an x/y offset. Positions are scaled,
 * cut toward zero by the int cast and then offset, while sizes are scaled and rounded with no
 * offset. The four ints are parcelled in the order x, y, width, height.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.BaseProductDimens;

public class Appearance implements Parcelable
{
    public final static Creator<Appearance> CREATOR = new Creator<Appearance>()
    {
        public Appearance createFromParcel(Parcel in) { return new Appearance(in); }

        public Appearance[] newArray(int size) { return new Appearance[size]; }
    };

    /**
     * Gson reads this from "positionX" or from the alternate key "position_x"; width and height
     * have no annotation and use their field names.
     */
    @SerializedName(alternate = "position_x", value = "positionX")
    int positionX;
    @SerializedName(alternate = "position_y", value = "positionY") int positionY;

    int width;
    int height;

    public void readFromParcel(Parcel in)
    {
        positionX = in.readInt();
        positionY = in.readInt();
        width = in.readInt();
        height = in.readInt();
    }

    public Appearance(int x, int y, int w, int h)
    {
        positionX = x;
        positionY = y;
        width = w;
        height = h;
    }

    public Appearance(Parcel in)
    {
        this.readFromParcel(in);
    }

    public int getPositionX() { return positionX; }

    public int getPositionY() { return positionY; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    /**
     * Example: positionX 101 at scale factor 1.5 with xPos 20 gives 151.5, which the cast cuts to
     * 151, plus 20 makes 171.
     */
    public int getAdjustedPositionX(BaseProductDimens dimens)
    {
        int x = (int) (positionX * dimens.getScaleFactor());
        return x + dimens.getXPos();
    }

    public int getAdjustedPositionY(BaseProductDimens dimens)
    {
        int y = (int) (positionY * dimens.getScaleFactor());
        return y + dimens.getYPos();
    }

    public int getAdjustedWidth(BaseProductDimens dimens)
    {
        // Rounds instead of truncating: width 101 at scale 1.5 gives Math.round(151.5) = 152.
        int w = Math.round(width * dimens.getScaleFactor());
        return w;
    }

    public int getAdjustedHeight(BaseProductDimens dimens)
    {
        int h = Math.round(height * dimens.getScaleFactor());
        return h;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.positionX);
        dest.writeInt(this.positionY);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }
}
