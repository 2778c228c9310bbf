/*
 * Implements a square theme swatch button that draws itself as a layered background: a selection
 * stroke, the theme icon loaded asynchronously, a white frame and a thin gray outline. setSelected
 * stores the state and then calls loadThemeImage. The new background is set only in the loader's
 * completion callback, so a failed load leaves the previous background in place. getWDBackground
 * exposes the theme to callers.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPNonViewAware;
import com.zalrolix.imagelib.imageloader.FPViewScaleType;

public class CALRectThemeButton extends CALCircleButton {
    /**
     * Must be assigned before loadThemeImage runs, because its themeIcon is the image that gets
     * loaded.
     */
    public CALBackgroundTheme theme;
    public FPDisplayImageOptions displayOptions;

    /**
     * Builds the selection layer right away and the other layers inside the load callback, and the
     * layered background replaces the current one only after the icon finishes loading.
     */
    public final void loadThemeImage() {
        // round the paddings up to even values so they split evenly
        int padding = DeviceUtil.dipToPixels(AppInfo.getApplication(), 4.0F);
        if (padding % 2 != 0) {
            // For example, if 4 dp converts to 9 px, it becomes 10 px, and padding1 is 5 px.
            ++padding;
        }

        final int padding1 = padding / 2;
        int padding2 = DeviceUtil.dipToPixels(AppInfo.getApplication(), 11.0F);
        if (padding2 % 2 != 0) {
            ++padding2;
        }

        // For example, if 11 dp converts to 29 px, it becomes 30 px, and padding3 is 15 px.
        final int padding3 = padding2 / 2;
        final Drawable[] layers = new Drawable[5];
        final ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
        shapeDrawable.setPadding(padding3, padding3, padding3, padding3);
        // Color -1 is opaque white and 0 is fully transparent, so the outer ring shows only while
        // the button is selected.
        if (this.selected) {
            shapeDrawable.getPaint().setColor(-1);
        }else {
            shapeDrawable.getPaint().setColor(0);
        }
        shapeDrawable.getPaint().setStyle(Paint.Style.STROKE);
        shapeDrawable.getPaint().setStrokeWidth((float)DeviceUtil.dipToPixels(AppInfo.getApplication(), 2.0F));
        // The bounds use the measured size at the time of the call, so the method gives correct
        // sizes only after the view has been measured.
        shapeDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());

        FPImageLoadingListener listener = new FPImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                Log.d("CALRectThemeButton","onLoadingStarted: ");
            }

            @Override
            public void onLoadingFailed(String s, View view, FPFailReason failReason) {
                Log.d("CALRectThemeButton","onLoadingFailed: ");
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                Log.d("CALRectThemeButton","onLoadingComplete: s = " +s + "  view = " + view + " bitmap = " + bitmap);

                BitmapDrawable bmpDrawable = new BitmapDrawable(getResources(), bitmap);
                ShapeDrawable rDrawable = new ShapeDrawable(new RectShape());
                rDrawable.setPadding(padding1, padding1, padding1, padding1);
                rDrawable.getPaint().setColor(-1);
                rDrawable.getPaint().setStyle(Paint.Style.STROKE);
                // The stroke width is padding1 * 2, which equals the full rounded 4 dp padding.
                rDrawable.getPaint().setStrokeWidth((float) padding1 * 2);
                rDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
                ShapeDrawable shapeDrawable3 = new ShapeDrawable(new RectShape());
                shapeDrawable3.setPadding(padding1, padding1, padding1, padding1);
                shapeDrawable3.getPaint().setColor(Color.parseColor("#ffa7a7a7"));
                shapeDrawable3.getPaint().setStyle(Paint.Style.STROKE);
                shapeDrawable3.getPaint().setStrokeWidth(1.0F);
                shapeDrawable3.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
                // Layers are stacked from index 0 at the bottom upward: selection ring, icon,
                // white frame, then gray outline.
                layers[0] = shapeDrawable;
                layers[1] = bmpDrawable;
                layers[2] = rDrawable;
                layers[3] = shapeDrawable3;
                setBackground(new LayerDrawable(layers));
                Log.d("CALRectThemeButton", "test menu : rect width = " + getMeasuredWidth() + " height = " + getMeasuredHeight());

            }
        };
        // The icon is decoded to fit inside 512x512 and is not bound to a view, so the result
        // reaches the button only through the listener.
        FPNonViewAware aware = new FPNonViewAware(new FPImageSize(512, 512), FPViewScaleType.FIT_INSIDE);
        FPImageLoader.getInstance().displayAwareImage(theme.themeIcon,aware,displayOptions,listener);

    }


    public CALRectThemeButton(Context context) {
        super(context);
    }


    @Override
    public CALBackgroundBase getWDBackground() {
        // Supplies the theme as this button's background, which CALRectThemeWithTextButton reads
        // to get the icon name.
        return this.theme;
    }

    @Override
    public final void onDraw(Canvas canvas){
        super.onDraw(canvas);
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        // Every change of selection triggers a new image load, because the selection ring is built
        // inside loadThemeImage.
        loadThemeImage();
    }

}
