package com.zalrolix.screens.mydeals.list;

import android.util.TypedValue;
import android.widget.TextView;

import com.zalrolix.utils.TextMeasureUtil;

import java.util.List;

public final class TextSizeAdjuster implements Runnable {
    public final TextView textView;
    public final String text;
    public final float baseTextSize;

    public TextSizeAdjuster(TextView textView, String text, float baseTextSize) {
        this.textView = textView;
        this.text = text;
        this.baseTextSize = baseTextSize;
    }

    @Override
    public final void run() {
        TextView view = textView;
        // With no Layout yet, lines can't be measured, so the size stays unchanged.
        if (view.getLayout() == null) return;
        TextMeasureUtil.Params.Builder builder = TextMeasureUtil.Params.Builder.from(view);
        TextMeasureUtil.Params params = new TextMeasureUtil.Params(builder);
        List<CharSequence> lines = TextMeasureUtil.getTextLines(text, params);
        // Eight or more lines shrink the text to 80% and seven lines to 90%; six or fewer keep
        // the size. With a 20px base and 8 lines, the text becomes 16px.
        if (lines.size() >= 8) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * 0.8f);
            return;
        }
        if (lines.size() > 6) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * 0.9f);
        }
    }
}
