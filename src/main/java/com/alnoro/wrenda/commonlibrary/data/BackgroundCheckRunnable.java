package com.alnoro.wrenda.commonlibrary.data;

public final class BackgroundCheckRunnable implements Runnable {
    public final BaseApplication$1 timerTask;

    public BackgroundCheckRunnable(BaseApplication$1 baseApplication$1) {
        this.timerTask = baseApplication$1;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BaseApplication$1 task = this.timerTask;
        // The flag is read when this runs, not when it was scheduled. If it was cleared in
        // between, onAppBackground is skipped.
        if (BaseApplication.wasInBackground) {
            task.this$0.onAppBackground();
        }
    }
}
