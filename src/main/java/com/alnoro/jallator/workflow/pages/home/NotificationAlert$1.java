/*
 * Positive-button handler for the notification alert. It closes the hosting activity and calls the
 * transition helper with zero for both animations. It records a shipping-alert dismissal only when
 * the notification type is ShipConfirmation.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.content.DialogInterface;

import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;

class NotificationAlert$1 implements DialogInterface.OnClickListener {
    public final NotificationAlert activity;
    public final String notificationType;

    public NotificationAlert$1(NotificationAlert activity, String notificationType) {
        this.activity = activity;
        this.notificationType = notificationType;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        this.activity.finish();
        ActivityUtils.overrideTransitionOpen(this.activity, 0, 0);
        if ("ShipConfirmation".equals(this.notificationType)) {
            McTrackingUtils.ampTrackShippingAlertDismissed();
        }
    }
}
