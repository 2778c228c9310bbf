/*
 * Binds ucd_pdp_underline_text_item, one text option cell, to its FrameLayout root and its single
 * text view. Both inflate overloads build the cell without attaching it during inflation and end
 * in bind. bind finds the text by id and throws with that id's resource name when it is absent.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

/**
 * Binding for ucd_pdp_underline_text_item: one underlined text option of the product page.
 */
public final class UcdPdpUnderlineTextItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView optionTextView;

  public UcdPdpUnderlineTextItemBinding(@NonNull FrameLayout rootView, @NonNull TextView optionTextView) {
    this.rootView = rootView;
    this.optionTextView = optionTextView;
  }

  @Override
  @NonNull
  public final FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcdPdpUnderlineTextItemBinding inflate(@NonNull LayoutInflater inflater) {
    // The cell is left parentless, so the root's layout_* attributes are not turned into layout
    // params until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcdPdpUnderlineTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The cell is inflated detached so that the inflater returns the cell root rather than the
    // parent. attachToParent true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.ucd_pdp_underline_text_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcdPdpUnderlineTextItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Only one view is required, so the break can happen only at option_text_view, and that is the
    // id the message then names.
    missingId: {
      id = R.id.option_text_view;
      TextView optionTextView = ViewBindings.findChildViewById(rootView, id);
      if (optionTextView == null) {
        break missingId;
      }

      // The cell root must be a FrameLayout, or this cast throws a ClassCastException.
      return new UcdPdpUnderlineTextItemBinding((FrameLayout) rootView, optionTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
