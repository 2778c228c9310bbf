/*
 * Runnable that widens a view's hit rectangle by per-side dp margins and installs it on the parent
 * as a TouchDelegate; it reads the hit rect when run, so it needs a laid-out view.
 */
package com.zalrolix.fplib.tools;

import android.content.Context;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

public final class TouchAreaExpander implements Runnable {
    public final View view;
    public final Context context;
    public final int left;

    public final View parentView;

    public TouchAreaExpander(View view, Context context, int left, int top, int right, int bottom, View parentView) {
        this.view = view;
        this.context = context;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.parentView = parentView;
    }

    public final int top;

    public final int right;
    public final int bottom;

    @Override
    public final void run() {
        Rect rect = new Rect();
        view.getHitRect(rect);
        // Margins are in dp, e.g. left 10 at density 3 moves the left edge 30 px outward.
        rect.left = rect.left - DeviceUtil.dipToPixels(context, left);
        rect.top = rect.top - DeviceUtil.dipToPixels(context, top);
        rect.right = rect.right + DeviceUtil.dipToPixels(context, right);
        rect.bottom = rect.bottom + DeviceUtil.dipToPixels(context, bottom);
        var delegate = new TouchDelegate(rect, view);
        // A parent holds a single touch delegate, so expanding another child of the same parent
        // replaces this one.
        parentView.setTouchDelegate(delegate);
    }
}
