/*
 * Frame layout that paints the grid shadow drawable as its background. Its final size-change
 * override only calls the parent.
 */
package com.zalrolix.calendar.workflow.pages.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.zalrolix.fpie.R;

public class CALOverlayGridView extends FrameLayout {

    public CALOverlayGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.cal_grid_shadow);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Both constructors set the same background, with or without a default style attribute.
     */
    public CALOverlayGridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.cal_grid_shadow);
    }
}
