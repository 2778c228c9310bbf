package com.zalrolix.fplib.workflow.slazzer;

/**
 * Reports an error to the slazzer listener.
 * mode 0 — error 5; any other mode — error 3.
 */
public final class SlazzerErrorNotifier implements Runnable {
    public final int mode;

    public final SlazzerApiHelper.OnSlazzerListener listener;

    public SlazzerErrorNotifier(final SlazzerApiHelper.OnSlazzerListener listener, final int mode) {
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Any mode other than 0 reports error 3, not just 1. Every poster shown checks listener
        // for null first.
        switch (mode) {
            case 0:
                listener.onError(5);
                break;
            default:
                listener.onError(3);
                break;
        }
    }
}
