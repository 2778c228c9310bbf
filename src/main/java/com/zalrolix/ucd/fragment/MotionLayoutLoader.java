/*
 * Reloads a MotionLayout from the scene resource id given at construction and then rebuilds its
 * scene. Both kind values run the same two steps, and rebuildScene comes after the load so the
 * scene is rebuilt from the new description.
 */
package com.zalrolix.ucd.fragment;

import androidx.constraintlayout.motion.widget.MotionLayout;

public final class MotionLayoutLoader implements Runnable {

    public final int kind;
    public final MotionLayout layout;
    public final int layoutId;

    public MotionLayoutLoader(MotionLayout motionLayout, int layoutId, int kind) {
        this.kind = kind;
        this.layout = motionLayout;
        this.layoutId = layoutId;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.layout.loadLayoutDescription(this.layoutId);
                this.layout.rebuildScene();
                return;
            default:
                this.layout.loadLayoutDescription(this.layoutId);
                this.layout.rebuildScene();
                return;
        }
    }
}
