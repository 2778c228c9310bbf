/*
 * Holds the push campaign source record loaded once from preferences when the class loads. From it
 * the class builds a source JSON and returns the campaign type name, the source key and the source
 * value. The record is a JSONObject with SourceKey, SourceValue, ReceiveTime and optional
 * ExpiryTime and CampaignTypeName. An expired record makes buildSourceJson return null, which
 * getSourceData treats as having no value.
 */
package com.alnoro.jallator;

import com.alnoro.jallator.tools.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMSourceManager {
    public static final GCMSourceManager instance = new GCMSourceManager();
    public JSONObject sourceData = null;

    public static GCMSourceManager getInstance() {
        return instance;
    }

    private GCMSourceManager() {
        this.sourceData = null;
        // A missing stored entry gives an empty object. Unparsable text is logged and leaves
        // sourceData null, so later getters return null and buildSourceJson returns an empty
        // object.
        try {
            String storedString = PersistData.instance().prefs.getString("GCMSourceInPersistData", null);
            if (storedString != null) {
                this.sourceData = new JSONObject(storedString);
            } else {
                this.sourceData = new JSONObject();
            }
        } catch (Exception e) {
            LoggerUtil.logException(e);
        }
    }

    public final JSONObject buildSourceJson() {
        if (this.sourceData == null) {
            return new JSONObject();
        }
        Date currentDate = Calendar.getInstance().getTime();
        try {
            // ExpiryTime is read as epoch milliseconds, and once the current time is after it null
            // is returned. A malformed ExpiryTime is logged and treated as not expired.
            if (this.sourceData.has("ExpiryTime") && currentDate.after(new Date(this.sourceData.getLong("ExpiryTime")))) {
                return null;
            }

        } catch (JSONException e) {
            LoggerUtil.logException("exception", e);
        }
        JSONObject sourceJson = new JSONObject();
        try {
            // Maps the stored key to the stored value and adds ReceiveTime as Date.toString text.
            // If a field is missing, the entries put before the failure stay and the partial
            // object is returned; a missing SourceKey, for example, yields an empty object.
            sourceJson.put(this.sourceData.getString("SourceKey"), this.sourceData.getString("SourceValue"));
            sourceJson.put("ReceiveTime", new Date(this.sourceData.getLong("ReceiveTime")).toString());
        } catch (JSONException e) {
            LoggerUtil.logException(e);
        }
        return sourceJson;
    }

    public final String getCampaignTypeName() {
        JSONObject sourceData = this.sourceData;
        if (sourceData != null) {
            try {
                if (sourceData.has("CampaignTypeName")) {
                    return this.sourceData.getString("CampaignTypeName");
                }
                return null;
            } catch (Exception e) {
                LoggerUtil.logException(e);
            }
        }
        return null;
    }

    /**
     * The stored source's value, or null when none is stored or it has expired.
     */
    public final String getSourceData() {
        // buildSourceJson is called here only for its expiry check.
        if (this.sourceData == null || !this.sourceData.has("SourceValue") || buildSourceJson() == null) {
            return null;
        }
        return this.sourceData.optString("SourceValue");
    }

    public final String getSourceKey() {
        // optString with a null fallback gives null when SourceKey is absent.
        return this.sourceData == null ? null : this.sourceData.optString("SourceKey", null);
    }
}
