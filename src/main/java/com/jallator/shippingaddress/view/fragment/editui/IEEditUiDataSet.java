/*
 * Connects an address edit form to a ShippingAddress, with a CraftyClick postcode mode used for
 * "UK". setupViews prefills the names and wires the country spinner, the buttons and the zip
 * field's listeners. fillFields copies an address into the views, and readFields copies the views
 * back into it. onCountrySelected stores selectedCountry, which readFields later uses for the
 * country code. It also configures the zip field, clears text when the country really changes, and
 * sets which address fields are visible. The base class supplies binding, fragment, editable and
 * prefillNames.
 */
package com.jallator.shippingaddress.view.fragment.editui;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.jallator.shippingaddress.ShippingAddressConfiguration;
import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.data.CountryData;
import com.jallator.shippingaddress.data.KnowFromData;
import com.jallator.shippingaddress.data.LimitData;
import com.jallator.shippingaddress.databinding.FragmentEditAddressIeBinding;
import com.jallator.shippingaddress.entity.CountryEntry;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.ShippingAddressRepository;
import com.jallator.shippingaddress.view.addressview.AddressEditView;
import com.jallator.shippingaddress.view.addressview.AddressView;
import com.jallator.shippingaddress.view.addressview.CountrySpinner;
import com.jallator.shippingaddress.view.addressview.KnowFromSpinner;
import com.jallator.shippingaddress.view.addressview.ZipCodeAutoCompleteTextView;
import com.zalrolix.fpie.R;

import java.util.List;

