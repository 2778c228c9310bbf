/*
 * Provides page size, margin, bleed and spine geometry for calendar books from a JSON table keyed
 * by dimension version and SKU. A cache builds one helper per book type, giving the instant type
 * the CALInstantDimensionHelper subclass. Each helper is filled from the developer-preferences
 * JSON on first use, or later through updateDimension. load turns the JSON into nested maps of
 * DimensionModel and chooses a fallback model. Lookups that miss use that fallback, or a
 * hard-coded default when nothing was loaded. Static helpers read the current book from
 * CALPhotoBookManager to answer width, height, aspect ratio and spine-slot questions.
 */
package com.zalrolix.calendar.helper;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALConstants;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALSpineSlot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

public class CALDimensionHelper {
	/**
	 * Plain holder for one size's geometry; every value comes from buildDimensionModel or
	 * createDefaultDimensionModel, and margin fields whose JSON section is missing stay 0.
	 */
	public static class DimensionModel {
		// top-level key of the dimension data, e.g. "1.3"
		public String sizeKey;

		public float pageWidth;
		public float pageHeight;

		public float topMargin;
		public float bottomMargin;
		public float leftMargin;
		public float rightMargin;
		public float topBleed8;
		public float bottomBleed8;
		public float leftBleed8;
		public float rightBleed8;
		public float topMargin2;
		public float bottomMargin2;
		public float leftMargin2;
		public float rightMargin2;
		public float topMargin4;
		public float bottomMargin4;
		public float leftMargin4;
		public float rightMargin4;

		public String fontFace;
		public float fontSize;
		public float spineLeft;
		public float spineTop;
		public float spineWidth;
		public float spineHeight;

		/**
		 * load overwrites this with the entry's exceedRatio, or 0.05 when that key is absent.
		 */
		public float exceedRatio = 0.05f;
	}

	/**
	 * Keyed by book type, so switching the current type yields a separately loaded helper; access
	 * goes through the two synchronized factories.
	 */
	public static final HashMap<CALPhotoBook.CALBookType, CALDimensionHelper> instanceCache = new HashMap<>();

	/**
	 * Creates and loads the helper for the current book type only on the first call for that type;
	 * later calls return the cached instance without rereading the preferences JSON.
	 */
	public static synchronized CALDimensionHelper getInstance() {
		CALPhotoBook.CALBookType bookType = CALConstants.getCurrentBookType();
		CALDimensionHelper instance = instanceCache.get(bookType);
		if (instance == null) {
			if (bookType == CALPhotoBook.CALBookType.InstantBook) {
				instance = new CALInstantDimensionHelper();
			}else{
				instance = new CALDimensionHelper();
			}
			instance.load(CALDeveloperPreferences.getDimensionJson());
			instanceCache.put(bookType,instance);
		}
		return instance;
	}

	/**
	 * Unlike getInstance, this reloads even a cached helper, and a newly created one is filled
	 * only from the given json, not from preferences; a null json leaves earlier data in place
	 * because load returns early.
	 */
	public static synchronized CALDimensionHelper updateDimension(CALPhotoBook.CALBookType bookType, JSONObject json) {
		CALDimensionHelper instance = instanceCache.get(bookType);
		if (instance == null) {
			if (bookType == CALPhotoBook.CALBookType.InstantBook) {
				instance = new CALInstantDimensionHelper();
			}else{
				instance = new CALDimensionHelper();
			}
			instanceCache.put(bookType,instance);
		}
		instance.load(json);
		return instance;
	}

	public static float getCurrentAspectRatio() {
		return getAspectRatio(CALPhotoBookManager.getInstance().currentBook);
	}

	public static float getCurrentHeight() {
		return getHeight(CALPhotoBookManager.getInstance().currentBook);
	}

	public static float getCurrentWidth() {
		return getWidth(CALPhotoBookManager.getInstance().currentBook);
	}

