/*
 * Lifecycle observer for CALDeveloperPreferences status that dismisses the progress dialog held in
 * a static field of CALHomeFragment, so the dialog is shared rather than taken from the owner
 * instance.
 */
package com.zalrolix.calendar.workflow.pages.home;

import android.app.Dialog;

import androidx.lifecycle.Observer;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.calendar.info.CALDeveloperPreferences;

public final class PreferenceStatusObserver implements Observer<CALDeveloperPreferences.PreferenceStatus> {
  public final CALHomeFragment owner;

  public PreferenceStatusObserver(CALHomeFragment owner) {
    this.owner = owner;
  }

  @Override
  public final void onChanged(CALDeveloperPreferences.PreferenceStatus status) {
    // Close the home screen's waiting dialog once the preferences are no longer pending.
    if (CALDeveloperPreferences.PreferenceStatus.NotReady != status) {
      // Any exception from dismiss is logged and dropped, so a status update cannot crash the
      // observing lifecycle owner.
      try {
        Dialog dialog = CALHomeFragment.progressDialog;
        // A null dialog is skipped; repeated non-NotReady updates call dismiss again on the same
        // dialog.
        if (dialog != null) {
          dialog.dismiss();
        }
      } catch (Exception e) {
        LoggerUtil.logException("exception:", e);
      }
    }
  }
}
