/*
 * Circular color swatch that draws its background as a LayerDrawable of five circles: a padded
 * transparent spacer, a ring that is white only while selected, a fill in the inherited color
 * field, a white inner ring and a one-pixel gray outline. setSelected stores the flag and rebuilds
 * the whole stack. A change to the color field shows only after updateBackground runs again.
 */
package com.zalrolix.screens.mydeals.upsell.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

public class WDCircleColorButton extends WDCircleButton {
    /**
     * An ARGB value of 0 is fully transparent, so layers painted with it take up space but draw
     * nothing.
     */
    public static final int NO_COLOR = 0;
    public String name;

    public WDCircleColorButton(Context context) {
        super(context);
    }

    public void setName(String name) {
        this.name=name;
    }
    public String getName() {
        return name;
    }
    public int getColor() {
        return color;
    }

    public final void updateBackground(){
        // Clears any resource background before the layered drawable replaces it.
        this.setBackgroundResource(0);
        int size=DeviceUtil.dipToPixels(AppInfo.getApplication(),4);
        // Rounds the 4dp ring width up to an even pixel count so that half of it is a whole
        // number; if the conversion gives 5px, size becomes 6 and half_size 3.
        size=size%2==0?size:size+1;
        int half_size=size/2;
        int outer_border=DeviceUtil.dipToPixels(AppInfo.getApplication(),11);
        outer_border=outer_border%2==0?outer_border:outer_border+1;
        // The same rounding applies to the 11dp border; a 29px conversion becomes 30, and the
        // padding on each side is 15px.
        int outer_size=outer_border/2;

        ShapeDrawable outer_transparent=new ShapeDrawable(new ArcShape(0,360));
        outer_transparent.setPadding(outer_size, outer_size, outer_size, outer_size);
        outer_transparent.getPaint().setColor(NO_COLOR);
        outer_transparent.getPaint().setStyle(Paint.Style.FILL);
        ShapeDrawable outer_circle=new ShapeDrawable(new ArcShape(0,360));
        outer_circle.setPadding(outer_size, outer_size, outer_size, outer_size);
        // Only the selected swatch gets a visible white ring; unselected swatches keep the ring
        // transparent, so the layout does not shift on selection.
        if(selected) {
            outer_circle.getPaint().setColor(Color.WHITE);
        }else{
            outer_circle.getPaint().setColor(NO_COLOR);
        }
        outer_circle.getPaint().setStyle(Paint.Style.STROKE);
        // The ring stroke is 2dp and is not rounded to an even count, unlike the two widths above.
        outer_circle.getPaint().setStrokeWidth(DeviceUtil.dipToPixels(AppInfo.getApplication(),2));
        ShapeDrawable inner_circle=new ShapeDrawable(new ArcShape(0,360));
        // Fill uses the color field as set; its default of -1 applies if no color was assigned.
        inner_circle.getPaint().setColor(color);
        inner_circle.getPaint().setStyle(Paint.Style.FILL);
        ShapeDrawable inner_white_border=new ShapeDrawable(new ArcShape(0,360));

        inner_white_border.setPadding(half_size, half_size, half_size, half_size);
        inner_white_border.getPaint().setColor(Color.WHITE);
        inner_white_border.getPaint().setStyle(Paint.Style.STROKE);
        // Stroke width equals the rounded 4dp size, while the padding is half of it.
        inner_white_border.getPaint().setStrokeWidth(size);

        ShapeDrawable inner_gray_border=new ShapeDrawable(new ArcShape(0,360));

        inner_gray_border.setPadding(half_size, half_size, half_size, half_size);
        inner_gray_border.getPaint().setColor(Color.parseColor("#ffa7a7a7"));
        inner_gray_border.getPaint().setStyle(Paint.Style.STROKE);
        inner_gray_border.getPaint().setStrokeWidth(1);
        // LayerDrawable draws entries in array order, so the gray outline is painted last and sits
        // on top of the white ring, which sits on top of the fill.
        Drawable[] layers = {outer_transparent, outer_circle, inner_circle, inner_white_border,inner_gray_border};
        LayerDrawable layerDrawable = new LayerDrawable(layers);

        this.setBackground(layerDrawable);
    }
    @Override
    public void setSelected(boolean _selected){
        selected=_selected;
        updateBackground();
    }

    @Override
    public WDBackgroundBase getWDBackground() {
        // Returns null; this swatch carries its value in the color and name fields instead.
        return null;
    }
}
