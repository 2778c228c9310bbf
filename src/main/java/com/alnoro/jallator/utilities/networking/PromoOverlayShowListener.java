/*
 * Tells the promo overlay controller that a dialog is showing by posting a true state; every
 * listener type does the same thing.
 */
package com.alnoro.jallator.utilities.networking;

import android.content.DialogInterface;
import android.os.Handler;

/**
 * Tells the controller that a promo overlay dialog is showing.
 */
public final class PromoOverlayShowListener implements DialogInterface.OnShowListener {
  public final PromoOverlayController controller;
  public final int listenerType;
  public PromoOverlayShowListener(PromoOverlayController controller, int listenerType) {
    this.listenerType = listenerType;
    this.controller = controller;
  }

  @Override
  public final void onShow(DialogInterface dialog) {
    PromoOverlayController controller = this.controller;
    int listenerType = this.listenerType;
    switch (listenerType) {
      case 0: {
        Handler handler = PromoOverlayController.mainHandler;
        controller.postPoState(true);
        return;
      }
      default: {
        Handler handler = PromoOverlayController.mainHandler;
        controller.postPoState(true);
        return;
      }
    }
  }
}
