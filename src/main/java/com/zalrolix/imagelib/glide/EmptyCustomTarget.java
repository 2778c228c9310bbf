/*
 * A Glide CustomTarget for any resource type whose load-started, load-failed and load-cleared
 * callbacks ignore the given placeholder drawable and do nothing.
 */
package com.zalrolix.imagelib.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

class EmptyCustomTarget extends CustomTarget<Object> {
    @Override
    public final void onLoadCleared(Drawable drawable) {

    }

    @Override
    public final void onResourceReady(Object resource, Transition transition) {
        throw null;
    }

    @Override
    public final void onLoadFailed(Drawable drawable) {

    }

    @Override
    public final void onLoadStarted(Drawable drawable) {

    }
}
