/*
 * Starts an animated drawable only if it is still the one shown in the dialog's background image,
 * so a drawable replaced before this runs is left unstarted.
 */
package com.zalrolix.views;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public final class AnimatedDrawableStarter implements Runnable {
    public final AddAnotherDialog holder;
    public final Drawable drawable;

    public AnimatedDrawableStarter(AddAnotherDialog holder, Drawable drawable) {
        this.holder = holder;
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        Drawable current = this.holder.getBgImage().getDrawable();
        Drawable target = this.drawable;
        // Compares by identity. Precondition: the drawable must implement Animatable for the cast.
        if (current == target) {
            ((Animatable) target).start();
        }
    }
}
