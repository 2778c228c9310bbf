/*
 * Wraps the uucd_text_list_item layout: a LinearLayout holding an editable text field, a clear
 * button, a required-field tip, a characters-left text and a divider line. inflate creates the
 * layout and hands it to bind, which checks seven ids in a fixed order. One of those ids is an
 * included layout that bind validates through UucdTextLayoutSwitchBinding.bind. Any missing id
 * stops the checks and raises a NullPointerException naming it; a full pass builds the holder with
 * the root and five child views.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class UucdTextListItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView clearButton;

  @NonNull
  public final EditText editText;

  @NonNull
  public final TextView requiredTip;

  @NonNull
  public final TextView charLeftText;

  @NonNull
  public final View dividerLine;

  public UucdTextListItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView clearButton,
      @NonNull EditText editText, @NonNull TextView requiredTip, @NonNull TextView charLeftText,
      @NonNull View dividerLine) {
    this.rootView = rootView;
    this.clearButton = clearButton;
    this.editText = editText;
    this.requiredTip = requiredTip;
    this.charLeftText = charLeftText;
    this.dividerLine = dividerLine;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static UucdTextListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UucdTextListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.uucd_text_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UucdTextListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_clear;
      ImageView clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.edt_text;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.field_required_tip;
      TextView requiredTip = ViewBindings.findChildViewById(rootView, id);
      if (requiredTip == null) {
        break missingId;
      }

      // The included layout is looked up as a plain View and must itself contain iv_options and
      // tv_options. If either is missing, UucdTextLayoutSwitchBinding.bind throws its own
      // exception naming that inner id before the later ids here are checked.
      id = R.id.more_options_layout;
      View moreOptionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (moreOptionsLayout == null) {
        break missingId;
      }
      // Only validates the included layout; the result is not kept.
      UucdTextLayoutSwitchBinding.bind(moreOptionsLayout);

      id = R.id.tv_char_left;
      TextView charLeftText = ViewBindings.findChildViewById(rootView, id);
      if (charLeftText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.v_line;
      View dividerLine = ViewBindings.findChildViewById(rootView, id);
      if (dividerLine == null) {
        break missingId;
      }

      // The cast to LinearLayout runs last, so a root of another type fails with
      // ClassCastException only after every id was found.
      return new UucdTextListItemBinding((LinearLayout) rootView, clearButton, editText,
          requiredTip, charLeftText, dividerLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
