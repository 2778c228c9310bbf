/*
 * When an overlay dialog is dismissed, clears the fragment's overlayDialog field, but only if the
 * field still points to that same overlay.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart;

import android.content.DialogInterface;

import com.alnoro.jallator.tools.OverlayDialog;

public final class OverlayDismissListener implements DialogInterface.OnDismissListener {
  public final ShoppingCartFragment fragment;
  public final OverlayDialog overlay;

  public OverlayDismissListener(ShoppingCartFragment f, OverlayDialog o) {
    fragment = f;
    overlay = o;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    OverlayDialog overlay = this.overlay;
    ShoppingCartFragment fragment = this.fragment;
    // This is an identity check. If a newer overlay has already replaced the field, dismissing the
    // old one leaves the new reference in place.
    if (fragment.overlayDialog == overlay) {
      fragment.overlayDialog = null;
    }
  }
}
