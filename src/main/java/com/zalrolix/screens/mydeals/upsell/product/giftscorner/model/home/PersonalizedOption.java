/*
 * Holds one personalization field of a product. Its values come from JSON through the Gson
 * @SerializedName keys, plus two client-side values, cartValue and photoUrl, that have no
 * @SerializedName and are set through setters. The object moves between Android components as a
 * Parcelable. writeToParcel flattens all of its fields in one fixed order, and the Parcel
 * constructor (used by CREATOR) and readFromParcel read that order back. Selectable values sit in
 * a list of PersonalizationValueTypeItem, and two helpers turn it into display titles and map a
 * chosen title back to its value. Nested TextOption carries the hint and suggestion entries.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

public class PersonalizedOption implements Parcelable {

    /**
     * Expected values for caseSensitivity; nothing in this class applies them to text.
     */
    public static final String CASE_SENSITIVITY_UPPER = "upper";
    public static final String CASE_SENSITIVITY_LOWER = "lower";

    /**
     * Expected values for type; nothing in this class branches on them.
     */
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_ICON = "icon";

    @SerializedName("id")
    String id;
    @SerializedName("title")
    String title;
    @SerializedName("hints")
    List<TextOption> hints;
    @SerializedName("suggestions")
    List<TextOption> suggestions;
    @SerializedName("description")
    String description;
    /**
     * Parcelled as one byte, 1 for true and 0 for false, and read back as true for any nonzero
     * byte; hasValues is handled the same way.
     */
    @SerializedName("required")
    boolean required;
    @SerializedName("has_values")
    boolean hasValues;
    @SerializedName("values_type")
    String valuesType;
    @SerializedName("values")
    List<PersonalizationValueTypeItem> values;
    @SerializedName("type")
    String type; // one of TYPE_TEXT, TYPE_IMAGE, TYPE_ICON

    @SerializedName("case_sensitivity")
    String caseSensitivity; // one of CASE_SENSITIVITY_UPPER, CASE_SENSITIVITY_LOWER

    /**
     * Like the other int fields, this stays 0 when the JSON omits it, since the no-arg constructor
     * leaves Java defaults in place.
     */
    @SerializedName("character_limit")
    int characterLimit;
    @SerializedName("aspect_ratio_width")
    int aspectRatioWidth;
    @SerializedName("aspect_ratio_height")
    int aspectRatioHeight;
    @SerializedName("configuration_id")
    String configurationId;

    @SerializedName("group_id")
    String groupId;
    @SerializedName("group_name")
    String groupName;
    /**
     * Kept as text, so a plain string comparison would put "10" before "9".
     */
    @SerializedName("group_sort_order")
    String groupSortOrder;
    @SerializedName("group_prompt")
    String groupPrompt;
    @SerializedName("min_group_to_display")
    int minGroupToDisplay;

    String cartValue;

    /**
     * Written last in the parcel and read last, through setPhotoUrlUrl and getPhotoUrlUrl.
     */
    String photoUrl;

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no special contents flag is reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeList(this.hints);
        dest.writeList(this.suggestions);
        dest.writeString(this.description);
        dest.writeByte(this.required ? (byte) 1 : (byte) 0);
        dest.writeString(this.type);
        dest.writeString(this.caseSensitivity);
        dest.writeInt(this.characterLimit);
        dest.writeInt(this.aspectRatioWidth);
        dest.writeInt(this.aspectRatioHeight);
        dest.writeString(this.configurationId);
        dest.writeByte(this.hasValues ? (byte) 1 : (byte) 0);
        dest.writeString(this.valuesType);
        dest.writeList(this.values);
        dest.writeString(this.groupId);
        dest.writeString(this.groupName);
        dest.writeString(this.groupSortOrder);
        dest.writeString(this.groupPrompt);
        dest.writeInt(this.minGroupToDisplay);
        dest.writeString(this.cartValue);
        dest.writeString(this.photoUrl);
    }

    /**
     * Refills this existing instance from a parcel laid out by writeToParcel. It repeats the
     * Parcel constructor step by step, so the two must be changed together.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.title = source.readString();
        this.hints = new ArrayList<PersonalizedOption.TextOption>();
        this.suggestions = ViewUtils2.readParcelList(PersonalizedOption.TextOption.class, source, (ArrayList<?>) this.hints);
        source.readList(this.suggestions, PersonalizedOption.TextOption.class.getClassLoader());
        this.description = source.readString();
        this.required = source.readByte() != 0;
        this.type = source.readString();
        this.caseSensitivity = source.readString();
        this.characterLimit = source.readInt();
        this.aspectRatioWidth = source.readInt();
        this.aspectRatioHeight = source.readInt();
        this.configurationId = source.readString();
        this.hasValues = source.readByte() != 0;
        this.valuesType = source.readString();
        // A new list is made before readList because readList appends into the list it is given.
        // After a read, values is therefore never null.
        this.values = new ArrayList<PersonalizationValueTypeItem>();
        source.readList(this.values, PersonalizationValueTypeItem.class.getClassLoader());
        this.groupId = source.readString();
        this.groupName = source.readString();
        this.groupSortOrder = source.readString();
        this.groupPrompt = source.readString();
        this.minGroupToDisplay = source.readInt();
        this.cartValue = source.readString();
        this.photoUrl = source.readString();
    }

    /**
     * Lets Gson create an empty instance before it sets the fields by reflection.
     */
    public PersonalizedOption() {
    }

    /**
     * Reached through CREATOR. It reads the fields in exactly the order writeToParcel wrote them.
     */
    public PersonalizedOption(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.hints = new ArrayList<PersonalizedOption.TextOption>();
        this.suggestions = ViewUtils2.readParcelList(PersonalizedOption.TextOption.class, in, (ArrayList<?>) this.hints);
        in.readList(this.suggestions, PersonalizedOption.TextOption.class.getClassLoader());
        this.description = in.readString();
        this.required = in.readByte() != 0;
        this.type = in.readString();
        this.caseSensitivity = in.readString();
        this.characterLimit = in.readInt();
        this.aspectRatioWidth = in.readInt();
        this.aspectRatioHeight = in.readInt();
        this.configurationId = in.readString();
        this.hasValues = in.readByte() != 0;
        this.valuesType = in.readString();
        this.values = new ArrayList<PersonalizationValueTypeItem>();
        in.readList(this.values, PersonalizationValueTypeItem.class.getClassLoader());
        this.groupId = in.readString();
        this.groupName = in.readString();
        this.groupSortOrder = in.readString();
        this.groupPrompt = in.readString();
        this.minGroupToDisplay = in.readInt();
        this.cartValue = in.readString();
        this.photoUrl = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild single objects and
     * arrays from a parcel.
     */
    public static final Creator<PersonalizedOption> CREATOR = new Creator<PersonalizedOption>() {
        @Override
        public PersonalizedOption createFromParcel(Parcel source) {
            return new PersonalizedOption(source);
        }

        @Override
        public PersonalizedOption[] newArray(int size) {
            return new PersonalizedOption[size];
        }
    };

    public String getId() {
        return this.id;
    }

    public String getConfigurationId() {
        return this.configurationId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isRequired() {
        return this.required;
    }

    public String getCaseSensitivity() {
        return this.caseSensitivity;
    }

    public List<TextOption> getHints() {
        return this.hints;
    }

    public List<TextOption> getSuggestions() {
        return this.suggestions;
    }

    public boolean hasValues() {
        return hasValues;
    }

    public String getValuesType() {
        return valuesType;
    }

    public List<PersonalizationValueTypeItem> getValues() {
        return values;
    }

    /**
     * Collects one title per value in list order, keeping duplicates and null titles. getValues
     * must not return null, or the loop throws NullPointerException; a JSON response without
     * "values" leaves it null.
     */
    public ArrayList<String> getTextTitleValues() {
        ArrayList<String> textTitleValues = new ArrayList<>();
        for (PersonalizationValueTypeItem item : getValues()) {
            textTitleValues.add(item.getTitle());
        }
        return textTitleValues;
    }

    /**
     * Linear search by title. With values [("Red", "r1"), ("Blue", "b2")], "Blue" returns "b2" and
     * "Green" returns null. The first match wins when titles repeat. item must be non-null because
     * equals is called on it, and values must be non-null for the loop.
     */
    public String getValueForTextTitle(String item) {
        for (PersonalizationValueTypeItem typeItem : getValues()) {
            if (item.equals(typeItem.getTitle())) {
                return typeItem.getValue();
            }
        }
        return null;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupSortOrder() {
        return groupSortOrder;
    }

    public String getGroupPrompt() {
        return groupPrompt;
    }

    public int getMinGroupToDisplay() {
        return minGroupToDisplay;
    }

    public int getAspectRatioWidth() {
        return aspectRatioWidth;
    }

    public int getAspectRatioHeight() {
        return aspectRatioHeight;
    }

    public int getCharacterLimit() {
        return this.characterLimit;
    }

    public void setCharacterLimit(int characterLimit) {
        this.characterLimit = characterLimit;
    }

    public String getCartValue() {
        return cartValue;
    }

    public void setCartValue(String cartValue) {
        this.cartValue = cartValue;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPhotoUrlUrl(String url) {
        photoUrl = url;
    }

    public String getPhotoUrlUrl() {
        return photoUrl;
    }

    /**
     * A hint or suggestion entry with its own id, its text and the id of a parent suggestion. It
     * is parcelled as int, string, int.
     */
    public static class TextOption implements Parcelable {
        @SerializedName("suggestion_id")
        int suggestionId;
        @SerializedName("text")
        String text;
        @SerializedName("parent_suggestion_id")
        int parentSuggestionId;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.suggestionId);
            dest.writeString(this.text);
            dest.writeInt(this.parentSuggestionId);
        }

        public void readFromParcel(Parcel source) {
            this.suggestionId = source.readInt();
            this.text = source.readString();
            this.parentSuggestionId = source.readInt();
        }

        public int getParentSuggestionId() {
            return parentSuggestionId;
        }

        public int getSuggestionId() {
            return suggestionId;
        }

        public String getText() {
            return text;
        }

        public void setParentSuggestionId(int parentId) {
            this.parentSuggestionId = parentId;
        }

        public void setSuggestionId(int suggestionId) {
            this.suggestionId = suggestionId;
        }

        public void setText(String text) {
            this.text = text;
        }

        public TextOption() {
        }

        /**
         * Reached through TextOption.CREATOR when an entry is read back from a parcel.
         */
        public TextOption(Parcel in) {
            this.suggestionId = in.readInt();
            this.text = in.readString();
            this.parentSuggestionId = in.readInt();
        }

        public static final Creator<TextOption> CREATOR = new Creator<TextOption>() {
            @Override
            public TextOption createFromParcel(Parcel source) {
                return new TextOption(source);
            }

            @Override
            public TextOption[] newArray(int size) {
                return new TextOption[size];
            }
        };
    }

}
