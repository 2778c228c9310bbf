/*
 * Turns each HintContent type code into UI work on the activity: spinner messages, toasts, alert
 * dialogs, back-stack navigation, and ending or refreshing the address flow. Codes 6, 7 and any
 * unlisted code fall to default and do nothing. The observer reads the activity's messageHandler,
 * navController and viewModel directly and writes its alertDialog and alternateDialog fields, so
 * these must be set up before events arrive.
 */
package com.jallator.shippingaddress.view;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import com.jallator.shippingaddress.ShippingAddressConfiguration;
import com.jallator.shippingaddress.ShippingAddressStatusHelper;
import com.jallator.shippingaddress.entity.HintContent;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.addressview.NonPrisonAddressDialogHelper;
import com.jallator.shippingaddress.view.workflow.Workflow;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.fpie.R;

/**
 * Observes HintContent events from the view model and runs the matching
 * action on the activity, for example showing a spinner, a toast or a dialog.
 */
public final class ShippingAddressEventObserver implements Observer<HintContent> {

    private final ShippingAddressActivity activity;

    public ShippingAddressEventObserver(ShippingAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(HintContent content) {
        Handler mHandler = activity.messageHandler;
        switch (content.type) {
            // The requested spinner message is delayed 200 ms and the opposite pending message is
            // removed. So a show followed by a hide within 200 ms cancels the show, and only
            // message 1 is delivered.
            case 0:
                if (content.flag) {
                    mHandler.sendEmptyMessageDelayed(0, 200);
                    mHandler.removeMessages(1);
                } else {
                    mHandler.sendEmptyMessageDelayed(1, 200);
                    mHandler.removeMessages(0);
                }
                break;
            case 1:
                SafeToast.makeText(activity, content.message, Toast.LENGTH_SHORT).show();
                break;
            case 2: {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                builder.setTitle(content.title);
                // A null listener makes OK only dismiss the dialog.
                builder.setPositiveButton(R.string.TXT_OK, null);
                builder.setMessage(content.message);
                AlertDialog dialog = builder.create();
                // Stored on the activity, replacing any earlier reference.
                activity.alertDialog = dialog;
                dialog.show();
                break;
            }

            case 3:
                // Returns to the manage-address destination, keeping it on the stack because
                // inclusive is false, before showing the non-prison address dialog.
                activity.navController.popBackStack(R.id.nav_manage_address, false);
                activity.alternateDialog = new NonPrisonAddressDialogHelper(activity).showDialog(false, activity.viewModel);
                break;

            case 4:
                // flag true ends the address flow through the workflow's view model. flag false
                // stays in the flow and refreshes it.
                if (content.flag) {
                    Workflow workflow = ShippingAddressConfiguration.getWorkflow();
                    ShippingAddress address = activity.viewModel.getAddress();
                    ShippingAddressViewModel workflowViewModel = workflow.viewModel;
                    // The address may be null here, so the update is sent only when both the
                    // address and the workflow view model exist.
                    if (address != null && workflowViewModel != null) {
                        workflowViewModel.notifyAddressUpdated(address.id);
                    }
                    if (workflowViewModel != null) {
                        // Exceptions from the cancel callback are swallowed, so release and back
                        // navigation still run.
                        try {
                            ShippingAddressStatusHelper.onCancelAddressSelect(workflowViewModel.contextTag, address);
                        } catch (Exception e) {
                        }
                    }
                    // The release uses the activity view model's contextTag, not the workflow's.
                    ShippingAddressStatusHelper.release(activity.viewModel.contextTag);
                    activity.onBackPressedV2();
                } else {
                    // This branch refreshes like case 12. When no advertisement is ready to show,
                    // it also reports the address through onAddressGot.
                    activity.reloadCurrentDestination();
                    if (!TextUtils.isEmpty(activity.viewModel.getAddress().id)) {
                        activity.viewModel.notifyAddressUpdated(activity.viewModel.getAddress().id);
                    }
                    // The review screen needs all three: an ad was requested, the ad is ready, and
                    // the helper has an advertisement.
                    if (activity.viewModel.adRequested && activity.viewModel.adReady && ShippingAddressStatusHelper.getAddressAdvertisement() != null) {
                        activity.viewModel.navigateTo(R.id.nav_review_address);
                    } else {
                        ShippingAddressStatusHelper.onAddressGot(activity.viewModel.contextTag, activity.viewModel.getAddress());
                    }
                }
                break;
            case 5:
                activity.alternateDialog = new NonPrisonAddressDialogHelper(activity).showDialog(false, activity.viewModel);
                break;
            case 8:
                // This differs from case 5 only in passing true. The view model's
                // showAddressDialog sends this code.
                activity.alternateDialog = new NonPrisonAddressDialogHelper(activity).showDialog(true, activity.viewModel);
                break;
            case 9:
                activity.showAddressDirectionDialog(false);
                break;
            case 10:
                activity.showAddressDirectionDialog(true);
                break;
            case 11:
                activity.showObraVioDialog();
                break;
            case 12:
                // Same refresh as the flag-false branch of case 4, but nothing is reported when
                // the review screen is skipped.
                activity.reloadCurrentDestination();
                if (!TextUtils.isEmpty(activity.viewModel.getAddress().id)) {
                    activity.viewModel.notifyAddressUpdated(activity.viewModel.getAddress().id);
                }
                if (activity.viewModel.adRequested && activity.viewModel.adReady && ShippingAddressStatusHelper.getAddressAdvertisement() != null) {
                    activity.viewModel.navigateTo(R.id.nav_review_address);
                }
                break;
            default:
                break;
        }
    }
}
