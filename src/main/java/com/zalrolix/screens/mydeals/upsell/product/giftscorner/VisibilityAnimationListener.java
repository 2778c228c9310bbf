/*
 * When an animation ends, applies the stored visibility to the stored layout view. If the
 * fragment's scroll view exists, it also posts a scroll task.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner;

import android.os.Handler;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.zalrolix.screens.mydeals.upsell.product.giftscorner.util.AnimationUtil;

class VisibilityAnimationListener extends AnimationUtil.AnimatorEndListener {
    public final CustomizeProductFragment fragment;
    public final LinearLayoutCompat view;
    public final int visibility;

    public VisibilityAnimationListener(final CustomizeProductFragment fragment, final LinearLayoutCompat view, final int visibility) {
        this.fragment = fragment;
        this.view = view;
        this.visibility = visibility;
    }

    @Override // Called when the animation ends
    public void onEnd() {
        this.view.setVisibility(this.visibility);
        if (fragment.scrollView != null) {
            // The Handler binds to the looper of the thread running onEnd, so the scroll runs in a
            // later message instead of inside this callback.
            new Handler().post(new ScrollTask(this, 2));
        }
    }
}
