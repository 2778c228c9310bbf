/*
 * Runnable that shows UpsellManager's confirmation dialog for the activity it holds whenever it is
 * run.
 */
package com.alnoro.jallator.workflow.pages.upsell;

class FPFullScreenImageActivity$11 implements Runnable {
    public final FPFullScreenImageActivity activity;

    public FPFullScreenImageActivity$11(FPFullScreenImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        UpsellManager.showConfirmationDlg(this.activity);
    }
}
