/*
 * Foreground colour span that, when its colour equals the invalid caption colour, clears the
 * paint's shader before applying the colour, so the solid colour shows instead of a shader fill.
 */
package com.zalrolix.calendar.workflow.pages.edit.text;

import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.zalrolix.fpie.R;

public class CALMyForegroundSpan extends ForegroundColorSpan {
    public final int color;
    public CALMyForegroundSpan(int color) {
        super(color);
        this.color = color;
    }
    @Override
    public final void updateDrawState(TextPaint ds) {
        int invaillidColor = AppInfo.getApplication().getResources().getColor(R.color.invalid_caption_color);
        if(color == invaillidColor) {
            ds.setShader(null);
        }

        super.updateDrawState(ds);
    }
}
