/*
 * A bare View that redraws when its selected state changes; getColors returns null, and onDraw
 * throws a NullPointerException.
 */
package com.zalrolix.views;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

import java.util.List;

public class ColorSchemeOptionView extends View {

    static {
        DeviceUtil.dipToPixels(12);
        DeviceUtil.dipToPixels(56);
    }

    public ColorSchemeOptionView(Context context) {
        super(context);
    }

    /**
     * Calling invalidate after the state change schedules onDraw, so the selected look is
     * repainted.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    public List<Integer> getColors() {
        return null;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Drawing is not supported by this view.
        throw null;
    }


}
