/*
 * Shows a pushed notification as a dialog over an otherwise empty activity, reading the message,
 * optional title and type from the launching intent's extras. onCreate stores the extras and hides
 * the action bar before processNotification builds the dialog. The dialog's OK and cancel handlers
 * both finish the activity. Shipping-confirmation alerts are tracked when shown, and a persisted
 * flag records that a notification dialog has been displayed.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.jallator.FBYActivity;
import com.alnoro.jallator.tools.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;

public class NotificationAlert extends FBYActivity {
    public Bundle extras;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_alert);
        // An exception from any step here is only logged; because processNotification comes last,
        // a failure before it means no dialog is shown.
        try {
            extras = getIntent().getExtras();
            getSupportActionBar().hide();
            processNotification();
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }

        stopOnCreateTrace();
    }

    public final void processNotification() {
        try {
            if(extras != null){
                // Defaults to an empty string, so the ShipConfirmation checks here and in the
                // handlers simply fail when no type is sent.
                String notificationType = extras.getString("notification_type", "");
                // Only an intent carrying notification_info produces a dialog; otherwise the
                // method returns with nothing shown.
                if (extras.containsKey("notification_info")) {

                    String notificationInfo = extras.getString("notification_info");
                    String title = extras.getString("NOTIFICATION_ALERT_TITLE", "");
                    Log.i("NotificationAlert","processNotification: "+notificationInfo);
                    AlertDialog.Builder builder = new AlertDialog.Builder(NotificationAlert.this);

                    // A title that is absent or empty falls back to the generic
                    // remote-notification title.
                    if(TextUtils.isEmpty(title)){
                        builder.setTitle(R.string.DLG_TITLE_REMOTE_NOTIFICATION);
                    }else{
                        builder.setTitle(title);
                    }
                    builder.setPositiveButton(R.string.TXT_OK, new NotificationAlert$1(this, notificationType));
                    builder.setMessage(notificationInfo);
                    builder.setOnCancelListener(new NotificationAlert$2(this, notificationType));

                    AlertDialog dialog = builder.create();
                    dialog.show();
                    if ("ShipConfirmation".equals(notificationType)) {
                        McTrackingUtils.ampTrackShippingAlertDisplayed();
                    }
                    // Set only after the dialog has been shown.
                    PersistData.instance().putBoolean("hasShownNotificationDialog", true);
                }
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();
        stopOnResumeTrace();
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    @Override
    public final boolean shouldBeLastPossibleActivity() {
        return false;
    }
}
