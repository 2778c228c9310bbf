/*
 * Groups three JSON-mapped Parcelable types used by the gifts screens. TextWhenNoPhotoAdded
 * carries a text, a color string and a size. MirrorInfo carries a mirror mode, item spacing and a
 * list of PcuInfos entries. SideInfo carries a title, an overlay key, subproduct positions and a
 * selection flag. For every type, the parcel constructor, readFromParcel and writeToParcel use one
 * field order, which must change together.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no state of its own and serves only as a container for the nested types.
 */
public class PublicData {

    /**
     * Color is kept as a raw string and is not parsed here.
     */
    public static class TextWhenNoPhotoAdded implements Parcelable {
        @SerializedName("text")
        private String content;
        @SerializedName("color")
        private String color;
        @SerializedName("text_size")
        private int textSize;

        public static final Creator<TextWhenNoPhotoAdded> CREATOR = new Creator<TextWhenNoPhotoAdded>() {
            @Override
            public TextWhenNoPhotoAdded createFromParcel(Parcel in) {
                return new TextWhenNoPhotoAdded(in);
            }

            @Override
            public TextWhenNoPhotoAdded[] newArray(int size) {
                return new TextWhenNoPhotoAdded[size];
            }
        };

        public TextWhenNoPhotoAdded() {
        }

        /**
         * Reads content, color, then size, matching writeToParcel.
         */
        public TextWhenNoPhotoAdded(Parcel in) {
            content = in.readString();
            color = in.readString();
            textSize = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getColor() {
            return color;
        }

        public String getContent() {
            return content;
        }


        public int getTextSize() {
            return textSize;
        }

        /**
         * Overwrites this instance using the same order as the parcel constructor.
         */
        public void readFromParcel(Parcel in) {
            content = in.readString();
            color = in.readString();
            textSize = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(content);
            dest.writeString(color);
            dest.writeInt(textSize);
        }
    }

    /**
     * Mirror modes are plain ints: 0 none, 1 landscape, 2 portrait.
     */
    public static class MirrorInfo implements Parcelable {
        public static final int MIRROR_TYPE_NONE = 0;
        public static final int MIRROR_TYPE_LANDSCAPE = 1;
        public static final int MIRROR_TYPE_PORTRAIT = 2;

        /**
         * A primitive int, so a missing key leaves 0, which is MIRROR_TYPE_NONE and makes
         * supportMirrorView false.
         */
        @SerializedName("mirror_type")
        private int mirrorType;

        @SerializedName("pcu_infos")
        private List<PcuInfos> pcuInfos;
        @SerializedName("item_spacing")
        private float mItemSpacing;

        public static final Creator<MirrorInfo> CREATOR = new Creator<MirrorInfo>() {
            @Override
            public MirrorInfo createFromParcel(Parcel in) {
                return new MirrorInfo(in);
            }

            @Override
            public MirrorInfo[] newArray(int size) {
                return new MirrorInfo[size];
            }
        };

        public MirrorInfo() {
        }

