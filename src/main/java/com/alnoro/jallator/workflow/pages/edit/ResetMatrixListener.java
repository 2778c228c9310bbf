/*
 * Animation listener that, when an animation ends, sets the view's image matrix back to the one
 * built from its edit helper's meta, dropping whatever transform the animation left; the view's
 * helper must be non-null by then.
 */
package com.alnoro.jallator.workflow.pages.edit;

import android.view.animation.Animation;

class ResetMatrixListener implements Animation.AnimationListener {
    public final ImageTouchView view;

    public ResetMatrixListener(ImageTouchView v) {
        view = v;
    }

    @Override
    public final void onAnimationEnd(Animation arg0) {
        view.setImageMatrix(view.editHelper.buildMatrix(view.editHelper.imageMeta));
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {}

    @Override
    public final void onAnimationStart(Animation animation) {}
}
