/*
 * Binds an already inflated switch layout rooted at a ConstraintLayout and exposes its options
 * icon and text. There is no inflate method, so bind is the only entry point;
 * UucdTextListItemBinding.bind also calls it to check the included more-options layout. Lookups
 * run in order, and the first missing id is reported in a NullPointerException.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class UucdTextLayoutSwitchBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView optionsIcon;

  @NonNull
  public final TextView optionsText;

  public UucdTextLayoutSwitchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView optionsIcon, @NonNull TextView optionsText) {
    this.rootView = rootView;
    this.optionsIcon = optionsIcon;
    this.optionsText = optionsText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static UucdTextLayoutSwitchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.iv_options;
      ImageView optionsIcon = ViewBindings.findChildViewById(rootView, id);
      if (optionsIcon == null) {
        break missingId;
      }

      id = R.id.tv_options;
      TextView optionsText = ViewBindings.findChildViewById(rootView, id);
      if (optionsText == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a ConstraintLayout, even when both
      // children were found.
      return new UucdTextLayoutSwitchBinding((ConstraintLayout) rootView, optionsIcon, optionsText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
