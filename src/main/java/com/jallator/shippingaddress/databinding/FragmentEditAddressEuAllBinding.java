/*
 * Gives typed access to the views of the fragment_edit_address_eu_all layout, which adds three
 * address lines, county, via and numeroCivico fields, the content layout, and country and state
 * spinners of the Eu spinner types to the name, city, zip code and phone fields. inflate creates
 * the layout and passes its root to bind, which requires every listed id to be found, in order,
 * before it builds the binding; the first missing id ends the search with an exception naming it.
 * Callers then read the fields directly.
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
import com.jallator.shippingaddress.view.addressview.EuCountrySpinner;
import com.jallator.shippingaddress.view.addressview.EuStateSpinner;
import com.jallator.shippingaddress.view.addressview.KnowFromSpinner;
import com.jallator.shippingaddress.view.addressview.KnownFromSelector;
import com.jallator.shippingaddress.view.addressview.PhoneEditText;
import com.jallator.shippingaddress.view.addressview.ZipCodeAutoCompleteTextView;
import com.zalrolix.fpie.R;

/**
 * Holds one final reference per required view except selector_knowFrom, which bind checks but does
 * not store.
 */
public final class FragmentEditAddressEuAllBinding implements ViewBinding {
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

  /**
   * A descendant LinearLayout found under the ScrollView root by ll_content.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final AddressEditView county;

  /**
   * Bound from spinner_country, the same id the CountrySpinner uses in the other edit-address
   * layouts, so the view declared there in this layout must be an EuCountrySpinner.
   */
  @NonNull
  public final EuCountrySpinner euCountrySpinner;

  @NonNull
  public final EuStateSpinner euStateSpinner;

  @NonNull
  public final AddressEditView firstName;

  @NonNull
  public final AddressEditView lastName;

  @NonNull
  public final KnowFromSpinner knowFromSpinner;

  @NonNull
  public final AddressEditView numeroCivico;

  @NonNull
  public final AddressEditView via;

  @NonNull
  public final AppCompatButton save;

  @NonNull
  public final AppCompatButton selectFromContacts;

  @NonNull
  public final PhoneEditText phone;

  @NonNull
  public final ZipCodeAutoCompleteTextView zipCode;

  /**
   * Arguments are taken in bind's lookup order; nine are AddressEditView, so a swapped pair of
   * same-typed arguments compiles and binds the wrong fields.
   */
  public FragmentEditAddressEuAllBinding(@NonNull ScrollView rootView,
      @NonNull ZipCodeAutoCompleteTextView zipCode, @NonNull AppCompatButton save,
      @NonNull AppCompatButton selectFromContacts, @NonNull AddressEditView address1,
      @NonNull AddressEditView address2, @NonNull AddressEditView address3,
      @NonNull AddressEditView city, @NonNull AddressEditView county,
      @NonNull AddressEditView firstName, @NonNull AddressEditView lastName,
      @NonNull AddressEditView numeroCivico, @NonNull PhoneEditText phone,
      @NonNull AddressEditView via, @NonNull LinearLayout contentLayout,
      @NonNull KnownFromSelector selector, @NonNull EuCountrySpinner euCountrySpinner,
      @NonNull KnowFromSpinner knowFromSpinner, @NonNull EuStateSpinner euStateSpinner) {
    this.rootView = rootView;
    this.address1 = address1;
    this.address2 = address2;
    this.address3 = address3;
    this.city = city;
    this.contentLayout = contentLayout;
    this.county = county;
    this.euCountrySpinner = euCountrySpinner;
    this.euStateSpinner = euStateSpinner;
    this.firstName = firstName;
    this.lastName = lastName;
    this.knowFromSpinner = knowFromSpinner;
    this.numeroCivico = numeroCivico;
    this.via = via;
    this.save = save;
    this.selectFromContacts = selectFromContacts;
    this.phone = phone;
    this.zipCode = zipCode;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditAddressEuAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with parent for layout params but not attached, so attaching is left to the flag
    // below.
    View root = inflater.inflate(R.layout.fragment_edit_address_eu_all, parent, false);
    // A true flag requires a non-null parent, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each id under rootView in a fixed order and returns a binding only if all are found.
   */
  @NonNull
  public static FragmentEditAddressEuAllBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each failed lookup breaks out of this block past the return, which makes the statements
    // after it run only on failure.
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

      id = R.id.edt_county;
      AddressEditView county = ViewBindings.findChildViewById(rootView, id);
      if (county == null) {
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

      // edt_numero_civico and edt_via are required here as well, so a layout without them fails at
      // bind.
      id = R.id.edt_numero_civico;
      AddressEditView numeroCivico = ViewBindings.findChildViewById(rootView, id);
      if (numeroCivico == null) {
        break missingId;
      }

      id = R.id.edt_phone;
      PhoneEditText phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.edt_via;
      AddressEditView via = ViewBindings.findChildViewById(rootView, id);
      if (via == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // The cast makes the root's type a requirement: a non-ScrollView root throws
      // ClassCastException after all earlier ids were found.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.selector_knowFrom;
      KnownFromSelector selector = ViewBindings.findChildViewById(rootView, id);
      if (selector == null) {
        break missingId;
      }

      // The generic lookup is cast to the declared type at assignment, so a view of another class
      // at this id throws ClassCastException instead of returning null.
      id = R.id.spinner_country;
      EuCountrySpinner euCountrySpinner = ViewBindings.findChildViewById(rootView, id);
      if (euCountrySpinner == null) {
        break missingId;
      }

      id = R.id.spinner_knowFrom;
      KnowFromSpinner knowFromSpinner = ViewBindings.findChildViewById(rootView, id);
      if (knowFromSpinner == null) {
        break missingId;
      }

      id = R.id.spinner_state;
      EuStateSpinner euStateSpinner = ViewBindings.findChildViewById(rootView, id);
      if (euStateSpinner == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded and the root cast held.
      return new FragmentEditAddressEuAllBinding(scrollView, zipCode, save, selectFromContacts,
          address1, address2, address3, city, county, firstName, lastName, numeroCivico, phone,
          via, contentLayout, selector, euCountrySpinner, knowFromSpinner, euStateSpinner);
    }
    // getResourceName turns the failing id into its full name, such as package:id/edt_via; if
    // edt_county and edt_via are both absent, edt_county is reported since it is looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException for every missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
