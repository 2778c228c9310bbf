/*
 * Drives a single-address edit form: an InternationalEditUiDataSet owns the inputs, and this
 * fragment keeps the address being edited in editAddress and syncs it with the shared viewModel.
 * Form contents come from several sources: a saved draft from ShippingAddressStatusHelper, the
 * user's first saved address, or addresses pushed through viewModel.addressLiveData and
 * finishEvent. Form contents go back out by readFields into editAddress, then validation, then a
 * Workflow save action. onCreate must run before onCreateView, because the flags it sets decide
 * whether the form is editable and whether a draft is restored.
 */
package com.jallator.shippingaddress.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jallator.shippingaddress.ShippingAddressConfiguration;
import com.jallator.shippingaddress.ShippingAddressStatusHelper;
import com.jallator.shippingaddress.data.KnowFromData;
import com.jallator.shippingaddress.data.LimitData;
import com.jallator.shippingaddress.databinding.FragmentEditAddressInternationalBinding;
import com.jallator.shippingaddress.entity.CountryEntry;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.ShippingAddressRepository;
import com.jallator.shippingaddress.view.fragment.editui.EditUiDateSet;
import com.jallator.shippingaddress.view.fragment.editui.InternationalEditUiDataSet;
import com.jallator.shippingaddress.view.workflow.Workflow;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.android.GestureUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;

import java.util.Locale;

