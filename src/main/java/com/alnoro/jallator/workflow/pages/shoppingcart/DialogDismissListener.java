/*
 * Clears the fragment's reference to a dismissed dialog. Mode 0 clears poDialog; any other mode
 * clears backPrintingDialog.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
  public final int mode;
  public final ShoppingCartFragment fragment;

  public DialogDismissListener(ShoppingCartFragment f, int mmode) {
    mode = mmode;
    fragment = f;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    switch (mode) {
      // The default label is written first, but every mode other than 0 lands here.
      default:
        fragment.backPrintingDialog = null;
        break;
      case 0:
      {
        fragment.poDialog = null;
        break;
      }
    }
  }
}
