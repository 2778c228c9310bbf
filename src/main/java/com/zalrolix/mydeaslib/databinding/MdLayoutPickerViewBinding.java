/*
 * Binds the md_layout_picker_view layout, a LinearLayout root holding a spinner with a title and
 * subtitle. inflate creates the view and hands it to bind. bind looks up picker, then
 * picker_sub_title, then picker_title, and either returns a binding with all three set or throws
 * naming the first ID it could not find.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class MdLayoutPickerViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final AppCompatSpinner picker;

  @NonNull
  public final TextView pickerSubTitle;

  @NonNull
  public final TextView pickerTitle;

  public MdLayoutPickerViewBinding(@NonNull LinearLayout rootLayout,
      @NonNull AppCompatSpinner picker, @NonNull TextView pickerSubTitle,
      @NonNull TextView pickerTitle) {
    this.rootLayout = rootLayout;
    this.picker = picker;
    this.pickerSubTitle = pickerSubTitle;
    this.pickerTitle = pickerTitle;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }

  /**
   * The parent is used only to produce layout params during inflation. The view is attached by
   * addView afterwards when attachToParent is true, which requires parent to be non-null.
   */
  @NonNull
  public static MdLayoutPickerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_layout_picker_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdLayoutPickerViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // Breaking out leaves id at the lookup that failed, and the code after this block turns it
    // into the exception. For example, with picker present but picker_sub_title absent, id is
    // R.id.picker_sub_title and picker_title is not checked.
    missingId: {
      id = R.id.picker;
      AppCompatSpinner picker = ViewBindings.findChildViewById(rootView, id);
      if (picker == null) {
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

      // Casting rootView to LinearLayout requires the bound view's root to be one. Another root
      // type raises a ClassCastException here.
      return new MdLayoutPickerViewBinding((LinearLayout) rootView, picker, pickerSubTitle,
          pickerTitle);
    }
    // getResourceName gives the full package:type/entry name of the failed ID for the message,
    // rather than its raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
