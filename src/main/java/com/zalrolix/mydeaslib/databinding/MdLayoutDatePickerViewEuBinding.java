/*
 * Binds the md_layout_date_picker_view_eu layout, whose root is a LinearLayout, to typed fields
 * for its title, subtitle and day, month and year text views. It looks up the same child IDs, in
 * the same order, as the non-EU date picker binding, so code can treat both alike. inflate creates
 * the view and delegates to bind. bind either returns a binding with every field set or throws an
 * exception naming the first child ID it could not find.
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

public final class MdLayoutDatePickerViewEuBinding implements ViewBinding {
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

  public MdLayoutDatePickerViewEuBinding(@NonNull LinearLayout rootLayout,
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
   * Passing parent while inflating but with attach set to false lets the parent supply layout
   * params. The view is added only when attachToParent is true, and then parent must not be null,
   * since addView is called on it.
   */
  @NonNull
  public static MdLayoutDatePickerViewEuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_layout_date_picker_view_eu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdLayoutDatePickerViewEuBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // Each failed lookup breaks out with id left at the ID just tried. For example, a layout
    // lacking tv_month passes five checks and reaches the throw with id equal to R.id.tv_month.
    missingId: {
      // This container has to be present, yet it is only checked and not handed to the
      // constructor.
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

      // rootView is cast to LinearLayout, so binding a view with another root type fails here with
      // a ClassCastException after all lookups succeed.
      return new MdLayoutDatePickerViewEuBinding((LinearLayout) rootView, pickerSubTitle,
          pickerTitle, tvDay, tvMonth, tvYear);
    }
    // The resource name of the failed ID, not its number, goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
