/*
 * Binds the EU-variant address edit form to a ShippingAddress, with a third address line and
 * country handling. The base constructor runs setupViews to prepare the views; fillFields and
 * readFields copy an address into and out of them. Country changes go through onCountrySelected,
 * which records selectedCountry, notifies the fragment and gives the zip field the new country's
 * code. When the country actually changes, it also clears or presets the zip. readFields later
 * writes the recorded country code back in upper case.
 */
package com.jallator.shippingaddress.view.fragment.editui;

import android.text.Selection;
import android.text.TextUtils;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.jallator.shippingaddress.ShippingAddressConfiguration;
import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.data.CountryData;
import com.jallator.shippingaddress.data.KnowFromData;
import com.jallator.shippingaddress.databinding.FragmentEditAddressEuBinding;
import com.jallator.shippingaddress.entity.CountryEntry;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.ShippingAddressRepository;
import com.jallator.shippingaddress.view.addressview.AddressView;
import com.jallator.shippingaddress.view.addressview.CountrySpinner;
import com.jallator.shippingaddress.view.addressview.KnowFromSpinner;
import com.alnoro.wrenda.commonlibrary.data.Localize;

import java.util.List;

public class EUEditUiDataSet extends EditUiDateSet<FragmentEditAddressEuBinding> implements
        View.OnClickListener, CountrySpinner.OnCountrySelectedListener {

    /**
     * Null until the spinner reports a selection; readFields copies its code only when this is
     * set.
     */
    public CountryEntry selectedCountry;
    /**
     * Cached on first use by getAddressView; it has no initializer, so a value set during
     * setupViews survives construction.
     */
    public KnowFromSpinner knowFromSpinner;


    public EUEditUiDataSet(ViewBinding binding, boolean hasCountryList, boolean prefillNames) {
        super(binding, hasCountryList, prefillNames);
    }

    @Override
    public final void setupViews() {
        if (prefillNames) {
            binding.firstName.setText(ShippingAddressConfiguration.getUserFirstName());
            binding.lastName.setText(ShippingAddressConfiguration.getUserLastName());
        } else {
            binding.phone.setVisibility(View.GONE);
        }


        // knowFrom setup
        ((KnowFromSpinner) getAddressView()).setEditableState(prefillNames);

        ShippingAddressRepository.getInstance();
        // country
        List<CountryEntry> countryEntryList = CountryData.getCountryEntryList();
        // The listener is registered only when a list exists. Without one, selectedCountry stays
        // null and readFields leaves the address's country as it was.
        if (countryEntryList != null && !countryEntryList.isEmpty()) {
            binding.country.setVisibility(View.VISIBLE);
            // Under Localize.isAT the country is preset to "at", before the listener is attached.
            if (Localize.isAT()) {
                binding.country.setData("at");
            }
            binding.country.setOnCountrySelectedListener(this);
        } else {
            binding.country.setVisibility(View.GONE);
        }

        // address3 is shown only when Localize.isSE; otherwise it is GONE, though readFields still
        // reads it.
        binding.address3.setVisibility(Localize.isSE() ? View.VISIBLE : View.GONE);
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
        binding.city.setText(shippingAddress.city);

        binding.country.setData(shippingAddress.country);
        // The zip field gets the country code in lower case, so "FR" becomes "fr". A null country
        // skips this step.
        if (shippingAddress.country != null) {
            binding.zipCode.setCountryCode(shippingAddress.country.toLowerCase());
        }
        binding.zipCode.setText(shippingAddress.zipCode);

        binding.phone.setText(shippingAddress.phone);

        // set knowfrom part
        AddressView knownFromAddressView = getAddressView();
        ((KnowFromSpinner) knownFromAddressView).setEditableState(prefillNames);
    }

    @Override
    public final void readFields(ShippingAddress shippingAddress) {
        shippingAddress.firstName = binding.firstName.getData();
        shippingAddress.lastName = binding.lastName.getData();
        shippingAddress.address1 = binding.address1.getData();
        shippingAddress.address2 = binding.address2.getData();
        shippingAddress.address3 = binding.address3.getData();
        shippingAddress.city = binding.city.getData();
        shippingAddress.zipCode = binding.zipCode.getData();
        shippingAddress.phone = binding.phone.getData();

        // read from knownform
        AddressView knownFromAddressView = getAddressView();
        Object data = knownFromAddressView.getData();
        String dataString = (data != null) ? data.toString() : null;
        if (dataString != null) {
            shippingAddress.referredFromId = Integer.parseInt(dataString);
            // As in the other variants, only referral id 8 pulls the free text from KnowFromData.
            if (shippingAddress.referredFromId == 8) {
                shippingAddress.referredOtherText = KnowFromData.getReferralOther();
            }
        }

        CountryEntry selectedCountry = this.selectedCountry;
        if (selectedCountry != null) {
            if (selectedCountry.code != null) {
                // Stored in upper case, so a selected "lu" becomes "LU". With no selection, or a
                // null code, the country keeps its previous value.
                shippingAddress.country = selectedCountry.code.toUpperCase();
            }
        }
    }

    public final AddressView getAddressView() {
        if (knowFromSpinner == null) {
            ShippingAddressManager.getInstance();
            knowFromSpinner = binding.knowFromSpinner;
        }
        return knowFromSpinner;
    }

    @Override
    public final void onCountrySelected(CountryEntry selectedCountry) {
        CountryEntry lastSelected = this.selectedCountry;

        boolean refreshRequired = false;
        // A refresh needs both a previous and a new entry with different codes. The first
        // selection, when the previous entry is null, keeps whatever zip is already there.
        // TextUtils.equals treats two null codes as equal.
        if (lastSelected != null && selectedCountry != null) {
            refreshRequired = !TextUtils.equals(lastSelected.code, selectedCountry.code);
        }

        this.selectedCountry = selectedCountry;

        // The fragment is notified before the zip field changes.
        if (fragment != null) {
            ((EditAddressListener) fragment).onCountryChanged(selectedCountry);
        }

        if (selectedCountry != null) {
            String selectedCountryCode = selectedCountry.code;
            if (selectedCountryCode != null) {
                binding.zipCode.setCountryCode(selectedCountryCode);
                if (Localize.isAT()) {
                    // Only under Localize.isAT are the selected country's regions passed to the
                    // zip field as blocked zips.
                    binding.zipCode.setBlockZips(selectedCountry.regions);
                }
                if (refreshRequired) {
                    // Under Localize.isFR, switching from "fr" to "lu" (any case) sets the zip to
                    // "LU-" and moves the cursor to index 3, so typing continues after the prefix.
                    // Any other change of country empties the zip.
                    if (Localize.isFR() && selectedCountryCode.equalsIgnoreCase("lu")) {
                        binding.zipCode.setText("LU-");
                        Selection.setSelection(binding.zipCode.getText(), binding.zipCode.getText().length());
                    } else {
                        binding.zipCode.setText("");
                    }
                }
            }
        }
    }

    @Override
    public final void onClick(View v) {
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
