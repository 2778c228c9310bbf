/*
 * Scroller that runs every scroll for the public duration field, 1500 ms by default, whatever
 * duration the caller asks for.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.widget.Scroller;

public class FixedSpeedScroller extends Scroller {

    /**
     * Can be changed at any time; the new value applies to scrolls started afterwards.
     */
    public int duration = 1500;

    public FixedSpeedScroller(Context context, AccelerateInterpolator interpolator) {
        super(context, interpolator);
    }

    // the given duration is ignored in favour of the fixed one
    @Override
    public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public final void startScroll(int startX, int startY, int dx, int dy) {
        // Without this override, the four-argument form would use Scroller's default duration.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
