/*
 * Runs when an AlertDialog is shown and recolours its negative and positive buttons with
 * colorPrimary, read through the last PurpleRainApp instance.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.jallator.PurpleRainApp;
import com.zalrolix.fpie.R;

public final class AlertButtonColorListener implements DialogInterface.OnShowListener {
  public final int mode;
  public final AlertDialog dialog;

  public AlertButtonColorListener(AlertDialog d, int m) {
    dialog = d;
    mode = m;
  }

  @Override
  public void onShow(DialogInterface dialogI) {
    // Each mode sets the same colour on both buttons, so the mode value does not change the
    // result.
    switch (mode) {
      case 0:
        // AlertDialog buttons exist only once the dialog is shown, so this work has to happen in
        // onShow and not while the dialog is being built.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            .setTextColor(PurpleRainApp.getLastInstance().getResources().getColor(R.color.colorPrimary));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(PurpleRainApp.getLastInstance().getResources().getColor(R.color.colorPrimary));
        break;
      default:
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            .setTextColor(PurpleRainApp.getLastInstance().getResources().getColor(R.color.colorPrimary));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(PurpleRainApp.getLastInstance().getResources().getColor(R.color.colorPrimary));
        break;
    }
  }
}
