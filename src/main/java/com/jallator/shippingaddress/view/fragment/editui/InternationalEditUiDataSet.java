/*
 * Drives the international shipping-address edit form held in the binding inherited from
 * EditUiDateSet. setupViews registers this object as the listener for the address autocompletes,
 * the state spinner, both buttons and the country spinner, and then picks a starting country. Each
 * country pick goes through onCountrySelected, which reloads states, sets country codes, toggles
 * UK postcode lookup and calls updateAutoCompleteEnable and updateFieldVisibility, which ends in
 * updateStateVisibility. fillFields pushes a ShippingAddress into the views, and readFields copies
 * the view values back into one. The selectedCountry field is shared between onCountrySelected,
 * which sets it, and readFields, which stores its id. User actions are forwarded to the fragment,
 * cast to EditAddressListener.
 */
package com.jallator.shippingaddress.view.fragment.editui;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;

import com.jallator.shippingaddress.ShippingAddressConfiguration;
import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.data.KnowFromData;
import com.jallator.shippingaddress.data.LimitData;
import com.jallator.shippingaddress.data.SmartStreetData;
import com.jallator.shippingaddress.databinding.FragmentEditAddressInternationalBinding;
import com.jallator.shippingaddress.entity.AutoCompleteAddress;
import com.jallator.shippingaddress.entity.CountryEntry;
import com.jallator.shippingaddress.entity.Crafty;
import com.jallator.shippingaddress.entity.InternationalCountry;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.addressview.AddressView;
import com.jallator.shippingaddress.view.addressview.InternationalCountrySpinner;
import com.jallator.shippingaddress.view.addressview.KnowFromSpinner;
import com.jallator.shippingaddress.view.addressview.SmartAddress2AutoCompleteTextView;
import com.jallator.shippingaddress.view.addressview.ZipCodeAutoCompleteTextView;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.rx.EmptyObserver;
import com.zalrolix.fpie.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;

/**
 * Class used to set Views of Shipping address for <i>International</i> country
 */
public class InternationalEditUiDataSet extends EditUiDateSet<FragmentEditAddressInternationalBinding> implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, SmartAddress2AutoCompleteTextView.OtherFieldGetListener, InternationalCountrySpinner.OnCountrySelectedListener {
    /**
     * Filled lazily by getKnowFromView from the binding; it stays null until that method first
     * runs, so code reads it through the getter.
     */
    public KnowFromSpinner knowFromSpinner;

    /**
     * Last country passed to onCountrySelected. readFields writes its upper-cased id only when it
     * is non-null, so before any pick the address keeps the country it already had.
     */
    public InternationalCountry selectedCountry;

    /**
     * Handles a new country pick. It tells the fragment through a CountryEntry holding the id and
     * name with null as the third value, retunes the zip and phone fields, reloads states, then
     * recomputes autocomplete and visibility. States are loaded before updateFieldVisibility
     * because its final step reads the state spinner's visibility.
     */
    @Override
    public final void onCountrySelected(InternationalCountry country) {
        FragmentEditAddressInternationalBinding binding = this.binding;
        selectedCountry = country;
        // inform listener that country is changed
        if (null != fragment) {
            ((EditUiDateSet.EditAddressListener) fragment).onCountryChanged(new CountryEntry(country.getId(), country.getName(), null));
        }

        if (null != country) {
            // Zip and phone fields take the lower-cased code, e.g. an id of "GB" becomes "gb",
            // while readFields stores the id upper-cased.
            binding.zipCodeEdit.setCountryCode(country.getId().toLowerCase());
            binding.phoneEdit.setCountryCode(country.getId().toLowerCase());
        }

        binding.stateSpinner.loadStates(country.getId());
        // Reset the state selection when the state spinner is shown
        if (binding.stateSpinner.getVisibility() == View.VISIBLE) {
            binding.stateSpinner.setData(null);
        }
        // Enable CraftyClick. Works only in UK
        binding.zipCodeEdit.setAutoCompleteEnable(TextUtils.equals(Locale.UK.getCountry(), country.getId()) && LimitData.isCraftyClickEnable());
        // Street autocomplete is recomputed because it depends on the new country. The postcode
        // lookup above compares ids with exact case through TextUtils.equals, while isUkCountry
        // ignores case.
        updateAutoCompleteEnable();
        updateFieldVisibility();
    }

