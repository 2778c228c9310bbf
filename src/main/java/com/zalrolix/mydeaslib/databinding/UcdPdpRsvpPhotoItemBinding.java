/*
 * Binds ucd_pdp_rsvp_photo_item, one suite option cell, to its LinearLayout root, a suite preview
 * view and a title text. Either inflate overload produces the cell without attaching it during
 * inflation, optionally adds it to a parent, and then calls bind. bind finds the suite view before
 * the title and throws with the resource name of the first one missing.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zalrolix.ucd.view.RSVPSuiteView;

import com.zalrolix.fpie.R;

/**
 * Binding for ucd_pdp_rsvp_photo_item: one suite option of the product page and its title.
 */
public final class UcdPdpRsvpPhotoItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Bound by its concrete view class, so the lookup result is assigned without an explicit cast; a
   * view with this id of any other class fails at that assignment.
   */
  @NonNull
  public final RSVPSuiteView suiteView;

  @NonNull
  public final TextView titleText;

  public UcdPdpRsvpPhotoItemBinding(@NonNull LinearLayout rootView, @NonNull RSVPSuiteView suiteView, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.suiteView = suiteView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public final LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcdPdpRsvpPhotoItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_* attributes are not resolved into layout params until
    // the cell is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcdPdpRsvpPhotoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The cell is inflated detached so that the inflater returns the cell root, not the parent. A
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.ucd_pdp_rsvp_photo_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcdPdpRsvpPhotoItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The suite view is checked first, so when both views are absent the message names suite_view;
    // title_text is reported only when the suite view exists.
    missingId: {
      id = R.id.suite_view;
      RSVPSuiteView suiteView = ViewBindings.findChildViewById(rootView, id);
      if (suiteView == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cell root must be a LinearLayout for this cast.
      return new UcdPdpRsvpPhotoItemBinding((LinearLayout) rootView, suiteView, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
