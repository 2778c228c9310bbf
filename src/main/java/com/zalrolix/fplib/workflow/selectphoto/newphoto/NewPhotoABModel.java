/*
 * Holds one experiment result parsed by Gson: each @SerializedName key maps a snake_case JSON
 * field onto a private field, and plain getters and setters read and write these fields without
 * any checking.
 */
package com.zalrolix.fplib.workflow.selectphoto.newphoto;

import com.google.gson.annotations.SerializedName;

public class NewPhotoABModel {

    @SerializedName("ab_result")
    private String abResult = "A";

    @SerializedName("experiment_name")
    private String experimentName = "";

    @SerializedName("free_num")
    private int freeNum;

    @SerializedName("last_order_ts")
    private Long lastOrderTs;

    @SerializedName("is_show")
    private boolean isShow;

    @SerializedName("max_free_count")
    private int maxFreeCount;

    public String getAbResult() {
        return abResult;
    }

    public String getExperimentName() {
        return experimentName;
    }

    public int getFreeNum() {
        return freeNum;
    }

    public Long getLastOrderTs() {
        return lastOrderTs;
    }

    public int getMaxFreeCount() {
        return maxFreeCount;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setAbResult(String abResult) {
        this.abResult = abResult;
    }

    public void setExperimentName(String experimentName) {
        this.experimentName = experimentName;
    }

    public void setFreeNum(int freeNum) {
        this.freeNum = freeNum;
    }

    public void setLastOrderTs(Long lastOrderTs) {
        this.lastOrderTs = lastOrderTs;
    }

    public void setMaxFreeCount(int maxFreeCount) {
        this.maxFreeCount = maxFreeCount;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
