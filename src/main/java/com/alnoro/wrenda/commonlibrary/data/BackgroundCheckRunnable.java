/*
 * Runnable that, when run, calls onAppBackground on the held application only if the static
 * BaseApplication.wasInBackground flag is set at that moment.
 */
package com.alnoro.wrenda.commonlibrary.data;

public final class BackgroundCheckRunnable implements Runnable {
    public final BaseApplication application;

    public BackgroundCheckRunnable(BaseApplication application) {
        this.application = application;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (BaseApplication.wasInBackground) {
            this.application.onAppBackground();
        }
    }
}
