/*
 * Holds a promo record parsed from JSON by Gson: an id, a list of screen names, and three lists of
 * Normal, Ipad and S8 entries, all null until set. Promo is also Parcelable: writeToParcel writes
 * normal, ipad, s8, id and screens in that order, and readFromParcel reads the same sequence, so
 * the two must stay in step. Setters and the with* methods assign the same fields, and the with*
 * methods return this for chaining.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.livebanner;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

public class Promo implements Parcelable
{
    public final static Creator<Promo> CREATOR = new Creator<Promo>()
    {
        // Builds an empty Promo with the no-argument constructor and fills it from the parcel, the
        // same path the Parcel constructor takes.
        @SuppressWarnings({"unchecked"}) public Promo createFromParcel(Parcel in) { Promo instance = new Promo(); instance.readFromParcel(in); return instance; }

        public Promo[] newArray(int size) { return new Promo[size]; }
    };

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("screens")
    @Expose
    private List<String> screens = null;

    @SerializedName("normal")
    @Expose private List<Normal> normal = null;

    @SerializedName("ipad")
    @Expose private List<Ipad> ipad = null;

    @SerializedName("s8")
    @Expose private List<S8> s8 = null;


    public void readFromParcel(Parcel in)
    {
        ArrayList<Normal> normalList = new ArrayList<>();
        this.normal = normalList;
        // each call fills the given list and hands back the list for the next section
        ArrayList ipadList = ViewUtils2.readParcelList(Normal.class, in, normalList);
        this.ipad = ipadList;
        this.s8 = ViewUtils2.readParcelList(Ipad.class, in, ipadList);
        in.readList(this.s8, S8.class.getClassLoader());
        // The id and screens come after the three lists, matching their place in writeToParcel.
        this.id = in.readInt();
        this.screens = in.createStringArrayList();
    }

    public Promo(Parcel in)
    {
        this.readFromParcel(in);
    }

    public Promo()
    {
    }


    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public List<String> getScreens()
    {
        return screens;
    }

    public void setScreens(List<String> screens)
    {
        this.screens = screens;
    }

    public List<Normal> getNormal()
    {
        return normal;
    }

    public void setNormal(List<Normal> normal)
    {
        this.normal = normal;
    }

    public List<Ipad> getIpad()
    {
        return ipad;
    }

    public void setIpad(List<Ipad> ipad)
    {
        this.ipad = ipad;
    }

    public List<S8> getS8()
    {
        return s8;
    }

    public void setS8(List<S8> s8)
    {
        this.s8 = s8;
    }

    /**
     * Returns this so several with* calls can be chained after construction.
     */
    public Promo withNormal(List<Normal> normal)
    {
        this.normal = normal;
        return this;
    }

    public Promo withIpad(List<Ipad> ipad)
    {
        this.ipad = ipad;
        return this;
    }

    public Promo withS8(List<S8> s8)
    {
        this.s8 = s8;
        return this;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeList(this.normal);
        dest.writeList(this.ipad);
        dest.writeList(this.s8);
        dest.writeInt(this.id);
        // writeStringList keeps a null list apart from an empty one, and createStringArrayList
        // reads back whichever was written.
        dest.writeStringList(this.screens);
    }
}