        /**
         * Parcel order is type, spacing, then list. This differs from declaration order but
         * matches writeToParcel.
         */
        public MirrorInfo(Parcel in) {
            mirrorType = in.readInt();
            mItemSpacing = in.readFloat();
            // readList needs an existing list. A list written as null reads back as an empty list,
            // so pcuInfos is never null after unparcelling.
            pcuInfos = new ArrayList<PcuInfos>();
            in.readList(pcuInfos, PcuInfos.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public float getItemSpacing() {
            return mItemSpacing;
        }

        /**
         * Boxes the primitive, so the result is never null.
         */
        public Integer getMirrorType() {
            return mirrorType;
        }

        public List<PcuInfos> getPcuInfos() {
            return pcuInfos;
        }

        /**
         * True only for 2. Landscape and none both give false.
         */
        public boolean isPortrait() {
            return mirrorType == MIRROR_TYPE_PORTRAIT;
        }

        public void readFromParcel(Parcel in) {
            mirrorType = in.readInt();
            mItemSpacing = in.readFloat();
            pcuInfos = new ArrayList<PcuInfos>();
            in.readList(pcuInfos, PcuInfos.class.getClassLoader());
        }

        /**
         * True for any nonzero value, including values outside the three constants.
         */
        public boolean supportMirrorView() {
            return mirrorType != MIRROR_TYPE_NONE;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeInt(mirrorType);
            dest.writeFloat(mItemSpacing);
            dest.writeList(pcuInfos);
        }

        /**
         * Fields are boxed, so a missing or null JSON value stays null. writeValue and readValue
         * carry that null through the parcel, which writeInt could not do.
         */
        public static class PcuInfos implements Parcelable {
            @SerializedName("index")
            private Integer index;

            @SerializedName("pcu_title")
            private String pcuTitle;
            @SerializedName("over_url_key")
            private String overUrlKey;
            @SerializedName("backend_style_url_key")
            private String mBackendStyleUrlKey;
            @SerializedName("link_with_first")
            private Boolean linkWithFirst;
            @SerializedName("editable")
            private Boolean editable;

            public static final Creator<PcuInfos> CREATOR = new Creator<PcuInfos>() {
                @Override
                public PcuInfos createFromParcel(Parcel in) {
                    return new PcuInfos(in);
                }

                @Override
                public PcuInfos[] newArray(int size) {
                    return new PcuInfos[size];
                }
            };

            public PcuInfos() {
            }

            public PcuInfos(Parcel in) {
                // Order is index, title, over key, backend style key, link flag, editable flag.
                // The casts rely on writeToParcel writing the same types at the same positions.
                index = (Integer) in.readValue(Integer.class.getClassLoader());
                pcuTitle = in.readString();
                overUrlKey = in.readString();
                mBackendStyleUrlKey = in.readString();
                linkWithFirst = (Boolean) in.readValue(Boolean.class.getClassLoader());
                editable = (Boolean) in.readValue(Boolean.class.getClassLoader());
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public String getBackendStyleUrlKey() {
                return mBackendStyleUrlKey;
            }

            public Boolean getEditable() {
                return editable;
            }

            public Integer getIndex() {
                return index;
            }

            public Boolean getLinkWithFirst() {
                return linkWithFirst;
            }

            public String getOverUrlKey() {
                return overUrlKey;
            }

            public String getPcuTitle() {
                return pcuTitle;
            }

            /**
             * Overwrites this instance using the constructor's read order.
             */
            public void readFromParcel(Parcel in) {
                index = (Integer) in.readValue(Integer.class.getClassLoader());
                pcuTitle = in.readString();
                overUrlKey = in.readString();
                mBackendStyleUrlKey = in.readString();
                linkWithFirst = (Boolean) in.readValue(Boolean.class.getClassLoader());
                editable = (Boolean) in.readValue(Boolean.class.getClassLoader());
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

                dest.writeValue(index);
                dest.writeString(pcuTitle);
                dest.writeString(overUrlKey);
                dest.writeString(mBackendStyleUrlKey);
                dest.writeValue(linkWithFirst);
                dest.writeValue(editable);
            }
        }
    }

    /**
     * The JSON key "title" is stored in the field named type, so getType returns the title value.
     * isSelected has no JSON name and is set through setSelected.
     */
    public static class SideInfo implements Parcelable {
        @SerializedName("title")
        private String type;
        @SerializedName("overlay_key")
        private String overlayKey;
        @SerializedName("subproduct_positions")
        private List<Float> subproductPositions;

        private boolean isSelected = false;
        public static final Creator<SideInfo> CREATOR = new Creator<SideInfo>() {
            @Override
            public SideInfo createFromParcel(Parcel in) {
                return new SideInfo(in);
            }

            @Override
            public SideInfo[] newArray(int size) {
                return new SideInfo[size];
            }
        };

        public SideInfo() {
        }

        /**
         * Reads type, overlay key, positions, then the selection byte, matching writeToParcel.
         */
        public SideInfo(Parcel in) {
            type = in.readString();
            overlayKey = in.readString();
            // The Float class loader is passed for reading back the boxed positions.
            subproductPositions = new ArrayList<Float>();
            in.readList(subproductPositions, Float.class.getClassLoader());
            isSelected = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getOverlayKey() {
            return overlayKey;
        }

        public List<Float> getSubproductPositions() {
            return subproductPositions;
        }

        public String getType() {
            return type;
        }

        public boolean isSelected() {
            return isSelected;
        }

        /**
         * Overwrites this instance, including the selection flag, with values from the parcel.
         */
        public void readFromParcel(Parcel in) {
            type = in.readString();
            overlayKey = in.readString();
            subproductPositions = new ArrayList<Float>();
            in.readList(subproductPositions, Float.class.getClassLoader());
            isSelected = in.readByte() != 0;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            // The selection flag is written as one byte, 1 or 0, and read back as true for any
            // nonzero byte.
            dest.writeString(type);
            dest.writeString(overlayKey);
            dest.writeList(subproductPositions);
            dest.writeByte((byte) (isSelected ? 1 : 0));
        }
    }

}
