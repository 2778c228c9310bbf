/*
 * Keeps a second set of A/B assignments, which arrives in the "ab" section of a price response.
 * The JSON is held in a static field, saved under "ab_test_by_get_price", and read back from
 * storage on demand whenever the field is empty. A lookup checks variationOverrides first, then
 * modelCache, and otherwise parses the experiment from the JSON with Gson; a missing experiment
 * reads as variant "A". Setting new JSON clears the overrides and the cache, then reports each
 * parsed assignment to Amplitude.
 */
package com.alnoro.jallator.info;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil;
import com.zalrolix.repository.FPABTestRepository;
import com.zalrolix.repository.model.BaseABModel;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class FPABTestByGetPrice {

	/**
	 * Maps an experiment key to a forced variant string. It is checked before any JSON and emptied
	 * each time new JSON is set.
	 */
	public static final HashMap variationOverrides = new HashMap();

	/**
	 * Parsed models keyed by experiment. It must be cleared whenever abTestJsonObject changes, or
	 * stale models would be returned.
	 */
	public static final HashMap modelCache = new HashMap();

	public static JSONObject abTestJsonObject = null;

	public static void onUpdateSuccess(JSONObject jsonObject) {
		if (jsonObject != null) {
			setABTestJsonObject(jsonObject.optJSONObject("ab"));
		} else {
			setABTestJsonObject(null);
		}
	}

	public static void onUpdateFailed() {
		// A failed fetch clears both the field and the saved copy, so later lookups fall back to
		// "A".
		setABTestJsonObject(null);
	}

	public static void setABTestJsonObject(JSONObject abTestJsonObject) {
		initDefaultABValues();
		FPABTestByGetPrice.abTestJsonObject = abTestJsonObject;
		modelCache.clear();

		if (FPABTestByGetPrice.abTestJsonObject != null) {
			PersistData.instance().putString("ab_test_by_get_price", FPABTestByGetPrice.abTestJsonObject.toString());
		}
		else {
			PersistData.instance().remove("ab_test_by_get_price");
		}

		// This runs after the cache is cleared, so each getABTestModel call here parses from the
		// new JSON and fills the cache again.
		if (abTestJsonObject != null) {
			Iterator<String> keys = abTestJsonObject.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				BaseABModel abModel = getABTestModel(key);
				if (abModel != null) {
					String amplitudeProp = abModel.getAmplitudeExperimentKey();
					String propName = "ABTest." + amplitudeProp;
					String propValue = abModel.getAbResult();
					AmplitudeEventHelper.setUserProperty(propName, propValue);
				}
			}
		}
	}

	public static JSONObject getAbTestJsonObject() {
		if (abTestJsonObject == null) {
			// Reached only when the field is null. An empty or absent stored string leaves it
			// null, and unparsable text is logged and also leaves it null.
			String cachedJsonStr = PersistData.instance().prefs.getString("ab_test_by_get_price", "");
			if (!TextUtils.isEmpty(cachedJsonStr)) {
				try {
					abTestJsonObject = new JSONObject(cachedJsonStr);
					modelCache.clear();
				} catch (Exception e) {
					LoggerUtil.logException("exception", e);
				}
			}
		}
		return abTestJsonObject;
	}

	public static FPABTestRepository.ABTestModel getABTestModel(String experimentKey) {
		// An override skips everything else: it returns a new model that holds only the experiment
		// name and the forced variant, and that model is not cached.
		if (!TextUtils.isEmpty(experimentKey) && variationOverrides.containsKey(experimentKey)) {
			String key = (String) variationOverrides.get(experimentKey);
			FPABTestRepository.ABTestModel abModel = new FPABTestRepository.ABTestModel();
			abModel.setExperimentName(experimentKey);
			abModel.setAbResult(key);
			return abModel;
		}

		FPABTestRepository.ABTestModel abTestModel = (FPABTestRepository.ABTestModel) modelCache.get(experimentKey);
		if (abTestModel != null) {
			Log.i("FPABTestByGetPrice", "getABTestModel cache hit key = " + experimentKey);
			return abTestModel;
		}

		Log.i("FPABTestByGetPrice", "getABTestModel cache miss key = " + experimentKey);
		JSONObject jsonObject = getAbTestJsonObject();

		if (jsonObject != null) {
			JSONObject experimentJSON = jsonObject.optJSONObject(experimentKey);
			if (experimentJSON != null) {
				try {
					// The model also keeps the raw experiment JSON text; a Gson parse failure is
					// logged and the method returns null.
					abTestModel = GSONUtil.getGsonInstance().fromJson(experimentJSON.toString(), FPABTestRepository.ABTestModel.class);
					abTestModel.setJsonString(experimentJSON.toString());
					modelCache.put(experimentKey, abTestModel);
					return abTestModel;
				} catch (JsonSyntaxException e) {
					LoggerUtil.logException("exception", e);
				}
			}
		}
		return null;
	}

	public static String getVariationValue(String key) {
		if (!TextUtils.isEmpty(key)) {
			if (variationOverrides.containsKey(key)) {
				return (String) variationOverrides.get(key);
			}
		}

		if (!TextUtils.isEmpty(key)) {
			BaseABModel model = getABTestModel(key);
			if (model != null) {
				return model.getAbResult();
			}
		}

		// "A" is returned for an empty key, or when there is no override and no model. A model
		// whose result is null returns null, not "A".
		return "A";
	}

	public static boolean isVariationBaseline(String key) {
		String variationValue = getVariationValue(key);

		// The match ignores case, so "a", "A" and "DefaultA" all count as baseline; a null result
		// does not.
		return "A".equalsIgnoreCase(variationValue) || "defaultA".equalsIgnoreCase(variationValue);
	}

	public static void initDefaultABValues() {
		variationOverrides.clear();
	}

}
