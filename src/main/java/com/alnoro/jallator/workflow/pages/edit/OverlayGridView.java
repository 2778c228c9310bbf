/*
 * A frame layout that shows the grid-lines drawable as its background. Both constructors set the
 * background, so the grid appears whichever one builds the view. The size-change override only
 * forwards to the parent.
 */
package com.alnoro.jallator.workflow.pages.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.alnoro.jallator.R;

public class OverlayGridView extends FrameLayout {
    public OverlayGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.setBackgroundResource(R.drawable.drawable_grid_lines);
    }

    public OverlayGridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setBackgroundResource(R.drawable.drawable_grid_lines);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
