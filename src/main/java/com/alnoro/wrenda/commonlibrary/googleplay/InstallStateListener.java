/*
 * Logs every install state reported by the Play update manager and, once the status is 11
 * (InstallStatus.DOWNLOADED in Play Core), shows the snackbar that offers to complete the update.
 */
package com.alnoro.wrenda.commonlibrary.googleplay;

import android.util.Log;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

public final class InstallStateListener
        implements InstallStateUpdatedListener {
    @Override
    public final void onStateUpdate(InstallState installState) {
        Log.i("AppUpdateHelper", "onStateUpdate   installState" + installState.installStatus());
        if (installState.installStatus() == 11) {
            AppUpdateHelper.popupSnackbarForCompleteUpdate();
        }
    }
}
