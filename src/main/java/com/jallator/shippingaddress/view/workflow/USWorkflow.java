/*
 * Drives the US shipping address flow. It maps workflow actions to screens, and for most submit
 * actions it sends the current address to SmartStreet validation before deciding where to go.
 * submitAddress shows a spinner, copies the address and registers two callbacks: one for a
 * corrected or failed validation, and one for prison address matches. Each callback ends in
 * goToNext, proceed, a navigation action or a hint event on the shared viewModel. goToNext and
 * proceed both go through checkAddress. That check stops addresses outside the US and Canada when
 * the cart is MyDeals or international shipping is disabled.
 */
package com.jallator.shippingaddress.view.workflow;

import android.text.TextUtils;

import com.jallator.shippingaddress.ShippingAddressStatusHelper;
import com.jallator.shippingaddress.addressutil.AddressDisplayUtil;
import com.jallator.shippingaddress.addressutil.SmartStreetVerifyUtil;
import com.jallator.shippingaddress.data.InmateData;
import com.jallator.shippingaddress.data.LimitData;
import com.jallator.shippingaddress.data.SmartStreetData;
import com.jallator.shippingaddress.entity.CorrectionalFacility;
import com.jallator.shippingaddress.entity.HintContent;
import com.jallator.shippingaddress.entity.PrisonMapAddress;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.entity.SmartStreetResult;
import com.jallator.shippingaddress.view.ShippingAddressRepository;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.android.GestureUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil;
import com.zalrolix.fp.commonbusiness.pornidentify.PornIdentifyManager;
import com.zalrolix.fpie.R;
import com.zalrolix.tracklib.AddressSelectionSubmissionReceivedFailureEvent;
import com.zalrolix.tracklib.TrackEventManager;

import java.util.List;

public class USWorkflow extends Workflow {
    @Override
    public int getNavigationId() {
        return R.navigation.navigation_us;
    }

    @Override
    public void handleWorkflowAction(WorkflowAction action) {
        // Actions that arrive before a viewModel is attached are dropped.
        if (viewModel == null) {
            return;
        }
        // Dispatches on the action's position in WorkflowAction.
        switch (action.ordinal()) {
            case 7:
                // International addresses skip SmartStreet validation and are handed to the base
                // workflow as EditPage_SaveAddress.
                if (isInternationalAddress(viewModel.getAddress())) {
                    super.handleWorkflowAction(WorkflowAction.EditPage_SaveAddress);
                } else {
                    submitAddress(true, false);
                }
                return;
            case 9:
                submitAddress(true, false);
                return;
            case 10:
            case 20:
                goToNext(viewModel.getAddress());
                return;
            case 17:
                submitAddress(true, true);
                return;
            case 1:
            case 4:
                // An empty address goes back to the edit page instead of being submitted or
                // reviewed.
                if (viewModel.isAddressEmpty()) {
                    viewModel.showEditAddress();
                    return;
                } else if (isInternationalAddress(viewModel.getAddress())) {
                    super.handleWorkflowAction(WorkflowAction.ReviewPage_ShipToAddress);
                } else {
                    submitAddress(false, true);
                }
                return;
            case 2:
                if (viewModel.isAddressEmpty()) {
                    viewModel.showEditAddress();
                    return;
                } else {
                    super.handleWorkflowAction(WorkflowAction.ReviewPage_ShipToAddress);
                }
                return;
            case 12:
                viewModel.navigateTo(R.id.goToInmate_clearTop);
                return;
            case 11:
                viewModel.navigateTo(R.id.goToEdit_clearTop);
                return;
            case 14:
                viewModel.navigateTo(R.id.goToSmartStreet_clearTop);
                return;
            case 16:
                viewModel.navigateTo(R.id.goToSelectPrisonAddress);
                return;
            case 13:
                viewModel.navigateTo(R.id.nav_prison_rule);
                return;
            case 15:
                viewModel.navigateTo(R.id.nav_verify_address);
                return;
            default:
                super.handleWorkflowAction(action);
                break;
        }
    }

    @Override
    public final void proceed(ShippingAddress address) {
        // A tap inside the double-click window is ignored, as is an address that fails
        // checkAddress. Otherwise the recorded click time is reset to 0 before the base workflow
        // proceeds.
        if (!GestureUtil.isFastDoubleClick() && checkAddress(address)) {
            GestureUtil.setLastClickTime(0L);
            super.proceed(address);
        }
    }

