/*
 * Image-loading callback that, once a pattern bitmap arrives, crops it to a circle and installs it
 * as the owning button's background. The image sits between ring drawables supplied by the owner.
 * The owner builds the fill and stroke shapes, the sizes and an empty five-slot array, then hands
 * this object to the image loader. Only the completion callback does real work; the start and
 * failure callbacks just log. The layer array is shared with the owner and filled in place here.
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

// 自定义图片加载的回调函数
class CALColorWheelButton$1 implements FPImageLoadingListener {
    /**
     * Button whose resources are used for the bitmap drawable and whose background is replaced
     * when loading completes.
     */
    public final CALColorWheelButton owner;

    /**
     * Padding set on the two ring shapes built here; the owner passes half of strokeWidth.
     */
    public final int padding;

    /**
     * Width in pixels of the white ring; the owner rounds it up to an even number before passing
     * it.
     */
    public final int strokeWidth;

    /**
     * Five-slot array created by the owner and filled here in back-to-front order before it
     * becomes the LayerDrawable's layers.
     */
    public final Drawable[] layers;

    /**
     * Transparent inner disc from the owner, placed as the bottom layer.
     */
    public final ShapeDrawable fillDrawable;

    /**
     * Selection ring from the owner, white or transparent depending on the owner's selected state,
     * placed second.
     */
    public final ShapeDrawable strokeDrawable;

    public CALColorWheelButton$1(final CALColorWheelButton owner, final int padding, final int strokeWidth, final Drawable[] layers, final ShapeDrawable fillDrawable, final ShapeDrawable strokeDrawable) {
        super();
        this.owner = owner;
        this.padding = padding;
        this.strokeWidth = strokeWidth;
        this.layers = layers;
        this.fillDrawable = fillDrawable;
        this.strokeDrawable = strokeDrawable;
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
        Log.d("WDCirclePatternButton", "onLoadingStarted: ");
    }

    @Override
    public final void onLoadingFailed(final String s, final View view, final FPFailReason failReason) {
        Log.d("WDCirclePatternButton", "onLoadingFailed: ");
    }

    @Override
    public final void onLoadingComplete(final String s, final View view, final Bitmap bitmap) {
        Log.d("WDCirclePatternButton", "onLoadingComplete: s = " + s + "  view = " + view + " bitmap = " + bitmap);
        final Bitmap bitmap2 = bitmap;
        final Resources resources = this.owner.getResources();
        // Output matches the source size and uses ARGB_8888 so the area outside the circle can
        // stay transparent.
        final Bitmap bitmap3 = Bitmap.createBitmap(bitmap2.getWidth(), bitmap2.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap3);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap2.getWidth(), bitmap2.getHeight());
        paint.setAntiAlias(true);
        // Clears to zero alpha so pixels outside the disc remain see-through after masking.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        // Mask disc is centred with radius half the width; on a 100x80 bitmap the radius is 50, so
        // the disc is cut off at the top and bottom edges.
        canvas.drawCircle(bitmap2.getWidth() / 2, bitmap2.getHeight() / 2, bitmap2.getWidth() / 2, paint);
        // With SRC_IN the next draw keeps source pixels only where the disc already left alpha, so
        // the pattern comes out circular.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap2, rect, rect, paint);
        final BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, bitmap3);
        // Stroke-only ring in -1 (every bit set, opaque white), as wide as strokeWidth.
        final ShapeDrawable shapeDrawable = new ShapeDrawable(new ArcShape(0.0f, 360.0f));
        shapeDrawable.setPadding(this.padding, this.padding, this.padding, this.padding);
        shapeDrawable.getPaint().setColor(-1);
        shapeDrawable.getPaint().setStyle(Paint.Style.STROKE);
        shapeDrawable.getPaint().setStrokeWidth(this.strokeWidth);
        // Thin 1px outline that becomes the top layer.
        final ShapeDrawable shapeDrawable2 = new ShapeDrawable(new ArcShape(0.0f, 360.0f));
        shapeDrawable2.setPadding(this.padding, this.padding, this.padding, this.padding);
        shapeDrawable2.getPaint().setColor(Color.parseColor("#ffa7a7a7"));
        shapeDrawable2.getPaint().setStyle(Paint.Style.STROKE);
        shapeDrawable2.getPaint().setStrokeWidth(1.0f);
        // Array order is drawing order: fill, selection ring, circular pattern, white ring, then
        // outline on top.
        this.layers[0] = this.fillDrawable;
        this.layers[1] = this.strokeDrawable;
        this.layers[2] = bitmapDrawable;
        this.layers[3] = shapeDrawable;
        this.layers[4] = shapeDrawable2;
        // Built only after all five slots are set, then applied directly to the owner.
        final LayerDrawable background = new LayerDrawable(this.layers);
        this.owner.setBackground(background);
    }
}
