/*
 * Connects an address edit form to a ShippingAddress. Its address line is either a single address1
 * field or a pair of via and numeroCivico fields, and it has a state spinner under
 * Localize.isIT(). setupViews prefills the names, hides address1, and registers the country
 * listener only for the NL, BE or IT locales. fillFields picks the address layout from the stored
 * values before copying them in, and readFields copies every field back. onCountrySelected stores
 * selectedCountry for readFields and sets the zip field's input mode for the chosen country.
 */
package com.jallator.shippingaddress.view.fragment.editui;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.jallator.shippingaddress.ShippingAddressConfiguration;
import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.data.CountryData;
import com.jallator.shippingaddress.data.KnowFromData;
import com.jallator.shippingaddress.databinding.FragmentEditAddressItBinding;
import com.jallator.shippingaddress.entity.CountryEntry;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.ShippingAddressRepository;
import com.jallator.shippingaddress.view.addressview.AddressView;
import com.jallator.shippingaddress.view.addressview.CountrySpinner;
import com.jallator.shippingaddress.view.addressview.KnowFromSpinner;
import com.alnoro.wrenda.commonlibrary.data.Localize;

import java.util.List;

public class ITEditUiDataSet extends EditUiDateSet<FragmentEditAddressItBinding> implements View.OnClickListener,
        CountrySpinner.OnCountrySelectedListener {

    /**
     * Filled lazily from the binding by getKnowFromView.
     */
    public KnowFromSpinner knowFromSpinner;
    /**
     * Last entry passed to onCountrySelected, or null; only then does readFields overwrite the
     * stored country.
     */
    public CountryEntry selectedCountry;

    public ITEditUiDataSet(ViewBinding binding, boolean editable, boolean prefillNames) {
        super(binding, editable, prefillNames);
    }

    @Override
    public final void setupViews() {
        if(prefillNames){
            binding.firstNameEdit.setText(ShippingAddressConfiguration.getUserFirstName());
            binding.lastNameEdit.setText(ShippingAddressConfiguration.getUserLastName());
        }else{
            binding.phoneEdit.setVisibility(View.GONE);
        }
        // address1 starts hidden, so via and numeroCivico are the default layout until fillFields
        // decides otherwise.
        binding.address1Edit.setVisibility(View.GONE);
        // The country listener is registered only under isNL, isBE or isIT. Elsewhere selectedCountry
        // stays null, readFields keeps the stored country, and the zip field is never
        // reconfigured.
        if(Localize.isNL()||Localize.isBE()||Localize.isIT()) {
            binding.countrySpinner.setOnCountrySelectedListener(this);
        }

        // The state spinner appears only under isIT, and fillFields and readFields touch the state
        // under the same check.
        if(Localize.isIT()){
            binding.stateSpinner.setVisibility(View.VISIBLE);
        }

        ShippingAddressRepository.getInstance();
        List<CountryEntry> countryEntries = CountryData.getCountryEntryList();
        // Unlike the listener registration, this visibility check does not depend on the locale.
        if (countryEntries != null && !countryEntries.isEmpty()) {
            binding.countrySpinner.setVisibility(View.VISIBLE);
        } else {
            binding.countrySpinner.setVisibility(View.GONE);
        }
        ((KnowFromSpinner) getKnowFromView()).setEditableState(prefillNames);

        binding.saveButton.setOnClickListener(this);
        binding.selectFromContactsButton.setOnClickListener(this);
    }

    @Override
    public final void fillFields(ShippingAddress shippingAddress) {
        // The single address1 line is shown only when address1 has text and both via and
        // numeroCivico are empty. For example, address1 "Main St 5" with an empty via shows
        // address1, while any via value switches to the via pair. All fields are filled whichever
        // layout is visible.
        if (!TextUtils.isEmpty(shippingAddress.address1)
                && TextUtils.isEmpty(shippingAddress.via) && TextUtils.isEmpty(shippingAddress.numeroCivico)) {
            binding.address1Edit.setVisibility(View.VISIBLE);
            binding.viaEdit.setVisibility(View.GONE);
            binding.numeroCivicoEdit.setVisibility(View.GONE);
        } else {
            binding.address1Edit.setVisibility(View.GONE);
            binding.viaEdit.setVisibility(View.VISIBLE);
            binding.numeroCivicoEdit.setVisibility(View.VISIBLE);
        }
        binding.firstNameEdit.setText(shippingAddress.firstName);
        binding.lastNameEdit.setText(shippingAddress.lastName);
        binding.address1Edit.setText(shippingAddress.address1);
        binding.viaEdit.setText(shippingAddress.via);
        binding.numeroCivicoEdit.setText(shippingAddress.numeroCivico);
        binding.address2Edit.setText(shippingAddress.address2);
        binding.cityEdit.setText(shippingAddress.city);
        binding.countrySpinner.setData(shippingAddress.country);
        if(Localize.isIT()){
            binding.stateSpinner.setData(shippingAddress.state);
        }
        binding.zipCodeEdit.setText(shippingAddress.zipCode);
        binding.phoneEdit.setText(shippingAddress.phone);
        ((KnowFromSpinner) getKnowFromView()).setEditableState(prefillNames);
    }

    @Override
    public final void readFields(ShippingAddress shippingAddress) {
        shippingAddress.firstName = binding.firstNameEdit.getData();
        shippingAddress.lastName = binding.lastNameEdit.getData();
        // address1, via and numeroCivico are all read back, including whichever of them are
        // hidden.
        shippingAddress.address1 = binding.address1Edit.getData();
        shippingAddress.via = binding.viaEdit.getData();
        shippingAddress.numeroCivico = binding.numeroCivicoEdit.getData();
        shippingAddress.address2 = binding.address2Edit.getData();
        shippingAddress.city = binding.cityEdit.getData();
        shippingAddress.zipCode = binding.zipCodeEdit.getData();

        if(Localize.isIT()) {
            shippingAddress.state = binding.stateSpinner.getData();
        }
        if (selectedCountry != null) {
          // The code is stored in upper case, for example "it" becomes "IT".
          shippingAddress.country = selectedCountry.code.toUpperCase();
        }
        shippingAddress.phone = binding.phoneEdit.getData();

        Object knowFromDataObj = getKnowFromView().getData();
        String knowFromDataStr = knowFromDataObj==null?null:knowFromDataObj.toString();
        if (knowFromDataStr != null) {
            // Integer.parseInt throws NumberFormatException for non-numeric text, and only id 8
            // also copies the free text from KnowFromData.
            shippingAddress.referredFromId = Integer.parseInt(knowFromDataStr);
            if (shippingAddress.referredFromId == 8) {
                shippingAddress.referredOtherText = KnowFromData.getReferralOther();
            }
        }
    }

    @Override
    public final void onCountrySelected(CountryEntry newCountryEntry) {
        CountryEntry lastSelectedCountry = selectedCountry;
        // The first selection (old entry null) does not count as a change, so the zip code is
        // kept.
        boolean isCountryChanged = (lastSelectedCountry != null && newCountryEntry != null
                && !TextUtils.equals(lastSelectedCountry.code, newCountryEntry.code));

        selectedCountry = newCountryEntry;
        if (fragment != null) {
            ((EditUiDateSet.EditAddressListener) fragment).onCountryChanged(newCountryEntry);
        }

        if (newCountryEntry != null) {
            String countryCode = newCountryEntry.code;
            binding.zipCodeEdit.setCountryCode(countryCode);

            // The comparison is exact and case-sensitive, so only "be" gets numeric input; every
            // other code, including "BE", gets upper-case input.
            if("be".equals(countryCode)){
                // Set numeric input type (no symbols allowed)
                binding.zipCodeEdit.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            }else{
                binding.zipCodeEdit.applyUppercaseInput();
            }
            // Only the zip code is cleared on a real change; the other fields keep their text.
            if (isCountryChanged) {
                // reset the text values if the country changes
                binding.zipCodeEdit.setText("");
            }
        }
    }

    /**
     * Returns the binding's spinner and caches it on the first call; callers cast the result to
     * KnowFromSpinner.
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
