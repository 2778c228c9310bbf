/*
 * Circular menu button that shows a loaded pattern image framed by rings. It rebuilds its
 * background whenever the pattern or the selection state changes. applyWheelBackground clears the
 * current background, computes even pixel sizes, and builds the fill shape, the selection shape
 * and an empty five-layer array. It hands these to a CALColorWheelButton$1 listener and, when a
 * pattern name is set, asks the image loader for that image at the view's current size. The
 * listener sets the final background on completion. With no pattern name the background simply
 * stays cleared.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;

import androidx.annotation.Nullable;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPNonViewAware;
import com.zalrolix.imagelib.imageloader.FPViewScaleType;

public class CALColorWheelButton extends CALCircleButton {
    /**
     * Used both as resource id 0, which removes the background, and as colour 0, which is fully
     * transparent.
     */
    public static final int defaultValue = 0; // 缺省的颜色值

    /**
     * Image URI given to the loader; null means no image is requested.
     */
    public String patternName;

    /**
     * Display options forwarded unchanged to the image loader.
     */
    public FPDisplayImageOptions displayOptions;

    public CALColorWheelButton(Context context) {
        super(context);
    }

    @Override
    public CALBackgroundBase getWDBackground() {
        return null;
    }

    @Nullable
    public String getPatternName() {
        return null;
    }

    /**
     * Stores the pattern and rebuilds at once, which starts a new load.
     */
    public void setPattern(String patternName) {
        this.patternName = patternName;
        applyWheelBackground();
    }

    @Override
    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
        applyWheelBackground();
    }

    public final void applyWheelBackground() {

        // Resource id 0 drops the old background, so the button shows none until a load completes.
        this.setBackgroundResource(defaultValue);

        // fillShape用来当作按钮的背景（透明圆盘）
        // paddingSize：留出空间以画出边线
        int paddingSize;

        ShapeDrawable fillShape, strokeShape;

        // strokeWidth 边线宽度
        int strokeWidth = DeviceUtil.dipToPixels(AppInfo.getApplication(), 4);
        // Rounding up to even lets paddingSize be exactly half: 7px becomes 8 with padding 4,
        // while 6px stays with padding 3.
        if (strokeWidth % 2 != 0) {
            strokeWidth += 1;
        }
        paddingSize = strokeWidth / 2;

        // selectStrokeWidth 用作内层圆盘的内边距
        int selectStrokeWidth = DeviceUtil.dipToPixels(AppInfo.getApplication(), 11);
        if (selectStrokeWidth % 2 != 0) {
            selectStrokeWidth += 1;
        }
        // Rounded up and halved, for example 17px becomes 18 and then 9px of padding for the inner
        // shapes.
        selectStrokeWidth /= 2;

        final Drawable colorLayers[] = new Drawable[5];

        // Filled disc in colour 0, which stays transparent, used as the bottom layer.
        fillShape = new ShapeDrawable(new ArcShape(0, 360));
        fillShape.setPadding(selectStrokeWidth, selectStrokeWidth, selectStrokeWidth, selectStrokeWidth);
        fillShape.getPaint().setColor(defaultValue);
        fillShape.getPaint().setStyle(Paint.Style.FILL);

        strokeShape = new ShapeDrawable(new ArcShape(0, 360));
        strokeShape.setPadding(selectStrokeWidth, selectStrokeWidth, selectStrokeWidth, selectStrokeWidth);
        // White when selected and transparent otherwise, so the same layer stack serves both
        // states.
        if (this.selected) {
            strokeShape.getPaint().setColor(Color.WHITE);
        } else {
            strokeShape.getPaint().setColor(defaultValue);
        }
        strokeShape.getPaint().setStyle(Paint.Style.STROKE);
        strokeShape.getPaint().setStrokeWidth(DeviceUtil.dipToPixels(AppInfo.getApplication(), 2));

        // Each call makes a fresh listener and a fresh layer array for it to fill.
        FPImageLoadingListener imgLoadingListener = new CALColorWheelButton$1(this, paddingSize, strokeWidth, colorLayers, fillShape, strokeShape);

        if (this.patternName != null) {
            // Target size is the view's current width and height, which are 0 before layout.
            FPNonViewAware fpNonViewAware = new FPNonViewAware(new FPImageSize(getWidth(), getHeight()), FPViewScaleType.FIT_INSIDE);
            FPImageLoader.getInstance().displayAwareImage(this.patternName, fpNonViewAware, displayOptions, imgLoadingListener);

            return;
        }
    }
}
