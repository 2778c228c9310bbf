/*
 * Binds md_size_picker_square_unit, a ConstraintLayout root holding subtitle and title
 * AppCompatTextViews. inflate makes the tree and calls bind, which looks up subtitle first and
 * title second and builds the binding only when both are present.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class MdSizePickerSquareUnitBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView subtitle;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Assigns the views directly; no lookup or null check happens here.
   */
  public MdSizePickerSquareUnitBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView subtitle, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdSizePickerSquareUnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only; it receives the view only when attachToParent is
    // true, and must then be non-null.
    View root = inflater.inflate(R.layout.md_size_picker_square_unit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdSizePickerSquareUnitBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.subtitle;
      AppCompatTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // This id comes from com.facebook.R, not com.zalrolix.fpie.R, and the lookup matches on the
      // integer value alone.
      id = com.zalrolix.fpie.R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new MdSizePickerSquareUnitBinding((ConstraintLayout) rootView, subtitle, title);
    }
    // Example: a layout with title but no subtitle fails at the first lookup, so the message names
    // subtitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
