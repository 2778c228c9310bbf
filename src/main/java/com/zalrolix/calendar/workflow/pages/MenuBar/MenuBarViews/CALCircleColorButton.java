/*
 * Draws a circular image button whose background is a five-layer drawable built from its fill
 * colour and selected flag. Clicks are forwarded to clickListener, and setSelected stores the flag
 * and rebuilds the drawable. This class returns no background entry from getWDBackground;
 * subclasses return their own.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;

/**
 * Circle color button.
 */
public class CALCircleColorButton extends CALCircleButton {
    /**
     * The background is drawn once here, so the button shows its colour before any selection
     * change.
     */
    public CALCircleColorButton(Context context, int theColor) {
        super(context);
        // the initial color
        color = theColor;

        refreshBackground();

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickListener is read at click time, so it may be assigned after construction.
                if (clickListener != null) {
                    clickListener.onClick(CALCircleColorButton.this);
                }
            }
        });
    }

    @Override
    public CALBackgroundBase getWDBackground() {
        return null;
    }

    public final void refreshBackground() {
        // Clears any background resource before the layered drawable is set.
        setBackgroundResource(0);

        // Create a layerDrawable
        // 1. The outline of the circle
        // 2. The selected border of the circle
        // 3. The circle
        // 4. The white border of the circle
        // 5. The gray border of the circle
        int strokeWidthInPx = DeviceUtil.dipToPixels(AppInfo.getApplication(), 4.0F);
        // The stroke is rounded up to an even width so half of it is a whole number of pixels; for
        // example, 4 dp at 1.5x is 6 px, which gives 3.
        if (strokeWidthInPx % 2 != 0)
            strokeWidthInPx += 1;
        int strokeWidthHalf = strokeWidthInPx / 2;

        int marginInPx = DeviceUtil.dipToPixels(AppInfo.getApplication(), 11.0F);
        // Example: 11 dp at 3x is 33 px, rounded up to 34, which gives a half margin of 17.
        if (marginInPx % 2 != 0) {
            marginInPx += 1;
        }
        int marginHalf = marginInPx / 2;

        // Outline
        ShapeDrawable d0 = new ShapeDrawable(new ArcShape(0, 360));
        // LayerDrawable nests padding by default, so each layer is inset by the padding of the
        // layers below it. This padding pulls the ring and everything above it in by marginHalf.
        d0.setPadding(marginHalf, marginHalf, marginHalf, marginHalf);
        d0.getPaint().setColor(Color.TRANSPARENT);
        d0.getPaint().setStyle(Paint.Style.FILL);

        // Border
        ShapeDrawable d01 = new ShapeDrawable(new ArcShape(0, 360));
        d01.setPadding(marginHalf, marginHalf, marginHalf, marginHalf);
        // The selection ring is always drawn and only switches between white and transparent, so
        // the button's size and layout stay the same.
        if (selected) {
            d01.getPaint().setColor(Color.WHITE);
        } else {
            d01.getPaint().setColor(Color.TRANSPARENT);

        }
        d01.getPaint().setStyle(Paint.Style.STROKE);
        d01.getPaint().setStrokeWidth(DeviceUtil.dipToPixels(AppInfo.getApplication(), 2.0F));


        // Circle
        ShapeDrawable d1 = new ShapeDrawable(new ArcShape(0, 360));
        // The fill has no padding of its own; it is inset by the two half margins of the layers
        // below it.
        d1.getPaint().setColor(color);
        d1.getPaint().setStyle(Paint.Style.FILL);

        // White border
        ShapeDrawable d2 = new ShapeDrawable(new ArcShape(0, 360));
        // This white stroke sits at the same inset as the fill, and its padding pushes the grey
        // line in by another half stroke width.
        d2.setPadding(strokeWidthHalf, strokeWidthHalf, strokeWidthHalf, strokeWidthHalf);
        d2.getPaint().setColor(Color.WHITE);
        d2.getPaint().setStyle(Paint.Style.STROKE);
        d2.getPaint().setStrokeWidth(strokeWidthInPx);

        // gray border
        ShapeDrawable d3 = new ShapeDrawable(new ArcShape(0, 360));
        d3.setPadding(strokeWidthHalf, strokeWidthHalf, strokeWidthHalf, strokeWidthHalf);
        d3.getPaint().setColor(Color.parseColor("#ffa7a7a7"));
        d3.getPaint().setStyle(Paint.Style.STROKE);
        // A 1 px grey line drawn inside the white ring.
        d3.getPaint().setStrokeWidth(1.0F);

        Drawable[] list = new Drawable[5];
        list[0] = d0;
        list[1] = d01;
        list[2] = d1;
        list[3] = d2;
        list[4] = d3;

        // Layers are drawn in array order, so the grey line is drawn last and appears on top.
        LayerDrawable layer = new LayerDrawable(list);
        setBackground(layer);
    }

    @Override
    public int getColor() {
        return color;
    }

    /**
     * Set selected or not.
     *
     * @param selected: A flag indicates whether or for selected item.
     */
    @Override
    public void setSelected(boolean selected) {
        // The flag must be set before the redraw, because refreshBackground reads it to colour the
        // selection ring.
        this.selected = selected;

        refreshBackground();
    }
}
