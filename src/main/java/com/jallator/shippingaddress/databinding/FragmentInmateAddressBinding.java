/*
 * Binds the fragment_inmate_address layout, whose root is a NestedScrollView, to typed final
 * fields. inflate builds the views and calls bind. bind looks up twenty-one children by id in a
 * fixed order and throws a NullPointerException naming the first id it cannot find; otherwise it
 * passes the views to the constructor. Besides name and address fields, the binding holds an
 * inmate number field, banner and facility texts and layouts, a RecyclerView and two buttons.
 */
package com.jallator.shippingaddress.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallator.shippingaddress.view.addressview.AddressEditView;
import com.jallator.shippingaddress.view.addressview.StateSpinner;
import com.jallator.shippingaddress.view.addressview.ZipCodeAutoCompleteTextView;
import com.zalrolix.fpie.R;

public final class FragmentInmateAddressBinding implements ViewBinding {
  /**
   * The NestedScrollView root; bind casts to this type only inside its final constructor call,
   * after every lookup has succeeded.
   */
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final AddressEditView address1;

  @NonNull
  public final AddressEditView address2;

  /**
   * Found under edt_address_all and typed as a plain TextView rather than an AddressEditView.
   */
  @NonNull
  public final TextView addressAll;

  /**
   * Found under the id banner_samll_text.
   */
  @NonNull
  public final TextView bannerSmallText;

  @NonNull
  public final TextView bannerText;

  @NonNull
  public final AddressEditView city;

  @NonNull
  public final AppCompatButton continueButton;

