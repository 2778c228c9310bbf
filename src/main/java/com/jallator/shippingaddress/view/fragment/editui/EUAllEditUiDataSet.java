/*
 * Copies a ShippingAddress into the form's views (fillFields) and back out of them (readFields),
 * and lets the country picker decide which extra fields are shown. The picker calls
 * onCountrySelected, which stores the choice in selectedCountry, tells the fragment, toggles
 * fields through showCountryFields and resets the zip field. readFields reads that stored country
 * and writes the state only while the state picker is visible. The save and contacts buttons reach
 * the fragment through onClick, which does nothing while fragment is null.
 */
package com.jallator.shippingaddress.view.fragment.editui;

import android.text.TextUtils;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.jallator.shippingaddress.ShippingAddressConfiguration;
import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.data.KnowFromData;
import com.jallator.shippingaddress.databinding.FragmentEditAddressEuAllBinding;
import com.jallator.shippingaddress.entity.CountryEntry;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.entity.StateEntry;
import com.jallator.shippingaddress.view.ShippingAddressRepository;
import com.jallator.shippingaddress.view.addressview.AddressView;
import com.jallator.shippingaddress.view.addressview.EuCountrySpinner;
import com.jallator.shippingaddress.view.addressview.KnowFromSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Edit form for any of the countries the service lists, used when international addresses are on.
 * The country picker holds every listed country; a country with states shows the state picker,
 * Italy the split street (via) and house number (numero civico), Ireland the county and Sweden the
 * third address line.
 */
