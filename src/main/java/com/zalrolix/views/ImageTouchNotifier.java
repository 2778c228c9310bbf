package com.zalrolix.views;

public final class ImageTouchNotifier implements Runnable {
    public final int action;
    public final ImageTouchView touchView;

    public ImageTouchNotifier(ImageTouchView imageTouchView, int i) {
        this.action = i;
        this.touchView = imageTouchView;
    }

    @Override
    public final void run() {
        int i = this.action;
        ImageTouchView imageTouchView = this.touchView;
        // Action 0 tolerates a missing listener. Any other action calls positionListener directly,
        // so it must be set.
        switch (i) {
            case 0:
                ImageTouchView.OnImagePositionChangeListener onImagePositionChangeListener = imageTouchView.positionListener;
                if (onImagePositionChangeListener != null) {
                    onImagePositionChangeListener.onPositionChanged();
                    break;
                }
                break;
            default:
                imageTouchView.positionListener.onPositionChanged();
                break;
        }
    }
}