  /**
   * contentLayout, facilityLayout and ruleLayout come from ll_content, layout_facility and
   * ll_rule, so the field names do not match the ids they were found under.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final AddressEditView firstName;

  @NonNull
  public final LinearLayout facilityItems;

  @NonNull
  public final TextView facilityTitle;

  @NonNull
  public final LinearLayout facilityLayout;

  @NonNull
  public final AddressEditView inmateNumber;

  @NonNull
  public final AddressEditView lastName;

  /**
   * Found under the id recycleView.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout ruleLayout;

  @NonNull
  public final AppCompatButton saveButton;

  @NonNull
  public final StateSpinner stateSpinner;

  @NonNull
  public final ZipCodeAutoCompleteTextView zipCode;

  /**
   * Stores the views as given, with no lookup or null check of its own; bind is the path that
   * ensures each one was found. Parameters follow bind's lookup order rather than the field order,
   * so callers must pass them in that order.
   */
  public FragmentInmateAddressBinding(@NonNull NestedScrollView rootView,
      @NonNull ZipCodeAutoCompleteTextView zipCode, @NonNull TextView bannerSmallText,
      @NonNull TextView bannerText, @NonNull AppCompatButton continueButton,
      @NonNull AppCompatButton saveButton, @NonNull AddressEditView address1,
      @NonNull AddressEditView address2, @NonNull TextView addressAll, @NonNull AddressEditView city,
      @NonNull AddressEditView firstName, @NonNull AddressEditView inmateNumber,
      @NonNull AddressEditView lastName,
      @NonNull LinearLayout facilityItems, @NonNull TextView facilityTitle,
      @NonNull LinearLayout facilityLayout, @NonNull LinearLayout contentLayout,
      @NonNull LinearLayout ruleLayout,
      @NonNull RecyclerView recyclerView, @NonNull StateSpinner stateSpinner) {
    this.rootView = rootView;
    this.address1 = address1;
    this.address2 = address2;
    this.addressAll = addressAll;
    this.bannerSmallText = bannerSmallText;
    this.bannerText = bannerText;
    this.city = city;
    this.continueButton = continueButton;
    this.contentLayout = contentLayout;
    this.firstName = firstName;
    this.facilityItems = facilityItems;
    this.facilityTitle = facilityTitle;
    this.facilityLayout = facilityLayout;
    this.inmateNumber = inmateNumber;
    this.lastName = lastName;
    this.recyclerView = recyclerView;
    this.ruleLayout = ruleLayout;
    this.saveButton = saveButton;
    this.stateSpinner = stateSpinner;
    this.zipCode = zipCode;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInmateAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root rather than parent, while a
    // non-null parent still supplies layout parameters for it.
    View root = inflater.inflate(R.layout.fragment_inmate_address, parent, false);
    // Attaching is done by hand, so parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a missing view throws here even when the root was already
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentInmateAddressBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Each step sets id before its lookup and leaves the labelled block on null, so after the
    // block id holds the first view not found; the return inside the block runs only when all
    // twenty-one lookups succeed.
    missingId: {
      id = R.id.autoEdt_zipCode;
      // findChildViewById searches the views beneath rootView, not rootView itself, and gives null
      // when nothing matches.
      ZipCodeAutoCompleteTextView zipCode = ViewBindings.findChildViewById(rootView, id);
      if (zipCode == null) {
        break missingId;
      }

      id = R.id.banner_samll_text;
      TextView bannerSamllText = ViewBindings.findChildViewById(rootView, id);
      if (bannerSamllText == null) {
        break missingId;
      }

      id = R.id.banner_text;
      TextView bannerText = ViewBindings.findChildViewById(rootView, id);
      if (bannerText == null) {
        break missingId;
      }

      id = R.id.btn_continue;
      AppCompatButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.btn_save;
      AppCompatButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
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

      id = R.id.edt_address_all;
      TextView addressAll = ViewBindings.findChildViewById(rootView, id);
      if (addressAll == null) {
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

      id = R.id.edt_inmateNumber;
      AddressEditView inmateNumber = ViewBindings.findChildViewById(rootView, id);
      if (inmateNumber == null) {
        break missingId;
      }

      id = R.id.edt_lastName;
      AddressEditView lastName = ViewBindings.findChildViewById(rootView, id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.facility_items;
      LinearLayout facilityItems = ViewBindings.findChildViewById(rootView, id);
      if (facilityItems == null) {
        break missingId;
      }

      id = R.id.facility_title;
      TextView facilityTitle = ViewBindings.findChildViewById(rootView, id);
      if (facilityTitle == null) {
        break missingId;
      }

      // layout_banner is checked like the other ids, so bind fails unless the layout contains it.
      id = R.id.layout_banner;
      LinearLayout layoutBanner = ViewBindings.findChildViewById(rootView, id);
      if (layoutBanner == null) {
        break missingId;
      }

      id = R.id.layout_facility;
      LinearLayout layoutFacility = ViewBindings.findChildViewById(rootView, id);
      if (layoutFacility == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_rule;
      LinearLayout llRule = ViewBindings.findChildViewById(rootView, id);
      if (llRule == null) {
        break missingId;
      }

      id = R.id.recycleView;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.spinner_state;
      StateSpinner spinnerState = ViewBindings.findChildViewById(rootView, id);
      if (spinnerState == null) {
        break missingId;
      }

      // tv_notice is the last required id; bind still throws for it even after all twenty earlier
      // views were found.
      id = R.id.tv_notice;
      TextView tvNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvNotice == null) {
        break missingId;
      }

      // The NestedScrollView cast runs only here, after all twenty-one lookups, so a root of
      // another type fails with ClassCastException only when every required view exists.
      return new FragmentInmateAddressBinding((NestedScrollView) rootView, zipCode, bannerSamllText,
          bannerText, continueButton, saveButton, address1, address2, addressAll, city, firstName,
          inmateNumber, lastName, facilityItems, facilityTitle, layoutFacility, llContent,
          llRule, recycleView, spinnerState);
    }
    // getResourceName turns the numeric id into its full resource name for the message; for
    // example, if inmateNumber was null, id is left at R.id.edt_inmateNumber and the exception
    // names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
