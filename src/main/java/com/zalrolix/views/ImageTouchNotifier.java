/*
 * Runnable that tells an ImageTouchView's position listener that the position changed, so the
 * notice can be posted and run later. The action chosen at construction decides how the listener
 * is read.
 */
package com.zalrolix.views;

public final class ImageTouchNotifier implements Runnable {
    public final int action;
    public final ImageTouchView touchView;

    public ImageTouchNotifier(ImageTouchView touchView, int action) {
        this.action = action;
        this.touchView = touchView;
    }

    @Override
    public final void run() {
        int action = this.action;
        ImageTouchView imageTouchView = this.touchView;
        switch (action) {
            // Action 0 skips the call when no listener is set. Any other action calls
            // positionListener directly.
            case 0:
                ImageTouchView.OnImagePositionChangeListener listener = imageTouchView.positionListener;
                if (listener != null) {
                    listener.onPositionChanged();
                    break;
                }
                break;
            default:
                imageTouchView.positionListener.onPositionChanged();
                break;
        }
    }
}
