/*
 * Circular pattern swatch whose background is built asynchronously. updateBackground prepares a
 * padded transparent layer and a selection ring in the primary color. When a pattern string is
 * set, it asks the shared image loader to fetch that pattern at the button's current size. The
 * completion callback masks the bitmap into a disc, adds a gray outline and only then installs the
 * four-layer drawable. setPattern and setSelected each store their value and rebuild.
 */
package com.zalrolix.screens.mydeals.upsell.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

import androidx.annotation.Nullable;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPNonViewAware;
import com.zalrolix.imagelib.imageloader.FPViewScaleType;

public class WDCirclePatternButton extends WDCircleButton {
    /**
     * While this is null, updateBackground builds the two ring layers but never installs a
     * background.
     */
    public String pattern=null;
    /**
     * Passed with every load request made by updateBackground.
     */
    public FPDisplayImageOptions displayOptions;

    public WDCirclePatternButton(Context context) {
        super(context);
    }

    @Nullable
    public String getPatternName() {
        return null;
    }
    public void setPattern(String _pattern){
        pattern=_pattern;
        updateBackground();
    }
    public final void updateBackground(){
        // The background stays cleared from here until a load completes, so a failed or pending
        // load leaves the button without a background.
        this.setBackgroundResource(0);
        int size= DeviceUtil.dipToPixels(AppInfo.getApplication(),6);
        // Half of the 6dp value becomes the padding of the outer circles; integer division drops
        // an odd pixel, so 15px gives 7.
        size=size/2;
        // Slots 0 and 1 are filled now and slots 2 and 3 only inside the load callback, which
        // captures this array.
        Drawable[] layers=new Drawable[4];
        ShapeDrawable outer_transparent=new ShapeDrawable(new ArcShape(0,360));
        outer_transparent.setPadding(size, size, size, size);
        outer_transparent.getPaint().setColor(0);
        outer_transparent.getPaint().setStyle(Paint.Style.FILL);

        ShapeDrawable outer_circle=new ShapeDrawable(new ArcShape(0,360));
        outer_circle.setPadding(size, size, size, size);
        if(selected) {
            // Selection is shown with the app's primary color here, not white as on the color
            // swatch.
            outer_circle.getPaint().setColor(getResources().getColor(R.color.colorPrimary));
        }else{
            outer_circle.getPaint().setColor(0);
        }
        outer_circle.getPaint().setStyle(Paint.Style.STROKE);
        outer_circle.getPaint().setStrokeWidth(DeviceUtil.dipToPixels(AppInfo.getApplication(),2));
        layers[0]=outer_transparent;
        layers[1]=outer_circle;
        if(pattern!=null) {
            // The requested size is the view's current width and height, which are 0 if this runs
            // before the first layout pass.
            FPNonViewAware aware=new FPNonViewAware(new FPImageSize(getWidth(), getHeight()), FPViewScaleType.FIT_INSIDE);
            FPImageLoader.getInstance().displayAwareImage(pattern, aware, displayOptions, new FPImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    Log.d("WDCirclePatternButton","onLoadingStarted: ");
                }

                @Override
                public void onLoadingFailed(String s, View view, FPFailReason failReason) {
                    Log.d("WDCirclePatternButton","onLoadingFailed: ");
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    Log.d("WDCirclePatternButton","onLoadingComplete: s = "+s+"  view = "+view+" bitmap = "+bitmap);
                    Resources res = getResources();
                    // ARGB_8888 keeps an alpha channel, so pixels outside the circle can stay
                    // transparent.
                    Bitmap circleBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                            Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(circleBitmap);
                    Paint paint = new Paint();
                    Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

                    paint.setAntiAlias(true);
                    // Fills the new bitmap with fully transparent pixels before the mask is drawn.
                    canvas.drawARGB(0, 0, 0, 0);
                    // This opaque color only marks the mask area; the next draw replaces it with
                    // the bitmap's pixels.
                    paint.setColor(0xff424242);
                    // Draw Circle
                    canvas.drawCircle(bitmap.getWidth() / 2F,
                            bitmap.getHeight() / 2F, bitmap.getWidth() / 2F,
                            paint);

                    // SRC_IN keeps source pixels only where the circle already painted; the radius
                    // is half the width, so a 100x60 bitmap yields a disc of radius 50 clipped at
                    // top and bottom.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(bitmap, rect, rect, paint);
                    Drawable bitmapDrawable=new BitmapDrawable(res,circleBitmap);

                    ShapeDrawable grayCircle=new ShapeDrawable(new ArcShape(0,360));
                    grayCircle.getPaint().setColor(getResources().getColor(R.color.gray_colors_dark_border));
                    grayCircle.getPaint().setStyle(Paint.Style.STROKE);
                    // The outline is 1dp wide and has no padding, so it runs along the full
                    // bounds.
                    grayCircle.getPaint().setStrokeWidth(DeviceUtil.dp2px(1));

                    // The pattern goes above the ring layers and the gray outline on top of
                    // everything.
                    layers[2]=bitmapDrawable;
                    layers[3]=grayCircle;
                    setBackground(new LayerDrawable(layers));
                }
            });
        }
    }
    @Override
    public void setSelected(boolean _selected){
        selected=_selected;
        updateBackground();
    }

    @Override
    public WDBackgroundBase getWDBackground() {
        // Returns null, as the color swatch does.
        return null;
    }
}
