/*
 * FrameLayout with the two usual constructors. The background override only passes the call on, so
 * it behaves like a plain FrameLayout.
 */
package com.alnoro.jallator.workflow.pages.homeAnimator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public class HomeAnimatorShadowView extends FrameLayout {

    public HomeAnimatorShadowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeAnimatorShadowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passes the resource id straight to FrameLayout; an id of 0 removes the background.
     */
    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
    }
}
