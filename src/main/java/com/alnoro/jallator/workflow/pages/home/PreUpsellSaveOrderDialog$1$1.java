/*
 * Callback run when the square-size upgrade dialog completes during the continue flow. It
 * refreshes the size data, then proceeds straight to proceedWithSavedOrder if no restore is
 * running. While saved cart items are still being restored, it instead registers a receiver that
 * proceeds later and shows a blocking progress dialog in the meantime.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.app.Activity;
import android.app.ProgressDialog;

import com.alnoro.jallator.helper.SelectSizeHelper;
import com.alnoro.jallator.info.Price;
import com.alnoro.jallator.workflow.pages.selectphoto.FPSelectPhotoActivity;
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLocalize;

class PreUpsellSaveOrderDialog$1$1 implements SelectSizeHelper.SquareUpgradeCallBack {
    public final PreUpsellSaveOrderDialog$1 outer;

    public PreUpsellSaveOrderDialog$1$1(PreUpsellSaveOrderDialog$1 outer) {
        this.outer = outer;
    }

    @Override
    public final void onComplete() {
        // Size data is updated before any branch, so both the immediate and the deferred path see
        // the same sizes.
        SelectSizeHelper.updateSquareSize();
        SelectSizeHelper.removeInvalidSizes(Price.getHiddenPrintJSONList());
        // While a restore is in progress this method never proceeds itself: the receiver
        // registered below does that when loading ends, and proceedWithSavedOrder then dismisses
        // the progress dialog. With a null activity nothing is registered and the flow stops here.
        if (ResotreOrderManager.getInstance().restoreCartItems.getInProgress()) {
            if (this.outer.dialog.activity != null) {
                // wait for the saved order to finish loading before continuing
                LocalEventManager.INSTANCE.registerReceiverWithoutLifecycle(new PreUpsellSaveOrderDialog$1$1$1(this));
                Activity currentActivity = this.outer.dialog.activity;
                if (currentActivity instanceof FPSelectPhotoActivity) {
                    FPSelectPhotoActivity activityPhotoSelect = (FPSelectPhotoActivity) currentActivity;
                    try {
                        // The progress dialog is created on first use and then reused, shown only
                        // if not already visible, and made non-cancelable so the user waits for
                        // the load. Exceptions here are swallowed, but the receiver is already
                        // registered.
                        if (activityPhotoSelect.progressDialog == null) {
                            activityPhotoSelect.progressDialog = new ProgressDialog(activityPhotoSelect);
                        }
                        if (!activityPhotoSelect.progressDialog.isShowing()) {
                            activityPhotoSelect.progressDialog.setTitle(R.string.TXT_LOADING);
                            activityPhotoSelect.progressDialog.setMessage(FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG));
                            activityPhotoSelect.progressDialog.setCancelable(false);
                            activityPhotoSelect.progressDialog.show();
                            return;
                        }
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                return;
            }
            return;
        }
        PreUpsellSaveOrderDialog.proceedWithSavedOrder(this.outer.dialog);
    }
}