    /**
     * One-time setup: prefill the names or hide the phone field, register listeners, choose a
     * starting country, load its states and attach the postcode lookup callbacks. loadStates runs
     * again after the default country may have replaced the first item, so the state list matches
     * the final choice.
     */
    @Override
    public final void setupViews() {
        String defaultCountry = this.defaultCountry;
        FragmentEditAddressInternationalBinding binding = this.binding;
        // With prefillNames false, the phone field is hidden and the know-from spinner gets
        // setEditableState(false). The same flag drives the phone and know-from fields in every
        // later visibility update.
        if (prefillNames) {
            binding.firstNameEdit.setText(ShippingAddressConfiguration.getUserFirstName());
            binding.lastNameEdit.setText(ShippingAddressConfiguration.getUserLastName());
        } else {
            binding.phoneEdit.setVisibility(View.GONE);
        }

        binding.zipCodeEdit.editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Setting rules for 'HearFrom' field
        ((KnowFromSpinner) getKnowFromView()).setEditableState(prefillNames);
        binding.address1AutoComplete.setOnItemClickListener(this);
        binding.address1AutoComplete.setAutoCompleteEnable(SmartStreetData.isIsStreetAutoComplete());
        binding.address2AutoComplete.setOnItemClickListener(this);
        binding.address2AutoComplete.setAutoCompleteEnable(SmartStreetData.isIsStreetAutoComplete());
        binding.address2AutoComplete.setOtherFieldGetListener(this);
        binding.stateSpinner.setOnItemSelectedListener(this);
        binding.saveButton.setOnClickListener(this);
        binding.selectFromContactsButton.setOnClickListener(this);
        binding.countrySpinner.setOnCountrySelectedListener(this);

        // Only an editable form is reset to the spinner's first entry; a non-editable one keeps
        // the country the spinner already holds.
        if (editable) {
            // default to first item
            binding.countrySpinner.setSelection(0);
            binding.stateSpinner.loadStates(binding.countrySpinner.getData());
            updateFieldVisibility();
        }

        // Without a country list, the spinner is tinted with the edit background color and
        // disabled, so the user cannot change the country.
        if (!hasCountryList) {
            binding.countrySpinner.setBackgroundColor(binding.countrySpinner.getResources().getColor(R.color.edit_background_text_color));
            binding.countrySpinner.setEnabled(false);
        }

        // A non-empty defaultCountry overrides the first-item choice made above; null or empty
        // leaves that choice in place.
        if (!TextUtils.isEmpty(defaultCountry)) {
            binding.countrySpinner.setData(defaultCountry);
        }
        binding.stateSpinner.loadStates(binding.countrySpinner.getData());

        // Runs when a row from the postcode lookup is picked. It reveals the address fields that
        // updateFieldVisibility may have hidden for the UK, then copies the chosen delivery point
        // into them.
        binding.zipCodeEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeviceUtil.hideSoftKeyboard(view.getContext(), InternationalEditUiDataSet.this.binding.zipCodeEdit);
                InternationalEditUiDataSet.this.binding.address1AutoComplete.setVisibility(View.VISIBLE);
                InternationalEditUiDataSet.this.binding.address2AutoComplete.setVisibility(View.VISIBLE);
                InternationalEditUiDataSet.this.binding.address3Edit.setVisibility(View.VISIBLE);
                InternationalEditUiDataSet.this.binding.cityEdit.setVisibility(View.VISIBLE);
                InternationalEditUiDataSet.this.binding.phoneEdit.setVisibility(prefillNames ? View.VISIBLE : View.GONE);
                if (((View) getKnowFromView()).getVisibility() == View.GONE) {
                    ((KnowFromSpinner) getKnowFromView()).setEditableState(prefillNames);
                }
                Crafty crafty = InternationalEditUiDataSet.this.binding.zipCodeEdit.getCraftyData();
                if (TextUtils.isEmpty(crafty.delivery_points.get(position).organisation_name)) {
                    InternationalEditUiDataSet.this.binding.address1AutoComplete.setText(crafty.delivery_points.get(position).line_1);
                    InternationalEditUiDataSet.this.binding.address2AutoComplete.setText(crafty.delivery_points.get(position).line_2);
                    InternationalEditUiDataSet.this.binding.address3Edit.setText(crafty.delivery_points.get(position).line_3);
                } else {
                    InternationalEditUiDataSet.this.binding.address1AutoComplete.setText(crafty.delivery_points.get(position).organisation_name);
                    InternationalEditUiDataSet.this.binding.address2AutoComplete.setText(crafty.delivery_points.get(position).line_1);
                    InternationalEditUiDataSet.this.binding.address3Edit.setText(crafty.delivery_points.get(position).line_2);
                }
                InternationalEditUiDataSet.this.binding.cityEdit.setText(crafty.town);
            }
        });
        // A postcode with no match still reveals the manual address fields so the user can type
        // the address. An invalid postcode instead asks the fragment to retry, if there is one.
        binding.zipCodeEdit.setInvalidPostcodeListener(new ZipCodeAutoCompleteTextView.InvalidPostcodeListener() {
            @Override
            public void onPostcodeNotFound() {
                InternationalEditUiDataSet.this.binding.address1AutoComplete.setVisibility(View.VISIBLE);
                InternationalEditUiDataSet.this.binding.address2AutoComplete.setVisibility(View.VISIBLE);
                InternationalEditUiDataSet.this.binding.address3Edit.setVisibility(View.VISIBLE);
                InternationalEditUiDataSet.this.binding.cityEdit.setVisibility(View.VISIBLE);
                InternationalEditUiDataSet.this.binding.phoneEdit.setVisibility(prefillNames ? View.VISIBLE : View.GONE);
                ((KnowFromSpinner) getKnowFromView()).setEditableState(prefillNames);
            }

            @Override
            public void onPostcodeInvalid() {
                if (null != fragment) {
                    ((EditUiDateSet.EditAddressListener) fragment).onRetry();
                }
            }
        });

        // Called last so the chosen country decides whether street autocomplete stays on,
        // overriding the flag-only setting applied to both address fields above.
        updateAutoCompleteEnable();
    }

    /**
     * Copies a saved address into the form. The country is set before updateStateVisibility so
     * that state handling follows the saved country. Because the zip, city and state are posted
     * with a 200 ms delay, they are not yet in the views when this method returns, and a
     * readFields call made right away would read the old values.
     */
    @Override
    public final void fillFields(ShippingAddress shippingAddress) {
        FragmentEditAddressInternationalBinding binding = this.binding;
        binding.firstNameEdit.setText(shippingAddress.firstName);
        binding.lastNameEdit.setText(shippingAddress.lastName);
        binding.companyEdit.setText(shippingAddress.companyName);

        binding.address1AutoComplete.setText(shippingAddress.address1);
        binding.address2AutoComplete.setText(shippingAddress.address2);

        binding.cityEdit.setEnabled(true);

        binding.phoneEdit.setText(shippingAddress.phone);
        binding.phoneEdit.setVisibility(prefillNames ? View.VISIBLE : View.GONE);

        binding.countrySpinner.setData(shippingAddress.country);

        ((KnowFromSpinner) getKnowFromView()).setEditableState(prefillNames);

        updateStateVisibility();
        binding.zipCodeEdit.postDelayed(() -> {
            // Setting the country above reset the state spinner: the saved zip code, city and
            // state go in once that has run.
            binding.zipCodeEdit.setText(shippingAddress.zipCode);
            binding.cityEdit.setText(shippingAddress.city);
            if (binding.stateSpinner.getVisibility() == View.VISIBLE) {
                binding.stateSpinner.setData(shippingAddress.state);
            } else {
                binding.stateEdit.setText(shippingAddress.state);
            }
        }, 200);

        // For the UK, the address lines and city are forced visible, since updateFieldVisibility
        // hides them while any of them is empty on an editable form.
        if (isUkCountry()) {
            binding.address1AutoComplete.setVisibility(View.VISIBLE);
            binding.address2AutoComplete.setVisibility(View.VISIBLE);
            binding.address3Edit.setVisibility(View.VISIBLE);
            binding.cityEdit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes form values into the given ShippingAddress rather than a new one. Fields not read
     * here keep their values, and so does the state when neither state view is visible.
     */
    @Override
    public final void readFields(ShippingAddress shippingAddress) {
        FragmentEditAddressInternationalBinding binding = this.binding;
        shippingAddress.firstName = binding.firstNameEdit.getData();
        shippingAddress.lastName = binding.lastNameEdit.getData();

        // Clear the inmate value if address line 1 changed
        if (!binding.address1AutoComplete.getData().equals(shippingAddress.address1)) {
            // The comparison has to run before address1 is overwritten below; afterwards the two
            // values would always match.
            shippingAddress.inmate = null;
        }
        shippingAddress.address1 = binding.address1AutoComplete.getData();
        shippingAddress.address2 = binding.address2AutoComplete.getData();

        shippingAddress.zipCode = binding.zipCodeEdit.getData();
        shippingAddress.phone = binding.phoneEdit.getData();
        shippingAddress.city = binding.cityEdit.getData();
        shippingAddress.companyName = binding.companyEdit.getData();
        // The state comes from whichever state view is visible, and the spinner wins when both
        // are.
        if (binding.stateSpinner.getVisibility() == View.VISIBLE) {
            shippingAddress.state = binding.stateSpinner.getData();
        } else if (binding.stateEdit.getVisibility() == View.VISIBLE) {
            shippingAddress.state = binding.stateEdit.getData();
        }
        if (null != selectedCountry) {
            shippingAddress.country = selectedCountry.getId().toUpperCase();
        }

        // The know-from value is parsed as an integer id, so a non-numeric value makes
        // Integer.parseInt throw NumberFormatException, and null leaves referredFromId unchanged.
        // Only an id equal to 8 also copies KnowFromData's other text.
        Object data = getKnowFromView().getData();
        String referred = null;
        if (null != data) {
            referred = data.toString();
        }
        if (null != referred) {
            shippingAddress.referredFromId = Integer.parseInt(referred);
            if (shippingAddress.referredFromId == 8) {
                shippingAddress.referredOtherText = KnowFromData.getReferralOther();
            }
        }
    }

    /**
     * Each of the three lifecycle hooks empties one field and then calls showError on it: first
     * name on stop, last name on destroy, zip code when the view is destroyed.
     */
    @Override
    public final void onStop() {
        FragmentEditAddressInternationalBinding binding = this.binding;
        binding.firstNameEdit.setText("");
        binding.firstNameEdit.showError();
    }

    @Override
    public final void onDestroy() {
        FragmentEditAddressInternationalBinding binding = this.binding;
        binding.lastNameEdit.setText("");
        binding.lastNameEdit.showError();
    }

    @Override
    public final void onDestroyView() {
        FragmentEditAddressInternationalBinding binding = this.binding;
        binding.zipCodeEdit.setText("");
        binding.zipCodeEdit.showError();
    }

    /**
     * Returns the binding's know-from spinner and caches it in knowFromSpinner on the first call;
     * later calls return the cached view.
     */
    public final AddressView getKnowFromView() {
        if (null == knowFromSpinner) {
            ShippingAddressManager.getInstance();
            knowFromSpinner = this.binding.knowFromSpinner;
        }
        return knowFromSpinner;
    }

    /**
     * Compares the spinner's country code with the UK locale's ISO code ignoring case, so "gb" and
     * "GB" both match.
     */
    public final boolean isUkCountry() {
        return Locale.UK.getCountry().equalsIgnoreCase(this.binding.countrySpinner.getData());
    }

    /**
     * Same case-insensitive test against the US locale's code; updateAutoCompleteEnable and
     * updateFieldVisibility use it to switch the US-only behaviour.
     */
    public final boolean isUsCountry() {
        return Locale.US.getCountry().equalsIgnoreCase(this.binding.countrySpinner.getData());
    }

    @Override
    public final ShippingAddress getShippingAddress() {
        ShippingAddress address = new ShippingAddress();
        FragmentEditAddressInternationalBinding binding = this.binding;
        address.address1 = binding.address1AutoComplete.getData();
        address.state = binding.stateSpinner.getData();
        address.zipCode = binding.zipCodeEdit.getData();
        if (binding.cityEdit.getVisibility() == View.VISIBLE) {
            address.city = binding.cityEdit.getData();
        }
        return address;
    }

    /**
     * Both street fields autocomplete only when the country is the US and SmartStreetData's street
     * flag is on; any other country turns autocomplete off for both.
     */
    public final void updateAutoCompleteEnable() {
        this.binding.address1AutoComplete.setAutoCompleteEnable(isUsCountry() && SmartStreetData.isIsStreetAutoComplete());
        this.binding.address2AutoComplete.setAutoCompleteEnable(isUsCountry() && SmartStreetData.isIsStreetAutoComplete());
    }

    /**
     * Shows the free-text state field exactly when the spinner is not visible, then hides both for
     * the UK. For example, "GB" with a visible spinner ends with both gone, and readFields then
     * leaves the state untouched.
     */
    public final void updateStateVisibility() {
        FragmentEditAddressInternationalBinding binding = this.binding;
        if (binding.stateSpinner.getVisibility() == View.VISIBLE) {
            binding.stateEdit.setVisibility(View.GONE);
        } else {
            binding.stateEdit.setVisibility(View.VISIBLE);
        }

        if (isUkCountry()) {
            binding.stateEdit.setVisibility(View.GONE);
            binding.stateSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Routes a click by comparing the view with the two bound buttons and forwards each one to a
     * different EditAddressListener callback on the fragment. Other views, or a null fragment, do
     * nothing.
     */
    @Override
    public final void onClick(View view) {
        FragmentEditAddressInternationalBinding binding = this.binding;
        if (view == binding.saveButton) {
            if (null != fragment) {
                ((EditUiDateSet.EditAddressListener) fragment).onCancel();
            }
        } else if (view == binding.selectFromContactsButton) {
            if (null != fragment) {
                ((EditUiDateSet.EditAddressListener) fragment).onSave();
            }
        }
    }

    /**
     * Handles a pick from either street autocomplete, telling them apart by view tag. The chosen
     * suggestion fills address 2, city, state and zip, but not address 1. When the suggestion
     * groups several entries, AutoCompleteSelectFunction runs on an io thread, and its result
     * replaces the suggestions of the tapped field on the main thread.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        List<AutoCompleteAddress> addressList = null;
        if (("SmartStreetAutoCompleteTextView").equals(view.getTag())) {
            addressList = this.binding.address1AutoComplete.getAutoCompleteList();
        } else if (("SmartAddress2AutoCompleteTextView").equals(view.getTag())) {
            addressList = this.binding.address2AutoComplete.getAutoCompleteList();
        }
        if (null != addressList) {
            AutoCompleteAddress address = addressList.get(position);
            FragmentEditAddressInternationalBinding binding = this.binding;
            // fill default fields with value selected
            binding.address2AutoComplete.setText(address.secondary);
            binding.cityEdit.setText(address.city);
            binding.stateSpinner.setData(address.state);
            binding.zipCodeEdit.setText(address.zipcode);
            DeviceUtil.hideSoftKeyboard(context, binding.getRoot());
            // Only a count above 1 starts the follow-up lookup; 0 or 1 stops once the fields are
            // filled.
            if (address.entries > 1) {
                Observable.just(address)
                        .map(new AutoCompleteSelectFunction(address, 0))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new EmptyObserver<List<AutoCompleteAddress>>() {
                            @Override
                            public void onNext(List<AutoCompleteAddress> addressList) {
                                // A null or empty result leaves the current suggestions in place.
                                // The tag is checked again to choose which field receives the new
                                // list.
                                if (null != addressList && addressList.size() > 0) {
                                    if (("SmartStreetAutoCompleteTextView").equals(view.getTag())) {
                                        InternationalEditUiDataSet.this.binding.address1AutoComplete.setAdapterData(addressList);
                                    } else if (("SmartAddress2AutoCompleteTextView").equals(view.getTag())) {
                                        InternationalEditUiDataSet.this.binding.address2AutoComplete.setAdapterData(addressList);
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Called when State is selected in 'StateSpinner'. This listener replaces the spinner's own,
     * so it hands the pick to it: the state is stored, or null for the placeholder row.
     */
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.binding.stateSpinner.onItemSelected(parent, view, position, id);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // nothing to do
    }

    /**
     * Recomputes visibility and hints from the current country. For the UK, phone and know-from
     * are hidden. While the form is editable and address 1, address 2 or city is empty, the
     * address block and city stay hidden until a postcode pick or a failed lookup reveals them.
     * For example, a new UK form shows only the postcode for address entry, while a fully filled
     * address shows all four fields.
     */
    public final void updateFieldVisibility() {
        boolean prefillNames = this.prefillNames;
        FragmentEditAddressInternationalBinding binding = this.binding;
        Resources resources = binding.address1AutoComplete.getResources();
        binding.cityEdit.setEnabled(true);
        binding.cityEdit.setVisibility(View.VISIBLE);
        if (isUkCountry()) {
            binding.phoneEdit.setVisibility(View.GONE);
            ((View) getKnowFromView()).setVisibility(View.GONE);

            if (editable && (TextUtils.isEmpty(binding.address1AutoComplete.getData()) || TextUtils.isEmpty(binding.address2AutoComplete.getData()) || TextUtils.isEmpty(binding.cityEdit.getData()))) {
                binding.address1AutoComplete.setVisibility(View.GONE);
                binding.address2AutoComplete.setVisibility(View.GONE);
                binding.address3Edit.setVisibility(View.GONE);
                binding.cityEdit.setVisibility(View.GONE);
            } else {
                binding.address1AutoComplete.setVisibility(View.VISIBLE);
                binding.address2AutoComplete.setVisibility(View.VISIBLE);
                binding.address3Edit.setVisibility(View.VISIBLE);
                binding.cityEdit.setVisibility(View.VISIBLE);
            }

        } else {
            // Outside the UK, the third address line is hidden. The know-from spinner's editable
            // state is applied again only when the spinner is currently gone, e.g. after switching
            // away from the UK.
            binding.address1AutoComplete.setVisibility(View.VISIBLE);
            binding.address2AutoComplete.setVisibility(View.VISIBLE);
            binding.cityEdit.setVisibility(View.VISIBLE);
            binding.address3Edit.setVisibility(View.GONE);
            binding.phoneEdit.setVisibility(prefillNames ? View.VISIBLE : View.GONE);
            if (((View) getKnowFromView()).getVisibility() == View.GONE) {
                ((KnowFromSpinner) getKnowFromView()).setEditableState(prefillNames);
            }
        }

        // The US gets US address and zip hints and a visible company field. Every other country,
        // the UK included, gets international hints and no company field.
        if (isUsCountry()) {
            binding.address1AutoComplete.setHint(resources.getString(R.string.TXT_ADDRESS1_US));
            binding.address2AutoComplete.setHint(resources.getString(R.string.TXT_ADDRESS2_US));
            binding.stateEdit.setHint(resources.getString(R.string.TXT_STATE_INT));
            binding.zipCodeEdit.setHint(resources.getString(R.string.TXT_ZIP_CODE_INT));
            binding.zipCodeEdit.setContentDescription(resources.getString(R.string.TXT_ZIP_CODE_INT));
            binding.companyEdit.setVisibility(View.VISIBLE);
        } else {
            binding.address1AutoComplete.setHint(resources.getString(R.string.TXT_ADDRESS1_INT));
            binding.address2AutoComplete.setHint(resources.getString(R.string.TXT_ADDRESS2_INT));
            binding.stateEdit.setHint(resources.getString(R.string.TXT_STATE_PROVINCE_REGION_INT));
            binding.zipCodeEdit.setHint(resources.getString(R.string.TXT_POST_CODE_INT));
            binding.zipCodeEdit.setContentDescription(resources.getString(R.string.TXT_POST_CODE_INT));
            binding.companyEdit.setVisibility(View.GONE);
        }
        // Runs last because the state views depend on the spinner's visibility and the UK check,
        // and those are final only once the other fields are set.
        updateStateVisibility();
    }
}
