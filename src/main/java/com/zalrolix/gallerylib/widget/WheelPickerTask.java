/*
 * Runnable that, when run, asks a WheelPickerView to recompute its item scales.
 */
package com.zalrolix.gallerylib.widget;

public final class WheelPickerTask implements Runnable {

    public final int action;
    public final WheelPickerView view;

    public WheelPickerTask(final WheelPickerView view, final int action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public final void run() {
        // Action 0 and every other action do the same thing: both branches call updateItemScales.
        switch (action) {
            case 0:
                view.updateItemScales();
                return;
            default:
                view.updateItemScales();
        }
    }
}
