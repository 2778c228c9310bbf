/*
 * Binds the fragment_edit_address_uk layout to typed final fields. inflate builds the view tree
 * and passes its root to bind. bind looks up each required child by id in a fixed order and hands
 * the results to the constructor. If any lookup returns null, bind stops at that id and throws a
 * NullPointerException naming it, so an instance made through bind or inflate exists only when
 * every required view was found. The root must be a ScrollView, and getRoot returns it.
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
import com.jallator.shippingaddress.view.addressview.KnowFromSpinner;
import com.jallator.shippingaddress.view.addressview.KnownFromSelector;
import com.jallator.shippingaddress.view.addressview.PhoneEditText;
import com.jallator.shippingaddress.view.addressview.ZipCodeAutoCompleteTextView;
import com.zalrolix.fpie.R;

public final class FragmentEditAddressUkBinding implements ViewBinding {
  /**
   * The ScrollView at the top of the layout; bind casts the view it received to this type, and
   * getRoot returns it unchanged.
   */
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
  public final KnowFromSpinner knowFromSpinner;

  @NonNull
  public final AddressEditView firstName;

  @NonNull
  public final AddressEditView lastName;

  @NonNull
  public final PhoneEditText phone;

  @NonNull
  public final AppCompatButton saveButton;

  @NonNull
  public final AppCompatButton selectFromContactsButton;

  @NonNull
  public final ZipCodeAutoCompleteTextView zipCode;

  /**
   * Stores the views as given, with no lookup or null check of its own; bind is the path that
   * ensures each one was found. Parameters follow the order of bind's lookups rather than the
   * field order, so callers must pass them in that order.
   */
  public FragmentEditAddressUkBinding(@NonNull ScrollView rootView,
      @NonNull ZipCodeAutoCompleteTextView zipCode, @NonNull AppCompatButton saveButton,
      @NonNull AppCompatButton selectFromContactsButton, @NonNull AddressEditView address1,
      @NonNull AddressEditView address2, @NonNull AddressEditView address3,
      @NonNull AddressEditView city, @NonNull AddressEditView firstName,
      @NonNull AddressEditView lastName, @NonNull PhoneEditText phone,
      @NonNull KnownFromSelector selectorKnowFrom, @NonNull KnowFromSpinner knowFromSpinner) {
    this.rootView = rootView;
    this.address1 = address1;
    this.address2 = address2;
    this.address3 = address3;
    this.city = city;
    this.knowFromSpinner = knowFromSpinner;
    this.firstName = firstName;
    this.lastName = lastName;
    this.phone = phone;
    this.saveButton = saveButton;
    this.selectFromContactsButton = selectFromContactsButton;
    this.zipCode = zipCode;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditAddressUkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root rather than parent, while a
    // non-null parent still supplies layout parameters for it.
    View root = inflater.inflate(R.layout.fragment_edit_address_uk, parent, false);
    // Attaching is done by hand after inflation, so parent must be non-null whenever
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a layout missing a required view throws here even though
    // its root was already added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentEditAddressUkBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Each step sets id before its lookup and leaves the labelled block on null, so after the
    // block id holds the first view not found; the return inside the block runs only when every
    // lookup succeeds.
    missingId: {
      id = R.id.autoEdt_zipCode;
      // findChildViewById searches the views beneath rootView, not rootView itself, and gives null
      // when nothing matches.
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

      // ll_content is checked like the other ids, so bind fails unless the layout contains it.
      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a ScrollView; because this comes after the
      // first eleven lookups, a missing view among those is reported before a wrong root type.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.selector_knowFrom;
      KnownFromSelector selectorKnowFrom = ViewBindings.findChildViewById(rootView, id);
      if (selectorKnowFrom == null) {
        break missingId;
      }

      id = R.id.spinner_knowFrom;
      KnowFromSpinner spinnerKnowFrom = ViewBindings.findChildViewById(rootView, id);
      if (spinnerKnowFrom == null) {
        break missingId;
      }

      return new FragmentEditAddressUkBinding(scrollView, zipCode, saveButton,
          selectFromContactsButton, address1, address2, address3, city, firstName, lastName, phone,
          selectorKnowFrom, spinnerKnowFrom);
    }
    // getResourceName turns the numeric id into its full resource name for the message; for
    // example, if city was null, id is still R.id.edt_city and the exception names edt_city.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