public class EUAllEditUiDataSet extends EditUiDateSet<FragmentEditAddressEuAllBinding> implements
        View.OnClickListener, EuCountrySpinner.OnCountrySelectedListener {

    /** Last country reported by the picker; null until the first selection. */
    public CountryEntry selectedCountry;
    /**
     * Filled on the first getAddressView call from the binding and reused afterwards.
     */
    public KnowFromSpinner knowFromSpinner;

    /**
     * The flag is assigned only after super returns, so setupViews, which runs inside the
     * superclass constructor, still sees the superclass's value of lastEditAddressLoaded.
     */
    public EUAllEditUiDataSet(ViewBinding binding, boolean hasCountryList, boolean prefillNames, boolean lastEditAddressLoaded) {
        super(binding, hasCountryList, prefillNames);
        this.lastEditAddressLoaded = lastEditAddressLoaded;
    }

    /**
     * Runs from the superclass constructor, so fragment and context are still null here.
     */
    @Override
    public final void setupViews() {
        // With prefillNames set, the names come from the user's configuration; without it, the
        // phone field is hidden as well.
        if (prefillNames) {
            binding.firstName.setText(ShippingAddressConfiguration.getUserFirstName());
            binding.lastName.setText(ShippingAddressConfiguration.getUserLastName());
        } else {
            binding.phone.setVisibility(View.GONE);
        }
        ((KnowFromSpinner) getAddressView()).setEditableState(prefillNames);

        // The listener is attached before showCountryFields(null), so the form starts with the
        // state picker, via, numero civico, county and third line all hidden until a country is
        // reported.
        binding.euCountrySpinner.setDataList(ShippingAddressRepository.buildCountryEntries());
        binding.euCountrySpinner.setOnCountrySelectedListener(this);
        showCountryFields(null);

        binding.save.setOnClickListener(this);
        binding.selectFromContacts.setOnClickListener(this);
    }

    @Override
    public final void fillFields(ShippingAddress shippingAddress) {
        binding.firstName.setText(shippingAddress.firstName);
        binding.lastName.setText(shippingAddress.lastName);
        binding.address1.setText(shippingAddress.address1);
        binding.address2.setText(shippingAddress.address2);
        binding.address3.setText(shippingAddress.address3);
        binding.via.setText(shippingAddress.via);
        binding.numeroCivico.setText(shippingAddress.numeroCivico);
        binding.city.setText(shippingAddress.city);
        binding.county.setText(shippingAddress.county);

        // A null country leaves both the picker and the zip field's country code unchanged;
        // otherwise the zip gets the code lowercased, for example "IT" becomes "it".
        if (shippingAddress.country != null) {
            binding.euCountrySpinner.setData(shippingAddress.country);
            binding.zipCode.setCountryCode(shippingAddress.country.toLowerCase());
        }
        // The state is written even when the state picker is hidden.
        binding.euStateSpinner.setData(shippingAddress.state);
        binding.zipCode.setText(shippingAddress.zipCode);
        binding.phone.setText(shippingAddress.phone);

        ((KnowFromSpinner) getAddressView()).setEditableState(prefillNames);
    }

    @Override
    public final void readFields(ShippingAddress shippingAddress) {
        // Each field's getData is stored as it stands, so fields hidden for the current country
        // still overwrite their values on the address.
        shippingAddress.firstName = binding.firstName.getData();
        shippingAddress.lastName = binding.lastName.getData();
        shippingAddress.address1 = binding.address1.getData();
        shippingAddress.address2 = binding.address2.getData();
        shippingAddress.address3 = binding.address3.getData();
        shippingAddress.via = binding.via.getData();
        shippingAddress.numeroCivico = binding.numeroCivico.getData();
        shippingAddress.city = binding.city.getData();
        shippingAddress.county = binding.county.getData();
        shippingAddress.zipCode = binding.zipCode.getData();
        shippingAddress.phone = binding.phone.getData();
        // A hidden state picker leaves the address's earlier state untouched.
        if (binding.euStateSpinner.getVisibility() == View.VISIBLE) {
            shippingAddress.state = binding.euStateSpinner.getData();
        }

        // A referral id of 8 also copies the free-text referral.
        Object data = getAddressView().getData();
        if (data != null) {
            // parseInt throws NumberFormatException when the view's data is not an integer text;
            // for "8" the id becomes 8 and the free-text referral is copied.
            shippingAddress.referredFromId = Integer.parseInt(data.toString());
            if (shippingAddress.referredFromId == 8) {
                shippingAddress.referredOtherText = KnowFromData.getReferralOther();
            }
        }

        // Stored in upper case, for example "se" becomes "SE"; with no country picked yet, the
        // address keeps the country it already had.
        if (selectedCountry != null && selectedCountry.code != null) {
            shippingAddress.country = selectedCountry.code.toUpperCase();
        }
    }

    public final AddressView getAddressView() {
        if (knowFromSpinner == null) {
            ShippingAddressManager.getInstance();
            knowFromSpinner = binding.knowFromSpinner;
        }
        return knowFromSpinner;
    }

    /** Shows the fields the country's addresses use; with no country, none of the extra ones. */
    private void showCountryFields(CountryEntry country) {
        // With a null country, code and states are both null, so every extra field is hidden.
        String code = country != null ? country.code : null;
        List states = country != null ? country.states : null;
        // The states are copied into a new list before they reach the state picker; an empty list
        // hides the picker like a missing one.
        boolean hasStates = states != null && !states.isEmpty();
        if (hasStates) {
            binding.euStateSpinner.setStateList(new ArrayList<StateEntry>(states));
        }
        binding.euStateSpinner.setVisibility(hasStates ? View.VISIBLE : View.GONE);
        // For code "it" the via and house-number fields show while county and the third line hide;
        // "ie" shows only the county and "se" only the third line.
        boolean isIT = "it".equalsIgnoreCase(code);
        binding.via.setVisibility(isIT ? View.VISIBLE : View.GONE);
        binding.numeroCivico.setVisibility(isIT ? View.VISIBLE : View.GONE);
        binding.county.setVisibility("ie".equalsIgnoreCase(code) ? View.VISIBLE : View.GONE);
        binding.address3.setVisibility("se".equalsIgnoreCase(code) ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onCountrySelected(CountryEntry country) {
        // The zip is cleared only when an earlier country was replaced by another one.
        boolean changed = selectedCountry != null && country != null
                && !TextUtils.equals(selectedCountry.code, country.code);
        // The choice is stored before the fragment is told, so a readFields call from the
        // fragment's callback already uses the new country.
        selectedCountry = country;
        if (fragment != null) {
            ((EditAddressListener) fragment).onCountryChanged(country);
        }
        showCountryFields(country);
        if (country != null && country.code != null) {
            // Unlike fillFields, the code is passed here without lowercasing.
            binding.zipCode.setCountryCode(country.code);
            // Picking "de" first leaves the zip as typed; going from "de" to "fr" clears it;
            // picking "fr" again keeps it.
            if (changed) {
                binding.zipCode.setText("");
            }
        }
    }

    @Override
    public final void onClick(View v) {
        // As in the other forms, save reaches the fragment's onCancel (which reads and validates
        // the form) and the contacts button its onSave.
        if (v == binding.save) {
            if (fragment != null) {
                ((EditAddressListener) fragment).onCancel();
            }
        } else if (v == binding.selectFromContacts) {
            if (fragment != null) {
                ((EditAddressListener) fragment).onSave();
            }
        }
    }
}
