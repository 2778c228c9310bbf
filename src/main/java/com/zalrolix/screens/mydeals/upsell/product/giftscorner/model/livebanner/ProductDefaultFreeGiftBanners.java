/*
 * Holds two Banner values read from the JSON keys "banner" and "upsell_banner" and passes them
 * between components as a Parcelable. writeToParcel writes banner before upsellBanner, and
 * readFromParcel reads them back in that same order, so the two methods must change together.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.livebanner;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductDefaultFreeGiftBanners implements Parcelable
{
    public static final Creator<ProductDefaultFreeGiftBanners> CREATOR = new Creator<ProductDefaultFreeGiftBanners>()
    {
        // Rebuilds through the Parcel constructor, which hands the work to readFromParcel.
        @Override public ProductDefaultFreeGiftBanners createFromParcel(Parcel in) { return new ProductDefaultFreeGiftBanners(in); }

        @Override public ProductDefaultFreeGiftBanners[] newArray(int size) { return new ProductDefaultFreeGiftBanners[size]; }
    };

    @SerializedName("banner")
    @Expose
    private Banner banner;

    @SerializedName("upsell_banner")
    @Expose
    private Banner upsellBanner;

    public void readFromParcel(Parcel in)
    {
        // Each read uses Banner's class loader so the nested Parcelable can be rebuilt, and the
        // order here mirrors writeToParcel.
        banner = in.readParcelable(Banner.class.getClassLoader());
        upsellBanner = in.readParcelable(Banner.class.getClassLoader());
    }

    public ProductDefaultFreeGiftBanners(Parcel in)
    {
        this.readFromParcel(in);
    }

    public ProductDefaultFreeGiftBanners()
    {
    }

    public Banner getBanner()
    {
        return banner;
    }

    public Banner getUpsellBanner()
    {
        return upsellBanner;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeParcelable(this.banner, flags);
        dest.writeParcelable(this.upsellBanner, flags);
    }
}
