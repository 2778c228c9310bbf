/*
 * Drives the UK shipping-address edit form, where a postcode lookup can fill in the street lines.
 * setupViews picks the layout: when the form is editable, manualOverride is false and LimitData
 * reports the lookup as enabled, the street, city and spinner fields start hidden. They become
 * visible when a lookup result is chosen, when the postcode is not found, or when fillFields loads
 * an existing address. readFields copies the views back into a ShippingAddress, and the spinner
 * view is fetched lazily and cached for both paths.
 */
package com.jallator.shippingaddress.view.fragment.editui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.viewbinding.ViewBinding;

import com.jallator.shippingaddress.ShippingAddressConfiguration;
import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.data.KnowFromData;
import com.jallator.shippingaddress.data.LimitData;
import com.jallator.shippingaddress.databinding.FragmentEditAddressUkBinding;
import com.jallator.shippingaddress.entity.Crafty;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.addressview.AddressView;
import com.jallator.shippingaddress.view.addressview.KnowFromSpinner;
import com.jallator.shippingaddress.view.addressview.ZipCodeAutoCompleteTextView;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

public class UKEditUiDataSet extends EditUiDateSet<FragmentEditAddressUkBinding> implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Read only inside setupViews, so it must be set before that call; setting it true keeps the
     * manual address fields visible even when the lookup is enabled.
     */
    public boolean manualOverride;

    public UKEditUiDataSet(ViewBinding binding, boolean prefillNames, boolean editable) {
        super(binding, prefillNames, editable);
    }

    @Override
    public final void setupViews() {
        if (prefillNames) {
            binding.firstName.setText(ShippingAddressConfiguration.getUserFirstName());
            binding.lastName.setText(ShippingAddressConfiguration.getUserLastName());
        }

        // Lookup mode needs all three conditions; a read-only form or a manual override always
        // takes the else branch with every field shown.
        if (editable && !manualOverride && LimitData.isCraftyClickEnable()) {
            binding.address1.setVisibility(View.GONE);
            binding.address2.setVisibility(View.GONE);
            binding.address3.setVisibility(View.GONE);
            binding.city.setVisibility(View.GONE);
            ((View) getKnowFromSpinner()).setVisibility(View.GONE);

        } else {
            binding.address1.setVisibility(View.VISIBLE);
            binding.address2.setVisibility(View.VISIBLE);
            binding.address3.setVisibility(View.VISIBLE);
            binding.city.setVisibility(View.VISIBLE);
            ((KnowFromSpinner) getKnowFromSpinner()).setEditableState(prefillNames);
        }

        binding.saveButton.setOnClickListener(this);
        binding.selectFromContactsButton.setOnClickListener(this);
        binding.zipCode.setOnItemClickListener(this);
        // Without a match in the lookup, the hidden fields are revealed so the user can type the
        // address by hand; the phone field follows prefillNames here as elsewhere.
        binding.zipCode.setInvalidPostcodeListener(new ZipCodeAutoCompleteTextView.InvalidPostcodeListener() {
            @Override
            public final void onPostcodeNotFound() {
                binding.address1.setVisibility(View.VISIBLE);
                binding.address2.setVisibility(View.VISIBLE);
                binding.address3.setVisibility(View.VISIBLE);
                binding.city.setVisibility(View.VISIBLE);
                binding.phone.setVisibility(prefillNames ? View.VISIBLE : View.GONE);
                ((KnowFromSpinner) getKnowFromSpinner()).setEditableState(prefillNames);
            }

            @Override
            public final void onPostcodeInvalid() {
                // The fragment may be null if the view set was never attached, so the retry
                // callback is skipped rather than cast.
                if (fragment != null) {
                    ((EditAddressListener) fragment).onRetry();
                }
            }
        });
    }

    @Override
    public final void fillFields(ShippingAddress shippingAddress) {
        // Fields are made visible first so a loaded address is shown even if setupViews had hidden
        // them for lookup mode.
        binding.address1.setVisibility(View.VISIBLE);
        binding.address2.setVisibility(View.VISIBLE);
        binding.address3.setVisibility(View.VISIBLE);
        binding.city.setVisibility(View.VISIBLE);
        binding.address1.setText(shippingAddress.address1);
        binding.address2.setText(shippingAddress.address2);
        binding.address3.setText(shippingAddress.address3);
        binding.city.setText(shippingAddress.city);
        binding.phone.setText(shippingAddress.phone);
        binding.phone.setVisibility(prefillNames ? View.VISIBLE : View.GONE);
        binding.firstName.setText(shippingAddress.firstName);
        binding.lastName.setText(shippingAddress.lastName);
        binding.zipCode.setText(shippingAddress.zipCode);
        ((KnowFromSpinner) getKnowFromSpinner()).setEditableState(prefillNames);
    }

    @Override
    public final void readFields(ShippingAddress address) {
        address.firstName = binding.firstName.getData();
        address.lastName = binding.lastName.getData();
        address.address1 = binding.address1.getData();
        address.address2 = binding.address2.getData();
        address.address3 = binding.address3.getData();
        address.city = binding.city.getData();
        // The UK layout has no county view, so any county left over from an earlier address is
        // cleared instead of kept.
        address.county = null;
        address.zipCode = binding.zipCode.getData();
        address.phone = binding.phone.getData();

        // The spinner value is parsed as an integer id, so a non-numeric value throws
        // NumberFormatException; a null value leaves referredFromId and referredOtherText as they
        // were.
        Object knowData = getKnowFromSpinner().getData();
        if (knowData != null) {
            address.referredFromId = Integer.parseInt(knowData.toString());

            // Only for id 8 is the free text from KnowFromData copied; for any other id
            // referredOtherText is left untouched.
            if (address.referredFromId == 8) {
                String referralOther = KnowFromData.getReferralOther();
                address.referredOtherText = referralOther;
            }
        }
    }

    @Override
    public final void onStop() {
        binding.firstName.setText("");
        binding.firstName.showError();
    }

    @Override
    public final void onDestroy() {
        binding.lastName.setText("");
        binding.lastName.showError();
    }

    @Override
    public final void onDestroyView() {
        binding.zipCode.setText("");
        binding.zipCode.showError();
    }

    public KnowFromSpinner knowFromSpinner;

    /**
     * Fetches the spinner from the binding on first call and returns the cached field after that,
     * so setting knowFromSpinner beforehand replaces the bound view.
     */
    public final AddressView getKnowFromSpinner() {
        if (knowFromSpinner == null) {
            ShippingAddressManager.getInstance();
            knowFromSpinner = binding.knowFromSpinner;
        }

        return knowFromSpinner;
    }

    @Override
    public final void onClick(View view) {
        if (view == binding.saveButton) {
            if (fragment != null) {
                ((EditAddressListener) fragment).onCancel();
            }
        } else if (view == binding.selectFromContactsButton) {
            if (fragment != null) {
                ((EditAddressListener) fragment).onSave();
            }
        }
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Picking a suggestion closes the keyboard and reveals the manual fields so the filled
        // values can be checked and edited.
        DeviceUtil.hideSoftKeyboard(view.getContext(), binding.zipCode);
        binding.address1.setVisibility(View.VISIBLE);
        binding.address2.setVisibility(View.VISIBLE);
        binding.address3.setVisibility(View.VISIBLE);
        binding.city.setVisibility(View.VISIBLE);
        binding.phone.setVisibility(prefillNames ? View.VISIBLE : View.GONE);
        // The spinner's editable state is set only while it is still hidden from lookup mode, so a
        // spinner already shown is not reset.
        if (((View) getKnowFromSpinner()).getVisibility() == View.GONE) {
            ((KnowFromSpinner) getKnowFromSpinner()).setEditableState(prefillNames);
        }

        // position indexes delivery_points of the lookup result held by the postcode field, so the
        // suggestion list and that data must stay in the same order.
        Crafty selectedAddress = binding.zipCode.getCraftyData();

        // With no organisation, line_1, line_2 and line_3 go to address1 to address3; with one,
        // the organisation takes address1, line_1 and line_2 shift down and line_3 is not shown.
        if(TextUtils.isEmpty(selectedAddress.delivery_points.get(position).organisation_name)){ // Are we returning a household or an organisation?
            binding.address1.setText(selectedAddress.delivery_points.get(position).line_1);
            binding.address2.setText(selectedAddress.delivery_points.get(position).line_2);
            binding.address3.setText(selectedAddress.delivery_points.get(position).line_3);
        }else{
            binding.address1.setText(selectedAddress.delivery_points.get(position).organisation_name);
            binding.address2.setText(selectedAddress.delivery_points.get(position).line_1);
            binding.address3.setText(selectedAddress.delivery_points.get(position).line_2);
        }

        // The town comes from the lookup result as a whole, not from the chosen delivery point, so
        // every point under one postcode gets the same city.
        binding.city.setText(selectedAddress.town);

    }
}