	/**
	 * A null book uses the hard-coded default rather than the loaded fallback, giving 8.75 / 11.25
	 * ≈ 0.778; a model built from JSON without pw has a NaN width and so a NaN ratio.
	 */
	public static float getAspectRatio(CALPhotoBook book) {
		DimensionModel dimensionModel;
		if (book == null) {
			dimensionModel = getInstance().createDefaultDimensionModel();
		} else {
			dimensionModel = getInstance().getDimensionModel(book.dimensionVersion, book.sku);
		}
		return dimensionModel.pageHeight / dimensionModel.pageWidth;
	}

	public static float getHeight(CALPhotoBook book) {
		DimensionModel dimensionModel;
		if (book == null) {
			dimensionModel = getInstance().createDefaultDimensionModel();
		} else {
			dimensionModel = getInstance().getDimensionModel(book.dimensionVersion, book.sku);
		}
		return dimensionModel.pageHeight;
	}

	public static float getWidth(CALPhotoBook book) {
		DimensionModel dimensionModel;
		if (book == null) {
			dimensionModel = getInstance().createDefaultDimensionModel();
		} else {
			dimensionModel = getInstance().getDimensionModel(book.dimensionVersion, book.sku);
		}
		return dimensionModel.pageWidth;
	}

	/**
	 * Position, size and font come from the current book's model. With no current book, spineWidth
	 * stays 0 and the other geometry and face keep whatever CALSpineSlot's constructor gave them.
	 * Colour, alignment and the remaining fixed properties are set in both cases.
	 */
	public static CALSpineSlot createSpineSlot() {
		CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
		DimensionModel dimensionModel = null;
		if (book != null) {
			dimensionModel = getInstance().getDimensionModel(book.dimensionVersion, book.sku);
		}
		CALSpineSlot spineSlot = new CALSpineSlot();
		spineSlot.spineWidth = 0.0f;
		spineSlot.label = "spine_slot";
		if (dimensionModel != null) {
			spineSlot.x = dimensionModel.spineLeft;
			spineSlot.y = dimensionModel.spineTop;
			spineSlot.width = dimensionModel.spineWidth;
			spineSlot.height = dimensionModel.spineHeight;
			spineSlot.spineWidth = dimensionModel.fontSize;
			spineSlot.face = dimensionModel.fontFace;
		}
		//#FFFFFF
		spineSlot.color = "#ffffff";
		spineSlot.maxHeight = 1.0f;
		spineSlot.align = CALCaption.Algin.LEFT;
		spineSlot.verticalAlign = CALCaption.VerticalAlign.TOP;
		spineSlot.captionType = CALCaptionSlot.CaptionType.Normal;
		spineSlot.localEdited = false;
		return spineSlot;
	}

	/**
	 * The outer key is the top-level size key from the JSON and the inner key is the SKU key cut
	 * before its first dash; each non-null load replaces the whole map.
	 */
	public final HashMap<String, HashMap<String,DimensionModel>> dimensionsByBook = new HashMap<>();
	/**
	 * Chosen by load; null before any load and after a load that finds no usable top-level entry.
	 */
	public DimensionModel fallbackModel = null;