    @Override
    public void goToNext(ShippingAddress viewModel) {
        if (checkAddress(viewModel)) {
            super.goToNext(viewModel);
        }
    }

    @Override
    public boolean checkAddress(ShippingAddress address) {
        // 不支持国际单，手动 check
        if (isInternationalAddress(address)
                && (AppInfo.getCurrentCartProductType() == AppInfo.ProductType.MyDeals
                    || !LimitData.isInternationalEnable())) {
            viewModel.showAddressDialog();
            return false;
        }
        return true;
    }

    /**
     * Anything other than US or CA, compared ignoring case, counts as international. So "us" and
     * "Ca" are domestic, "GB" is international, a null country is international, and a null
     * address is not.
     */
    public boolean isInternationalAddress(ShippingAddress address) {
        return address != null
                && !"US".equalsIgnoreCase(address.country)
                && !"CA".equalsIgnoreCase(address.country);
    }

    /**
     * allowModify picks goToNext over proceed on several paths and lets the inmate page open for
     * saved addresses. forceVerify lets a D or S result skip the correction checks. The final true
     * is passed to validateAddress as given.
     */
    public final void submitAddress(final boolean allowModify, final boolean forceVerify) {
        viewModel.showSpinner();
        AmplitudeEventHelper.addressScreenSubmissionRequested();
        // Copied before validation so that a residential correction can be compared with the
        // address as it was sent.
        final ShippingAddress oldAddress = viewModel.getAddress().clone();
        ShippingAddressRepository.getInstance().validateAddress(new SmartStreetData.SmartStreetListener() {
            @Override
            public void onAddressCorrected(ShippingAddress address, SmartStreetResult result) {
                viewModel.hideSpinner();
                AmplitudeEventHelper.addressScreenSubmissionReceivedSuccess();
                String entryVal = result.getMessage();
                boolean hasBlocker = SmartStreetVerifyUtil.hasBlockFootnotes();
                // Needs forceVerify, a result message of "D" or "S" and no blocking footnotes. The
                // corrected address is then used as is: goToNext when allowModify is set, else
                // proceed. It is not stored in the view model first.
                if (forceVerify && !hasBlocker && ("D".equals(entryVal) || "S".equals(entryVal))) {
                    if (allowModify) {
                        goToNext(address);
                    } else {
                        proceed(address);
                    }
                } else {
                    viewModel.setAddress(address);
                    // For a found result, hint position 9 is raised when
                    // AddressDisplayUtil.showDirectionPO is true. Otherwise the
                    // SmartStreetVerify_NeedEdit action runs.
                    if (result.isFound()) {
                        if (AddressDisplayUtil.showDirectionPO(address)) {
                            HintContent content = new HintContent();
                            content.position = 9;
                            viewModel.hintEvent.setValue(content);
                        } else {
                            handleWorkflowAction(WorkflowAction.SmartStreetVerify_NeedEdit);
                        }
                    } else if (result.isValid()) {
                        if (!result.isDeliverable()) {
                            // An undeliverable result opens the inmate page for a new address
                            // (empty id) or an editable submit. A saved address in a non-editable
                            // submit proceeds as is.
                            if (TextUtils.isEmpty(address.id) || allowModify) {
                                handleWorkflowAction(WorkflowAction.SmartStreetVerify_InmateAddress);
                            } else {
                                proceed(address);
                            }
                        } else {
                            // The warning page is considered only when the prison rule has not
                            // been shown and prison verification is not needed. It opens only when
                            // the facility data has switch_setting 1, and
                            // PornIdentifyManager.isIdentify() picks which facility data is read.
                            // The prison callback below repeats this same check.
                            if (InmateData.isPrisonRuleShowed() || ShippingAddressStatusHelper.isNeedPrisonVerify(viewModel)) {
                                goToNext(address);
                            } else {
                                CorrectionalFacility data = PornIdentifyManager.isIdentify() ? InmateData.getCorrectionalFacilityBData() : InmateData.getCorrectionalFacilityData();
                                if (data != null && data.switch_setting == 1) {
                                    handleWorkflowAction(WorkflowAction.SmartStreetVerify_WarningPage);
                                } else {
                                    goToNext(address);
                                }
                            }
                        }
                    } else {
                        // A saved address in a non-editable submit proceeds without further
                        // checks, whatever the result.
                        if (!TextUtils.isEmpty(address.id) && !allowModify) {
                            proceed(address);
                        } else if (result.isResidential() && !oldAddress.isStrictAddressEqual(address)) {
                            // A residential result that changed the address is submitted again
                            // with the same flags. The corrected address was stored in the view
                            // model above, so the next call copies it. If the service returns that
                            // same correction again, the next pass ends in goToNext instead of
                            // another round.
                            submitAddress(allowModify, forceVerify);
                        } else {
                            goToNext(address);
                        }
                    }
                }
            }

            @Override
            public void onAddressError(String error) {
                TrackEventManager.INSTANCE.dispatch(new AddressSelectionSubmissionReceivedFailureEvent());
                AmplitudeEventHelper.addressScreenSubmissionReceivedFailure();
                viewModel.hideSpinner();
                // When the network is up, a failed validation does not block the user: the
                // unverified address goes on through goToNext. Offline, the error text is shown as
                // hint position 1.
                if (NetworkUtil.isNetworkAvailable(AppInfo.getApplication())) {
                    viewModel.setAddress(viewModel.getAddress());
                    goToNext(viewModel.getAddress());
                } else {
                    HintContent content = new HintContent();
                    content.position = 1;
                    content.text = error;
                    viewModel.hintEvent.setValue(content);
                }
            }
        }, new SmartStreetData.getPrisonAddressMapListener() {
            @Override
            public void onPrisonAddressMap(List list) {
                viewModel.hideSpinner();
                // More than one candidate facility opens the map page so the user can pick one.
                // Otherwise the first entry is applied.
                if (list.size() > 1) {
                    handleWorkflowAction(WorkflowAction.PrisonAddress_Map);
                    return;
                }
                PrisonMapAddress prisonAddress = (PrisonMapAddress) list.get(0);
                // Kept in a static field of SmartStreetData, so it stays visible to other code
                // after this callback returns.
                SmartStreetData.prisonMapAddress = prisonAddress;
                ShippingAddress address = viewModel.getAddress();
                // Only the address lines, city, zip and state are copied, and isPrisonAddress is
                // set. Other fields such as id and inmate keep their values and decide the
                // branching below.
                address.address1 = prisonAddress.address1;
                address.address2 = prisonAddress.address2;
                address.city = prisonAddress.city;
                address.zipCode = prisonAddress.zipCode;
                address.state = prisonAddress.state;
                address.isPrisonAddress = true;
                viewModel.setAddress(address);
                // A new address without an inmate name opens the inmate page first. With one, it
                // goes through the same rule and warning check as a deliverable address.
                if (TextUtils.isEmpty(address.id)) {
                    if (TextUtils.isEmpty(address.inmate)) {
                        handleWorkflowAction(WorkflowAction.SmartStreetVerify_InmateAddress);
                    } else if (!InmateData.isPrisonRuleShowed() && !ShippingAddressStatusHelper.isNeedPrisonVerify(viewModel)) {
                        CorrectionalFacility data = PornIdentifyManager.isIdentify() ? InmateData.getCorrectionalFacilityBData() : InmateData.getCorrectionalFacilityData();
                        if (data != null && data.switch_setting == 1) {
                            handleWorkflowAction(WorkflowAction.SmartStreetVerify_WarningPage);
                        } else {
                            goToNext(viewModel.getAddress());
                        }
                    } else {
                        goToNext(viewModel.getAddress());
                    }
                } else if (allowModify && !prisonAddress.inmatePass) {
                    handleWorkflowAction(WorkflowAction.SmartStreetVerify_InmateAddress);
                } else if (!InmateData.isPrisonRuleShowed() && !ShippingAddressStatusHelper.isNeedPrisonVerify(viewModel)) {
                    CorrectionalFacility data = PornIdentifyManager.isIdentify() ? InmateData.getCorrectionalFacilityBData() : InmateData.getCorrectionalFacilityData();
                    if (data != null && data.switch_setting == 1) {
                        handleWorkflowAction(WorkflowAction.SmartStreetVerify_WarningPage);
                    } else {
                        goToNext(viewModel.getAddress());
                    }
                } else {
                    goToNext(viewModel.getAddress());
                }
            }
        }, viewModel.getAddress(), true);
    }
}
