/*
 * Holds the picked option of a configuration group as four strings. Gson maps these strings by
 * their @SerializedName keys, and they travel as a Parcelable. The Parcel constructor reads
 * configurationId, title, titleSeparator and value in the same order writeToParcel writes them,
 * and CREATOR uses that constructor to rebuild instances.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The option picked for one configuration group: the configuration id, its title, the separator
 * shown after the row's own title, and the picked value.
 */
public class SelectedConfiguration implements Parcelable {

    @Expose
    @SerializedName("configuration_id")
    private String configurationId;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("title_separator")
    private String titleSeparator;
    @Expose
    @SerializedName("value")
    private String value;

    public SelectedConfiguration() {
    }

    /**
     * The read order must match writeToParcel exactly; because all four are strings, swapping two
     * reads would silently exchange those values.
     */
    public SelectedConfiguration(Parcel in) {
        configurationId = in.readString();
        title = in.readString();
        titleSeparator = in.readString();
        value = in.readString();
    }

    public String getConfigurationId() {
        return configurationId;
    }

    public void setConfigurationId(String configurationId) {
        this.configurationId = configurationId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleSeparator() {
        return titleSeparator;
    }

    public void setTitleSeparator(String titleSeparator) {
        this.titleSeparator = titleSeparator;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns 0 because the parcel carries only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(configurationId);
        out.writeString(title);
        out.writeString(titleSeparator);
        out.writeString(value);
    }

    public static final Parcelable.Creator<SelectedConfiguration> CREATOR = new Parcelable.Creator<SelectedConfiguration>() {
        public SelectedConfiguration createFromParcel(Parcel in) {
            return new SelectedConfiguration(in);
        }

        public SelectedConfiguration[] newArray(int size) {
            return new SelectedConfiguration[size];
        }
    };
}