	public CALDimensionHelper() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) AppInfo.getApplication().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(outMetrics);
	}

	/**
	 * Cuts the SKU key at its first dash, so "ABC-12" looks up "ABC", and a key without a dash is
	 * used whole. An unknown size makes the outer get return null and throw inside the try, as
	 * does a null SKU. The exception is logged and, like an unknown SKU, ends in the fallback
	 * model, or the default when none was loaded.
	 */
	public final DimensionModel getDimensionModel(String size,CALSKU SKU){
		try {
			DimensionModel dimensionModel = dimensionsByBook.get(size).get(StringsKt.substringBefore(SKU.getKey(), "-", SKU.getKey()));
			if (dimensionModel != null) {
				return dimensionModel;
			}
		}catch(Exception e){
			LoggerUtil.logException("exception:", e);
		}
		return fallbackModel != null ? fallbackModel : createDefaultDimensionModel();
	}

	/**
	 * Builds a fresh object on each call, so callers may change the result without affecting later
	 * defaults.
	 */
	public static DimensionModel createDefaultDimensionModel(){
		DimensionModel defaultModel = new DimensionModel();
		defaultModel.pageWidth = 11.250f;
		defaultModel.pageHeight = 8.750f;

		defaultModel.topMargin = 0.187500f;
		defaultModel.leftMargin = 0.187500f;
		defaultModel.bottomMargin = 0.187500f;
		defaultModel.rightMargin = 0.187500f;
		defaultModel.topBleed8 = 0.187500f;
		defaultModel.leftBleed8 = 0.187500f;
		defaultModel.bottomBleed8 = 0.187500f;
		defaultModel.rightBleed8 = 0.187500f;
		defaultModel.topMargin2 = 0.187500f;
		defaultModel.leftMargin2 = 0.187500f;
		defaultModel.bottomMargin2 = 0.187500f;
		defaultModel.rightMargin2 = 0.187500f;
		defaultModel.topMargin4 = 0.187500f;
		defaultModel.leftMargin4 = 0.187500f;
		defaultModel.bottomMargin4 = 0.187500f;
		defaultModel.rightMargin4 = 0.187500f;

		defaultModel.fontFace = "playfairdisplay-regular";
		defaultModel.fontSize = 0.135000f;
		defaultModel.spineLeft = 0.041000f;
		defaultModel.spineTop = 0.250000f;
		defaultModel.spineWidth = 0.918000f;
		defaultModel.spineHeight = 0.500000f;
		defaultModel.sizeKey = "1.3";
		defaultModel.exceedRatio = 0.05f;
		return defaultModel;
	}

	/**
	 * Clears earlier data only once json is known to be non-null, then rebuilds the map. Top-level
	 * values that are not objects or have no names are skipped, and inner entries that fail to
	 * build are dropped. A top-level key is still stored even if all its entries were dropped.
	 */
	public final void load(JSONObject json) {
		if (json == null) {
			Log.e(CALDimensionHelper.class.getSimpleName(), "load--->json==null!");
			return;
		}
		dimensionsByBook.clear();
        Iterator<?> topLevelKeys = json.keys();
        while (topLevelKeys.hasNext()) {
            String topLevelKey = (String) topLevelKeys.next();
            JSONObject jsonTopLevel = json.optJSONObject(topLevelKey);
            if (jsonTopLevel == null) {
                continue;
            }
            JSONArray jsonTopLevelNames = jsonTopLevel.names();
            if (jsonTopLevelNames == null || jsonTopLevelNames.length() <= 0) {
                continue;
            }

            HashMap<String, DimensionModel> modelsForBook = new HashMap<>();

            for (int i = 0; i < jsonTopLevelNames.length(); i++) {
                String name = jsonTopLevelNames.optString(i);
                JSONObject jsonModel = jsonTopLevel.optJSONObject(name);
                if (jsonModel == null) {
                    continue;
                }
                // buildDimensionModel returns null only when the entry lacks a "1" object.
                DimensionModel dimensionModel = buildDimensionModel(topLevelKey, jsonModel);
                if (dimensionModel != null) {
                	// Set here rather than in buildDimensionModel, so it falls back to 0.05 when
                	// the entry has no exceedRatio.
                	dimensionModel.exceedRatio = (float)jsonModel.optDouble("exceedRatio", 0.05);
                    modelsForBook.put(name,dimensionModel);
                }
            }
            dimensionsByBook.put(topLevelKey,modelsForBook);
        }

		if (dimensionsByBook.size() <= 0) {
			fallbackModel = null;
		} else {
			//if only one latest version
			if(dimensionsByBook.size()==1){
				for(Map.Entry<String, HashMap<String,DimensionModel>> e:dimensionsByBook.entrySet()){
					HashMap<String, DimensionModel> dimensionModels = e.getValue();
					fallbackModel = getFirstDimensionModel(dimensionModels);
					break;
				}
			}else{
				// select latest
				List<Map.Entry<String, HashMap<String,DimensionModel>>> list = new ArrayList<>(dimensionsByBook.entrySet());
				// The list is ordered with DescendingKeyComparator and only its first entry is
				// used; the loop breaks after one pass, so the log line prints only that entry.
				Collections.sort(list, new DescendingKeyComparator());
				fallbackModel = null;
				for (Map.Entry<String, HashMap<String,DimensionModel>> e : list) {
					Log.d(CALDimensionHelper.class.getSimpleName(), "getLatestDimension--->" + e.getKey() + " : " + e.getValue());
					HashMap<String, DimensionModel> dimensionModels = e.getValue();
					fallbackModel = getFirstDimensionModel(dimensionModels);
					break;
				}
			}
		}
	}

	/**
	 * Returns whichever entry HashMap iteration yields first, which is not insertion order, and
	 * the default model for a null or empty map, so it never returns null.
	 */
	public static DimensionModel getFirstDimensionModel(HashMap<String, DimensionModel> dimensionModels){
		if(dimensionModels != null && dimensionModels.size() > 0){
			for(Map.Entry<String,DimensionModel> e:dimensionModels.entrySet()){
				return e.getValue();
			}
		}
		return createDefaultDimensionModel();
	}

	/**
	 * Each sum uses optDouble without a fallback, which yields NaN for an absent key, so one
	 * missing part makes that margin NaN. For example, a "1" section holding s 0.1, lw 0.05 and lb
	 * 0.125 gives leftMargin 0.275.
	 */
	private DimensionModel buildDimensionModel(String sizeKey, JSONObject jsonModel) {

		JSONObject jsonSinglePage = jsonModel.optJSONObject("1");
		if (jsonSinglePage == null) {
			return null;
		}
		DimensionModel dimensionModel = new DimensionModel();

		dimensionModel.sizeKey = sizeKey;

		dimensionModel.leftMargin = (float)(jsonSinglePage.optDouble("s") + jsonSinglePage.optDouble("lw") + jsonSinglePage.optDouble("lb"));
		dimensionModel.rightMargin = (float)(jsonSinglePage.optDouble("rw") + jsonSinglePage.optDouble("rb"));
		dimensionModel.topMargin = (float)(jsonSinglePage.optDouble("tw") + jsonSinglePage.optDouble("tb"));
		dimensionModel.bottomMargin = (float)(jsonSinglePage.optDouble("bw") + jsonSinglePage.optDouble("bb"));

		dimensionModel.pageWidth = (float)jsonSinglePage.optDouble("pw");
		dimensionModel.pageHeight = (float)jsonSinglePage.optDouble("ph");

		// Sections "2", "4" and "8" are optional; when one is missing its fields stay 0, not the
		// 0.1875 used by the default model.
		JSONObject jsonSpread = jsonModel.optJSONObject("2");
		if (jsonSpread != null) {
			dimensionModel.leftMargin2 = (float)(jsonSpread.optDouble("lw") + jsonSpread.optDouble("lb"));
			dimensionModel.rightMargin2 = (float)(jsonSpread.optDouble("rw") + jsonSpread.optDouble("rb"));
			dimensionModel.topMargin2 = (float)(jsonSpread.optDouble("tw") + jsonSpread.optDouble("tb"));
			dimensionModel.bottomMargin2 = (float)(jsonSpread.optDouble("bw") + jsonSpread.optDouble("bb"));
		}

		JSONObject jsonSpread4 = jsonModel.optJSONObject("4");
		if (jsonSpread4 != null) {
			dimensionModel.leftMargin4 = (float)(jsonSpread4.optDouble("lw") + jsonSpread4.optDouble("lb"));
			dimensionModel.rightMargin4 = (float)(jsonSpread4.optDouble("rw") + jsonSpread4.optDouble("rb"));
			dimensionModel.topMargin4 = (float)(jsonSpread4.optDouble("tw") + jsonSpread4.optDouble("tb"));
			dimensionModel.bottomMargin4 = (float)(jsonSpread4.optDouble("bw") + jsonSpread4.optDouble("bb"));
		}

		JSONObject jsonSpread8 = jsonModel.optJSONObject("8");
		if (jsonSpread8 != null) {
			dimensionModel.leftBleed8= (float)(jsonSpread8.optDouble("lw") + jsonSpread8.optDouble("lb"));
			// Here "s" is added to the right side, while in the "1" section it is added to the
			// left.
			dimensionModel.rightBleed8 = (float)(jsonSpread8.optDouble("s") + jsonSpread8.optDouble("rw") + jsonSpread8.optDouble("rb"));
			dimensionModel.topBleed8 = (float)(jsonSpread8.optDouble("tw") + jsonSpread8.optDouble("tb"));
			dimensionModel.bottomBleed8 = (float)(jsonSpread8.optDouble("bw") + jsonSpread8.optDouble("bb"));
		}

		// Unlike the margin sections, each spine value has its own fallback, and a missing "16"
		// section applies the same fallbacks, so an absent spine key never leaves a NaN.
		JSONObject jsonSpread16 = jsonModel.optJSONObject("16");
		if (jsonSpread16 != null) {
			dimensionModel.fontFace = jsonSpread16.optString("face", "playfairdisplay-regular");
			dimensionModel.fontSize = (float)jsonSpread16.optDouble("r", 0.091700f);
			dimensionModel.spineLeft = (float)jsonSpread16.optDouble("x", 0.041000f);
			dimensionModel.spineTop = (float)jsonSpread16.optDouble("y", 0.250000f);
			dimensionModel.spineWidth = (float)jsonSpread16.optDouble("w", 0.918000f);
			dimensionModel.spineHeight = (float)jsonSpread16.optDouble("h", 0.500000f);
		} else {
			dimensionModel.fontFace = "playfairdisplay-regular"; 
			dimensionModel.fontSize = 0.091700f; 
			dimensionModel.spineLeft = 0.041000f; 
			dimensionModel.spineTop = 0.250000f; 
			dimensionModel.spineWidth = 0.918000f; 
			dimensionModel.spineHeight = 0.500000f;
		}
		return dimensionModel;

	}

	/**
	 * Returns -1 for a null context and otherwise the result of getIdentifier, which is 0 when no
	 * drawable has the built name. The thresholds are 125, 250 and 400 dp, converted with
	 * DeviceUtil.dipToPixels on the application context. A pixelSize between the 125 and 250 dp
	 * values picks level 2, so base "frame" with square true builds "frame_75_square".
	 */
	public static int getDrawableId(Context context, String baseName, int pixelSize, boolean square) {
		if (context == null) {
			Log.e(CALDimensionHelper.class.getSimpleName(), "getDrawableID--->context==null!");
			return -1;
		}
		StringBuilder resourceNameBuilder = new StringBuilder(baseName);
		// pick a size suffix for the drawable from the requested pixel size
		int level;
		if (pixelSize < DeviceUtil.dipToPixels(AppInfo.getApplication(), 125.0f)) {
			level = 1;
		} else if (pixelSize < DeviceUtil.dipToPixels(AppInfo.getApplication(), 250.0f)) {
			level = 2;
		} else if (pixelSize < DeviceUtil.dipToPixels(AppInfo.getApplication(), 400.0f)) {
			level = 3;
		} else {
			level = 4;
		}
		if(level==1){
			resourceNameBuilder.append("_50");
		}else if(level==2){
			resourceNameBuilder.append("_75");
		}else if(level==3){
			resourceNameBuilder.append("_100");
		}else {
			resourceNameBuilder.append("_150");
		}

		if (square) {
			resourceNameBuilder.append("_square");
		}
		return context.getResources().getIdentifier(resourceNameBuilder.toString(), "drawable", context.getPackageName());
	}
}
