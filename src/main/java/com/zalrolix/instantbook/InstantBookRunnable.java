package com.zalrolix.instantbook;

import android.util.Log;

/**
 * A task the instant book screen posts to its handler. Kind 1 (the only one posted) flips the
 * book to the restored page, reading the activity's restorePageIndex when it runs.
 */
public final class InstantBookRunnable implements Runnable {
    private final InstantPhotoBookActivity activity;
    private final int kind;

    public InstantBookRunnable(InstantPhotoBookActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 1) {
            return;
        }
        if (activity.photoBookFragment == null) {
            Log.e("InstantPhotoBookActivity", "run: WDPhotoBookFragment = null");
            return;
        }
        activity.photoBookFragment.notifyFlipToPage(activity.restorePageIndex);
    }
}
