/*
 * Drives the US-style address edit form, which the country spinner also switches to a Canadian
 * layout or an MX-state layout used for every other code. setupViews wires listeners and sets
 * initial visibility. onCountrySelected and fillFields then choose which of the US state, province
 * and MX state spinners is shown, and readFields and getShippingAddress read back whichever state
 * and city view is visible. View visibility is therefore the shared state that decides what is
 * saved, so the show/hide steps and the reads must stay in step. Picked street suggestions are
 * applied in onItemClick, directly or after a background lookup whose result either fills the form
 * or replaces the suggestion list.
 */
package com.jallator.shippingaddress.view.fragment.editui;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.viewbinding.ViewBinding;

import com.jallator.shippingaddress.view.fragment.SelectedCAAddressMapper;
import com.jallator.shippingaddress.ShippingAddressConfiguration;
import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.addressutil.ZipCodeFormatter;
import com.jallator.shippingaddress.data.KnowFromData;
import com.jallator.shippingaddress.data.LimitData;
import com.jallator.shippingaddress.data.SmartStreetData;
import com.jallator.shippingaddress.databinding.FragmentEditAddressUsBinding;
import com.jallator.shippingaddress.entity.AutoCompleteAddress;
import com.jallator.shippingaddress.entity.CountryEntry;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.entity.StateEntry;
import com.jallator.shippingaddress.view.addressview.AddressEditView;
import com.jallator.shippingaddress.view.addressview.AddressView;
import com.jallator.shippingaddress.view.addressview.CountrySpinner;
import com.jallator.shippingaddress.view.addressview.KnowFromSpinner;
import com.jallator.shippingaddress.view.addressview.SmartAddress2AutoCompleteTextView;
import com.jallator.shippingaddress.view.addressview.SmartStreetAutoCompleteTextView;
import com.jallator.shippingaddress.view.addressview.ZipCodeAutoCompleteTextView;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.rx.EmptyObserver;
import com.zalrolix.fpie.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Serves as its own listener for the two buttons, both street autocomplete fields, the US state
 * spinner, the country spinner and the second address field's request for other field values.
 */
