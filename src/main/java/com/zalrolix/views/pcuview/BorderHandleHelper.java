/*
 * Holds the colors, paints and scratch rectangle that SlotBorderView uses to draw a slot's frame
 * and edge handles, along with BHDrawParam, which picks which of the four handles appear;
 * SlotBorderView creates the paints on first draw.
 */
package com.zalrolix.views.pcuview;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class BorderHandleHelper {
    // 控制边框和结点的颜色
    public static int handleColor = Color.parseColor("#ff48c2c5");
    /**
     * SlotBorderView paints the frame and the handle fill with handleColor, and uses borderColor
     * only for the thin outline around each handle.
     */
    public static int borderColor = Color.parseColor("#ff457397");

    // helper中的临时数据结构
    public RectF normalizedRect;
    // 边框画笔
    public Paint frameStrokePaint;
    // 结点填充画笔
    public Paint handleFillPaint;
    // 结点边框画笔
    public Paint handleStrokePaint;

    /**
     * 控制要显示哪些结点
     */
    public static class BHDrawParam {
        /* 是否绘制左侧结点 */
        public boolean showLeftHandle;
        /* 是否绘制上面结点 */
        public boolean showTopHandle;
        /* 是否绘制右侧结点 */
        public boolean showRightHandle;
        /* 是否绘制下侧结点 */
        public boolean showBottomHandle;
    }
}
