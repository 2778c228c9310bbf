/*
 * Gives typed access to the views of the fragment_edit_address_eu layout: names, three address
 * lines, city, zip code, phone, a country spinner, a known-from spinner and the save and contacts
 * buttons. It has no state spinner. inflate builds the layout and passes its root to bind, which
 * finds the required children by id in a set order and constructs the binding, or throws naming
 * the first id it misses. Views are then reached through the fields.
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
import com.jallator.shippingaddress.view.addressview.CountrySpinner;
import com.jallator.shippingaddress.view.addressview.KnowFromSpinner;
import com.jallator.shippingaddress.view.addressview.KnownFromSelector;
import com.jallator.shippingaddress.view.addressview.PhoneEditText;
import com.jallator.shippingaddress.view.addressview.ZipCodeAutoCompleteTextView;
import com.zalrolix.fpie.R;

/**
 * Unlike the other edit-address bindings here, this one keeps the selector_knowFrom view as a
 * field.
 */
public final class FragmentEditAddressEuBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final AddressEditView address1;

  @NonNull
  public final AddressEditView address2;

  @NonNull
  public final AddressEditView address3;

  @NonNull
  public final AddressEditView city;

  @NonNull
  public final CountrySpinner country;

  @NonNull
  public final AddressEditView firstName;

  @NonNull
  public final AddressEditView lastName;

  @NonNull
  public final KnowFromSpinner knowFromSpinner;

  @NonNull
  public final AppCompatButton save;

  @NonNull
  public final AppCompatButton selectFromContacts;

  @NonNull
  public final PhoneEditText phone;

  @NonNull
  public final KnownFromSelector selector;

  @NonNull
  public final ZipCodeAutoCompleteTextView zipCode;

  /**
   * Parameter order mirrors bind's lookups, not the field list; six AddressEditView arguments
   * share a type, so a misordered call still compiles.
   */
  public FragmentEditAddressEuBinding(@NonNull ScrollView rootView,
      @NonNull ZipCodeAutoCompleteTextView zipCode, @NonNull AppCompatButton save,
      @NonNull AppCompatButton selectFromContacts, @NonNull AddressEditView address1,
      @NonNull AddressEditView address2, @NonNull AddressEditView address3,
      @NonNull AddressEditView city, @NonNull AddressEditView firstName,
      @NonNull AddressEditView lastName, @NonNull PhoneEditText phone,
      @NonNull KnownFromSelector selector, @NonNull CountrySpinner country,
      @NonNull KnowFromSpinner knowFromSpinner) {
    this.rootView = rootView;
    this.address1 = address1;
    this.address2 = address2;
    this.address3 = address3;
    this.city = city;
    this.country = country;
    this.firstName = firstName;
    this.lastName = lastName;
    this.knowFromSpinner = knowFromSpinner;
    this.save = save;
    this.selectFromContacts = selectFromContacts;
    this.phone = phone;
    this.selector = selector;
    this.zipCode = zipCode;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditAddressEuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attach false gives the root layout params from parent while
    // leaving attachment to the flag.
    View root = inflater.inflate(R.layout.fragment_edit_address_eu, parent, false);
    // parent must be non-null when the flag is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each required id under rootView in order; if all are found it yields a binding, and
   * the first miss throws.
   */
  @NonNull
  public static FragmentEditAddressEuBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the error.
    int id;
    // A failed lookup leaves this labeled block, skipping the return, so the code after it runs
    // only for a missing view.
    missingId: {
      id = R.id.autoEdt_zipCode;
      ZipCodeAutoCompleteTextView zipCode = ViewBindings.findChildViewById(rootView, id);
      if (zipCode == null) {
        break missingId;
      }

      id = R.id.btn_save;
      AppCompatButton save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.btn_selectFromContacts;
      AppCompatButton selectFromContacts = ViewBindings.findChildViewById(rootView, id);
      if (selectFromContacts == null) {
        break missingId;
      }

      id = R.id.edt_address1;
      AddressEditView address1 = ViewBindings.findChildViewById(rootView, id);
      if (address1 == null) {
        break missingId;
      }

      id = R.id.edt_address2;
      AddressEditView address2 = ViewBindings.findChildViewById(rootView, id);
      if (address2 == null) {
        break missingId;
      }

      id = R.id.edt_address3;
      AddressEditView address3 = ViewBindings.findChildViewById(rootView, id);
      if (address3 == null) {
        break missingId;
      }

      id = R.id.edt_city;
      AddressEditView city = ViewBindings.findChildViewById(rootView, id);
      if (city == null) {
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

      // ll_content must exist for bind to succeed, though no field keeps it.
      id = R.id.ll_content;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // Requires the root to be a ScrollView; another type throws ClassCastException once the
      // earlier ids were all found.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.selector_knowFrom;
      KnownFromSelector selector = ViewBindings.findChildViewById(rootView, id);
      if (selector == null) {
        break missingId;
      }

      // Cast to CountrySpinner on assignment; a view of an unrelated class at spinner_country
      // throws ClassCastException rather than yielding null.
      id = R.id.spinner_country;
      CountrySpinner country = ViewBindings.findChildViewById(rootView, id);
      if (country == null) {
        break missingId;
      }

      id = R.id.spinner_knowFrom;
      KnowFromSpinner knowFromSpinner = ViewBindings.findChildViewById(rootView, id);
      if (knowFromSpinner == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeeded.
      return new FragmentEditAddressEuBinding(scrollView, zipCode, save, selectFromContacts,
          address1, address2, address3, city, firstName, lastName, phone, selector, country,
          knowFromSpinner);
    }
    // getResourceName gives the full name of the failing id, such as package:id/edt_city; with
    // edt_address3 and edt_city both gone, edt_address3 is named as it comes first.
    String missingId = rootView.getResources().getResourceName(id);
    // Every missing view surfaces as NullPointerException with that name appended.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
