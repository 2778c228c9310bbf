/*
 * Cancel handler for the notification alert, doing the same as the OK button. The activity closes,
 * and a ShipConfirmation dismissal is tracked, even when the dialog is cancelled rather than
 * closed with a button.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.content.DialogInterface;

import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;

class NotificationAlert$2 implements DialogInterface.OnCancelListener {
    public final NotificationAlert activity;
    public final String notificationType;

    public NotificationAlert$2(NotificationAlert activity, String notificationType) {
        this.activity = activity;
        this.notificationType = notificationType;
    }

    @Override
    public final void onCancel(DialogInterface arg0) {
        this.activity.finish();
        ActivityUtils.overrideTransitionOpen(this.activity, 0, 0);
        if ("ShipConfirmation".equals(this.notificationType)) {
            McTrackingUtils.ampTrackShippingAlertDismissed();
        }
    }
}