public class InternationalEditAddressFragment extends BaseAddressFragment
        implements EditUiDateSet.EditAddressListener {

    /**
     * Model behind the form; readFields writes input into it and setEditAddress pushes it back
     * into the views.
     */
    public ShippingAddress editAddress;
    /**
     * Draft left by an earlier back press, read only in onCreate when adding an address.
     */
    public ShippingAddress lastEditAddress;
    public InternationalEditUiDataSet uiDataSet;
    public boolean addingAddress = false;
    public boolean useLastEditAddress = false;

    /**
     * When false, the next addressLiveData emission is ignored once and the observer turns this
     * back to true.
     */
    public boolean acceptAddressUpdates = true;

    public boolean enableSelectCountry = true;
    public String selectedCountry = null;

    @Override
    public final void onCancel() {
        // Drops rapid repeat taps so validation is not started twice.
        if (GestureUtil.isFastClick()) {
            return;
        }
        validateFields();
        DeviceUtil.hideSoftKeyboard(getActivity());
    }

    private void validateFields() {
        // Gives readFields a target when nothing has been loaded yet, so validation still runs on
        // a blank form.
        if (editAddress == null) {
            editAddress = ShippingAddress.obtain();
        }

        uiDataSet.readFields(editAddress);
        validateAddress((ViewGroup)(uiDataSet.getRootView()), editAddress);
    }

    @Override
    public final void resetLoading() {
        super.resetLoading();
        // The address must be in the view model before the save action fires, since the workflow
        // acts on the view model.
        viewModel.setAddress(editAddress);
        workflow.handleWorkflowAction(Workflow.WorkflowAction.EditPage_SaveAddress);
    }

    @Override
    public final void onFirstNameBadWord() {
        super.onFirstNameBadWord();
        uiDataSet.onStop();
    }

    @Override
    public final void onLastNameBadWord() {
        super.onLastNameBadWord();
        uiDataSet.onDestroy();
    }

    @Override
    public final boolean isCraftyClickApplicable(ShippingAddress address) {
        // Locale.UK.getCountry() is "GB", so this holds only for UK addresses with the CraftyClick
        // switch on; the compare ignores case, so "gb" also matches.
        return Locale.UK.getCountry().equalsIgnoreCase(address.country) && LimitData.isCraftyClickEnable();
    }

    public final void setEditAddress(ShippingAddress editAddress) {
        // A null address is ignored, so both the model and the form stay as they were.
        if (null != editAddress) {
            this.editAddress = editAddress;
            uiDataSet.fillFields(editAddress);
        }
    }

    @Override
    final public void onCountryChanged(CountryEntry countryEntry) {
        viewModel.selectedCountry = countryEntry;
    }

    @Override
    public final void onRetry() {
        super.onRetry();
        uiDataSet.onDestroyView();
    }

    @Override
    public final void onSave() {
        viewModel.pageEvent.setValue(1);
    }

    @Override
    public final boolean onBackPressed() {
        // Keeps a draft only for addresses without an id, which are new ones; stored addresses are
        // not kept as drafts, and every path returns false.
        if (requireActivity().getIntent().getBooleanExtra("useLastEdit", true)) {
            if((null == editAddress) || TextUtils.isEmpty(editAddress.id)){
                if(null == editAddress) {
                    editAddress = ShippingAddress.obtain();
                }
                if(!TextUtils.isEmpty(editAddress.id)) return false;
                uiDataSet.readFields(editAddress);
                if(ShippingAddressStatusHelper.isLastActivity()){
                    // Clears the inmate value from the draft when
                    // ShippingAddressStatusHelper.isLastActivity() is true.
                    editAddress.inmate = null;
                }
                ShippingAddressStatusHelper.setLastEditAddress(editAddress);
            }
            DeviceUtil.hideSoftKeyboard(getActivity());
        }
        return false;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        startOnCreateTrace();
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            addingAddress = getArguments().getBoolean("addAddress");
            // Skips the first live-data address so it cannot overwrite the empty form shown for a
            // new address.
            if (addingAddress) {
                acceptAddressUpdates = false;
            }

            // Example: with addAddress true, no "useLastEdit" extra (defaults to true) and a
            // stored draft, useLastEditAddress becomes true and addingAddress false. The form then
            // opens read-only with the draft, and acceptAddressUpdates stays false.
            if (addingAddress && requireActivity().getIntent().getBooleanExtra("useLastEdit", true)) {
                lastEditAddress = ShippingAddressStatusHelper.getLastEditAddress();
                if (null != lastEditAddress) {
                    useLastEditAddress = true;
                    addingAddress = false;
                }
            }
        }
        enableSelectCountry = requireActivity().getIntent().getBooleanExtra("enableSelectCountry", true);
        selectedCountry = requireActivity().getIntent().getStringExtra("selectedCountry");
        stopOnCreateTrace();
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                                   @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        startOnCreateViewTrace(savedInstanceState);
        // After a restore the first emission is skipped, so the re-sent address does not replace
        // the restored input.
        if (null != savedInstanceState) {
            acceptAddressUpdates = false;
        }

        // Prefill only applies when the user has no stored address and no ad request is pending.
        boolean prefillNames = !ShippingAddressRepository.getInstance().hasAddress(ShippingAddressConfiguration.getUserEmail()) && !viewModel.adRequested;
        FragmentEditAddressInternationalBinding binding = FragmentEditAddressInternationalBinding.inflate(inflater, container, false);
        InternationalEditUiDataSet dataSet = new InternationalEditUiDataSet();
        dataSet.hasCountryList = enableSelectCountry;
        dataSet.binding = binding;
        // The form can be edited only in plain add mode; editing an address, or restoring a draft,
        // starts it read-only.
        dataSet.editable = addingAddress;
        dataSet.prefillNames = prefillNames;
        dataSet.defaultCountry = selectedCountry;
        dataSet.setupViews();
        dataSet.cachedValue = null;
        uiDataSet = dataSet;
        dataSet.fragment = this;

        if (prefillNames) {
            if (!viewModel.adRequested) {
                viewModel.actionEvent.setValue(getString(R.string.title_shipping_fragment));
                ShippingAddress savedAddress = KnowFromData.getSavedFirstAddress();
                // A saved prison address is skipped when a prison-verify callback is registered
                // for this context tag.
                if ((null != savedAddress) && (!savedAddress.isPrisonAddress || (null == ShippingAddressStatusHelper.getPrisonVerifyCallback(viewModel.contextTag)))) {
                    setEditAddress(savedAddress);
                }
            }
        }

        viewModel.addressLiveData.observe(getViewLifecycleOwner(), address -> {
            if (acceptAddressUpdates) {
                setEditAddress(address);
            } else {
                acceptAddressUpdates = true;
            }
        });

        viewModel.finishEvent.observe(getViewLifecycleOwner(), address -> {
            // Carries the current id onto the incoming address, so the refilled form keeps the id
            // of the record being edited.
            if (editAddress != null && !TextUtils.isEmpty(editAddress.id)) {
                address.id = editAddress.id;
            }
            setEditAddress(address);
        });

        // 1 resets the form to an empty address, 11 validates the current input
        viewModel.screenEvent.observe(getViewLifecycleOwner(), position -> {
            if (1 == position) {
                setEditAddress(ShippingAddress.obtain());
                // Clears focus so no field keeps the cursor once the form has been reset.
                if (null != getActivity()) {
                    View currentFocus = getActivity().getCurrentFocus();
                    if (null != currentFocus) {
                        currentFocus.clearFocus();
                    }
                }
            } else if (11 == position) {
                validateFields();
            }
        });
        if (useLastEditAddress) {
            // Runs after the observers are registered and fills the form from the draft's JSON
            // export under the current user email.
            setEditAddress(ShippingAddress.obtain(ShippingAddressConfiguration.getUserEmail(), lastEditAddress.jsonExport()));
        }

        stopOnCreateViewTrace();
        return uiDataSet.getRootView();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_next) {
            if (AppInfo.getAppName() == APP_NAME.CalendarApp) {
                AmplitudePlanEventHelper.addressSelectionUpdateAddressNextButtonClicked();
            } else {
                AmplitudeEventHelper.addressScreenNextButtonTapped();
            }
            // Next shares the onCancel path, so it is also subject to the fast-click guard.
            onCancel();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();
        if (null != editAddress) {
            // Addresses that already have an id lose their inmate value before the form is
            // refilled.
            if (!TextUtils.isEmpty(editAddress.id)) {
                editAddress.inmate = null;
            }
            setEditAddress(editAddress);
        }
        stopOnResumeTrace();
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        if (AppInfo.getAppName() == APP_NAME.CalendarApp) {
            AmplitudePlanEventHelper.addressSelectionUpdateAddressView();
        }
        stopOnStartTrace();
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        startOnViewCreatedTrace(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        stopOnViewCreatedTrace();
    }
}
