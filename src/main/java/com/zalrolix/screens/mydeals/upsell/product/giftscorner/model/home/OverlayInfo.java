/*
 * Holds a product's overlay configuration. It is read from JSON through Gson's SerializedName keys
 * and passed between Android components as a Parcelable. OverlayInfo owns a list of Side entries,
 * an optional single carousel preview Side and a CarouselOverlay that maps string keys to more
 * Side entries. Each Side can override its overlay URL and picker colours per variant key through
 * VariantOverlayUrl. The lookup methods walk these structures and return null when nothing
 * matches. Every class writes its fields to a Parcel in a fixed order and reads them back in that
 * same order, both in a Parcel constructor and in a duplicate readFromParcel method, so the three
 * must change together.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.PublicData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Getters hand back the stored references themselves, so a caller that changes a returned list or
 * map changes this object too.
 */
public class OverlayInfo  implements Parcelable {

	public static final String CAROUSEL_SIDE_DEFAULT_KEY = "DEFAULT_KEY";

	@SerializedName("variant_identifier")
	private String mVariantIdentifier;
	@SerializedName("variant_identifier_linked")
	private List<String> variantIdentifierLinked = null;
	/**
	 * Keyed variant styles. After a parcel round trip, a null map comes back as an empty HashMap,
	 * because the writer sends a count of 0.
	 */
	@SerializedName("variant_style_linked")
	private Map<String, VariantStyle> variantStyleLinked = null;
	@SerializedName("sides")
	private List<PublicData.SideInfo> sideInfos;
	@SerializedName("designer_preview_path_android")
	private String mDesignPreviewPath;
	@SerializedName("message_when_select")
	private String mMessageWhenSelect;
	@SerializedName("portrait")
	private int mPortrait;
	@SerializedName("support_auto_rotate_by_orientation")
	private int msupportAutoRotateByOrientation;
	@SerializedName("scale")
	private float mScale;
	/**
	 * getCarouselSide() prefers this single preview over the first entry of mType.
	 */
	@SerializedName("carousel_preview")
	private Side mCarouselPreview;
	/**
	 * Separate keyed collection of carousel sides, looked up by getCarouselSide(String) and
	 * unrelated to mCarouselPreview.
	 */
	@SerializedName("carousel_preview_v4")
	private CarouselOverlay mCarouselOverlay;
	/**
	 * Ordered list of sides read from the JSON key type. It is searched by index, by key, and by
	 * key plus zoom level.
	 */
	@SerializedName("type")
	private List<Side> mType;
	@SerializedName("shape_url_unselected")
	private String shapeUrlUnselected;
	@SerializedName("shape_url_selected")
	private String shapeUrlSelected;
	@SerializedName("shape_url_sold_out")
	private String shapeUrlSoldOut;
	@SerializedName("select_size_scale")
	private float mSelectSizeScale;


	public OverlayInfo() {
	}

	public CarouselOverlay getCarouselOverlay() {
		return mCarouselOverlay;
	}

	/**
	 * Picks the carousel side by precedence: the explicit carousel preview when present, otherwise
	 * the first entry of the side list, otherwise null. For example, with no preview and sides
	 * [front, back], front is returned.
	 */
	public Side getCarouselSide() {
		if (mCarouselPreview != null) {
			return mCarouselPreview;
		}
		if (mType != null && !mType.isEmpty()) {
			return mType.get(0);
		}
		return null;
	}

	/**
	 * Looks up the carousel side stored under the given key in the carousel overlay map.
	 */
	public Side getCarouselSide(String key) {
		// A missing overlay or a missing map gives null, the same result as an absent key, so
		// callers cannot tell these cases apart.
		if (mCarouselOverlay == null) {
			return null;
		}
		Map<String, Side> overlayMap = mCarouselOverlay.getOverlayMap();
		if (overlayMap == null) {
			return null;
		}
		return overlayMap.get(key);
	}

	public String getDesignPreviewPath() {
		return mDesignPreviewPath;
	}


	public String getMessageWhenSelect() {
		return mMessageWhenSelect;
	}


	public int getMsupportAutoRotateByOrientation() {
		return msupportAutoRotateByOrientation;
	}

	public String getVariantIdentifier() {
		return mVariantIdentifier;
	}

	public int getPortrait() {
		return mPortrait;
	}

	public float getScale() {
		return mScale;
	}

	public float getSelectSizeScale() {
		return mSelectSizeScale;
	}

