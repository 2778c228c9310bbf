/*
 * Records the first variation resolved for each experiment so later reads return that same value.
 * getRealRollResult resolves a live result with "default_A" as fallback, setRealRollResultIfNotHas
 * stores it once in a JSON map persisted under KEY_REAL_ROLL_RESULT, and getRealRollResultByABKey
 * reads it back.
 */
package com.zalrolix.repository;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RealRollResultABTestManager {
    private static final String KEY_REAL_ROLL_RESULT = "key_real_roll_result";
    private static RealRollResultABTestManager instance;

    private RealRollResultABTestManager() {
    }

    /**
     * Returns "default_A" before FPABTestRepository is ready or when it yields null; an empty
     * result is passed through as is.
     */
    public static String getRealRollResult(String experimentName) {
        if (!FPABTestRepository.isReady()) {
            return "default_A";
        }
        String variationValue = FPABTestRepository.getVariationValueWithoutDefaultValue(experimentName);
        if (variationValue == null) {
            variationValue = "default_A";
        }

        return variationValue;
    }

    public static RealRollResultABTestManager getInstance() {
        if (instance == null) {
            synchronized (RealRollResultABTestManager.class) {
                if (instance == null) {
                    instance = new RealRollResultABTestManager();
                }
            }
        }
        return instance;
    }

    /**
     * Drops every stored entry at once, so each experiment can be recorded again.
     */
    public void clearSaveRealRollResult() {
        PersistData.instance().remove(KEY_REAL_ROLL_RESULT);
    }
    /**
     * Map key for an experiment, for example "exp" becomes "exp_realRollResult".
     */
    public static String getABKeyID(String experimentName) {
        return experimentName + "_realRollResult";
    }
    /**
     * Returns the stored value for the experiment, or null when nothing is stored, the key is
     * absent or the stored JSON is malformed.
     */
    public String getRealRollResultByABKey(String experimentName) {
        String realRollResultJsonObject = PersistData.instance().prefs.getString(KEY_REAL_ROLL_RESULT, null);
        String realRollResult = null;
        try {
            if (!TextUtils.isEmpty(realRollResultJsonObject))  {
                JSONObject realRollResultsObj = new JSONObject(realRollResultJsonObject);

                String keyId = getABKeyID(experimentName);
                if (realRollResultsObj.has(keyId)) {
                    realRollResult = realRollResultsObj.optString(keyId);
                }

            }
        } catch (JSONException e) {
            LoggerUtil.logException("exception:", e);
        }
       return realRollResult;
    }


    /**
     * Write-once per experiment: an existing entry is kept even if the live result has since
     * changed, and only a new key causes a rewrite. A malformed stored string is logged and
     * nothing is saved. Calling this before FPABTestRepository is ready stores "default_A" for
     * that key, and that value is kept.
     */
    public void setRealRollResultIfNotHas(String key) {
        String rollResult = getRealRollResult(key);
        String realKey = getABKeyID(key);
        String realRollResultJsonObject = PersistData.instance().prefs.getString(KEY_REAL_ROLL_RESULT, null);
        JSONObject realRollResultsObj;
        try  {
            if (TextUtils.isEmpty(realRollResultJsonObject)) {
               realRollResultsObj = new JSONObject();
               realRollResultsObj.put(realKey, rollResult);
               PersistData.instance().putString(KEY_REAL_ROLL_RESULT, realRollResultsObj.toString());
         } else {
            realRollResultsObj = new JSONObject(realRollResultJsonObject);
                if (!realRollResultsObj.has(realKey)) {
                    realRollResultsObj.put(realKey, rollResult);
                    PersistData.instance().putString(KEY_REAL_ROLL_RESULT, realRollResultsObj.toString());
                }
            }
        } catch(JSONException e) {
            LoggerUtil.logException("exception:", e);
        }


    }

}
