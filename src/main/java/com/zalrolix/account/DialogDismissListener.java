/*
 * Dialog button handler whose behavior is picked by an integer action code fixed at construction.
 * Most codes just dismiss the clicked dialog; code 18 also opens the cancel-order feedback screen
 * when a cancel is pending, and code 20 closes the docking window instead of dismissing. The
 * clicked button index is not consulted, so every button of a dialog sharing one listener behaves
 * the same.
 */
package com.zalrolix.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.alnoro.jallator.workflow.pages.cancelorder.CancelOrderListenerManager;
import com.alnoro.jallator.workflow.pages.home.FeedbackCancelOrderQuestionActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.cancelorder.CancelOrderHelper;
import com.zalrolix.docking.PCAWindow;

import kotlin.Unit;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick; values 0 to 28 have explicit cases and any other value falls
     * to the default, which dismisses.
     */
    public final int action;

    public DialogDismissListener(int i) {
        this.action = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.action) {
            // Codes 0, 1 and 8 tolerate a null dialog and then do nothing; the other dismissing
            // codes call dismiss directly and expect a non-null dialog.
            case 0:
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                    return;
                }
                return;
            case 1:
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                    return;
                }
                return;
            case 2: {
                boolean signingIn = BaseSignInActivity.signingIn;
                dialogInterface.dismiss();
                return;
            }
            case 3:
                dialogInterface.dismiss();
                return;
            case 4:
                dialogInterface.dismiss();
                return;
            case 5:
                dialogInterface.dismiss();
                return;
            case 6:
                dialogInterface.dismiss();
                return;
            case 7:
                dialogInterface.dismiss();
                return;
            case 8: {
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
                return;
            }
            case 9: {
                dialogInterface.dismiss();
                return;
            }
            // Any exception thrown while dismissing is printed and swallowed, so the click handler
            // returns normally.
            case 10:
                try {
                    dialogInterface.dismiss();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 11: {
                dialogInterface.dismiss();
                return;
            }
            case 12: {
                dialogInterface.dismiss();
                return;
            }
            case 13: {
                dialogInterface.dismiss();
                return;
            }
            case 14: {
                dialogInterface.dismiss();
                return;
            }
            case 15: {
                dialogInterface.dismiss();
                return;
            }
            case 16: {
                dialogInterface.dismiss();
                return;
            }
            case 17: {
                dialogInterface.dismiss();
                return;
            }
            case 18:
                // Dismisses first, so the dialog closes whether or not the feedback screen is
                // launched.
                dialogInterface.dismiss();
                // The feedback screen opens only when a cancel is pending (requestCancel stored
                // its order) and a current activity exists. Otherwise the press just closes the
                // dialog.
                if (CancelOrderHelper.orderId != null) {
                    String orderId = CancelOrderHelper.orderId;
                    Activity thisActivity = AppInfo.getThisActivity();
                    if (thisActivity != null) {
                        // Ask the user why the order was canceled
                        Intent intent = new Intent(thisActivity, FeedbackCancelOrderQuestionActivity.class);
                        // Example: with an order id stored in CancelOrderHelper and a current
                        // activity, the intent carries that id, the cancel mode currently held by
                        // CancelOrderListenerManager, and cancel_order_v2 set to true.
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("cancelType", CancelOrderListenerManager.cancelMode);
                        intent.putExtra("cancel_order_v2", true);
                        thisActivity.startActivity(intent);
                    }
                    Unit unit = Unit.INSTANCE;
                }
                return;
            case 19:
                dialogInterface.dismiss();
                return;
            case 20:
                // Does not dismiss the clicked dialog; it closes the docking window and fetches
                // the deals SDK manager instance, discarding the result.
                PCAWindow.close();
                MyDealsSDKManager.getInstance();
                return;
            case 21:
                dialogInterface.dismiss();
                return;
            case 22:
                dialogInterface.dismiss();
                return;
            case 23:
                dialogInterface.dismiss();
                return;
            case 24:
                dialogInterface.dismiss();
                return;
            case 25: {
                dialogInterface.dismiss();
                return;
            }
            case 26:
                dialogInterface.dismiss();
                return;
            case 27:
                // Same as code 10, except the exception goes to the shared exception logger rather
                // than to the stack trace.
                try {
                    dialogInterface.dismiss();
                    return;
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                    return;
                }
            case 28: {
                dialogInterface.dismiss();
                return;
            }
            default:
                // Unlisted codes, including negative ones, dismiss and expect a non-null dialog.
                dialogInterface.dismiss();
                return;
        }
    }
}
