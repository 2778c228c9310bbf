/*
 * Wraps a form text field layout and exposes its title, subtitle and edit text as typed fields.
 * The inflate overloads create the views from the layout resource and pass the root to bind, which
 * also accepts a root the caller already has. bind finds the three children in a fixed order and
 * throws at the first one missing.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

/**
 * Binding for md_layout_text_field: a form text field with its title, subtitle and edit text.
 */
public final class MdLayoutTextFieldBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tfTitle;

  @NonNull
  public final TextView tfSubTitle;

  @NonNull
  public final EditText tfEditText;

  /**
   * Keeps the four references as given; it does not look anything up or check for null.
   */
  public MdLayoutTextFieldBinding(@NonNull LinearLayout rootView, @NonNull TextView tfTitle, @NonNull TextView tfSubTitle, @NonNull EditText tfEditText) {
    this.rootView = rootView;
    this.tfTitle = tfTitle;
    this.tfSubTitle = tfSubTitle;
    this.tfEditText = tfEditText;
  }

  @Override
  @NonNull
  public final LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdLayoutTextFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdLayoutTextFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater; when attachToParent is true it is added with
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.md_layout_text_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdLayoutTextFieldBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // With tf_title and tf_sub_title present and tf_edit_text absent, the block ends with id equal
    // to R.id.tf_edit_text, and that name goes into the exception.
    missingId: {
      id = R.id.tf_title;
      TextView tfTitle = ViewBindings.findChildViewById(rootView, id);
      if (tfTitle == null) {
        break missingId;
      }

      id = R.id.tf_sub_title;
      TextView tfSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tfSubTitle == null) {
        break missingId;
      }

      id = R.id.tf_edit_text;
      // The found view is cast on assignment, so a view under tf_edit_text that is not an EditText
      // throws ClassCastException here rather than breaking out.
      EditText tfEditText = ViewBindings.findChildViewById(rootView, id);
      if (tfEditText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new MdLayoutTextFieldBinding((LinearLayout) rootView, tfTitle, tfSubTitle, tfEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
