/*
 * One click listener class serves several views, and actionType chooses the behavior. Types 0 and
 * 1 treat the target as an XfermodeTextView and forward the click to its text click listener when
 * one is set. Any other type treats the target as a PCUPhotoView and calls
 * LowResEnhancePO.Companion.show with its context.
 */
package com.zalrolix.views.pcuview;

import android.view.View;
import android.widget.FrameLayout;

import com.zalrolix.views.TextTouchView;
import com.zalrolix.views.XfermodeTextView;
import com.zalrolix.views.dialog.LowResEnhancePO;

public final class ClickActionListener implements View.OnClickListener {
    /**
     * The target must be the class that its actionType casts to, or onClick throws
     * ClassCastException.
     */
    public final int actionType;
    public final FrameLayout target;

    public ClickActionListener(int actionType, FrameLayout layout) {
        this.actionType = actionType;
        this.target = layout;
    }

    @Override
    public final void onClick(View view) {
        FrameLayout layout;

        switch (actionType) {
            case 0:
                layout = this.target;
                TextTouchView.TextOnClickListener listener = ((XfermodeTextView) layout).textClickListener;
                if (listener != null) {
                    ((PCUView$7) listener).onTextClick();
                }
                return;
            case 1:
                layout = this.target;
                listener = ((XfermodeTextView) layout).textClickListener;
                if (listener != null) {
                    ((PCUView$7) listener).onTextClick();
                }
                return;
            default:
                layout = this.target;
                PCUPhotoView photoView = (PCUPhotoView) layout;
                LowResEnhancePO.Companion.show(photoView.context);
        }
    }
}
