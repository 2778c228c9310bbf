/*
 * A FrameLayout whose two- and three-argument constructors give it a fixed background resource.
 */
package com.zalrolix.fplib.workflow.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public class OverlayGridView extends FrameLayout {
    public OverlayGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setBackgroundResource(2131231883);
    }

    public OverlayGridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setBackgroundResource(2131231883);
    }

    public OverlayGridView(Context context) {
        // Built with only a context, the view gets no background.
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
