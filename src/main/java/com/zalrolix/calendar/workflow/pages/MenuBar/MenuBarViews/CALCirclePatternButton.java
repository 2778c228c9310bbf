/*
 * A round menu-bar button that shows a CALBackgroundPattern's icon, with a white ring when
 * selected. The constructor fixes the image loader options, stores the pattern and calls
 * refreshBackground; setPattern and setSelected call it again. refreshBackground measures sizes,
 * builds the two bottom circle layers and passes them to a CALCirclePatternButton$2. That listener
 * fills the layer array and sets the background once the icon at pattern.icon has loaded
 * asynchronously. Clicks reach the inherited clickListener through CALCirclePatternButton$1.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;

import androidx.annotation.Nullable;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundPattern;
import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPNonViewAware;
import com.zalrolix.imagelib.imageloader.FPViewScaleType;

public class CALCirclePatternButton extends CALCircleButton {

    /**
     * Built once in the constructor and reused by every load that refreshBackground starts.
     */
    public final FPDisplayImageOptions options;
    public CALBackgroundPattern pattern;

    public CALCirclePatternButton(Context context, CALBackgroundPattern pattern) {
        super(context);

        FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder();
        builder.imageForEmptyUrl = R.drawable.cal_ic_empty;
        builder.imageOnFail = R.drawable.cal_ic_error;
        builder.cacheInMemory = true;
        builder.cacheOnDisk = true;
        builder.considerExifParams = true;
        builder.imageScaleType = FPImageScaleType.IN_SAMPLE_POWER_OF_2;
        builder.bitmapConfig = Bitmap.Config.RGB_565;
        builder.resetViewBeforeLoading = false;

        this.options = builder.build();
        this.pattern = pattern;
        this.refreshBackground();

        this.setOnClickListener(new CALCirclePatternButton$1(this));
    }

    /**
     * Rebuilds the background from pattern and the inherited selected flag. When pattern is null
     * no load starts, so the previous background stays. Otherwise the new background appears only
     * when the loader calls back, not before this method returns.
     */
    public final void refreshBackground() {
        // Border width and padding are rounded up to even pixel counts so they halve evenly.
        int borderInnerWidth = DeviceUtil.dipToPixels(AppInfo.getApplication(), 4);
        if (borderInnerWidth % 2 != 0) {
            borderInnerWidth += 1;
        }
        // For example, if dipToPixels gives 11 for 4dp, the width becomes 12 and the inset 6; an
        // already even 8 gives an inset of 4.
        final int borderInnerInset = borderInnerWidth / 2;

        int paddingInner = DeviceUtil.dipToPixels(AppInfo.getApplication(), 11);
        if (paddingInner % 2 != 0) {
            paddingInner += 1;
        }
        // If 11dp comes out as 33 pixels, paddingInner becomes 34 and padding becomes 17, applied
        // on all four sides of both bottom circles.
        int padding = paddingInner / 2;

        final Drawable[] layerDrawables = new Drawable[5];
        final ShapeDrawable fillCircle = new ShapeDrawable(new ArcShape(0, 360));
        fillCircle.setPadding(padding, padding, padding, padding);
        // A transparent fill that draws nothing visible. Its padding still insets every layer
        // above it, because LayerDrawable nests padding by default.
        fillCircle.getPaint().setColor(0x0);
        fillCircle.getPaint().setStyle(Paint.Style.FILL);

        final ShapeDrawable borderCircle = new ShapeDrawable(new ArcShape(0, 360));
        borderCircle.setPadding(padding, padding, padding, padding);
        // The ring is always built, in white when selected and transparent otherwise, so the image
        // sits at the same inset in both states.
        if (selected) {
            borderCircle.getPaint().setColor(0xFFFFFFFF);
        } else {
            borderCircle.getPaint().setColor(0x0);
        }
        borderCircle.getPaint().setStyle(Paint.Style.STROKE);
        borderCircle.getPaint().setStrokeWidth(DeviceUtil.dipToPixels(AppInfo.getApplication(),2));

        // A fresh listener and array for each call, so overlapping loads never write into the same
        // layer array.
        CALCirclePatternButton$2 loadingListener = new CALCirclePatternButton$2(this, borderInnerInset, borderInnerWidth, layerDrawables, fillCircle, borderCircle);

        if (this.pattern != null) {
            // FPNonViewAware binds the load to no view and gives it a 512 by 512 fit-inside
            // target, so the result arrives only through loadingListener.
            FPImageLoader.getInstance().displayAwareImage(this.pattern.icon, new FPNonViewAware(new FPImageSize(512, 512), FPViewScaleType.FIT_INSIDE), this.options, loadingListener);
        }
    }

    @Nullable
    public String getPatternName() {
        // Returns null when no pattern has been set.
        if (this.pattern != null) {
            return this.pattern.name;
        }
        return null;
    }

    @Override
    public CALBackgroundBase getWDBackground() {
        return pattern;
    }

    public void setPattern(CALBackgroundPattern pattern) {
        this.pattern = pattern;
        this.refreshBackground();
    }

    @Override
    public void setSelected(boolean selected) {
        // Records the flag and rebuilds the background, which starts a new icon load so the ring
        // color can follow the selection.
        this.selected = selected;
        this.refreshBackground();
    }
}
