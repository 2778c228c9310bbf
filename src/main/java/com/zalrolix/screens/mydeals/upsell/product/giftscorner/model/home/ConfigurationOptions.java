/*
 * Describes one configurable choice group, made of a title, a type string and a list of Option
 * entries. Gson fills it from JSON, and Android carries it between components as a Parcel.
 * writeToParcel, the Parcel constructor and readFromParcel share one order: title, then type, then
 * the option list.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationOptions implements Parcelable {
    /**
     * Known values for type; this class does not check type against them.
     */
    public static final String TYPE_SELECT = "select";
    public static final String TYPE_SELECT_IMAGE = "image";

    @Override
    public int describeContents() {
        return 0;
    }

    @SerializedName("options_title")
    String title;
    @SerializedName("options_type")
    private String type;

    @SerializedName("options")
    List<Option> options;

    public ConfigurationOptions() {
    }

    public List<Option> getOptions() {
        return options;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    @Override
    @NonNull
    public String toString() {
        final StringBuilder sb = new StringBuilder("ConfigurationOptions{");
        sb.append("title='").append(title).append('\'');
        sb.append(", type='").append(type).append('\'');
        sb.append(", options=").append(options);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.type);
        // writeList stores each Option by its runtime type, so readers must pass a class loader
        // that can find Option.
        dest.writeList(this.options);
    }

    public ConfigurationOptions(Parcel in) {
        this.title = in.readString();
        this.type = in.readString();
        // A fresh list is needed because readList appends to the list it is given; a null list
        // written out comes back as an empty list, not null.
        this.options = new ArrayList<>();
        in.readList(this.options, Option.class.getClassLoader());
    }

    public void readFromParcel(Parcel in) {
        this.title = in.readString();
        this.type = in.readString();
        // Same reset as in the constructor, so reusing an instance does not keep its old options.
        this.options = new ArrayList<>();
        in.readList(this.options, Option.class.getClassLoader());
    }

    public static final Parcelable.Creator<ConfigurationOptions> CREATOR = new Parcelable.Creator<ConfigurationOptions>() {
        @Override
        public ConfigurationOptions createFromParcel(Parcel source) {
            return new ConfigurationOptions(source);
        }

        @Override
        public ConfigurationOptions[] newArray(int size) {
            return new ConfigurationOptions[size];
        }
    };
}
