package com.jallator.shippingaddress.view.workflow;

import android.os.Bundle;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.jallator.shippingaddress.ShippingAddressStatusHelper;
import com.jallator.shippingaddress.data.database.ShippingAddressDatabase;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.ShippingAddressRepository;
import com.jallator.shippingaddress.view.ShippingAddressViewModel;
import com.zalrolix.fpie.R;

import org.json.JSONObject;

/**
 * The steps of choosing a shipping address: which page each action of the address pages leads to,
 * and the end, where the chosen address goes back to the caller and the screen closes. A
 * country's workflow (USWorkflow, EUWorkflow) checks addresses on the way.
 */
public abstract class Workflow {
    /** The address screen's view model; actions are ignored while it is null. */
    public ShippingAddressViewModel viewModel;

    /**
     * The actions of the address pages. The order is relied on (USWorkflow routes by ordinal).
     */
    public enum WorkflowAction {
        ManagerPage_NewAddress,
        ManagerPage_ShipToAddress,
        ReviewPage_ShipAddress_WithoutAD,
        ReviewPage_ChangeAddress,
        ReviewPage_ShipToAddress,
        ManagerPage_GoToAD,
        SmartStreetPage_Edit,
        EditPage_SaveAddress,
        VerifyPage_SaveAddress,
        InmatePage_Next,
        SmartStreetPage_Save,
        ManagerPage_EditAddress,
        SmartStreetVerify_InmateAddress,
        SmartStreetVerify_WarningPage,
        SmartStreetVerify_NeedEdit,
        SmartStreetVerify_VerifyPage,
        PrisonAddress_Map,
    }

    /** The navigation graph of this workflow's pages. */
    public abstract int getNavigationId();

    /** Whether the address may be shipped to; a workflow that refuses one tells the user. */
    public boolean checkAddress(ShippingAddress address) {
        return true;
    }

    /**
     * An accepted address is kept (customer.update_address: a new one takes the id that the server gives it) and shown on
     * the review page, which looks the kept address up.
     */
    public void goToNext(ShippingAddress address) {
        viewModel.setAddress(address);
        ShippingAddressRepository.getInstance().updateAddress2(address, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject answer) {
                viewModel.navigateTo(R.id.nav_review_address);
            }

            @Override
            public void onFailure(String message) {
                viewModel.showMessageDialog(null, message);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /** Ships to the address. */
    public void proceed(ShippingAddress address) {
        finishWithAddress(address);
    }

    /** Hands the address to the caller that opened the screen, and closes the screen. */
    public void finishWithAddress(ShippingAddress address) {
        viewModel.setAddress(address);
        ShippingAddressStatusHelper.onAddressGot(viewModel.contextTag, address);
        Bundle bundle = new Bundle();
        bundle.putString("contextTag", viewModel.contextTag);
        LocalEventManager.INSTANCE.sendEvent("finish_activity", bundle);
    }

    /** Removes a deleted address from the saved ones; the other screens reload their address. */
    public void replaceAddress(ShippingAddress deleted) {
        if (deleted == null || deleted.id == null) {
            return;
        }
        ShippingAddressDatabase.getInstance().shippingAddressDao().deleteAddress(deleted.id)
                .subscribe(() -> {
                }, e -> LoggerUtil.logException("exception:", e));
        ShippingAddress current = viewModel.getAddress();
        viewModel.notifyAddressUpdated(current == null || deleted.id.equals(current.id) ? null : current.id);
    }

    public void handleWorkflowAction(WorkflowAction action) {
        if (viewModel == null) {
            return;
        }
        switch (action) {
            case ManagerPage_NewAddress:
                viewModel.setAddress(new ShippingAddress());
                viewModel.navigateTo(R.id.nav_add_address);
                break;
            case ManagerPage_ShipToAddress:
            case ReviewPage_ShipToAddress:
            case ReviewPage_ShipAddress_WithoutAD:
                proceed(viewModel.getAddress());
                break;
            case ReviewPage_ChangeAddress:
                viewModel.navigateTo(R.id.nav_manage_address);
                break;
            case ManagerPage_GoToAD:
                viewModel.navigateTo(R.id.nav_review_address);
                break;
            case ManagerPage_EditAddress:
            case SmartStreetPage_Edit:
                viewModel.navigateTo(R.id.nav_edit_address);
                break;
            case SmartStreetVerify_NeedEdit:
                viewModel.navigateTo(R.id.nav_smart_address);
                break;
            case SmartStreetVerify_InmateAddress:
                viewModel.navigateTo(R.id.nav_inmate_address);
                break;
            case SmartStreetVerify_WarningPage:
                viewModel.navigateTo(R.id.nav_prison_rule);
                break;
            case SmartStreetVerify_VerifyPage:
                viewModel.navigateTo(R.id.nav_verify_address);
                break;
            case PrisonAddress_Map:
                viewModel.navigateTo(R.id.nav_select_prison_address);
                break;
            default:
                goToNext(viewModel.getAddress());
                break;
        }
    }

    /**
     * Outside the US and Canada, an address is shown on the review page first while an
     * advertisement is requested for it and not yet shown.
     */
    public static boolean showReviewAddressForAD(ShippingAddressViewModel viewModel, ShippingAddress address) {
        return address != null && viewModel.adRequested && !viewModel.adReady
                && ShippingAddressStatusHelper.getAddressAdvertisement() != null;
    }
}
