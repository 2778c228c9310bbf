/*
 * Binds the views of the fragment_review_address layout to typed final fields so callers reach
 * them without repeated lookups. Either inflate builds the layout and passes its root to bind, or
 * a caller with an existing root calls bind directly. bind finds each required child by id, throws
 * naming the first one not found, and casts the root to ConstraintLayout. The object keeps only
 * references fixed at bind time and shares no other state.
 */
package com.jallator.shippingaddress.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class FragmentReviewAddressBinding implements ViewBinding {
  /**
   * Top view of the inflated layout; bind receives it and getRoot hands back this same object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnAdShip;

  @NonNull
  public final AppCompatButton btnChange;

  @NonNull
  public final AppCompatButton btnShip;

  @NonNull
  public final AppCompatButton btnWithoutAdShipping;

  @NonNull
  public final AppCompatImageView ivAdBanner;

  @NonNull
  public final LinearLayoutCompat llAd;

  @NonNull
  public final AppCompatTextView tvAdContent;

  @NonNull
  public final AppCompatTextView tvAdTitle;

  /**
   * Bound to id tv_change and typed as LinearLayoutCompat, a layout container, while btnChange is
   * a separate button bound to btn_change.
   */
  @NonNull
  public final LinearLayoutCompat tvChange;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final AppCompatTextView tvStreet;

  /**
   * Copies each reference as given without null checks; only bind guarantees every argument came
   * from the same tree and is non-null.
   */
  public FragmentReviewAddressBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnAdShip, @NonNull AppCompatButton btnChange,
      @NonNull AppCompatButton btnShip, @NonNull AppCompatButton btnWithoutAdShipping,
      @NonNull AppCompatImageView ivAdBanner, @NonNull LinearLayoutCompat llAd,
      @NonNull AppCompatTextView tvAdContent, @NonNull AppCompatTextView tvAdTitle,
      @NonNull LinearLayoutCompat tvChange, @NonNull AppCompatTextView tvName,
      @NonNull AppCompatTextView tvStreet) {
    this.rootView = rootView;
    this.btnAdShip = btnAdShip;
    this.btnChange = btnChange;
    this.btnShip = btnShip;
    this.btnWithoutAdShipping = btnWithoutAdShipping;
    this.ivAdBanner = ivAdBanner;
    this.llAd = llAd;
    this.tvAdContent = tvAdContent;
    this.tvAdTitle = tvAdTitle;
    this.tvChange = tvChange;
    this.tvName = tvName;
    this.tvStreet = tvStreet;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Hands parent to the inflater only so the root's layout_ attributes get LayoutParams from
   * parent, then attaches by hand when asked; parent must be non-null whenever attachToParent is
   * true, since addView is called on it.
   */
  @NonNull
  public static FragmentReviewAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the call returns the layout's own root rather than parent, which is
    // what bind expects.
    View root = inflater.inflate(R.layout.fragment_review_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup goes through ViewBindings.findChildViewById, which searches below rootView; the
   * order of the lookups only decides which id is reported when several are missing.
   */
  @NonNull
  public static FragmentReviewAddressBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; leaves the block with the id of the first one missing.
    int id;
    missingId: {
      id = R.id.btn_ad_ship;
      AppCompatButton btnAdShip = ViewBindings.findChildViewById(rootView, id);
      if (btnAdShip == null) {
        break missingId;
      }

      id = R.id.btn_change;
      AppCompatButton btnChange = ViewBindings.findChildViewById(rootView, id);
      if (btnChange == null) {
        break missingId;
      }

      id = R.id.btn_ship;
      AppCompatButton btnShip = ViewBindings.findChildViewById(rootView, id);
      if (btnShip == null) {
        break missingId;
      }

      id = R.id.btn_without_ad_shipping;
      AppCompatButton btnWithoutAdShipping = ViewBindings.findChildViewById(rootView, id);
      if (btnWithoutAdShipping == null) {
        break missingId;
      }

      id = R.id.iv_ad_banner;
      AppCompatImageView ivAdBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivAdBanner == null) {
        break missingId;
      }

      id = R.id.ll_ad;
      LinearLayoutCompat llAd = ViewBindings.findChildViewById(rootView, id);
      if (llAd == null) {
        break missingId;
      }

      id = R.id.ll_address;
      LinearLayoutCompat llAddress = ViewBindings.findChildViewById(rootView, id);
      if (llAddress == null) {
        break missingId;
      }

      id = R.id.tv_ad_content;
      AppCompatTextView tvAdContent = ViewBindings.findChildViewById(rootView, id);
      if (tvAdContent == null) {
        break missingId;
      }

      id = R.id.tv_ad_title;
      AppCompatTextView tvAdTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAdTitle == null) {
        break missingId;
      }

      id = R.id.tv_change;
      LinearLayoutCompat tvChange = ViewBindings.findChildViewById(rootView, id);
      if (tvChange == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_street;
      AppCompatTextView tvStreet = ViewBindings.findChildViewById(rootView, id);
      if (tvStreet == null) {
        break missingId;
      }

      // The cast runs after every lookup succeeds, so a root that is not a ConstraintLayout fails
      // with ClassCastException, not the missing-view message.
      return new FragmentReviewAddressBinding((ConstraintLayout) rootView, btnAdShip, btnChange,
          btnShip, btnWithoutAdShipping, ivAdBanner, llAd, tvAdContent, tvAdTitle, tvChange, tvName,
          tvStreet);
    }
    // Example: with btn_ship absent, id still holds R.id.btn_ship from the last assignment before
    // the break, and getResourceName turns it into a package:id/btn_ship string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
