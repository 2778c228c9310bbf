/*
 * Resets the "dialog is showing" state that various helpers hold in static fields or singletons
 * once their dialog is dismissed; one case logs an analytics event instead. The action type passed
 * to the constructor picks which helper is reset, so one listener class serves many unrelated
 * dialogs. Setting the static references to null keeps them from pointing at a dialog that is
 * already closed.
 */
package com.alnoro.jallator.workflow.pages.tellafriend;

import android.content.DialogInterface;

import com.jallator.shippingaddress.dialog.AddressDirectionPO;
import com.jallator.shippingaddress.dialog.ObraVioConfirmPO;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.zalrolix.docking.PCAWindow;
import com.zalrolix.fp.commonbusiness.pornidentify.PornIdentifyActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.DynamicBottomButtonClickListener;
import com.zalrolix.screens.mydeals.upsell.product.utils.AddAnotherUtil;
import com.zalrolix.screens.mydeals.upsell.product.utils.AddCopyUtil;
import com.zalrolix.utils.SimpleAlertDialogUtil;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    /**
     * Values 0 to 14 each have their own case; any other value, including negatives, falls to the
     * default and clears ObraVioConfirmPO.instance.
     */
    public final int actionType;

    public DialogDismissListener(int actionType) {
        this.actionType = actionType;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (actionType) {
            case 0:
                InviteAndEarnUtil.INSTANCE.setDialogShown(false);
                return;
            case 1:
                PCAWindow.dialog = null;
                return;
            case 2: {
                // Because onDismiss runs on any dismissal, not only a button tap, this event is
                // logged however the dialog is closed.
                AmplitudeEventHelper.prisonRestrictionsRulesContinueButtonTapped();
                return;
            }
            case 3:
                // Cases 3 to 5, 6 to 8 and 10 to 13 each share one effect, so several type values
                // lead to the same reset.
                DynamicBottomButtonClickListener.activeDialog = null;
                return;
            case 4:
                DynamicBottomButtonClickListener.activeDialog = null;
                return;
            case 5:
                DynamicBottomButtonClickListener.activeDialog = null;
                return;
            case 6:
                AddAnotherUtil.currentDialog = null;
                return;
            case 7:
                AddAnotherUtil.currentDialog = null;
                return;
            case 8:
                AddAnotherUtil.currentDialog = null;
                return;
            case 9:
                AddCopyUtil.dialog = null;
                return;
            case 10:
                SimpleAlertDialogUtil.INSTANCE.setDialogShowing(false);
                return;
            case 11:
                SimpleAlertDialogUtil.INSTANCE.setDialogShowing(false);
                return;
            case 12:
                SimpleAlertDialogUtil.INSTANCE.setDialogShowing(false);
                return;
            case 13:
                SimpleAlertDialogUtil.INSTANCE.setDialogShowing(false);
                return;
            case 14:
                AddressDirectionPO.instance = null;
                return;
            default:
                ObraVioConfirmPO.instance = null;
                return;
        }
    }
}