public class USEditUiDataSet extends EditUiDateSet<FragmentEditAddressUsBinding> implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener,
        SmartAddress2AutoCompleteTextView.OtherFieldGetListener,
        CountrySpinner.OnCountrySelectedListener {
    /**
     * Filled lazily by getAddressView from the binding's know-from spinner.
     */
    public KnowFromSpinner knowFromSpinner;
    /**
     * Last country picked in the country spinner. It is null until a pick is made, and while null
     * readFields keeps the address's existing country.
     */
    public CountryEntry country;

    public USEditUiDataSet(ViewBinding viewBinding, boolean isEditZipcode, boolean editable) {
        super(viewBinding, isEditZipcode, editable);
    }

    @Override
    public final void setupViews() {
        FragmentEditAddressUsBinding binding = getBinding();
        // When names are prefilled, the stored first and last name are entered; otherwise the
        // phone field is hidden. The same flag decides whether the know-from spinner can be
        // edited.
        if (prefillNames) {
            binding.firstName.setText(ShippingAddressConfiguration.getUserFirstName());
            binding.lastName.setText(ShippingAddressConfiguration.getUserLastName());
        } else {
            binding.phone.setVisibility(View.GONE);
        }
        ((KnowFromSpinner) getAddressView()).setEditableState(prefillNames);
        binding.address1AutoComplete.setOnItemClickListener(this);
        binding.address1AutoComplete.setAutoCompleteEnable(SmartStreetData.isIsStreetAutoComplete());
        binding.address2AutoComplete.setOnItemClickListener(this);
        // In the CA locale the second address line keeps the view's own autocomplete setting
        // instead of following the street autocomplete flag.
        if (!Localize.isCA()) {
            binding.address2AutoComplete.setAutoCompleteEnable(SmartStreetData.isIsStreetAutoComplete());
        }
        binding.address2AutoComplete.setOtherFieldGetListener(this);
        binding.stateSpinner.setOnItemSelectedListener(this);
        // Picking an MX state stores its code. For CDMX the city is set to the first entry of that
        // state's list and then disabled, so that state must carry at least one entry; any other
        // state enables the city again.
        binding.stateMxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                FragmentEditAddressUsBinding b = getBinding();
                StateEntry state = b.stateMxSpinner.getStateList().get(position);
                b.stateMxSpinner.setState(state.code);
                if ("CDMX".equalsIgnoreCase(state.code)) {
                    b.city.setEnabled(true);
                    b.city.setText((String) state.entries.get(0));
                    b.city.setEnabled(false);
                } else {
                    b.city.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The CA locale swaps the state spinner for the provinces spinner, uses the non-US zip
        // hint and hides the company field, all decided by locale rather than by the selected
        // country.
        if (Localize.isCA()) {
            binding.stateSpinner.setVisibility(View.GONE);
            binding.provincesSpinner.setVisibility(View.VISIBLE);
            binding.zipCode.setHint(binding.zipCode.getResources().getString(R.string.TXT_ZIP_CODE_mx));
            binding.company.setVisibility(View.GONE);
        }
        binding.saveButton.setOnClickListener(this);
        binding.selectFromContactsButton.setOnClickListener(this);

        // The country spinner is made visible only for an editable form with international
        // shipping on and a Prints cart; otherwise it keeps its layout visibility.
        if (editable && LimitData.isInternationalEnable()) {
            if (AppInfo.getCurrentCartProductType() == AppInfo.ProductType.Prints) {
                binding.countrySpinner.setVisibility(View.VISIBLE);
            }
        }
        binding.countrySpinner.setOnCountrySelectedListener(this);
    }

    /**
     * Returns the know-from spinner, cached after the first call; callers cast the result back to
     * KnowFromSpinner.
     */
    public final AddressView getAddressView() {
        if (knowFromSpinner == null) {
            ShippingAddressManager.getInstance();
            knowFromSpinner = getBinding().knowFromSpinner;
        }

        return knowFromSpinner;
    }

    @Override
    public final void onCountrySelected(CountryEntry country) {
        FragmentEditAddressUsBinding binding = getBinding();
        this.country = country;
        // The fragment is cast to EditAddressListener, so any fragment assigned here must
        // implement it.
        if (fragment != null)
            ((EditUiDateSet.EditAddressListener) fragment).onCountryChanged(this.country);
        if (this.country != null) {
            binding.zipCode.setCountryCode(this.country.code);
        }

        View view = binding.address1AutoComplete;
        View company = binding.company;
        SmartStreetAutoCompleteTextView address1 = binding.address1AutoComplete;
        ZipCodeAutoCompleteTextView zipCode = binding.zipCode;
        View stateSpinner = binding.stateSpinner;
        View stateMxSpinner = binding.stateMxSpinner;
        View provincesSpinner = binding.provincesSpinner;
        SmartAddress2AutoCompleteTextView address2 = binding.address2AutoComplete;
        AddressEditView city = binding.city;
        Resources res = view.getResources();
        // City is re-enabled and shown and the city spinner hidden first, undoing a CDMX lock or a
        // US state's city list left by the previous country.
        city.setEnabled(true);
        city.setVisibility(View.VISIBLE);
        binding.citySpinner.setVisibility(View.GONE);
        // A null country is treated as US: the US state spinner is shown, street autocomplete
        // follows the flag, US hints are used and the company field appears.
        if (country == null || "US".equalsIgnoreCase(country.code)) {
            stateMxSpinner.setVisibility(View.GONE);
            provincesSpinner.setVisibility(View.GONE);
            stateSpinner.setVisibility(View.VISIBLE);
            address1.setAutoCompleteEnable(SmartStreetData.isIsStreetAutoComplete());
            address2.setAutoCompleteEnable(SmartStreetData.isIsStreetAutoComplete());
            address2.setHint(res.getString(R.string.shippingaddress_address_2));
            city.setHint(res.getString(R.string.shippingaddress_city));
            zipCode.setHint(res.getString(R.string.TXT_ZIP_CODE));
            company.setVisibility(View.VISIBLE);
        } else {
            stateSpinner.setVisibility(View.GONE);
            zipCode.setHint(res.getString(R.string.TXT_ZIP_CODE_mx));
            // CA uses the provinces spinner with US-style hints, and any other code uses the MX
            // state spinner with MX hints. Both branches turn off street autocomplete and hide the
            // company field.
            if("CA".equalsIgnoreCase(country.code)){
                provincesSpinner.setVisibility(View.VISIBLE);
                stateMxSpinner.setVisibility(View.GONE);
                address2.setHint(res.getString(R.string.shippingaddress_address_2));
                city.setHint(res.getString(R.string.shippingaddress_city));
            }else {
                provincesSpinner.setVisibility(View.GONE);
                stateMxSpinner.setVisibility(View.VISIBLE);
                address2.setHint(res.getString(R.string.shippingaddress_address_2_mx));
                city.setHint(res.getString(R.string.shippingaddress_city_mx));
            }
            address1.setAutoCompleteEnable(false);
            address2.setAutoCompleteEnable(false);
            company.setVisibility(View.GONE);
        }
    }

    @Override
    public final void fillFields(ShippingAddress address) {
        FragmentEditAddressUsBinding binding = getBinding();
        binding.firstName.setText(address.firstName);
        binding.lastName.setText(address.lastName);
        binding.address1AutoComplete.setText((address.address1));
        binding.address2AutoComplete.setText((address.address2));
        binding.city.setEnabled(true);
        binding.city.setText(address.city);
        binding.phone.setText(address.phone);
        binding.company.setText(address.companyName);
        binding.countrySpinner.setData(address.country);
        binding.stateSpinner.setData(address.state);
        binding.stateMxSpinner.setData(address.state);
        binding.provincesSpinner.setData(address.state);

        ((KnowFromSpinner) getAddressView()).setEditableState(prefillNames);

        // A null country is not equal to US here, so it shows the MX state spinner, unlike
        // onCountrySelected, which treats null as US.
        if (!"US".equalsIgnoreCase(address.country)) {
            binding.stateSpinner.setVisibility(View.GONE);
            if("CA".equalsIgnoreCase(address.country)){
                binding.provincesSpinner.setVisibility(View.VISIBLE);
                binding.stateMxSpinner.setVisibility(View.GONE);
            }else {
                binding.provincesSpinner.setVisibility(View.GONE);
                binding.stateMxSpinner.setVisibility(View.VISIBLE);
            }
        } else {
            binding.stateSpinner.setVisibility(View.VISIBLE);
            binding.stateMxSpinner.setVisibility(View.GONE);
            binding.provincesSpinner.setVisibility(View.GONE);
        }

        // The zip code is posted to run 200 ms later on the zip view, after the other fields and
        // the country spinner's data are set.
        binding.zipCode.postDelayed(()->{

            binding.zipCode.setText(address.zipCode);
        },200);

    }

    @Override
    public final void readFields(ShippingAddress address) {
        FragmentEditAddressUsBinding binding = getBinding();
        address.firstName = binding.firstName.getData();
        address.lastName = binding.lastName.getData();

        // A changed first street line clears the inmate link; the comparison must run before
        // address1 is overwritten below.
        if (!binding.address1AutoComplete.getData().equals(address.address1)) {
            address.inmate = null;
        }
        address.address1 = binding.address1AutoComplete.getData();
        address.address2 = binding.address2AutoComplete.getData();
        address.zipCode = binding.zipCode.getData();
        address.phone = binding.phone.getData();
        address.companyName = binding.company.getData();
        // The visible view decides the city source. If both the text field and the spinner are
        // hidden, the old city stays.
        if (binding.city.getVisibility() == View.VISIBLE) {
            address.city = binding.city.getData();
        } else if (binding.citySpinner.getVisibility() == View.VISIBLE) {
            address.city = binding.citySpinner.getData();
        }

        // The checks run in order: MX state, then US state, then province. The first visible
        // spinner wins, and if none is visible the old state is kept.
        if (binding.stateMxSpinner.getVisibility() == View.VISIBLE) {
            address.state = binding.stateMxSpinner.getData();
        } else if (binding.stateSpinner.getVisibility() == View.VISIBLE) {
            address.state = binding.stateSpinner.getData();
        } else if (binding.provincesSpinner.getVisibility() == View.VISIBLE) {
            address.state = binding.provincesSpinner.getData();
        }

        if (this.country != null) {
            address.country = this.country.code.toUpperCase();
        }

        // The know-from value is parsed as an int, so a non-numeric value throws
        // NumberFormatException. Only id 8 also copies the free-text referral.
        Object data = getAddressView().getData();
        String method = data == null ? null : data.toString();

        if (method != null) {
            address.referredFromId = Integer.parseInt(method);
            int index = address.referredFromId;
            if (index == 8) {
                address.referredOtherText = KnowFromData.getReferralOther();
            }
        }
    }

    @Override
    public final void onStop() {
        getBinding().firstName.setText("");
        getBinding().firstName.showError();
    }

    @Override
    public final void onDestroy() {
        getBinding().lastName.setText("");
        getBinding().lastName.showError();
    }

    @Override
    public final void onClick(View v) {
        FragmentEditAddressUsBinding binding = getBinding();
        // Buttons are matched by identity against the binding's views, and a click is forwarded
        // only when a fragment is attached.
        if (v == binding.saveButton && fragment != null) {
            ((EditUiDateSet.EditAddressListener) fragment).onCancel();
        } else if (v == binding.selectFromContactsButton && fragment != null) {
            ((EditUiDateSet.EditAddressListener) fragment).onSave();
        }
    }

    @Override
    public final void onItemClick(AdapterView<?>
                                    parent, View view, int position, long id) {
        // The tag on the clicked row's view tells which autocomplete field the suggestion came
        // from. Any other tag leaves addresses null and the click does nothing.
        FragmentEditAddressUsBinding binding = getBinding();
        List<AutoCompleteAddress> addresses = null;
        if ("SmartStreetAutoCompleteTextView".equals(view.getTag())) {
            addresses = binding.address1AutoComplete.getAutoCompleteList();
        } else if ("SmartAddress2AutoCompleteTextView".equals(view.getTag())) {
            addresses = binding.address2AutoComplete.getAutoCompleteList();
        }

        if (addresses != null) {
            AutoCompleteAddress address = addresses.get(position);


            // A non-CA suggestion without address_text fills only the second line, city, US state
            // and zip, leaving address1 to the autocomplete view itself. Everything else goes
            // through fillFromAutoComplete.
            if (TextUtils.isEmpty(address.address_text) && !address.isCAAddress()) {
                binding.address2AutoComplete.setText(address.secondary);
                binding.city.setText(address.city);
                binding.stateSpinner.setData(address.state);
                binding.zipCode.setText(address.zipcode);
            } else {
                fillFromAutoComplete(address);
            }

            DeviceUtil.hideSoftKeyboard(context, binding.rootView);
            // With an address_id, SelectedCAAddressMapper runs on the io scheduler and its result
            // is handled on the main thread. A single result fills the form; several become the
            // new suggestion list of whichever field was clicked.
            if (!TextUtils.isEmpty(address.address_id)) {
                Observable.just(address).map(new SelectedCAAddressMapper(address)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new EmptyObserver<List<AutoCompleteAddress>>() {
                    public void onNext(List<AutoCompleteAddress> autoCompleteAddresses) {
                        if ((autoCompleteAddresses != null) && (!autoCompleteAddresses.isEmpty())) {
                            int size = autoCompleteAddresses.size();
                            //填写完整Address信息
                            if (size == 1) {
                                fillFromAutoComplete(autoCompleteAddresses.get(0));
                            } else {//填写AutoComplete列表
                                if ("SmartStreetAutoCompleteTextView".equals(view.getTag())) {
                                    binding.address1AutoComplete.setAdapterData(autoCompleteAddresses);
                                } else if ("SmartAddress2AutoCompleteTextView".equals(view.getTag())) {
                                    binding.address2AutoComplete.setAdapterData(autoCompleteAddresses);
                                }
                            }
                        }
                    }
                });
            } else if (address.entries > 1) {
                // Without an id but with more than one entry, AutoCompleteSelectFunction is run
                // and its non-empty result only replaces the clicked field's suggestion list; a
                // single entry with no id triggers no lookup.
                Observable.just(address).map(new AutoCompleteSelectFunction(address, 1)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new EmptyObserver<List<AutoCompleteAddress>>() {
                    public void onNext(List<AutoCompleteAddress> values) {
                        if (values != null && values.size() > 0) {
                            boolean isSTText = "SmartStreetAutoCompleteTextView".equals(view.getTag());
                            if (isSTText) {
                                binding.address1AutoComplete.setAdapterData(values);
                            } else if ("SmartAddress2AutoCompleteTextView".equals(view.getTag())) {
                                binding.address2AutoComplete.setAdapterData(values);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // For the US state spinner it records the state code, then shows the city spinner with
        // that state's city list when one exists, or else the free-text city field.
        FragmentEditAddressUsBinding binding = getBinding();
        List<StateEntry> stateList = binding.stateSpinner.getStateList();
        StateEntry state = stateList.get(position);
        //set state
        binding.stateSpinner.setState(state.code);
        //If selected field have state list, show city spinner, otherwise show editText.
        ArrayList<String> cityList = stateList.get(position).entries;
        if (cityList != null && cityList.size() > 0) {
            binding.citySpinner.setCityList(cityList);
            binding.citySpinner.setVisibility(View.VISIBLE);
            binding.city.setVisibility(View.GONE);
        } else {
            binding.citySpinner.setVisibility(View.GONE);
            binding.city.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Multi-word city names, loaded from resources on the first free-text parse and kept for later
     * calls.
     */
    public String[] cityNames;

    /**
     * Set address field items from AutoCompleteAddress info.
     */
    public final void fillFromAutoComplete(AutoCompleteAddress autoCompleteAddress) {
        FragmentEditAddressUsBinding binding = getBinding();
        if (autoCompleteAddress != null) {
            // A structured suggestion fills street, locality, administrative area and postal code
            // and clears the second line. The area goes to the provinces spinner, not the US state
            // spinner.
            if (TextUtils.isEmpty(autoCompleteAddress.address_text)) {
                // binding to input
                binding.address1AutoComplete.setText(autoCompleteAddress.street);
                binding.address2AutoComplete.setText("");
                binding.city.setText(autoCompleteAddress.locality);
                binding.provincesSpinner.setData(autoCompleteAddress.administrative_area);
                binding.zipCode.setText(autoCompleteAddress.postal_code);
            }
            else {
                String fullAddress = autoCompleteAddress.address_text;
                // Free text is split on single spaces and read from the end: the last two tokens
                // form the postal code, then come the state and the city. With fewer than four
                // tokens nothing is written. For example, "12 Main St Toronto ON M5V 2T6" gives
                // postal "M5V 2T6", state "ON" and city "Toronto".
                String[] addresses = fullAddress.split(" ");
                if (addresses.length >= 4) {
                    String postalCode = addresses[(addresses.length - 2)] + " " + addresses[(addresses.length - 1)];
                    String state = addresses[(addresses.length - 3)];
                    String city = addresses[(addresses.length - 4)];
                    if (cityNames == null) {
                        cityNames = AppInfo.getApplication().getResources().getStringArray(R.array.multi_word_city_names);
                    }
                    // If the city token equals a listed name, ignoring case, and the suggestion's
                    // locality equals that name too, the list's spelling is used; otherwise the
                    // token stays as is.
                    List<String> matches = Arrays.stream(cityNames).filter(str -> str.equalsIgnoreCase(addresses[(addresses.length - 4)])).collect(Collectors.toList());
                    if (!matches.isEmpty()) {
                        city = matches.stream().filter(str -> str.equalsIgnoreCase(autoCompleteAddress.locality)).findFirst().orElse(city);
                    }
                    ZipCodeFormatter formatter = new ZipCodeFormatter();
                    String count = Localize.getCountryCode();
                    // The postal code is checked against the pattern and length for the locale's
                    // country code, not the selected country. Any failure, or an empty state
                    // token, leaves the form unchanged.
                    boolean isFormatOfCountry = formatter.matchesZipPattern(postalCode, count);
                    if (formatter.hasValidLength(postalCode, count) && isFormatOfCountry && !TextUtils.isEmpty(state)) {
                        // binding to input
                        String city_state_zip = city + " " + state + " " + postalCode;
                        // Street is the full text with the rebuilt "city state zip" removed and
                        // trimmed, so the example above yields "12 Main St".
                        String street = fullAddress.replace(city_state_zip, "").trim();
                        binding.address1AutoComplete.setText(street);
                        binding.city.setText(city);
                        binding.provincesSpinner.setData(state);
                        binding.zipCode.setText(postalCode);
                    }
                }
            }
        }
    }

    @Override
    public final ShippingAddress getShippingAddress() {
        FragmentEditAddressUsBinding binding = getBinding();
        ShippingAddress address = new ShippingAddress();
        address.address1 = binding.address1AutoComplete.getData();
        // Reads the visible MX state or province spinner, else the US state spinner, and ignores
        // the selected country.
        if (binding.stateMxSpinner.getVisibility() == View.VISIBLE) {
            address.state = binding.stateMxSpinner.getData();
        } else if (binding.provincesSpinner.getVisibility() == View.VISIBLE) {
            address.state = binding.provincesSpinner.getData();
        } else {
            address.state = binding.stateSpinner.getData();
        }
        address.zipCode = binding.zipCode.getData();
        // If both the city text field and the city spinner are hidden, the city is left unset on
        // the new address.
        if (binding.city.getVisibility() == View.VISIBLE) {
            address.city = binding.city.getData();
        } else if (binding.citySpinner.getVisibility() == View.VISIBLE) {
            address.city = binding.citySpinner.getData();
        }
        return address;
    }
}
