/*
 * Binds the fragment_select_address layout, whose root is a ScrollView, to typed final fields.
 * inflate builds the layout and hands its root to bind, and bind can also take an existing root.
 * bind requires every listed id to be found below the root, casts the root partway through the
 * lookups and stores the views through the constructor. The kept views come in six matching pairs,
 * one member of each carrying an original or origin part in its name, so code driving both sides
 * must pick the right field of each pair.
 */
package com.jallator.shippingaddress.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class FragmentSelectAddressBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final AppCompatButton btnEdit;

  @NonNull
  public final AppCompatButton btnOriginalEdit;

  @NonNull
  public final AppCompatButton btnOriginalShipToAddress;

  @NonNull
  public final AppCompatButton btnShipToAddress;

  /**
   * Bound to id checkButton_origin; typed as AppCompatImageView, so it offers no checked state of
   * its own.
   */
  @NonNull
  public final AppCompatImageView checkButtonOrigin;

  @NonNull
  public final AppCompatImageView checkButtonSuggest;

  /**
   * Bound to original_relative; pairs with suggestRelative, which is bound to suggest_relative.
   */
  @NonNull
  public final RelativeLayout originalRelative;

  @NonNull
  public final RelativeLayout suggestRelative;

  @NonNull
  public final TextView txtAddressLines;

  @NonNull
  public final TextView txtOriginalAddressLines;

  @NonNull
  public final TextView txtOriginalUserName;

  @NonNull
  public final TextView txtUserName;

  /**
   * Stores the thirteen references as given with no checks; bind is the path that guarantees each
   * came from one tree and is non-null.
   */
  public FragmentSelectAddressBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton btnEdit, @NonNull AppCompatButton btnOriginalEdit,
      @NonNull AppCompatButton btnOriginalShipToAddress,
      @NonNull AppCompatButton btnShipToAddress, @NonNull AppCompatImageView checkButtonOrigin,
      @NonNull AppCompatImageView checkButtonSuggest, @NonNull RelativeLayout originalRelative,
      @NonNull RelativeLayout suggestRelative, @NonNull TextView txtAddressLines,
      @NonNull TextView txtOriginalAddressLines, @NonNull TextView txtOriginalUserName,
      @NonNull TextView txtUserName) {
    this.rootView = rootView;
    this.btnEdit = btnEdit;
    this.btnOriginalEdit = btnOriginalEdit;
    this.btnOriginalShipToAddress = btnOriginalShipToAddress;
    this.btnShipToAddress = btnShipToAddress;
    this.checkButtonOrigin = checkButtonOrigin;
    this.checkButtonSuggest = checkButtonSuggest;
    this.originalRelative = originalRelative;
    this.suggestRelative = suggestRelative;
    this.txtAddressLines = txtAddressLines;
    this.txtOriginalAddressLines = txtOriginalAddressLines;
    this.txtOriginalUserName = txtOriginalUserName;
    this.txtUserName = txtUserName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false so the result is the ScrollView itself while parent still
   * supplies LayoutParams; attaching afterwards needs a non-null parent, otherwise addView throws
   * NullPointerException.
   */
  @NonNull
  public static FragmentSelectAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_select_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order written and stop at the first id not found below rootView; that id,
   * not every missing one, ends up in the exception.
   */
  @NonNull
  public static FragmentSelectAddressBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; leaves the block with the id of the first one missing.
    int id;
    missingId: {
      id = R.id.address_verify_title;
      TextView addressVerifyTitle = ViewBindings.findChildViewById(rootView, id);
      if (addressVerifyTitle == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      AppCompatButton btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btn_original_edit;
      AppCompatButton btnOriginalEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnOriginalEdit == null) {
        break missingId;
      }

      id = R.id.btn_original_ship_to_address;
      AppCompatButton btnOriginalShipToAddress = ViewBindings.findChildViewById(rootView, id);
      if (btnOriginalShipToAddress == null) {
        break missingId;
      }

      id = R.id.btn_ship_to_address;
      AppCompatButton btnShipToAddress = ViewBindings.findChildViewById(rootView, id);
      if (btnShipToAddress == null) {
        break missingId;
      }

      id = R.id.checkButton_origin;
      AppCompatImageView checkButtonOrigin = ViewBindings.findChildViewById(rootView, id);
      if (checkButtonOrigin == null) {
        break missingId;
      }

      id = R.id.checkButton_suggest;
      AppCompatImageView checkButtonSuggest = ViewBindings.findChildViewById(rootView, id);
      if (checkButtonSuggest == null) {
        break missingId;
      }

      id = R.id.original_relative;
      RelativeLayout originalRelative = ViewBindings.findChildViewById(rootView, id);
      if (originalRelative == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a ScrollView throws
      // ClassCastException only once the eight lookups above have succeeded, and before the
      // remaining ones run.
      ScrollView scrollRoot = (ScrollView) rootView;

      id = R.id.suggest_relative;
      RelativeLayout suggestRelative = ViewBindings.findChildViewById(rootView, id);
      if (suggestRelative == null) {
        break missingId;
      }

      id = R.id.txtAddressLines;
      TextView txtAddressLines = ViewBindings.findChildViewById(rootView, id);
      if (txtAddressLines == null) {
        break missingId;
      }

      id = R.id.txtNotification;
      TextView txtNotification = ViewBindings.findChildViewById(rootView, id);
      if (txtNotification == null) {
        break missingId;
      }

      id = R.id.txtOriginalAddressLines;
      TextView txtOriginalAddressLines = ViewBindings.findChildViewById(rootView, id);
      if (txtOriginalAddressLines == null) {
        break missingId;
      }

      id = R.id.txtOriginalNotification;
      TextView txtOriginalNotification = ViewBindings.findChildViewById(rootView, id);
      if (txtOriginalNotification == null) {
        break missingId;
      }

      id = R.id.txtOriginalUserName;
      TextView txtOriginalUserName = ViewBindings.findChildViewById(rootView, id);
      if (txtOriginalUserName == null) {
        break missingId;
      }

      id = R.id.txtUserName;
      TextView txtUserName = ViewBindings.findChildViewById(rootView, id);
      if (txtUserName == null) {
        break missingId;
      }

      // scrollRoot is rootView already cast, so getRoot returns the very view passed to bind.
      return new FragmentSelectAddressBinding(scrollRoot, btnEdit, btnOriginalEdit,
          btnOriginalShipToAddress, btnShipToAddress, checkButtonOrigin, checkButtonSuggest,
          originalRelative, suggestRelative, txtAddressLines, txtOriginalAddressLines,
          txtOriginalUserName, txtUserName);
    }
    // Example: if only txtUserName is missing, all earlier lookups pass, id holds
    // R.id.txtUserName, and the message ends with its package:id/txtUserName name.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type signals a broken non-null view contract; nothing is built or returned on
    // this path.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