public class IEEditUiDataSet extends EditUiDateSet<FragmentEditAddressIeBinding> implements View.OnClickListener,
        CountrySpinner.OnCountrySelectedListener {

    /**
     * Filled lazily from the binding by getKnowFromView, so code should go through that method
     * rather than read this field directly.
     */
    public KnowFromSpinner knowFromSpinner;
    /**
     * Last entry passed to onCountrySelected, or null if none has arrived yet; readFields
     * overwrites the address country only when this is set.
     */
    public CountryEntry selectedCountry;
    /**
     * Only matters in the UK branch of onCountrySelected: when true, reselecting the same country
     * does not hide the address fields, but a real country change still hides them.
     */
    public boolean forceVisible;

    public IEEditUiDataSet(ViewBinding binding, boolean editable, boolean prefillNames) {
        super(binding, editable, prefillNames);
    }

    @Override
    public final void setupViews() {
        // With prefilled names the phone stays visible; otherwise it starts hidden, and later
        // visibility passes repeat the same prefillNames rule.
        if(prefillNames){
            binding.firstNameEdit.setText(ShippingAddressConfiguration.getUserFirstName());
            binding.lastNameEdit.setText(ShippingAddressConfiguration.getUserLastName());
        }else{
            binding.phoneEdit.setVisibility(View.GONE);
        }
        ((KnowFromSpinner) getKnowFromView()).setEditableState(prefillNames);
        // country spinner init
        ShippingAddressRepository.getInstance();
        List<CountryEntry> countryEntries = CountryData.getCountryEntryList();
        // The selection listener is registered only in this branch, so with a null or empty
        // country list selectedCountry is never set through the spinner.
        if (countryEntries != null && !countryEntries.isEmpty()) {
            binding.countrySpinner.setVisibility(View.VISIBLE);
            binding.countrySpinner.setData("ie");
            binding.countrySpinner.setOnCountrySelectedListener(this);
        } else {
            binding.countrySpinner.setVisibility(View.GONE);
        }
        // buttons
        binding.saveButton.setOnClickListener(this);
        binding.selectFromContactsButton.setOnClickListener(this);
        binding.zipCodeEdit.setOnItemClickListener(new DispatchingItemClickListener(this, 0));

        // A postcode the lookup cannot find reveals the manual address fields so the user can type
        // the address; an invalid postcode asks the fragment to retry.
        binding.zipCodeEdit.setInvalidPostcodeListener(new ZipCodeAutoCompleteTextView.InvalidPostcodeListener() {
            @Override
            public void onPostcodeNotFound() {
                // show the hidden fields
                binding.address1Edit.setVisibility(View.VISIBLE);
                binding.address2Edit.setVisibility(View.VISIBLE);
                binding.address3Edit.setVisibility(View.VISIBLE);
                binding.cityEdit.setVisibility(View.VISIBLE);
                // The phone follows the same prefillNames rule as in setupViews.
                binding.phoneEdit.setVisibility(prefillNames ?View.VISIBLE : View.GONE);
                ((KnowFromSpinner) getKnowFromView()).setEditableState(prefillNames);
            }

            @Override
            public void onPostcodeInvalid() {
                // Casting fragment assumes it implements EditAddressListener; any other fragment
                // type fails here with a ClassCastException.
                if (fragment != null) {
                    ((EditUiDateSet.EditAddressListener) fragment).onRetry();
                }
            }
        });
    }

    @Override
    public final void fillFields(ShippingAddress shippingAddress) {
        binding.firstNameEdit.setText(shippingAddress.firstName);
        binding.lastNameEdit.setText(shippingAddress.lastName);
        binding.address1Edit.setText(shippingAddress.address1);
        binding.address2Edit.setText(shippingAddress.address2);
        binding.address3Edit.setText(shippingAddress.address3);
        binding.cityEdit.setText(shippingAddress.city);
        binding.countyEdit.setText(shippingAddress.county);
        // The spinner is set from the stored country code, while selectedCountry changes only
        // through onCountrySelected.
        binding.countrySpinner.setData(shippingAddress.country);
        binding.zipCodeEdit.setText(shippingAddress.zipCode);
        binding.phoneEdit.setText(shippingAddress.phone);

        ((KnowFromSpinner) getKnowFromView()).setEditableState(prefillNames);
    }

    @Override
    public final void readFields(ShippingAddress shippingAddress) {
        // Every field is copied back whether or not its view is visible, so each value is replaced
        // by whatever the view currently reports.
        shippingAddress.firstName = binding.firstNameEdit.getData();
        shippingAddress.lastName = binding.lastNameEdit.getData();
        shippingAddress.address1 = binding.address1Edit.getData();
        shippingAddress.address2 = binding.address2Edit.getData();
        shippingAddress.address3 = binding.address3Edit.getData();
        shippingAddress.city = binding.cityEdit.getData();
        shippingAddress.county = binding.countyEdit.getData();
        shippingAddress.zipCode = binding.zipCodeEdit.getData();
        shippingAddress.phone = binding.phoneEdit.getData();

        Object knowFromDataObj = getKnowFromView().getData();
        // A non-null selection must be a decimal integer string, because Integer.parseInt throws
        // NumberFormatException for anything else.
        String knowFromDataStr = knowFromDataObj== null? null:knowFromDataObj.toString();
        if (knowFromDataStr != null) {
            shippingAddress.referredFromId = Integer.parseInt(knowFromDataStr);
            // Only id 8 also copies the free text from KnowFromData; for other ids
            // referredOtherText keeps its previous value.
            if (shippingAddress.referredFromId == 8) {
                shippingAddress.referredOtherText = KnowFromData.getReferralOther();
            }
        }
        if (selectedCountry != null) {
            // The code is stored in upper case, for example "ie" becomes "IE".
            shippingAddress.country = selectedCountry.code.toUpperCase();
        }
    }

    @Override
    public final void onCountrySelected(CountryEntry newCountryEntry) {
        CountryEntry lastSelectedCountry = selectedCountry;
        // Counts as a change only when both the old and the new entry exist and their codes
        // differ, so the first selection (old is null) never clears any fields.
        boolean isCountryChanged = (lastSelectedCountry != null && newCountryEntry != null
                && !TextUtils.equals(lastSelectedCountry.code, newCountryEntry.code));

        selectedCountry = newCountryEntry;
        if (fragment != null) {
            ((EditUiDateSet.EditAddressListener) fragment).onCountryChanged(newCountryEntry);
        }

        if (newCountryEntry != null) {
            // The zip field gets the new country code, and the entry's regions are passed as
            // blocked zips.
            binding.zipCodeEdit.setCountryCode(newCountryEntry.code);
            binding.zipCodeEdit.setBlockZips(newCountryEntry.regions);
        }

        if (isCountryChanged) {
            // reset the text values if the country changes
            if (LimitData.isCraftyClickEnable()) {
                binding.address1Edit.setText("");
                binding.address2Edit.setText("");
                binding.address3Edit.setText("");
                binding.cityEdit.setText("");
                binding.countyEdit.setText("");
                binding.phoneEdit.setText("");
            }
            binding.zipCodeEdit.setText("");
        }

        // Update the hints base on the selected country (for UK)
        CountrySpinner countrySpinner = binding.countrySpinner;
        View phoneEdit = binding.phoneEdit;
        View cityEdit = binding.cityEdit;
        View address3Edit = binding.address3Edit;
        ZipCodeAutoCompleteTextView zipCodeEdit = binding.zipCodeEdit;
        AddressEditView address2Edit = binding.address2Edit;
        AddressEditView countyEdit = binding.countyEdit;
        AddressEditView address1Edit = binding.address1Edit;

        // The check reads the spinner's current value rather than newCountryEntry and ignores
        // case, so "uk" and "UK" both match.
        boolean isUkCountry = "UK".equalsIgnoreCase(countrySpinner.getData());

        Resources resources = address1Edit.getResources();
        if (isUkCountry) {
            zipCodeEdit.setHint(resources.getString(R.string.TXT_UK_ZIP_CODE)); // Postcode
        } else {
            zipCodeEdit.setHint(resources.getString(R.string.TXT_ZIP_CODE));
        }

        // UK use CraftyClick
        if (!LimitData.isCraftyClickEnable()) return;
        if (isUkCountry) {
            // if the country has already come in and address1~2 has already show by other country, do not hide
            if (isCountryChanged || editable && !forceVisible && !address1Edit.isValid() && !address2Edit.isValid()) {
                address1Edit.setVisibility(View.GONE);
                address2Edit.setVisibility(View.GONE);
                address3Edit.setVisibility(View.GONE);
                cityEdit.setVisibility(View.GONE);
                countyEdit.setVisibility(View.GONE);
                phoneEdit.setVisibility(View.GONE);
                ((View) getKnowFromView()).setVisibility(View.GONE);
            } else {
                address1Edit.setVisibility(View.VISIBLE);
                address2Edit.setVisibility(View.VISIBLE);
                address3Edit.setVisibility(View.VISIBLE);
                cityEdit.setVisibility(View.VISIBLE);
                // County is shown only when its trimmed text is non-empty, so a county holding
                // only spaces stays hidden.
                String countyText = countyEdit.getText().toString().trim();
                if (TextUtils.isEmpty(countyText)) {
                    countyEdit.setVisibility(View.GONE);
                } else {
                    countyEdit.setVisibility(View.VISIBLE);
                }
                phoneEdit.setVisibility(prefillNames ?View.VISIBLE : View.GONE);
                ((KnowFromSpinner) getKnowFromView()).setEditableState(prefillNames);
            }
        } else { // other countries
            address1Edit.setVisibility(View.VISIBLE);
            address2Edit.setVisibility(View.VISIBLE);
            // Outside the UK, address3 is hidden but county is shown, which is the reverse of the
            // UK empty-county case.
            address3Edit.setVisibility(View.GONE);
            cityEdit.setVisibility(View.VISIBLE);
            countyEdit.setVisibility(View.VISIBLE);
            phoneEdit.setVisibility(prefillNames ?  View.VISIBLE : View.GONE);
            ((KnowFromSpinner) getKnowFromView()).setEditableState(prefillNames);
        }

        // AutoComplete enable UK only
        zipCodeEdit.setAutoCompleteEnable(isUkCountry);
    }

    @Override
    public final void onDestroy() {
        binding.lastNameEdit.setText("");
        binding.lastNameEdit.showError();
    }

    @Override
    public final void onStop() {
        binding.firstNameEdit.setText("");
        binding.firstNameEdit.showError();
    }

    /**
     * Returns the binding's spinner and caches it on the first call; callers cast the result back
     * to KnowFromSpinner.
     */
    public final AddressView getKnowFromView() {
        if (knowFromSpinner == null) {
            ShippingAddressManager.getInstance();
            knowFromSpinner = binding.knowFromSpinner;
        }
        return knowFromSpinner;
    }

    @Override
    public final void onClick(View view) {
        if (view == binding.saveButton) {
            if (fragment != null) ((EditUiDateSet.EditAddressListener) fragment).onCancel();
        } else if (view == binding.selectFromContactsButton) {
            if (fragment != null) ((EditUiDateSet.EditAddressListener) fragment).onSave();
        }
    }
}
