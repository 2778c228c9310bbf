/*
 * Binds the ES-variant address edit form to a ShippingAddress in both directions. The base
 * constructor runs setupViews, which either prefills the user's names or hides the phone field
 * depending on prefillNames. setupViews also shows the country field only when a country list
 * exists and wires the two buttons to onClick. fillFields copies an address into the views and
 * readFields copies them back, including the referral choice from the know-from spinner that
 * getAddressView caches on first use.
 */
package com.jallator.shippingaddress.view.fragment.editui;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.jallator.shippingaddress.ShippingAddressConfiguration;
import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.data.CountryData;
import com.jallator.shippingaddress.data.KnowFromData;
import com.jallator.shippingaddress.databinding.FragmentEditAddressEsBinding;
import com.jallator.shippingaddress.entity.CountryEntry;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.ShippingAddressRepository;
import com.jallator.shippingaddress.view.addressview.AddressView;
import com.jallator.shippingaddress.view.addressview.KnowFromSpinner;

import java.util.List;

public class ESEditUiDataSet extends EditUiDateSet<FragmentEditAddressEsBinding> implements View.OnClickListener {

    /**
     * This field has no initializer, so the spinner cached while setupViews runs inside the
     * superclass constructor is not reset when this class's field initialization runs afterwards.
     */
    public KnowFromSpinner knowFromSpinner;


    public ESEditUiDataSet(ViewBinding binding, boolean hasCountryList, boolean prefillNames) {
        super(binding, hasCountryList, prefillNames);
    }

    @Override
    public final void setupViews() {
        // prefillNames is already set at this point, because the base constructor assigns it
        // before calling setupViews.
        if (prefillNames) {
            binding.firstName.setText(ShippingAddressConfiguration.getUserFirstName());
            binding.lastName.setText(ShippingAddressConfiguration.getUserLastName());
        } else {
            binding.phone.setVisibility(View.GONE);
        }

        // knowFrom setup
        ((KnowFromSpinner) getAddressView()).setEditableState(prefillNames);

        ShippingAddressRepository.getInstance();
        // country selection
        List<CountryEntry> countryEntryList = CountryData.getCountryEntryList();
        // A null list and an empty list both hide the country field.
        if (countryEntryList != null && countryEntryList.size() > 0) {
            binding.country.setVisibility(View.VISIBLE);
        } else {
            binding.country.setVisibility(View.GONE);
        }

        binding.save.setOnClickListener(this);
        binding.selectFromContacts.setOnClickListener(this);
    }


    @Override
    public final void fillFields(ShippingAddress shippingAddress) {
        binding.firstName.setText(shippingAddress.firstName);
        binding.lastName.setText(shippingAddress.lastName);
        binding.address1.setText(shippingAddress.address1);
        binding.address2.setText(shippingAddress.address2);
        binding.city.setText(shippingAddress.city);
        binding.state.setData(shippingAddress.state);

        binding.country.setData(shippingAddress.country);

        binding.zipCode.setText(shippingAddress.zipCode);

        binding.state.setData(shippingAddress.state);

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
        shippingAddress.city = binding.city.getData();
        shippingAddress.state = binding.state.getData();
        shippingAddress.zipCode = binding.zipCode.getData();

        shippingAddress.phone = binding.phone.getData();

        // read from knownform
        AddressView knownFromAddressView = getAddressView();
        Object data = knownFromAddressView.getData();
        // A null spinner value leaves referredFromId and referredOtherText unchanged. A value
        // whose text is not an integer makes parseInt throw NumberFormatException.
        String dataString = data != null ? data.toString() : null;
        if (dataString != null) {
            shippingAddress.referredFromId = Integer.parseInt(dataString);
            // Only referral id 8 also copies the free text held by KnowFromData.
            if (shippingAddress.referredFromId == 8) {
                shippingAddress.referredOtherText = KnowFromData.getReferralOther();
            }
        }
    }

    /**
     * Fetches the spinner from the binding on first call and reuses it afterwards. Callers cast
     * the result to KnowFromSpinner, which holds because the cached field has that type.
     */
    public final AddressView getAddressView() {
        if (knowFromSpinner == null) {
            ShippingAddressManager.getInstance();
            knowFromSpinner = binding.knowFromSpinner;
        }
        return knowFromSpinner;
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
