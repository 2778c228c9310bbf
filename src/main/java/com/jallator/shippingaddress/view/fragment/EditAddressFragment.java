/*
 * Shows a shipping address form whose layout depends on the locale, and moves address data between
 * that form, a shared view model and a saved draft. onCreateView picks one edit-UI data set:
 * US/CA, UK, an international list, IE, ES, IT/BE/NL, or a default EU layout. It inflates that
 * data set's binding and links the data set back to this fragment. Addresses reach the form
 * through setAddress from a saved first address, the view model's address LiveData, finish events,
 * a stored draft and onResume. Saving reads the form into currentAddress and passes it to
 * validateAddress. onCreate must run before onCreateView because it sets the flags that the data
 * set constructors receive.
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
import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.ShippingAddressStatusHelper;
import com.jallator.shippingaddress.data.KnowFromData;
import com.jallator.shippingaddress.data.LimitData;
import com.jallator.shippingaddress.databinding.FragmentEditAddressEsBinding;
import com.jallator.shippingaddress.databinding.FragmentEditAddressEuAllBinding;
import com.jallator.shippingaddress.databinding.FragmentEditAddressEuBinding;
import com.jallator.shippingaddress.databinding.FragmentEditAddressIeBinding;
import com.jallator.shippingaddress.databinding.FragmentEditAddressItBinding;
import com.jallator.shippingaddress.databinding.FragmentEditAddressUkBinding;
import com.jallator.shippingaddress.databinding.FragmentEditAddressUsBinding;
import com.jallator.shippingaddress.entity.CountryEntry;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.ShippingAddressRepository;
import com.jallator.shippingaddress.view.fragment.editui.ESEditUiDataSet;
import com.jallator.shippingaddress.view.fragment.editui.EUAllEditUiDataSet;
import com.jallator.shippingaddress.view.fragment.editui.EUEditUiDataSet;
import com.jallator.shippingaddress.view.fragment.editui.EditUiDateSet;
import com.jallator.shippingaddress.view.fragment.editui.IEEditUiDataSet;
import com.jallator.shippingaddress.view.fragment.editui.ITEditUiDataSet;
import com.jallator.shippingaddress.view.fragment.editui.UKEditUiDataSet;
import com.jallator.shippingaddress.view.fragment.editui.USEditUiDataSet;
import com.jallator.shippingaddress.view.workflow.Workflow;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.repository.TogglesRepository;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.android.GestureUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;

import java.util.List;

public class EditAddressFragment extends BaseAddressFragment implements EditUiDateSet.EditAddressListener {
    /**
     * The address the form shows or was last read into. It can be null until an address is set,
     * and the methods that read the form create an empty one in that case.
     */
    public ShippingAddress currentAddress;
    /**
     * Draft loaded in onCreate from ShippingAddressStatusHelper when adding an address with
     * useLastEdit on. It is only read when lastEditAddressLoaded is true.
     */
    public ShippingAddress lastEditAddress;
    /**
     * Created in onCreateView for the current locale. Every method that uses it without a null
     * check assumes the view already exists.
     */
    public EditUiDateSet editUiDataSet;
    /**
     * Read from the "addAddress" argument and passed to each data set. In the US finish handler it
     * lets a new address take a different country.
     */
    public boolean addAddress = false;
    /**
     * True only when onCreate found a non-null draft. onCreateView then fills the form from it and
     * passes the flag to the UK, IE and international data sets.
     */
    public boolean lastEditAddressLoaded = false;
    /**
     * Starts false when adding and is also cleared in onCreateView when state is restored. In
     * either case the next addressLiveData emission is ignored, so it does not overwrite the form.
     */
    public boolean acceptAddressUpdates = true;

    @Override
    public void resetLoading() {
        // The view model gets currentAddress before the workflow is told to save, so the save
        // action sees the latest address.
        super.resetLoading();
        viewModel.setAddress(currentAddress);
        workflow.handleWorkflowAction(Workflow.WorkflowAction.EditPage_SaveAddress);
    }

    @Override
    public void onFirstNameBadWord() {
        super.onFirstNameBadWord();
        editUiDataSet.onStop();
    }

    @Override
    public void onLastNameBadWord() {
        super.onLastNameBadWord();
        editUiDataSet.onDestroy();
    }

    public void setAddress(ShippingAddress address) {
        // Null is ignored, so callers may pass an address that might be missing. Otherwise
        // currentAddress and the form are updated together, keeping them in step.
        if (address != null) {
            currentAddress = address;
            editUiDataSet.fillFields(address); //fill edit ui
        }
    }

    @Override
    public void onCountryChanged(CountryEntry country) {
        // Only records the choice in the view model; currentAddress and the form are left as they
        // are.
        viewModel.selectedCountry = country;
    }

    @Override
    public void onRetry() {
        super.onRetry();
        editUiDataSet.onDestroyView();
    }

    @Override
    public void onSave() {
        // Emits page event 1; the view model's observers decide what follows.
        viewModel.pageEvent.setValue(1);
    }

    @Override
    public boolean onBackPressed() {
        // When the useLastEdit extra is absent or true, an address without an id is read from the
        // form and stored as the last-edit draft for a later add. Every path returns false, so the
        // back press is never consumed here.
        if (requireActivity().getIntent().getBooleanExtra("useLastEdit", true)) {
            if (currentAddress == null || TextUtils.isEmpty(currentAddress.id)) {
                if (currentAddress == null) {
                    currentAddress = ShippingAddress.obtain();
                }
                if (!TextUtils.isEmpty(currentAddress.id)) {
                    return false;
                }
                editUiDataSet.readFields(currentAddress);
                // An empty UK address is not stored as a draft, and this early return also skips
                // hiding the keyboard.
                if (Localize.isUK() && currentAddress.isEmptyUKAddress()) {
                    return false;
                }
                if (ShippingAddressStatusHelper.isLastActivity()) {
                    // inmate is cleared before the draft is stored when isLastActivity reports
                    // true.
                    currentAddress.inmate = null;
                }
                ShippingAddressStatusHelper.setLastEditAddress(currentAddress);
            }
            DeviceUtil.hideSoftKeyboard(getActivity());
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        startOnCreateTrace();
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments the defaults stay: addAddress false and acceptAddressUpdates true.
        if (arguments != null) {
            addAddress = arguments.getBoolean("addAddress");
            if (addAddress) {
                acceptAddressUpdates = false;
            }
            // A draft is only restored when adding a new address; editing an existing one never
            // loads it.
            if (addAddress && requireActivity().getIntent().getBooleanExtra("useLastEdit", true)) {
                lastEditAddress = ShippingAddressStatusHelper.getLastEditAddress();
                if (lastEditAddress != null) {
                    lastEditAddressLoaded = true;
                }
            }
        }
        stopOnCreateTrace();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        startOnCreateViewTrace(savedInstanceState);
        // Saved state also turns off acceptance of the next update. For example, editing after a
        // rotation gives true & false = false, so the first emission is skipped.
        acceptAddressUpdates &= savedInstanceState == null;
        ShippingAddressRepository instance = ShippingAddressRepository.getInstance();
        // True only when the repository holds no address for the user's email and no ad has been
        // requested.
        boolean noAddress = !instance.hasAddress(ShippingAddressConfiguration.getUserEmail()) && !viewModel.adRequested;
        // US and CA share one layout, and UK is checked next. For other locales the international
        // layout wins when the country list is non-empty and international support is toggled on;
        // only then are IE, ES and the IT/BE/NL group checked.
        if (Localize.isUS() || Localize.isCA()) {
            FragmentEditAddressUsBinding binding = FragmentEditAddressUsBinding.inflate(inflater, container, false);
            USEditUiDataSet set = new USEditUiDataSet(binding, addAddress, noAddress);
            set.cachedValue = null;
            editUiDataSet = set;
        } else if (Localize.isUK()) {
            FragmentEditAddressUkBinding binding = FragmentEditAddressUkBinding.inflate(inflater, container, false);
            UKEditUiDataSet set = new UKEditUiDataSet(binding, addAddress, noAddress);
            set.cachedValue = null;
            set.lastEditAddressLoaded = lastEditAddressLoaded;
            editUiDataSet = set;
        } else {
            ShippingAddressManager.getInstance();
            List<CountryEntry> countryEntryList = ShippingAddressRepository.buildCountryEntries();
            if (!countryEntryList.isEmpty() && TogglesRepository.supportInternational()) {
                FragmentEditAddressEuAllBinding binding = FragmentEditAddressEuAllBinding.inflate(inflater, container, false);
                editUiDataSet = new EUAllEditUiDataSet(binding, addAddress, noAddress, lastEditAddressLoaded);
            } else if (Localize.isIE()) {
                FragmentEditAddressIeBinding binding = FragmentEditAddressIeBinding.inflate(inflater, container, false);
                IEEditUiDataSet set = new IEEditUiDataSet(binding, addAddress, noAddress);
                set.cachedValue = null;
                set.lastEditAddressLoaded = lastEditAddressLoaded;
                editUiDataSet = set;
            } else if (Localize.isES()) {
                FragmentEditAddressEsBinding binding = FragmentEditAddressEsBinding.inflate(inflater, container, false);
                ESEditUiDataSet set = new ESEditUiDataSet(binding, addAddress, noAddress);
                set.cachedValue = null;
                editUiDataSet = set;
            } else if (Localize.isIT() || Localize.isBE() || Localize.isNL()) {
                FragmentEditAddressItBinding binding = FragmentEditAddressItBinding.inflate(inflater, container, false);
                ITEditUiDataSet set = new ITEditUiDataSet(binding, addAddress, noAddress);
                set.cachedValue = null;
                editUiDataSet = set;
            } else {
                FragmentEditAddressEuBinding binding = FragmentEditAddressEuBinding.inflate(inflater, container, false);
                EUEditUiDataSet set = new EUEditUiDataSet(binding, addAddress, noAddress);
                set.cachedValue = null;
                editUiDataSet = set;
            }
        }
        // The back-reference is set before any setAddress call below.
        editUiDataSet.fragment = this;
        // Prefill runs only when the data set asks for it and no ad was requested. A saved first
        // address that is a prison address is used only if no prison verify callback is registered
        // for this context tag.
        if (editUiDataSet.prefillNames && !viewModel.adRequested) {
            viewModel.actionEvent.setValue(getString(R.string.title_shipping_fragment));
            ShippingAddress address = KnowFromData.getSavedFirstAddress();
            if (address != null && (!address.isPrisonAddress || ShippingAddressStatusHelper.getPrisonVerifyCallback(viewModel.contextTag) == null)) {
                setAddress(address);
            }
        }
        viewModel.screenEvent.observe(getViewLifecycleOwner(), integer -> {
            // Code 1 clears the form but keeps the country, and code 11 reads the fields into
            // currentAddress and validates it.
            if (1 == integer) {
                // Codes other than 1 and 11 are ignored.
                ShippingAddress empty = ShippingAddress.obtain();
                if (currentAddress != null) {
                    empty.country = currentAddress.country; // keep last country
                }
                setAddress(empty); //fill edit ui
                viewModel.setAddress(empty); //set into viewModel address to update data
                // Focus is cleared after the refill, and only while the fragment is attached to an
                // activity.
                if (getActivity() != null) {
                    View currentFocus = getActivity().getCurrentFocus();
                    if (currentFocus != null) {
                        currentFocus.clearFocus();
                    }
                }
            } else {
                if (11 == integer) {
                    validateFields();
                }
            }
        });

        viewModel.addressLiveData.observe(getViewLifecycleOwner(), address -> {
            // While updates are accepted, each non-null emission refills the form with a clone of
            // the address.
            if (acceptAddressUpdates) {
                if (address != null) {
                    setAddress(address.clone());
                }
            } else {
                acceptAddressUpdates = true; // skip the first update only, later updates (e.g. after a configuration change) refresh the ui
            }
        });
        viewModel.finishEvent.observe(getViewLifecycleOwner(), address -> {
            // For US, finishing is refused when an existing address would change country, compared
            // case-insensitively. A non-US country opens the address dialog for MyDeals carts or
            // when international addresses are disabled. For example, editing a "US" address and
            // receiving "CA" shows the message, while adding a "CA" address with international
            // disabled shows the dialog.
            boolean isUS = Localize.isUS();
            if (isUS) {
                if (currentAddress != null &&
                        !TextUtils.isEmpty(currentAddress.country) && !currentAddress.country.equalsIgnoreCase(address.country)
                        && !addAddress) {
                    viewModel.showMessageDialog(null, getString(R.string.TXT_COUNTRY_CAN_NOT_CHANGE));
                    return;
                }
                if (!"US".equalsIgnoreCase(address.country) && (AppInfo.getCurrentCartProductType() == AppInfo.ProductType.MyDeals
                        || !LimitData.isInternationalEnable())) { //  not allow config internation address
                    viewModel.showAddressDialog();
                    return;
                }
            }
            // The id of the address being edited is copied over so the result stays linked to the
            // same stored record.
            if (currentAddress != null && !TextUtils.isEmpty(currentAddress.id)) {
                address.id = currentAddress.id;
            }
            setAddress(address);
        });

        // The draft is applied after the prefill, so it takes precedence. The form gets an address
        // rebuilt from the draft's JSON export for the current user's email.
        if (lastEditAddressLoaded) {
            setAddress(ShippingAddress.obtain(ShippingAddressConfiguration.getUserEmail(), lastEditAddress.jsonExport()));
        }

        stopOnCreateViewTrace();
        return editUiDataSet.getRootView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers the case where onCreateView never created a data set.
        if (editUiDataSet != null) {
            editUiDataSet.onPause();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // A Next tap is logged, then runs validation through onCancel; the base handler is called
        // in every case.
        if (itemId == R.id.action_next) // Next button
        {
            AmplitudeEventHelper.addressScreenNextButtonTapped();
            onCancel();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCancel() {
        DeviceUtil.hideSoftKeyboard(getActivity());
        // A fast repeated tap returns without validating, but the keyboard has already been
        // hidden.
        if (GestureUtil.isFastClick()) {
            return;
        }
        validateFields();
    }

    /**
     * Used by onCancel and by screen event 11. It creates an empty address if needed, reads the
     * form into it, and validates it against the root view cast to a ViewGroup.
     */
    private void validateFields() {
        if (currentAddress == null) {
            currentAddress = ShippingAddress.obtain();
        }
        editUiDataSet.readFields(currentAddress);
        validateAddress((ViewGroup) editUiDataSet.getRootView(), currentAddress);
    }

    @Override
    public void onResume() {
        startOnResumeTrace();
        super.onResume();
        // Each resume refills the form from currentAddress, and inmate is cleared first for
        // addresses that already have an id.
        if (currentAddress != null) {
            if (!TextUtils.isEmpty(currentAddress.id)) {
                currentAddress.inmate = null; // reset when exist address
            }
            setAddress(currentAddress);
        }
        stopOnResumeTrace();
    }

    @Override
    public void onStart() {
        // Only tracing wraps the base onStart call.
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Like onStart, this only adds tracing around the base call.
        startOnViewCreatedTrace(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        stopOnViewCreatedTrace();
    }
}
