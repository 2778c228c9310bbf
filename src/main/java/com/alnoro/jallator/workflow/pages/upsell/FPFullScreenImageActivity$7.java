/*
 * Runnable that shows UpsellManager's confirmation dialog for the activity whenever it runs; it
 * holds no other state.
 */
package com.alnoro.jallator.workflow.pages.upsell;

class FPFullScreenImageActivity$7 implements Runnable {
    public final FPFullScreenImageActivity activity;

    public FPFullScreenImageActivity$7(FPFullScreenImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        UpsellManager.showConfirmationDlg(this.activity);
    }
}
