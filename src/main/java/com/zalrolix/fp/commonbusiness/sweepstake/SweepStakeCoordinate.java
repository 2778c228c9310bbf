/*
 * Holds a button rectangle as four floats, which Gson fills from the btn_height, btn_top, btn_left
 * and btn_width keys. Absent keys leave them at 0.
 */
package com.zalrolix.fp.commonbusiness.sweepstake;

import com.google.gson.annotations.SerializedName;

public class SweepStakeCoordinate {
    @SerializedName(value = "btn_height")
    private float btnHeight;

    @SerializedName(value = "btn_top")
    private float btnTop;

    @SerializedName(value = "btn_left")
    private float btnLeft;

    @SerializedName(value = "btn_width")
    private float btnWidth;

    public float getBtnHeight() {
        return btnHeight;
    }

    public float getBtnLeft() {
        return btnLeft;
    }

    public float getBtnTop() {
        return btnTop;
    }

    public float getBtnWidth() {
        return btnWidth;
    }

    /**
     * Offsets must be non-negative, sizes positive, and right and bottom edges at most 1. For
     * example, left 0.2 with width 0.5 ends at 0.7 and passes, while left 0.6 with width 0.5 ends
     * at 1.1 and fails. An all-zero coordinate fails on width.
     */
    public boolean isValid() {
        return btnTop >= 0 && btnLeft >= 0 && btnWidth > 0 && btnHeight > 0
                && btnLeft + btnWidth <= 1 && btnTop + btnHeight <= 1;
    }

    public void setBtnHeight(float btnHeight) {
        this.btnHeight = btnHeight;
    }

    public void setBtnLeft(float btnLeft) {
        this.btnLeft = btnLeft;
    }

    public void setBtnTop(float btnTop) {
        this.btnTop = btnTop;
    }

    public void setBtnWidth(float btnWidth) {
        this.btnWidth = btnWidth;
    }

    @Override
    public String toString() {
        return "SweepStakeCoordinate{" +
                "btnHeight=" + btnHeight +
                ", btnTop=" + btnTop +
                ", btnLeft=" + btnLeft +
                ", btnWidth=" + btnWidth +
                '}';
    }
}
