/*
 * Runnable that, when run, selects a value on the view's day wheel, passing the stored int as its
 * decimal string.
 */
package com.zalrolix.gallerylib.widget;

public final class SelectValueTask implements Runnable {

    public final int mode;
    public final DateWheelView view;
    public final int value;

    public SelectValueTask(final DateWheelView view, final int value, final int mode) {
        this.mode = mode;
        this.view = view;
        this.value = value;
    }

    @Override
    public final void run() {
        // Every mode, 0 or any other, takes this same branch.
        switch (mode) {
            default:
            case 0:
                view.dayWheel.setSelectedByValue(String.valueOf(value));
                return;
        }
    }
}
