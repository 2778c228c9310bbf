/*
 * Holds one A/B experiment assignment as parsed by Gson from the ab_result, experiment_name and
 * version keys. Keys missing from the JSON keep the defaults below: group "A" and empty name and
 * version.
 */
package com.zalrolix.repository.model;

import com.google.gson.annotations.SerializedName;

public class BaseABModel {
    @SerializedName("ab_result")
    private String abResult = "A";

    @SerializedName("experiment_name")
    private String experimentName = "";

    @SerializedName("version")
    private String version = "";

    public String getAbResult() {
        return this.abResult;
    }

    /**
     * The version is appended only when it is non-empty. For example, name "checkout" with version
     * "2" gives "checkout_2", and with a null or empty version gives "checkout".
     */
    public String getAmplitudeExperimentKey() {
        if (this.version == null || this.version.isEmpty()) {
            return this.experimentName;
        }
        return this.experimentName + "_" + this.version;
    }

    public String getExperimentName() {
        return this.experimentName;
    }

    public String getVersion() {
        return this.version;
    }

    public void setAbResult(String abResult) {
        this.abResult = abResult;
    }

    public void setExperimentName(String experimentName) {
        this.experimentName = experimentName;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
