/*
 * Binds the fragment_edit_address_us layout to typed final fields. inflate builds the views and
 * calls bind. bind finds eighteen required children by id in a fixed order and passes them to the
 * constructor, and any one missing ends in a NullPointerException naming its id. Several parts of
 * the address are looked up in more than one form, such as city under both edt_city and
 * spinner_city and state under both spinner_state and spinner_state_mx, and all of them must be
 * present at once for bind to succeed.
 */
package com.jallator.shippingaddress.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallator.shippingaddress.view.addressview.AddressEditView;
import com.jallator.shippingaddress.view.addressview.CitySpinner;
import com.jallator.shippingaddress.view.addressview.CountrySpinner;
import com.jallator.shippingaddress.view.addressview.KnowFromSpinner;
import com.jallator.shippingaddress.view.addressview.KnownFromSelector;
import com.jallator.shippingaddress.view.addressview.PhoneEditText;
import com.jallator.shippingaddress.view.addressview.ProvincesSpinner;
import com.jallator.shippingaddress.view.addressview.SmartAddress2AutoCompleteTextView;
import com.jallator.shippingaddress.view.addressview.SmartStreetAutoCompleteTextView;
import com.jallator.shippingaddress.view.addressview.StateMXSpinner;
import com.jallator.shippingaddress.view.addressview.StateSpinner;
import com.jallator.shippingaddress.view.addressview.ZipCodeAutoCompleteTextView;
import com.zalrolix.fpie.R;

public final class FragmentEditAddressUsBinding implements ViewBinding {
  /**
   * The ScrollView root that bind received and cast; getRoot returns it.
   */
  @NonNull
  public final ScrollView rootView;

  /**
   * Found under autoEdt_address1, while address2AutoComplete comes from autoEdt_address2; this
   * binding has no edt_address1 or edt_address2 lookups.
   */
  @NonNull
  public final SmartStreetAutoCompleteTextView address1AutoComplete;

  @NonNull
  public final SmartAddress2AutoCompleteTextView address2AutoComplete;

  /**
   * city comes from edt_city and citySpinner from spinner_city; bind requires both, so the layout
   * must hold a text field and a spinner under those two ids.
   */
  @NonNull
  public final AddressEditView city;

  @NonNull
  public final CitySpinner citySpinner;

  @NonNull
  public final AddressEditView company;

  @NonNull
  public final CountrySpinner countrySpinner;

  @NonNull
  public final KnowFromSpinner knowFromSpinner;

  @NonNull
  public final AddressEditView firstName;

  @NonNull
  public final AddressEditView lastName;

  @NonNull
  public final PhoneEditText phone;

  @NonNull
  public final ProvincesSpinner provincesSpinner;

  @NonNull
  public final AppCompatButton saveButton;

  /**
   * stateMxSpinner comes from spinner_state_mx and stateSpinner from spinner_state; both are
   * required, together with provincesSpinner and countrySpinner.
   */
  @NonNull
  public final StateMXSpinner stateMxSpinner;

  @NonNull
  public final StateSpinner stateSpinner;

  @NonNull
  public final AppCompatButton selectFromContactsButton;

  @NonNull
  public final ZipCodeAutoCompleteTextView zipCode;

