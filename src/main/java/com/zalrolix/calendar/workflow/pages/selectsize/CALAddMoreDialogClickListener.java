/*
 * Handles a click in the add-another dialog on the calendar size screen. Each click dismisses the
 * dialog and then asks the activity to run the next PO action. The action type fixed at
 * construction decides which step that is and whether an analytics event is sent. Types 0 and 1
 * continue after the AddCopy step, while type 2 and any other value continue after the
 * UpgradeToLargeSize step.
 */
package com.zalrolix.calendar.workflow.pages.selectsize;

import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.workflow.pages.designphotobook.CalAddAnotherDialog;

public final class CALAddMoreDialogClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick: 0 and 1 log and pass AddCopy, 2 records a "No Thanks"
     * size-upgrade event and passes UpgradeToLargeSize, and every other value passes
     * UpgradeToLargeSize without logging or tracking.
     */
    public final int actionType;
    public final CALSelectSizeActivity activity;
    public final CalAddAnotherDialog dialog;

    public CALAddMoreDialogClickListener(CALSelectSizeActivity activity, CalAddAnotherDialog dialog, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int defaultIndex = CALSelectSizeActivity.defaultIndex;
        final CalAddAnotherDialog addDialog = this.dialog;
        final CALSelectSizeActivity selectActivity = this.activity;
        switch (actionType) {
            case 0: {
                // The dialog is dismissed before the activity is asked for the next step, in every
                // branch.
                addDialog.dismiss();
                Log.i("CALAddMorePOEventManager", "onNoThanksClicked");
                selectActivity.runNextPoAction(CALBaseSelectBookSizeActivity.SelectCalendarPOType.AddCopy);
                return;
            }
            case 1: {
                addDialog.dismiss();
                Log.i("CALAddMorePOEventManager", "onNoThanksClicked");
                selectActivity.runNextPoAction(CALBaseSelectBookSizeActivity.SelectCalendarPOType.AddCopy);
                return;
            }
            case 2: {
                addDialog.dismiss();
                AmplitudePlanEventHelper.poOptionClicked("calendar_upgrade_size", "No Thanks");
                selectActivity.runNextPoAction(CALBaseSelectBookSizeActivity.SelectCalendarPOType.UpgradeToLargeSize);
                return;
            }
            // Values outside 0 to 2 behave like type 2 but send no analytics event.
            default: {
                addDialog.dismiss();
                selectActivity.runNextPoAction(CALBaseSelectBookSizeActivity.SelectCalendarPOType.UpgradeToLargeSize);
            }
        }
    }
}
