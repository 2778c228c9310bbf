/*
 * One-shot receiver for the save_order_load_finished event. When the saved order finishes loading,
 * it resumes the continue flow through proceedWithSavedOrder. It then unregisters itself so that a
 * later event cannot run that flow a second time.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.os.Bundle;

import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager;

class PreUpsellSaveOrderDialog$1$1$1 extends LocalEventManager.EventReceiver {
    public final PreUpsellSaveOrderDialog$1$1 callback;

    public PreUpsellSaveOrderDialog$1$1$1(PreUpsellSaveOrderDialog$1$1 callback) {
        super("save_order_load_finished");
        this.callback = callback;
    }

    @Override
    public final void onReceive(Bundle data) {
        PreUpsellSaveOrderDialog.proceedWithSavedOrder(callback.outer.dialog);
        LocalEventManager.INSTANCE.unregisterReceiver(this);
    }
}