  /**
   * Stores the views as given, with no lookup or null check of its own; bind is the path that
   * ensures each one was found. Parameters follow bind's lookup order, with the root first, then
   * the two autocomplete fields, zip code and buttons, then the text fields and finally the
   * spinners, which differs from the field order.
   */
  public FragmentEditAddressUsBinding(@NonNull ScrollView rootView,
      @NonNull SmartStreetAutoCompleteTextView address1AutoComplete,
      @NonNull SmartAddress2AutoCompleteTextView address2AutoComplete,
      @NonNull ZipCodeAutoCompleteTextView zipCode, @NonNull AppCompatButton saveButton,
      @NonNull AppCompatButton selectFromContactsButton, @NonNull AddressEditView city,
      @NonNull AddressEditView company, @NonNull AddressEditView firstName,
      @NonNull AddressEditView lastName, @NonNull PhoneEditText phone,
      @NonNull KnownFromSelector selectorKnowFrom, @NonNull CitySpinner citySpinner,
      @NonNull CountrySpinner countrySpinner, @NonNull KnowFromSpinner knowFromSpinner,
      @NonNull ProvincesSpinner provincesSpinner, @NonNull StateSpinner stateSpinner,
      @NonNull StateMXSpinner stateMxSpinner) {
    this.rootView = rootView;
    this.address1AutoComplete = address1AutoComplete;
    this.address2AutoComplete = address2AutoComplete;
    this.city = city;
    this.citySpinner = citySpinner;
    this.company = company;
    this.countrySpinner = countrySpinner;
    this.knowFromSpinner = knowFromSpinner;
    this.firstName = firstName;
    this.lastName = lastName;
    this.phone = phone;
    this.provincesSpinner = provincesSpinner;
    this.saveButton = saveButton;
    this.stateMxSpinner = stateMxSpinner;
    this.stateSpinner = stateSpinner;
    this.selectFromContactsButton = selectFromContactsButton;
    this.zipCode = zipCode;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditAddressUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root rather than parent, while a
    // non-null parent still supplies layout parameters for it.
    View root = inflater.inflate(R.layout.fragment_edit_address_us, parent, false);
    // Attaching is done by hand, so parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a missing view throws here even when the root was already
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentEditAddressUsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Each step sets id before its lookup and leaves the labelled block on null, so after the
    // block id holds the first view not found; the return inside the block runs only when all
    // eighteen lookups succeed.
    missingId: {
      id = R.id.autoEdt_address1;
      // findChildViewById searches the views beneath rootView, not rootView itself, and gives null
      // when nothing matches.
      SmartStreetAutoCompleteTextView address1AutoComplete = ViewBindings.findChildViewById(rootView, id);
      if (address1AutoComplete == null) {
        break missingId;
      }

      id = R.id.autoEdt_address2;
      SmartAddress2AutoCompleteTextView address2AutoComplete = ViewBindings.findChildViewById(rootView, id);
      if (address2AutoComplete == null) {
        break missingId;
      }

      id = R.id.autoEdt_zipCode;
      ZipCodeAutoCompleteTextView zipCode = ViewBindings.findChildViewById(rootView, id);
      if (zipCode == null) {
        break missingId;
      }

      id = R.id.btn_save;
      AppCompatButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.btn_selectFromContacts;
      AppCompatButton selectFromContactsButton = ViewBindings.findChildViewById(rootView, id);
      if (selectFromContactsButton == null) {
        break missingId;
      }

      id = R.id.edt_city;
      AddressEditView city = ViewBindings.findChildViewById(rootView, id);
      if (city == null) {
        break missingId;
      }

      id = R.id.edt_company;
      AddressEditView company = ViewBindings.findChildViewById(rootView, id);
      if (company == null) {
        break missingId;
      }

      id = R.id.edt_firstName;
      AddressEditView firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.edt_lastName;
      AddressEditView lastName = ViewBindings.findChildViewById(rootView, id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.edt_phone;
      PhoneEditText phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      // ll_content is checked like the other ids, so bind fails unless the layout contains it.
      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a ScrollView; it runs after the first
      // eleven lookups and before the remaining seven, so a missing view among the first eleven is
      // reported first.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.selector_knowFrom;
      KnownFromSelector selectorKnowFrom = ViewBindings.findChildViewById(rootView, id);
      if (selectorKnowFrom == null) {
        break missingId;
      }

      id = R.id.spinner_city;
      CitySpinner spinnerCity = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCity == null) {
        break missingId;
      }

      id = R.id.spinner_country;
      CountrySpinner spinnerCountry = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCountry == null) {
        break missingId;
      }

      id = R.id.spinner_knowFrom;
      KnowFromSpinner spinnerKnowFrom = ViewBindings.findChildViewById(rootView, id);
      if (spinnerKnowFrom == null) {
        break missingId;
      }

      id = R.id.spinner_provinces;
      ProvincesSpinner spinnerProvinces = ViewBindings.findChildViewById(rootView, id);
      if (spinnerProvinces == null) {
        break missingId;
      }

      id = R.id.spinner_state;
      StateSpinner spinnerState = ViewBindings.findChildViewById(rootView, id);
      if (spinnerState == null) {
        break missingId;
      }

      id = R.id.spinner_state_mx;
      StateMXSpinner spinnerStateMx = ViewBindings.findChildViewById(rootView, id);
      if (spinnerStateMx == null) {
        break missingId;
      }

      return new FragmentEditAddressUsBinding(scrollView, address1AutoComplete,
          address2AutoComplete, zipCode, saveButton, selectFromContactsButton, city, company,
          firstName, lastName, phone, selectorKnowFrom, spinnerCity, spinnerCountry, spinnerKnowFrom,
          spinnerProvinces, spinnerState, spinnerStateMx);
    }
    // getResourceName turns the numeric id into its full resource name for the message; for
    // example, if only spinner_state_mx is absent, all seventeen earlier lookups pass, id is left
    // at R.id.spinner_state_mx and the exception names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
