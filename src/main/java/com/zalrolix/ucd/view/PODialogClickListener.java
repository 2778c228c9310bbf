/*
 * Handles the three buttons of UCDPODialog (OK, No thanks and close), chosen by type. Each click
 * logs its name under the UCDPODialog tag, then runs the matching action stored on the dialog:
 * cachedTemplate1, cachedTemplate2 or cachedTemplate3.
 */
package com.zalrolix.ucd.view;

import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.ucd.fragment.CalendarUpgradeDialogActions;

public final class PODialogClickListener implements View.OnClickListener {
    public final int type;
    public final UCDPODialog dialog;

    public PODialogClickListener(UCDPODialog dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The action field is read at click time, so an action set on the dialog after this
        // listener was made is still used.
        UCDPODialog dialog = this.dialog;
        switch (this.type) {
            case 0: {
                int defaultIndex = UCDPODialog.DEFAULT_INDEX;
                Log.d("UCDPODialog", "onOKClick");
                CalendarUpgradeDialogActions action = dialog.cachedTemplate1;
                // A null action means the click only logs. This listener never dismisses the
                // dialog itself.
                if (action != null) {
                    action.invoke();
                    return;
                }
                return;
            }
            case 1: {
                int defaultIndex = UCDPODialog.DEFAULT_INDEX;
                Log.d("UCDPODialog", "onNoThanksClick");
                CalendarUpgradeDialogActions action = dialog.cachedTemplate2;
                if (action != null) {
                    action.invoke();
                    return;
                }
                return;
            }
            // Any type other than 0 or 1 behaves as the close button.
            default: {
                int defaultIndex = UCDPODialog.DEFAULT_INDEX;
                Log.d("UCDPODialog", "onCloseClick");
                CalendarUpgradeDialogActions action = dialog.cachedTemplate3;
                if (action != null) {
                    action.invoke();
                    return;
                }
                return;
            }
        }
    }
}
