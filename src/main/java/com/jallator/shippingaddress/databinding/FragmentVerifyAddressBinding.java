/*
 * Binds the fragment_verify_address layout, rooted in a ScrollView, to eight views of custom types
 * from the addressview package plus an AppCompatButton and a TextView. inflate builds the layout
 * and delegates to bind; bind requires each id below the root, throws naming the first absent one
 * and casts the root between lookups. Because most field types are custom classes, a layout that
 * puts a different class at one of these ids fails inside bind rather than later in fragment code.
 */
package com.jallator.shippingaddress.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallator.shippingaddress.view.addressview.AddressEditView;
import com.jallator.shippingaddress.view.addressview.ProvincesSpinner;
import com.jallator.shippingaddress.view.addressview.SmartAddress2AutoCompleteTextView;
import com.jallator.shippingaddress.view.addressview.SmartStreetAutoCompleteTextView;
import com.jallator.shippingaddress.view.addressview.StateSpinner;
import com.jallator.shippingaddress.view.addressview.ZipCodeAutoCompleteTextView;
import com.zalrolix.fpie.R;

public final class FragmentVerifyAddressBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  /**
   * Typed as the custom SmartStreetAutoCompleteTextView, so the layout must declare that class or
   * a subclass at autoEdt_address1.
   */
  @NonNull
  public final SmartStreetAutoCompleteTextView autoEdtAddress1;

  @NonNull
  public final SmartAddress2AutoCompleteTextView autoEdtAddress2;

  @NonNull
  public final ZipCodeAutoCompleteTextView autoEdtZipCode;

  @NonNull
  public final AppCompatButton btnSave;

  @NonNull
  public final AddressEditView edtCity;

  @NonNull
  public final AddressEditView edtFirstName;

  @NonNull
  public final AddressEditView edtLastName;

  /**
   * Bound to spinner_provinces; spinnerState below is a different custom type bound to
   * spinner_state, and bind requires both.
   */
  @NonNull
  public final ProvincesSpinner spinnerProvinces;

  @NonNull
  public final StateSpinner spinnerState;

  @NonNull
  public final TextView tvNotice;

  /**
   * Assigns the eleven references as given; bind is the only shown caller and supplies non-null
   * views.
   */
  public FragmentVerifyAddressBinding(@NonNull ScrollView rootView,
      @NonNull SmartStreetAutoCompleteTextView autoEdtAddress1,
      @NonNull SmartAddress2AutoCompleteTextView autoEdtAddress2,
      @NonNull ZipCodeAutoCompleteTextView autoEdtZipCode, @NonNull AppCompatButton btnSave,
      @NonNull AddressEditView edtCity, @NonNull AddressEditView edtFirstName,
      @NonNull AddressEditView edtLastName, @NonNull ProvincesSpinner spinnerProvinces,
      @NonNull StateSpinner spinnerState, @NonNull TextView tvNotice) {
    this.rootView = rootView;
    this.autoEdtAddress1 = autoEdtAddress1;
    this.autoEdtAddress2 = autoEdtAddress2;
    this.autoEdtZipCode = autoEdtZipCode;
    this.btnSave = btnSave;
    this.edtCity = edtCity;
    this.edtFirstName = edtFirstName;
    this.edtLastName = edtLastName;
    this.spinnerProvinces = spinnerProvinces;
    this.spinnerState = spinnerState;
    this.tvNotice = tvNotice;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Passing parent with attachToRoot false keeps the result as the layout root while parent
   * supplies LayoutParams; attachToParent true with a null parent throws at addView.
   */
  @NonNull
  public static FragmentVerifyAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_verify_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The generic findChildViewById result is cast to each declared type on assignment, so a view of
   * the wrong class at an id throws ClassCastException here rather than being reported as missing.
   */
  @NonNull
  public static FragmentVerifyAddressBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; leaves the block with the id of the first one missing.
    int id;
    missingId: {
      id = R.id.autoEdt_address1;
      SmartStreetAutoCompleteTextView autoEdtAddress1 = ViewBindings.findChildViewById(rootView, id);
      if (autoEdtAddress1 == null) {
        break missingId;
      }

      id = R.id.autoEdt_address2;
      SmartAddress2AutoCompleteTextView autoEdtAddress2 = ViewBindings.findChildViewById(rootView, id);
      if (autoEdtAddress2 == null) {
        break missingId;
      }

      id = R.id.autoEdt_zipCode;
      ZipCodeAutoCompleteTextView autoEdtZipCode = ViewBindings.findChildViewById(rootView, id);
      if (autoEdtZipCode == null) {
        break missingId;
      }

      id = R.id.btn_save;
      AppCompatButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.edt_city;
      AddressEditView edtCity = ViewBindings.findChildViewById(rootView, id);
      if (edtCity == null) {
        break missingId;
      }

      id = R.id.edt_firstName;
      AddressEditView edtFirstName = ViewBindings.findChildViewById(rootView, id);
      if (edtFirstName == null) {
        break missingId;
      }

      id = R.id.edt_lastName;
      AddressEditView edtLastName = ViewBindings.findChildViewById(rootView, id);
      if (edtLastName == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      // The ScrollView cast runs only after the eight lookups above succeed, so a wrong root type
      // is caught midway, before the spinner lookups.
      ScrollView scrollRoot = (ScrollView) rootView;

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

      id = R.id.tv_notice;
      TextView tvNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvNotice == null) {
        break missingId;
      }

      return new FragmentVerifyAddressBinding(scrollRoot, autoEdtAddress1, autoEdtAddress2,
          autoEdtZipCode, btnSave, edtCity, edtFirstName, edtLastName, spinnerProvinces,
          spinnerState, tvNotice);
    }
    // Example: if edt_lastName is absent, the six lookups before it pass, id holds
    // R.id.edt_lastName, and the message carries its package:id/edt_lastName name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
