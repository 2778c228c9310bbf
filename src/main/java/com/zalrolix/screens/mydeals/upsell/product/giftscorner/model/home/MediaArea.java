/*
 * Holds one placement area on a product design, image or text, filled by Gson from the service
 * JSON, by the four-key JSONObject constructor, or from a Parcel. Layout comes in two layers:
 * integer design position and size from the data, and float slot values plus font, tracking and
 * spacing scales that callers set later through setters. Parceling writes every field in one fixed
 * order, which the Parcel constructor and readFromParcel both repeat. clone copies the object
 * shallowly and also duplicates additionalParams.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.cart.FlexTextMessageParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaArea implements Cloneable, Parcelable {
	/**
	 * Float.MIN_VALUE is the smallest positive float, not a negative one. It marks an original
	 * slot size that no setter has recorded yet, and it is distinct from 0, which the slot setters
	 * also treat as unrecorded.
	 */
	public static final float UNASSIGNED_VALUE = Float.MIN_VALUE;
	private static final String SPECIAL_FLEX = "flex";
	private static final String SPECIAL_NONE = "none";

	/**
	 * Rebuilds instances through the Parcel constructor, so it depends on the same read order as
	 * writeToParcel.
	 */
	public static final Parcelable.Creator<MediaArea> CREATOR
			= new Parcelable.Creator<MediaArea>() {
		public MediaArea createFromParcel(Parcel in) {
			return new MediaArea(in);
		}

		public MediaArea[] newArray(int size) {
			return new MediaArea[size];
		}
	};

	/**
	 * These keys are used only by the JSONObject constructor and exportJSONObject. The position
	 * keys use an upper-case X and Y, unlike the Gson names position_x and position_y, so the two
	 * formats do not share these entries.
	 */
	public static final String kpositionX = "position_X";

	public static final String kpositionY = "position_Y";

	public static final String kWidth = "width";

	public static final String kHeight = "height";

	@Expose
	@SerializedName("type")
	private String  type;
	@Expose
	@SerializedName("auto_casing_type")
	private int autoCasingType;
	@Expose
	@SerializedName("max_char_length")
	private int     maxCharLength = -1;
	@Expose
	@SerializedName("location")
	private String  location;
	@Expose
	@SerializedName("width")
	private int     width;
	@Expose
	@SerializedName("height")
	private int     height;
	/**
	 * Boxed so a missing id can be held as null, which the Parcel path carries through writeValue
	 * and readValue.
	 */
	@Expose
	@SerializedName("id")
	private Integer     id;
	@Expose
	@SerializedName("sort")
	private int     sort;
	@Expose
	@SerializedName("position_x")
	private int     positionX;
	@Expose
	@SerializedName("position_y")
	private int     positionY;
	@Expose
	@SerializedName("font")
	private String font;
	@Expose
	@SerializedName("size")
	private float   size;
	@Expose
	@SerializedName("text_tracking")
	private int     textTracking;

	@Expose
	@SerializedName("letter_spacing")
	private float   letterSpacing;

	@Expose
	@SerializedName("alignment")
	private int     alignment;
	@Expose
	@SerializedName("number_of_lines")
	private int     numberOfLines;
	@Expose
	@SerializedName("default_text")
	private String  defaultText;
	@Expose
	@SerializedName("replacement_text")
	private String  replacementText;
	@Expose
	@SerializedName("photo_id")
	private int     photoId;
	@Expose
	@SerializedName("photo_url")
	private String  photoUrl;
	@Expose
	@SerializedName("preview_url")
	private String  previewUrl;
	@Expose
	@SerializedName("placement")
	private String  placement;
	@Expose
	@SerializedName("message")
	private String  message;
	@Expose
	@SerializedName("special")
	private String  special;
	@Expose
	@SerializedName("rotate")
	private float   rotate;
	/**
	 * A quarter-turn code read by getCaptionRotationDegrees, separate from rotate, which holds
	 * free degrees returned by getRotationDegrees.
	 */
	@Expose
	@SerializedName("orientation")
	private int     orientation;

	@Expose
	@SerializedName("scale_type")
	private String  scaleType;

	@Expose
	@SerializedName("mask_overlay_url")
	private String  maskOverlayUrl;

	/**
	 * Slot geometry is set only through setters, not parsed from JSON. The width and height
	 * setters also keep an earlier value in wOriginalSlot and hOriginalSlot.
	 */
	private float xslot = 0f;
	private float yslot = 0f;
	private float wslot = 0f;
	private float wOriginalSlot = MediaArea.UNASSIGNED_VALUE;
	private float hslot = 0f;
	private float hOriginalSlot = MediaArea.UNASSIGNED_VALUE;

	// Scale applied to the original font size
	private float fontSizeScale = 1f;

	// Scale applied to the original text tracking
	private float textTrackingScale = 1f;

	// Scale applied to the original letter spacing
	private float letterSpacingScale = 1f;

	private String  slotName;

	private int arrayIndex;

	/**
	 * Null until addLinkedSlotName or setLinkedSlotNames is called. getLinkedSlotName reads only
	 * its first entry.
	 */
	private List<String> linkedSlotNames;

	@SerializedName("additional_params")
	private FlexTextMessageParam additionalParams;

	/**
	 * Allocated with eight entries here, but both Parcel read paths replace it with whatever array
	 * length was written.
	 */
	public int margins[] = new int[8];

	public enum MediaAreaType {
		IMAGE,
		TEXT
	}

	/**
	 * Maps the integer auto_casing_type codes to casing modes; fromTypeValue converts a stored
	 * code back.
	 */
	public enum TextCaseType {
		NONE(0),
		ALL_LOWER_CASE(1),
		ALL_UPPER_CASE(2),
		FIST_LETTER_UPPER(3);

		private int type;

		TextCaseType(int type) {
			this.type = type;
		}

		/**
		 * Scans the constants in order, e.g. 2 returns ALL_UPPER_CASE, while an unknown code such
		 * as 7 falls back to NONE instead of failing.
		 */
		public static TextCaseType fromTypeValue(int type) {
			for (TextCaseType item : values()) {
				if (item.type == type) {
					return item;
				}
			}
			return NONE;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}

	public MediaArea() {

	}

	/**
	 * Fills only position and size from the four k-keys. Every other field keeps its field
	 * default, including maxCharLength at -1.
	 */
	public MediaArea(JSONObject options) {
		load(options);
	}

	private void load(JSONObject json) {

		// optInt yields 0 for a missing key, so an empty object gives a zero-sized area at the
		// origin.
		positionX = json.optInt(kpositionX);
		positionY = json.optInt(kpositionY);
		width = json.optInt(kWidth);
		height = json.optInt(kHeight);

	}

    /**
     * Creates the list on the first call even when the name is empty, so getLinkedSlotNames is
     * non-null after any call. Null or empty names are skipped, and duplicates are kept.
     */
    public void addLinkedSlotName(String slotName) {
        if (linkedSlotNames == null) {
            linkedSlotNames = new ArrayList<>();
        }
        if (!TextUtils.isEmpty(slotName)) {
            linkedSlotNames.add(slotName);
        }
    }

	public boolean containMask() {
		return !TextUtils.isEmpty(maskOverlayUrl);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the same four keys that the JSONObject constructor reads, so exporting and then
	 * constructing round-trips position and size. On a JSONException the error is logged and the
	 * partly filled object is still returned.
	 */
	public JSONObject exportJSONObject() {
		JSONObject json = new JSONObject();

		try {
			json.put(kpositionX, positionX);
			json.put(kpositionY, positionY);
			json.put(kWidth, width);
			json.put(kHeight, height);

		} catch (JSONException e) {
			LoggerUtil.logException("exception:", e);
		}

		return json;
	}

	public FlexTextMessageParam getAdditionalParams() {
		return additionalParams;
	}


    public int getAlignment() {
        return alignment;
    }

	public int getArrayIndex() {
		return arrayIndex;
	}

	public int getAutoCasingType() {
		return autoCasingType;
	}

	/***
	 * Maps the orientation field to the rotation degrees of the caption view.
	 *
	 * @return The rotation degrees of the media area.
	 */
	public float getCaptionRotationDegrees() {

		// orientation counts quarter turns: 1 gives 90 and 3 gives 270. Any value outside 0 to 3,
		// including negatives, is treated as 0 degrees.
		switch (orientation) {
			case 0:
				return 0;
			case 1:
				return 90;
			case 2:
				return 180;
			case 3:
				return 270;
			default:
				return 0;
		}
	}

    public String getDefaultText() {
		return defaultText;
	}

    public String getFont() {
		return font;
	}

	public float getFontSizeScale() {
		return fontSizeScale;
	}

    public int getHeight() {
		return height;
	}

	public float getHslot() {
		return hslot;
	}

    public int getId() {
		return id;
	}

	/**
	 * Decimal text of getId, e.g. 42 becomes "42".
	 */
	public String getIdString() {
		return getId() + "";
	}

	public float getLetterSpacing() {
		return letterSpacing;
	}

	public float getLetterSpacingScale() {
		return letterSpacingScale;
	}

	/**
	 * Returns the first linked name, or an empty string rather than null when the list is absent
	 * or empty.
	 */
	public String getLinkedSlotName() {
        if (linkedSlotNames != null && !linkedSlotNames.isEmpty()) {
            return linkedSlotNames.get(0);
        }
        return "";
	}

	public List<String> getLinkedSlotNames() {
		return linkedSlotNames;
	}

    public String getLocation() {
		return location;
	}

	public String getMaskOverlayUrl() {
		return maskOverlayUrl;
	}

    public int getMaxCharLength() {
		return maxCharLength;
	}

    public String getMessage() {
		return message;
	}

    public int getNumberOfLines() {
		return numberOfLines;
	}

	public int getPhotoId() {
		return photoId;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getPlacement() {
		return placement;
	}

	/**
	 * Splits placement on the "frontmessage_" marker and parses the text after the first marker.
	 * "frontmessage_3" splits to ["", "3"] and returns 3. "back" yields a single part and
	 * "frontmessage_a" fails StringUtil.isDigit, so both give -1, as does a null or empty
	 * placement.
	 */
	public int getPlacementIndex() {
		if (!TextUtils.isEmpty(getPlacement())) {
			String[] parts = getPlacement().split("frontmessage_");
			if (parts.length > 1) {
				if (StringUtil.isDigit(parts[1])) {
					return Integer.parseInt(parts[1]);
				}
			}
		}
		return -1;
	}

	public int getPositionX() {
		return positionX;
	}

    public int getPositionY() {
		return positionY;
	}

    public String getPreviewUrl() {
		return previewUrl;
	}

	public String getReplacementText() {
		return replacementText;
	}

    public float getRotationDegrees() {
		return rotate;
	}

	public float getSize() {
		return size;
	}

	public String getSlotName() {
		return slotName;
	}

    public int getSort() {
		return sort;
	}

    public String getSpecial() {
		return special;
	}

	public int getTextTracking() {
		return textTracking;
	}

	public float getTextTrackingScale() {
		return textTrackingScale;
	}

    public String getType() {
		return type;
	}

    public int getWidth() {
		return width;
	}

	public float getWslot() {
		return wslot;
	}

	public float getXslot() {
		return xslot;
	}

	public float getYslot() {
		return yslot;
	}

	public float gethOriginalSlot() {
		return hOriginalSlot;
	}

	public float getwOriginalSlot() {
		return wOriginalSlot;
	}

	/**
	 * Case-insensitive, so "FIT" or "Fit" also match; a null scaleType gives false.
	 */
	public boolean isFitMode() {
		return "fit".equalsIgnoreCase(scaleType);
	}

    /**
     * An exact, case-sensitive match against "flex"; a null special gives false.
     */
    public boolean isFlex() {
		return SPECIAL_FLEX.equals(getSpecial());
	}

	/**
	 * Must read fields in exactly the order writeToParcel writes them. It duplicates the Parcel
	 * constructor, so a new field has to be added in the same position in all three places.
	 */
	public void readFromParcel(Parcel in) {
		type = in.readString();
		autoCasingType = in.readInt();
		maxCharLength = in.readInt();
		location = in.readString();
		width = in.readInt();
		height = in.readInt();
		// readValue pairs with writeValue, which encodes a null id as well as a number.
		id = (Integer) in.readValue(Integer.class.getClassLoader());
		sort = in.readInt();
		positionX = in.readInt();
		positionY = in.readInt();
		font = in.readString();
		size = in.readFloat();
		textTracking = in.readInt();
		letterSpacing = in.readFloat();
		alignment = in.readInt();
		numberOfLines = in.readInt();
		defaultText = in.readString();
		replacementText = in.readString();
		photoId = in.readInt();
		photoUrl = in.readString();
		previewUrl = in.readString();
		placement = in.readString();
		message = in.readString();
		special = in.readString();
		rotate = in.readFloat();
		orientation = in.readInt();
		scaleType = in.readString();
		maskOverlayUrl = in.readString();
		xslot = in.readFloat();
		yslot = in.readFloat();
		wslot = in.readFloat();
		wOriginalSlot = in.readFloat();
		hslot = in.readFloat();
		hOriginalSlot = in.readFloat();
		slotName = in.readString();
		fontSizeScale = in.readFloat();
		textTrackingScale = in.readFloat();
		letterSpacingScale = in.readFloat();
		arrayIndex = in.readInt();
		// createStringArrayList pairs with writeStringList, and additionalParams and margins
		// follow in the order they were written.
		linkedSlotNames = in.createStringArrayList();
		additionalParams = in.readParcelable(FlexTextMessageParam.class.getClassLoader());
		margins = in.createIntArray();
	}

	public void setAdditionalParams(FlexTextMessageParam additionalParams) {
		this.additionalParams = additionalParams;
	}

	public void setArrayIndex(int arrayIndex) {
		this.arrayIndex = arrayIndex;
	}

	public void setAutoCasingType(int autoCasingType) {
		this.autoCasingType = autoCasingType;
	}

	public void setFontSizeScale(float fontSizeScale) {
		this.fontSizeScale = fontSizeScale;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setHslot(float hslot) {
		// Records the height held before the first real change. With hslot at 0 and nothing
		// recorded, setHslot(80) stores 0. setHslot(100) then stores 80, because 0 still counts as
		// unrecorded. Later calls leave 80 in place and only update hslot.
		if (hOriginalSlot == MediaArea.UNASSIGNED_VALUE || hOriginalSlot == 0) {
			hOriginalSlot = this.hslot;
		}
		this.hslot = hslot;
	}

    public void setId(int id) {
		this.id = id;
	}

	public void setLetterSpacingScale(float letterSpacingScale) {
		this.letterSpacingScale = letterSpacingScale;
	}

	public void setLinkedSlotNames(List<String> linkedSlotNames) {
		this.linkedSlotNames = linkedSlotNames;
	}

	public void setMaxCharLength(int maxCharLength) {
		this.maxCharLength = maxCharLength;
	}

	public void setPositionX(int positionX) {
		this.positionX = positionX;
	}

    public void setPositionY(int positionY) {
		this.positionY = positionY;
	}

	public void setSize(float size) {
		this.size = size;
	}

	public void setSlotName(String slotName) {
		this.slotName = slotName;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setSpecial(String special) {
		this.special = special;
	}

	public void setTextTrackingScale(float textTrackingScale) {
		this.textTrackingScale = textTrackingScale;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setWslot(float wslot) {
		// Uses the same capture rule as setHslot: the original width is the last wslot seen while
		// wOriginalSlot was still unassigned or 0.
		if (wOriginalSlot == MediaArea.UNASSIGNED_VALUE || wOriginalSlot == 0) {
			wOriginalSlot = this.wslot;
		}
		this.wslot = wslot;
	}

	public void setXslot(float xslot) {
		this.xslot = xslot;
	}

	public void setYslot(float yslot) {
		this.yslot = yslot;
	}

	/**
	 * Defines the stream order shared by readFromParcel and the Parcel constructor. Adding,
	 * removing or moving a write without matching reads shifts every later field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeInt(autoCasingType);
		dest.writeInt(maxCharLength);
		dest.writeString(location);
		dest.writeInt(width);
		dest.writeInt(height);
		// writeValue tags the boxed id, so a null survives the round trip.
		dest.writeValue(id);
		dest.writeInt(sort);
		dest.writeInt(positionX);
		dest.writeInt(positionY);
		dest.writeString(font);
		dest.writeFloat(size);
		dest.writeInt(textTracking);
		dest.writeFloat(letterSpacing);
		dest.writeInt(alignment);
		dest.writeInt(numberOfLines);
		dest.writeString(defaultText);
		dest.writeString(replacementText);
		dest.writeInt(photoId);
		dest.writeString(photoUrl);
		dest.writeString(previewUrl);
		dest.writeString(placement);
		dest.writeString(message);
		dest.writeString(special);
		dest.writeFloat(rotate);
		dest.writeInt(orientation);
		dest.writeString(scaleType);
		dest.writeString(maskOverlayUrl);
		dest.writeFloat(xslot);
		dest.writeFloat(yslot);
		dest.writeFloat(wslot);
		dest.writeFloat(wOriginalSlot);
		dest.writeFloat(hslot);
		dest.writeFloat(hOriginalSlot);
		dest.writeString(slotName);
		dest.writeFloat(fontSizeScale);
		dest.writeFloat(textTrackingScale);
		dest.writeFloat(letterSpacingScale);
		dest.writeInt(arrayIndex);
		dest.writeStringList(linkedSlotNames);
		// Nested through its own Parcelable implementation, read back with the
		// FlexTextMessageParam class loader.
		dest.writeParcelable(additionalParams, flags);
		dest.writeIntArray(margins);
	}

	/**
	 * super.clone copies every field shallowly, and only additionalParams is replaced with its own
	 * clone. The copy therefore still shares the linkedSlotNames list and the margins array with
	 * the source.
	 */
	@NonNull
	@Override
	public MediaArea clone() throws CloneNotSupportedException {
		MediaArea mediaArea = (MediaArea) super.clone();
		if (additionalParams != null) {
			mediaArea.setAdditionalParams(additionalParams.clone());
		}
		return mediaArea;
	}

	/**
	 * Same read sequence as readFromParcel, used by CREATOR; both must track writeToParcel.
	 */
	public MediaArea(Parcel in) {
		type = in.readString();
		autoCasingType = in.readInt();
		maxCharLength = in.readInt();
		location = in.readString();
		width = in.readInt();
		height = in.readInt();
		id = (Integer) in.readValue(Integer.class.getClassLoader());
		sort = in.readInt();
		positionX = in.readInt();
		positionY = in.readInt();
		font = in.readString();
		size = in.readFloat();
		textTracking = in.readInt();
		letterSpacing = in.readFloat();
		alignment = in.readInt();
		numberOfLines = in.readInt();
		defaultText = in.readString();
		replacementText = in.readString();
		photoId = in.readInt();
		photoUrl = in.readString();
		previewUrl = in.readString();
		placement = in.readString();
		message = in.readString();
		special = in.readString();
		rotate = in.readFloat();
		orientation = in.readInt();
		scaleType = in.readString();
		maskOverlayUrl = in.readString();
		xslot = in.readFloat();
		yslot = in.readFloat();
		wslot = in.readFloat();
		wOriginalSlot = in.readFloat();
		hslot = in.readFloat();
		hOriginalSlot = in.readFloat();
		slotName = in.readString();
		fontSizeScale = in.readFloat();
		textTrackingScale = in.readFloat();
		letterSpacingScale = in.readFloat();
		arrayIndex = in.readInt();
		linkedSlotNames = in.createStringArrayList();
		additionalParams = in.readParcelable(FlexTextMessageParam.class.getClassLoader());
		margins = in.createIntArray();
	}
}
