/*
 * Supplies shared sizing for bounding-box edit handles: dp-converted handle size and gap
 * constants, three public Paint slots, and a nested holder of per-side draw flags.
 */
package com.zalrolix.calendar.workflow.pages.changelayout.Util;

import android.graphics.Paint;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

/**
 * 修改包围盒的小助手
 */

public class CALBorderHandleHelper {

    /** 包围盒方向手柄的尺寸 */
    public static final float borderHandleSize = DeviceUtil.dp2px(4.0F);

    /** 手柄和包围盒的间隙 */
    public static final float borderHandleGap = DeviceUtil.dp2px(4.0F);

    public Paint borderPaint;

    public Paint handlePaint;

    public Paint handleBorderPaint;

    /**
     * Each flag marks whether the handle for that side is wanted.
     */
    public static class BHDrawParam {

        public boolean drawLeft;

        public boolean drawTop;

        public boolean drawRight;

        public boolean drawBottom;

    }

}
