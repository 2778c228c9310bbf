/*
 * Resets the controller's showing state when a promo overlay dialog closes. For type 0 it also
 * chooses an overlay-hidden tracking event by customer state: the first-launch event for a new
 * customer on a first launch, the new-user event for other new customers, and the returning-user
 * event otherwise. Both new-customer cases also send the same local event as the multi data
 * callback.
 */
package com.alnoro.jallator.utilities.networking;

import android.content.DialogInterface;

import com.alnoro.jallator.helper.AmplitudeValueHelper;
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager;

/**
 * Tells the controller that a promo overlay dialog was dismissed; type 0 also tracks the hidden overlay.
 */
public final class PromoOverlayDismissListener implements DialogInterface.OnDismissListener {
  public final int listenerType;
  public final PromoOverlayController controller;

  public PromoOverlayDismissListener(PromoOverlayController controller, int listenerType) {
    this.listenerType = listenerType;
    this.controller = controller;
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    switch (this.listenerType) {
      case 0: {
        // Both branches reset overlayShowing and post a false state before anything else, so the
        // controller's state is reset for every listener type.
        controller.overlayShowing = false;
        controller.postPoState(false);
        // The first launch check comes first. A new customer on a first launch gets only the
        // first-launch event, not the new-user one as well.
        if(controller.isFirstLaunch() && controller.isNewCustomer()){
          LocalEventManager.INSTANCE.sendEventWithoutExtras("action_show_mcrib");
          AmplitudeValueHelper.firstLaunchOverlayHidden(controller.getDescription());
        }else if(controller.isNewCustomer()){
          LocalEventManager.INSTANCE.sendEventWithoutExtras("action_show_mcrib");
          AmplitudeValueHelper.newUserOverlayHidden(controller.getDescription());
        }else{
          AmplitudeValueHelper.returningUserOverlayHidden(controller.getDescription());
        }
        break;
      }
      default: {
        controller.overlayShowing = false;
        controller.postPoState(false);
        break;
      }
    }
  }
}
