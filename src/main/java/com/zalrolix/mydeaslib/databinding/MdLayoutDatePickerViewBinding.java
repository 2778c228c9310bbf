/*
 * Wraps an inflated date picker layout whose root is a LinearLayout and gives typed access to its
 * title, subtitle and day, month and year text views. A caller either calls inflate, which creates
 * the view and passes it to bind, or passes an existing view straight to bind. bind checks each
 * required child in a fixed order and either builds the binding or throws naming the first absent
 * ID, so a binding returned by bind has a view in every field.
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

import com.zalrolix.fpie.R;

public final class MdLayoutDatePickerViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView pickerSubTitle;

  @NonNull
  public final TextView pickerTitle;

  @NonNull
  public final TextView tvDay;

  @NonNull
  public final TextView tvMonth;

  @NonNull
  public final TextView tvYear;

  public MdLayoutDatePickerViewBinding(@NonNull LinearLayout rootLayout,
      @NonNull TextView pickerSubTitle, @NonNull TextView pickerTitle, @NonNull TextView tvDay,
      @NonNull TextView tvMonth, @NonNull TextView tvYear) {
    this.rootLayout = rootLayout;
    this.pickerSubTitle = pickerSubTitle;
    this.pickerTitle = pickerTitle;
    this.tvDay = tvDay;
    this.tvMonth = tvMonth;
    this.tvYear = tvYear;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }

  /**
   * The view is inflated against the parent without being attached, so the inflater can derive
   * layout params from the parent; attaching happens afterwards only when requested. With
   * attachToParent true, parent must be non-null because addView is called on it.
   */
  @NonNull
  public static MdLayoutDatePickerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_layout_date_picker_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdLayoutDatePickerViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // A break leaves this block with id still holding the lookup that failed. For example, if
    // tv_day is absent, the form_container, picker_sub_title and picker_title checks pass, id
    // equals R.id.tv_day, and the exception message names that ID.
    missingId: {
      // form_container must exist for bind to succeed, although no field of the binding keeps it.
      id = R.id.form_container;
      LinearLayout formContainer = ViewBindings.findChildViewById(rootView, id);
      if (formContainer == null) {
        break missingId;
      }

      id = R.id.picker_sub_title;
      TextView pickerSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (pickerSubTitle == null) {
        break missingId;
      }

      id = R.id.picker_title;
      TextView pickerTitle = ViewBindings.findChildViewById(rootView, id);
      if (pickerTitle == null) {
        break missingId;
      }

      id = R.id.tv_day;
      TextView tvDay = ViewBindings.findChildViewById(rootView, id);
      if (tvDay == null) {
        break missingId;
      }

      id = R.id.tv_month;
      TextView tvMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvMonth == null) {
        break missingId;
      }

      id = R.id.tv_year;
      TextView tvYear = ViewBindings.findChildViewById(rootView, id);
      if (tvYear == null) {
        break missingId;
      }

      // The cast requires rootView itself to be a LinearLayout; otherwise a ClassCastException is
      // thrown here even though every child was found.
      return new MdLayoutDatePickerViewBinding((LinearLayout) rootView, pickerSubTitle,
          pickerTitle, tvDay, tvMonth, tvYear);
    }
    // getResourceName turns the integer ID into its full package:type/entry name for the message,
    // and throws Resources.NotFoundException if the ID cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