	public String getShapeUrlSelected() {
		return shapeUrlSelected;
	}

	public String getShapeUrlSoldOut() {
		return shapeUrlSoldOut;
	}

	public String getShapeUrlUnselected() {
		return shapeUrlUnselected;
	}


	/**
	 * 获取指定 side
	 */
	public Side getSide(int index) {
		// The size check guards only the upper end, so index must not be negative: a negative
		// index reaches List.get and throws. With three sides, index 3 returns null while index 2
		// returns the last side.
		if (mType != null && mType.size() > index) {
			return mType.get(index);
		}
		return null;
	}

	/**
	 * Linear scan that returns the first side whose key equals sideName, so with duplicate keys
	 * the later entries are never returned for that name. A null or empty name returns null
	 * without scanning.
	 */
	public Side getSide(String sideName) {
		if (!TextUtils.isEmpty(sideName) && mType != null) {
			for (Side side : mType) {
				if (sideName.equals(side.getSideKey())) {
					return side;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the side whose key and zoom level both match.
	 *
	 * @param sideName           side key
	 * @param minimalDisplaySize zoom level to match
	 */
	public Side getSide(String sideName, int minimalDisplaySize) {
		if (!TextUtils.isEmpty(sideName) && mType != null) {
			for (Side side : mType) {
				// Both conditions must hold, so a side with the right key but another zoom level
				// is skipped. For sides (front, 1) and (front, 2), asking for front at 2 returns
				// the second.
				if (sideName.equals(side.getSideKey()) && side.getZoomLevel() == minimalDisplaySize) {
					return side;
				}
			}
		}
		return null;
	}

	public List<PublicData.SideInfo> getSideInfos() {
		return sideInfos;
	}

	public List<Side> getType() {
		return mType;
	}

	public List<String> getVariantIdentifierLinked() {
		return variantIdentifierLinked;
	}

	public Map<String, VariantStyle> getVariantStyleLinked() {
		return variantStyleLinked;
	}

	/**
	 * Refills this instance with the same steps as the Parcel constructor. Parcel values carry no
	 * field names, so the read order must stay identical to writeToParcel.
	 */
	public void readFromParcel(Parcel in) {
		mScale = in.readFloat();
		mSelectSizeScale = in.readFloat();
		shapeUrlUnselected = in.readString();
		shapeUrlSelected = in.readString();
		shapeUrlSoldOut = in.readString();

		mVariantIdentifier = in.readString();

		// Pairs with writeStringList in writeToParcel, and a list written as null comes back as
		// null, not empty.
		variantIdentifierLinked = in.createStringArrayList();
		// The map arrives as a count followed by that many key and value pairs. The writer sends 0
		// for a null map, so variantStyleLinked is never null after reading.
		int variantStyleLinkedSize = in.readInt();
		variantStyleLinked = new HashMap<>(variantStyleLinkedSize);
		for (int index = 0; index < variantStyleLinkedSize; index++) {
			String key = in.readString();
			VariantStyle value = in.readParcelable(VariantStyle.class.getClassLoader());
			variantStyleLinked.put(key, value);
		}

		mDesignPreviewPath = in.readString();
		mMessageWhenSelect = in.readString();
		mPortrait = in.readInt();
		msupportAutoRotateByOrientation = in.readInt();


		// Nested parcelables are read with their own class loaders so the Parcel can find their
		// CREATOR fields. A null written by writeParcelable comes back as null.
		mCarouselPreview = in.readParcelable(Side.class.getClassLoader());
		mCarouselOverlay = in.readParcelable(CarouselOverlay.class.getClassLoader());
		// A new empty list is assigned to mType first and handed to ViewUtils2.readParcelList,
		// whose return value becomes sideInfos. readList then appends the next parcel entry's
		// contents into sideInfos.
		ArrayList<Side> type = new ArrayList<>();
		mType = type;
		sideInfos = ViewUtils2.readParcelList(Side.class, in, type);
		in.readList(sideInfos, PublicData.SideInfo.class.getClassLoader());
	}

	public void setCarouselPreview(Side carouselPreview) {
		mCarouselPreview = carouselPreview;
	}

	public void setShapeUrlSelected(String shapeUrlSelected) {
		this.shapeUrlSelected = shapeUrlSelected;
	}

	public void setShapeUrlSoldOut(String shapeUrlSoldOut) {
		this.shapeUrlSoldOut = shapeUrlSoldOut;
	}

	public void setShapeUrlUnselected(String shapeUrlUnselected) {
		this.shapeUrlUnselected = shapeUrlUnselected;
	}

	public void setType(List<Side> type) {
		mType = type;
	}

	/**
	 * Android finds this static field by name to rebuild an OverlayInfo from a parcel. Its methods
	 * only delegate to the Parcel constructor and to array allocation.
	 */
	public static final Creator<OverlayInfo> CREATOR = new Creator<OverlayInfo>() {
		@Override
		public OverlayInfo createFromParcel(Parcel in) {
			return new OverlayInfo(in);
		}

		@Override
		public OverlayInfo[] newArray(int size) {
			return new OverlayInfo[size];
		}
	};

	/**
	 * Zero means none of the written values are file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Same read sequence as readFromParcel, but it builds a new instance. Keep the two in step
	 * with each other and with writeToParcel.
	 */
	public OverlayInfo(Parcel in) {
		mScale = in.readFloat();
		mSelectSizeScale = in.readFloat();
		shapeUrlUnselected = in.readString();
		shapeUrlSelected = in.readString();
		shapeUrlSoldOut = in.readString();

		mVariantIdentifier = in.readString();

		variantIdentifierLinked = in.createStringArrayList();
		int variantStyleLinkedSize = in.readInt();
		variantStyleLinked = new HashMap<>(variantStyleLinkedSize);
		for (int index = 0; index < variantStyleLinkedSize; index++) {
			String key = in.readString();
			VariantStyle value = in.readParcelable(VariantStyle.class.getClassLoader());
			variantStyleLinked.put(key, value);
		}

		mDesignPreviewPath = in.readString();
		mMessageWhenSelect = in.readString();
		mPortrait = in.readInt();
		msupportAutoRotateByOrientation = in.readInt();


		mCarouselPreview = in.readParcelable(Side.class.getClassLoader());
		mCarouselOverlay = in.readParcelable(CarouselOverlay.class.getClassLoader());
		ArrayList<Side> type = new ArrayList<>();
		mType = type;
		sideInfos = ViewUtils2.readParcelList(Side.class, in, type);
		in.readList(sideInfos, PublicData.SideInfo.class.getClassLoader());
	}

	/**
	 * Wire layout the readers depend on: two floats, three shape URLs, the identifier, the linked
	 * identifier list, the count-prefixed style map, preview path and message, two ints, the two
	 * nested parcelables, then the two lists.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(mScale);
		dest.writeFloat(mSelectSizeScale);
		dest.writeString(shapeUrlUnselected);
		dest.writeString(shapeUrlSelected);
		dest.writeString(shapeUrlSoldOut);

		dest.writeString(mVariantIdentifier);

		dest.writeStringList(variantIdentifierLinked);
		// Entries go out in the map's iteration order, which is unspecified for a HashMap. The
		// reader rebuilds a map, so that order does not matter.
		if (variantStyleLinked != null) {
			dest.writeInt(variantStyleLinked.size());
			Iterator<Map.Entry<String, VariantStyle>> iterator =
					variantStyleLinked.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, VariantStyle> item = iterator.next();
				dest.writeString(item.getKey());
				dest.writeParcelable(item.getValue(), flags);
			}
		} else {
			// the reader always expects a size
			dest.writeInt(0);
		}

		dest.writeString(mDesignPreviewPath);
		dest.writeString(mMessageWhenSelect);
		dest.writeInt(mPortrait);
		dest.writeInt(msupportAutoRotateByOrientation);


		// writeParcelable records the class name before the contents, which lets readParcelable
		// pick the matching CREATOR.
		dest.writeParcelable(mCarouselPreview, flags);
		dest.writeParcelable(mCarouselOverlay, flags);
		dest.writeList(mType);
		dest.writeList(sideInfos);
	}

	/**
	 * One overlay face of a product: its key, zoom level, scales, overlay and mask URLs,
	 * per-variant overrides, dimensions, and several float lists such as area rectangles and
	 * distortion values.
	 */
	public static class Side implements Parcelable {
		@SerializedName("key")
		private String mSideKey;//sideLocation
		@SerializedName("zoom_level")
		protected int zoomLevel;
		@SerializedName("scale")
		private float mScale;
		@SerializedName("scale_without_banner")
		private float mScaleWithoutBanner;
		@SerializedName("index")
		private int mIndex = 0;
		@SerializedName("indentation_left_and_right")
		private float mIndentationLeftAndRight = 0;
		@SerializedName("overlay_url")
		private String mOverlayUrl;
		@SerializedName("sold_out_overlay_url")
		private String soldOutOverlayUrl;
		@SerializedName("mask_url")
		private String maskUrl;
		@SerializedName("extra_overlay_urls")
		private Map<String, String> mExtraOverlayUrls;
		@SerializedName("colors")
		private List<String> mColorsShowInPicker;
		/**
		 * Per-variant overrides that getOverlayUrl(String) and getColorsShowInPicker(String)
		 * consult before falling back to the side's own values.
		 */
		@SerializedName("variant_overlay_urls")
		private Map<String, VariantOverlayUrl> variantOverlayUrls;

		@SerializedName("overlay_res_android")
		private String mOverlayResAndroid;
		@SerializedName("overlay_width")
		private float overlayWidth;
		@SerializedName("overlay_height")
		private float overlayHeight;
		@SerializedName("variant_width")
		private float variantWidth;
		@SerializedName("variant_height")
		private float variantHeight;

		@SerializedName("position_start")
		private int mPositionStart;

		@SerializedName("bleeding_of_real_size")
		private List<Float> mBleedingOfRealSize;
		/**
		 * getVisibleAreaRecf turns this list into a RectF, so it must hold at least four values by
		 * then.
		 */
		@SerializedName("visible_area_rectf")
		private List<Float> mVisibleAreaRecf;
		/**
		 * getSafeAreaRectf turns this list into a RectF, so it must hold at least four values by
		 * then.
		 */
		@SerializedName("safe_area_rectf")
		private List<Float> mSafeAreaRectf;
		@SerializedName("overlay_shadow_width")
		private List<Float> mOverlayShadowWidth;

		@SerializedName("indicator_offset_relative_to_overlay")
		private List<Float> mIndicatorOffsetRelativeToOverlay;

		@SerializedName("distort_type")
		private int mDistortType;

		@SerializedName("distort_value")
		private List<Float> mDistortValue;

		public int getDistortType() {
			return mDistortType;
		}

		public List<Float> getDistortValue() {
			return mDistortValue;
		}

		public List<Float> getBleedingOfRealSize() {
			return mBleedingOfRealSize;
		}

		/**
		 * Variant colours win only when the key is non-empty, the variant exists and its colour
		 * list is non-empty. Otherwise the side's own list is returned, and it may be null. For
		 * key red with an empty variant list, the base list is used.
		 */
		public List<String> getColorsShowInPicker(final String key) {
			if (!TextUtils.isEmpty(key) && variantOverlayUrls != null) {
				VariantOverlayUrl variantOverlayUrl = variantOverlayUrls.get(key);
				if (variantOverlayUrl != null &&
						variantOverlayUrl.getColorsShowInPicker() != null &&
						!variantOverlayUrl.getColorsShowInPicker().isEmpty() ) {
					return variantOverlayUrl.getColorsShowInPicker();
				}
			}
			return mColorsShowInPicker;
		}

		public Map<String,String> getExtraOverlayUrls() {
			return mExtraOverlayUrls;
		}

		public float getIndentationLeftAndRight() {
			return mIndentationLeftAndRight;
		}

		public int getIndex() {
			return mIndex;
		}

		public List<Float> getIndicatorOffsetRelativeToOverlay() {
			return mIndicatorOffsetRelativeToOverlay;
		}

		public String getMaskUrl() {
			return maskUrl;
		}

		public float getOverlayHeight() {
			return overlayHeight;
		}

		public String getOverlayResAndroid() {
			if (TextUtils.isEmpty(mOverlayResAndroid)) {
				return "";
			}
			return "file:///android_asset" + mOverlayResAndroid;
		}

		public List<Float> getOverlayShadowWidth() {
			return mOverlayShadowWidth;
		}

		public String getOverlayUrl() {
			return mOverlayUrl;
		}

		/**
		 * Same fallback rule as getColorsShowInPicker: the variant's URL is used only when it is
		 * non-empty, otherwise mOverlayUrl is returned, which may be null.
		 */
		public String getOverlayUrl(final String key) {
			if (!TextUtils.isEmpty(key) && variantOverlayUrls != null) {
				VariantOverlayUrl variantOverlayUrl = variantOverlayUrls.get(key);
				if (variantOverlayUrl != null && !TextUtils.isEmpty(variantOverlayUrl.getOverlayUrl())) {
					return variantOverlayUrl.getOverlayUrl();
				}
			}
			return mOverlayUrl;
		}

		public float getOverlayWidth() {
			return overlayWidth;
		}

		public int getPositionStart() {
			return mPositionStart;
		}

		/**
		 * Builds a new RectF on each call from the first four values, taken as left, top, right,
		 * bottom. The list must be non-null with at least four entries, or an exception is thrown.
		 * Extra entries are ignored.
		 */
		public RectF getSafeAreaRectf() {
			return new RectF(mSafeAreaRectf.get(0), mSafeAreaRectf.get(1),
					mSafeAreaRectf.get(2), mSafeAreaRectf.get(3));
		}

		public float getScale() {
			return mScale;
		}

		public float getScaleWithoutBanner() {
			return mScaleWithoutBanner;
		}

		/** side 的标识 */
		public String getSideKey() {
			return mSideKey;
		}

		public String getSoldOutOverlayUrl() {
			return soldOutOverlayUrl;
		}

		public float getVariantHeight() {
			return variantHeight;
		}

		public float getVariantWidth() {
			return variantWidth;
		}

		/**
		 * Same four-value rule as getSafeAreaRectf, applied to the visible area list.
		 */
		public RectF getVisibleAreaRecf() {
			return new RectF(mVisibleAreaRecf.get(0), mVisibleAreaRecf.get(1),
					mVisibleAreaRecf.get(2), mVisibleAreaRecf.get(3));
		}

		public int getZoomLevel() {
			return zoomLevel;
		}

		/**
		 * Mirror of the Side Parcel constructor; its order must match Side.writeToParcel field for
		 * field.
		 */
		public void readFromParcel(Parcel in) {
			mSideKey = in.readString();
			zoomLevel = in.readInt();
			mScale = in.readFloat();
			mScaleWithoutBanner = in.readFloat();
			mIndex = in.readInt();
			mIndentationLeftAndRight = in.readFloat();
			mOverlayUrl = in.readString();
			soldOutOverlayUrl = in.readString();
			maskUrl = in.readString();

			// Count-prefixed map that is written as 0 when the source map is null, so
			// mExtraOverlayUrls is always non-null after reading.
			int mExtraOverlayUrlsSize = in.readInt();
			mExtraOverlayUrls = new HashMap<>(mExtraOverlayUrlsSize);
			for (int index = 0; index < mExtraOverlayUrlsSize; index++) {
				String key = in.readString();
				String value = in.readString();
				mExtraOverlayUrls.put(key, value);
			}
			mColorsShowInPicker = in.createStringArrayList();

			int variantOverlayUrlsSize = in.readInt();
			variantOverlayUrls = new HashMap<>(variantOverlayUrlsSize);
			for (int index = 0; index < variantOverlayUrlsSize; index++) {
				String key = in.readString();
				// Each value is a full VariantOverlayUrl parcelable, rebuilt through its CREATOR.
				VariantOverlayUrl value = in.readParcelable(VariantOverlayUrl.class.getClassLoader());
				variantOverlayUrls.put(key, value);
			}

			mOverlayResAndroid = in.readString();

			overlayWidth = in.readFloat();
			overlayHeight = in.readFloat();
			variantWidth = in.readFloat();
			variantHeight = in.readFloat();

			mPositionStart = in.readInt();
			// The float lists are read through ViewUtils2.readParcelList. Each call receives the
			// previously assigned list and returns the next one, and readList then fills the last
			// list.
			mBleedingOfRealSize = new ArrayList<>();
			mVisibleAreaRecf = ViewUtils2.readParcelList(Float.class, in, (ArrayList<?>) mBleedingOfRealSize);
			mSafeAreaRectf = ViewUtils2.readParcelList(Float.class, in, (ArrayList<?>) mVisibleAreaRecf);
			mOverlayShadowWidth = ViewUtils2.readParcelList(Float.class, in, (ArrayList<?>) mSafeAreaRectf);

			mIndicatorOffsetRelativeToOverlay = ViewUtils2.readParcelList(Float.class, in, (ArrayList<?>) mOverlayShadowWidth);
			in.readList(mIndicatorOffsetRelativeToOverlay, Float.class.getClassLoader());
			mDistortType = in.readInt();

			// Gets a fresh list that readList appends into, so mDistortValue is non-null after
			// reading.
			mDistortValue = new ArrayList<>();
			in.readList(mDistortValue, Float.class.getClassLoader());
		}

		/**
		 * Called from CREATOR; it runs the same sequence as readFromParcel.
		 */
		public Side(Parcel in) {
			mSideKey = in.readString();
			zoomLevel = in.readInt();
			mScale = in.readFloat();
			mScaleWithoutBanner = in.readFloat();
			mIndex = in.readInt();
			mIndentationLeftAndRight = in.readFloat();
			mOverlayUrl = in.readString();
			soldOutOverlayUrl = in.readString();
			maskUrl = in.readString();

			int mExtraOverlayUrlsSize = in.readInt();
			mExtraOverlayUrls = new HashMap<>(mExtraOverlayUrlsSize);
			for (int index = 0; index < mExtraOverlayUrlsSize; index++) {
				String key = in.readString();
				String value = in.readString();
				mExtraOverlayUrls.put(key, value);
			}
			mColorsShowInPicker = in.createStringArrayList();

			int variantOverlayUrlsSize = in.readInt();
			variantOverlayUrls = new HashMap<>(variantOverlayUrlsSize);
			for (int index = 0; index < variantOverlayUrlsSize; index++) {
				String key = in.readString();
				VariantOverlayUrl value = in.readParcelable(VariantOverlayUrl.class.getClassLoader());
				variantOverlayUrls.put(key, value);
			}

			mOverlayResAndroid = in.readString();

			overlayWidth = in.readFloat();
			overlayHeight = in.readFloat();
			variantWidth = in.readFloat();
			variantHeight = in.readFloat();

			mPositionStart = in.readInt();
			mBleedingOfRealSize = new ArrayList<>();
			mVisibleAreaRecf = ViewUtils2.readParcelList(Float.class, in, (ArrayList<?>) mBleedingOfRealSize);
			mSafeAreaRectf = ViewUtils2.readParcelList(Float.class, in, (ArrayList<?>) mVisibleAreaRecf);
			mOverlayShadowWidth = ViewUtils2.readParcelList(Float.class, in, (ArrayList<?>) mSafeAreaRectf);

			mIndicatorOffsetRelativeToOverlay = ViewUtils2.readParcelList(Float.class, in, (ArrayList<?>) mOverlayShadowWidth);
			in.readList(mIndicatorOffsetRelativeToOverlay, Float.class.getClassLoader());
			mDistortType = in.readInt();

			mDistortValue = new ArrayList<>();
			in.readList(mDistortValue, Float.class.getClassLoader());
		}

		/**
		 * Leaves every field at its default: null references, zero numbers, and mIndex and
		 * indentation at 0.
		 */
		public Side() {
		}
		/**
		 * readParcelable calls in OverlayInfo and CarouselOverlay use this to rebuild nested
		 * sides.
		 */
		public static final Creator<OverlayInfo.Side> CREATOR = new Creator<Side>() {
			@Override
			public Side createFromParcel(Parcel in) {
				return new Side(in);
			}

			@Override
			public Side[] newArray(int size) {
				return new Side[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Field order here is the wire layout both readers follow. A null map is written as size 0
		 * so the readers' count-prefixed loops still line up.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(mSideKey);
			dest.writeInt(zoomLevel);
			dest.writeFloat(mScale);
			dest.writeFloat(mScaleWithoutBanner);
			dest.writeInt(mIndex);
			dest.writeFloat(mIndentationLeftAndRight);
			dest.writeString(mOverlayUrl);
			dest.writeString(soldOutOverlayUrl);
			dest.writeString(maskUrl);

			if (mExtraOverlayUrls != null) {
				dest.writeInt(mExtraOverlayUrls.size());
				Iterator<Map.Entry<String, String>> extraOverlayUrlsIterator =
						mExtraOverlayUrls.entrySet().iterator();
				while (extraOverlayUrlsIterator.hasNext()) {
					Map.Entry<String, String> item = extraOverlayUrlsIterator.next();
					dest.writeString(item.getKey());
					dest.writeString(item.getValue());
				}
			} else {
				dest.writeInt(0);
			}
			dest.writeStringList(mColorsShowInPicker);
			if (variantOverlayUrls != null) {
				dest.writeInt(variantOverlayUrls.size());
				Iterator<Map.Entry<String, VariantOverlayUrl>> variantOverlayUrlsIterator =
						variantOverlayUrls.entrySet().iterator();
				while (variantOverlayUrlsIterator.hasNext()) {
					Map.Entry<String, VariantOverlayUrl> item =
							variantOverlayUrlsIterator.next();
					dest.writeString(item.getKey());
					dest.writeParcelable(item.getValue(), flags);
				}
			} else {
				dest.writeInt(0);
			}

			dest.writeString(mOverlayResAndroid);

			dest.writeFloat(overlayWidth);
			dest.writeFloat(overlayHeight);
			dest.writeFloat(variantWidth);
			dest.writeFloat(variantHeight);

			dest.writeInt(mPositionStart);
			// writeList stores each element through writeValue with a type tag, and a null list is
			// written too.
			dest.writeList(mBleedingOfRealSize);
			dest.writeList(mVisibleAreaRecf);
			dest.writeList(mSafeAreaRectf);
			dest.writeList(mOverlayShadowWidth);


			dest.writeList(mIndicatorOffsetRelativeToOverlay);

			dest.writeInt(mDistortType);
			dest.writeList(mDistortValue);
		}

		public void setBleedingOfRealSize(List<Float> mBleedingOfRealSize) {
			this.mBleedingOfRealSize = mBleedingOfRealSize;
		}

		public void setDistortType(int distortType) {
			mDistortType = distortType;
		}

		public void setDistortValue(List<Float> distortValue) {
			mDistortValue = distortValue;
		}

		public void setIndex(int index) {
			mIndex = index;
		}

		public void setMiIndicatorOffsetRelativeToOverlay(List<Float> indicatorOffsetRelativeToOverlay) {
			mIndicatorOffsetRelativeToOverlay = indicatorOffsetRelativeToOverlay;
		}

		public void setOverlayHeight(float overlayHeight) {
			this.overlayHeight = overlayHeight;
		}

		public void setOverlayResAndroid(String overlayResAndroid) {
			mOverlayResAndroid = overlayResAndroid;
		}

		public void setOverlayUrl(String overlayUrl) {
			mOverlayUrl = overlayUrl;
		}

		public void setOverlayWidth(float overlayWidth) {
			this.overlayWidth = overlayWidth;
		}

		public void setPositionStart(int positionStart) {
			mPositionStart = positionStart;
		}

		public void setSoldOutOverlayUrl(String soldOutOverlayUrl) {
			this.soldOutOverlayUrl = soldOutOverlayUrl;
		}

		public void setVariantHeight(float variantHeight) {
			this.variantHeight = variantHeight;
		}

		public void setVariantWidth(float variantWidth) {
			this.variantWidth = variantWidth;
		}

		public void setVisibleAreaRecf(List<Float> visibleAreaRecf) {
			mVisibleAreaRecf = visibleAreaRecf;
		}
	}

	/**
	 * Groups sides under string keys for the carousel, plus a shared indentation and shadow URL.
	 * OverlayInfo.getCarouselSide(String) looks keys up in its map.
	 */
	public static class CarouselOverlay implements Parcelable {
		@SerializedName("indentation_left_and_right")
		private float mIndentationLeftAndRight = 0;
		@SerializedName("overlay_map")
		private Map<String, Side> mOverlayMap;
		@SerializedName("item_shadow_url")
		private String mShadowUrl;

		public CarouselOverlay() {
		}

		public float getIndentationLeftAndRight() {
			return mIndentationLeftAndRight;
		}

		public Map<String, Side> getOverlayMap() {
			return mOverlayMap;
		}

		public String getShadowUrl() {
			return mShadowUrl;
		}

		/**
		 * Reads the indentation, the shadow URL, then a count-prefixed map of key to Side,
		 * matching writeToParcel. If a key repeats, the last side read for it is kept.
		 */
		public void readFromParcel(Parcel in) {
			mIndentationLeftAndRight = in.readFloat();
			mShadowUrl = in.readString();

			int size = in.readInt();
			mOverlayMap = new HashMap<>(size);
			for (int index = 0; index < size; index++) {
				String key = in.readString();
				Side value = in.readParcelable(Side.class.getClassLoader());
				mOverlayMap.put(key, value);
			}
		}

		/**
		 * Called from CREATOR; it uses the same sequence as readFromParcel.
		 */
		public CarouselOverlay(Parcel in) {
			mIndentationLeftAndRight = in.readFloat();
			mShadowUrl = in.readString();

			int size = in.readInt();
			mOverlayMap = new HashMap<>(size);
			for (int index = 0; index < size; index++) {
				String key = in.readString();
				Side value = in.readParcelable(Side.class.getClassLoader());
				mOverlayMap.put(key, value);
			}
		}

		public static final Creator<CarouselOverlay> CREATOR = new Creator<CarouselOverlay>() {
			@Override
			public CarouselOverlay createFromParcel(Parcel in) {
				return new CarouselOverlay(in);
			}

			@Override
			public CarouselOverlay[] newArray(int size) {
				return new CarouselOverlay[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * A null map is written as an empty one, so after a round trip getOverlayMap returns an
		 * empty map instead of null.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeFloat(mIndentationLeftAndRight);
			dest.writeString(mShadowUrl);
			if (mOverlayMap != null) {
				dest.writeInt(mOverlayMap.size());
				Iterator<Map.Entry<String, Side>> iterator = mOverlayMap.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, Side> item = iterator.next();
					dest.writeString(item.getKey());
					dest.writeParcelable(item.getValue(), flags);
				}
			} else {
				dest.writeInt(0);
			}
		}
	}

	/**
	 * Holds only a colour list from the JSON key colors. It travels through a parcel as a single
	 * string list, and null stays null.
	 */
	public static class VariantStyle implements Parcelable {
		@SerializedName("colors")
		protected List<String> colors;

		public VariantStyle() {
		}


		public List<String> getColors() {
			return colors;
		}

		public void readFromParcel(Parcel in) {
			colors = in.createStringArrayList();
		}

		public VariantStyle(Parcel in) {
			colors = in.createStringArrayList();
		}

		public static final Creator<VariantStyle> CREATOR = new Creator<VariantStyle>() {
			@Override
			public VariantStyle createFromParcel(Parcel in) {
				return new VariantStyle(in);
			}

			@Override
			public VariantStyle[] newArray(int size) {
				return new VariantStyle[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeStringList(colors);
		}
	}

	/**
	 * Per-variant override for a Side: a replacement overlay URL, picker colours and extra URLs.
	 * Side falls back to its own values when the URL or colour list is empty.
	 */
	public static class VariantOverlayUrl implements Parcelable {
		@SerializedName("overlay_url")
		protected String mOverlayUrl;
		@SerializedName("colors")
		private List<String> mColorsShowInPicker;
		@SerializedName("extra_overlay_urls")
		protected Map<String, String> mExtraOverlayUrls;

		public VariantOverlayUrl() {

		}

		public List<String> getColorsShowInPicker() {
			return mColorsShowInPicker;
		}

		public Map<String, String> getExtraOverlayUrls() {
			return mExtraOverlayUrls;
		}

		public String getOverlayUrl() {
			return mOverlayUrl;
		}

		/**
		 * Reads the URL, a count-prefixed extra URL map, then the colour list, in writeToParcel
		 * order.
		 */
		public void readFromParcel(Parcel in) {
			mOverlayUrl = in.readString();

			int size = in.readInt();
			mExtraOverlayUrls = new HashMap<>(size);
			for (int index = 0; index < size; index++) {
				String key = in.readString();
				String value = in.readString();
				mExtraOverlayUrls.put(key, value);
			}
			mColorsShowInPicker = in.createStringArrayList();
		}

		/**
		 * Called from CREATOR; it uses the same sequence as readFromParcel.
		 */
		public VariantOverlayUrl(Parcel in) {
			mOverlayUrl = in.readString();

			int size = in.readInt();
			mExtraOverlayUrls = new HashMap<>(size);
			for (int index = 0; index < size; index++) {
				String key = in.readString();
				String value = in.readString();
				mExtraOverlayUrls.put(key, value);
			}
			mColorsShowInPicker = in.createStringArrayList();
		}

		public static final Creator<VariantOverlayUrl> CREATOR = new
				Creator<VariantOverlayUrl>() {
					@Override
					public VariantOverlayUrl createFromParcel(Parcel in) {
						return new VariantOverlayUrl(in);
					}

					@Override
					public VariantOverlayUrl[] newArray(int size) {
						return new VariantOverlayUrl[size];
					}
				};

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * A null extra map goes out as 0 entries, so the readers rebuild it as an empty map.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(mOverlayUrl);
			if (mExtraOverlayUrls != null) {
				dest.writeInt(mExtraOverlayUrls.size());
				Iterator<Map.Entry<String, String>> iterator =
						mExtraOverlayUrls.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, String> item = iterator.next();
					dest.writeString(item.getKey());
					dest.writeString(item.getValue());
				}
			} else {
				dest.writeInt(0);
			}
			dest.writeStringList(mColorsShowInPicker);
		}
	}
}
