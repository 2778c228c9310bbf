/*
 * Receives the result of the icon load that CALCircleThemeButton.refreshBackground starts, and
 * turns it into that button's background. The constructor captures the inset, the stroke width,
 * the empty five-slot array and the two bottom circles built by one refresh call. The start and
 * failure callbacks only log, so the existing background stays if loading fails. On success the
 * bitmap is masked to a circle, two ring drawables are made, and all five layers are stacked into
 * a LayerDrawable set on the button.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;

class CALCircleThemeButton$2 implements FPImageLoadingListener {
    public final CALCircleThemeButton button;
    public final ShapeDrawable borderCircle;
    public final int borderInnerInset;
    public final int borderInnerWidth;
    public final ShapeDrawable fillCircle;
    /**
     * Comes in empty from refreshBackground and is filled here only when a load succeeds.
     */
    public final Drawable[] layerDrawables;

    public CALCircleThemeButton$2(CALCircleThemeButton button, int borderInnerInset, int borderInnerWidth, Drawable[] layerDrawables, ShapeDrawable fillCircle, ShapeDrawable borderCircle) {
        this.button = button;
        this.borderInnerInset = borderInnerInset;
        this.borderInnerWidth = borderInnerWidth;
        this.layerDrawables = layerDrawables;
        this.fillCircle = fillCircle;
        this.borderCircle = borderCircle;
    }

    @Override // com.zalrolix.imagelib.imageloader.FPImageLoadingListener
    public final void onLoadingStarted(String s, View view) {
        Log.d("WDCircleThemeButton", "onLoadingStarted: ");
    }

    @Override // com.zalrolix.imagelib.imageloader.FPImageLoadingListener
    public final void onLoadingFailed(String s, View view, FPFailReason failReason) {
        Log.d("WDCircleThemeButton", "onLoadingFailed: ");
    }

    @Override // com.zalrolix.imagelib.imageloader.FPImageLoadingListener
    public final void onLoadingComplete(String s, View view, Bitmap originBitmap) {
        Log.d("WDCircleThemeButton", "onLoadingComplete: s = " + s + "  view = " + view + " bitmap = " + originBitmap);
        Resources resources = this.button.getResources();
        // Clip the loaded image to a circle.
        Bitmap output = Bitmap.createBitmap(originBitmap.getWidth(), originBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // The output bitmap needs an alpha channel so that pixels outside the circle can be
        // transparent, while the loader options request RGB_565, which has none.
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect srcRect = new Rect(0, 0, originBitmap.getWidth(), originBitmap.getHeight());
        paint.setAntiAlias(true);
        // Clears the canvas to transparent, so whatever the circle does not cover stays
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        // Only the circle's alpha coverage matters, not its color, because SRC_IN keeps source
        // pixels only where this circle was drawn. The radius is half the width.
        canvas.drawCircle(originBitmap.getWidth() / 2, originBitmap.getHeight() / 2, originBitmap.getWidth() / 2, paint);
        // The mode has to come after the circle is drawn. SRC_IN keeps the bitmap only where the
        // destination already has alpha, so the circle must already be present as the mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(originBitmap, srcRect, srcRect, paint);
        BitmapDrawable imageDrawable = new BitmapDrawable(resources, output);
        ShapeDrawable borderDrawable = new ShapeDrawable(new ArcShape(0.0f, 360.0f));
        // Under LayerDrawable's default nested padding, this padding of half the ring width insets
        // the outline layer above it.
        borderDrawable.setPadding(this.borderInnerInset, this.borderInnerInset, this.borderInnerInset, this.borderInnerInset);
        borderDrawable.getPaint().setColor(-1);
        borderDrawable.getPaint().setStyle(Paint.Style.STROKE);
        borderDrawable.getPaint().setStrokeWidth(this.borderInnerWidth);
        // A one-pixel outline in the parsed color, placed last so it is drawn over the white ring.
        ShapeDrawable strokeDrawable = new ShapeDrawable(new ArcShape(0.0f, 360.0f));
        strokeDrawable.setPadding(this.borderInnerInset, this.borderInnerInset, this.borderInnerInset, this.borderInnerInset);
        strokeDrawable.getPaint().setColor(Color.parseColor("#ffa7a7a7"));
        strokeDrawable.getPaint().setStyle(Paint.Style.STROKE);
        strokeDrawable.getPaint().setStrokeWidth(1.0f);
        // Array index is drawing order: the transparent fill and the selection ring at the bottom,
        // then the masked image, the white ring, and the outline on top.
        this.layerDrawables[0] = this.fillCircle;
        this.layerDrawables[1] = this.borderCircle;
        this.layerDrawables[2] = imageDrawable;
        this.layerDrawables[3] = borderDrawable;
        this.layerDrawables[4] = strokeDrawable;
        // Swaps in the whole background at once. The array was created for this single load by one
        // refresh call.
        this.button.setBackground(new LayerDrawable(this.layerDrawables));
    }
}
