/*
 * Binds the cal_quantity_picker_view layout: a LinearLayout root with an add RelativeLayout, a
 * subtract RelativeLayout and a TextView showing the picker value. The inflate overloads create
 * the view and hand it to bind, and the one-argument form inflates detached with no parent. bind
 * resolves the three children in order and throws on the first one missing. A binding is returned
 * only when the add area, the subtract area and the value text are all present.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class CalQuantityPickerViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final RelativeLayout addLayout;

  @NonNull
  public final RelativeLayout subLayout;

  @NonNull
  public final TextView pickerValue;

  public CalQuantityPickerViewBinding(@NonNull LinearLayout root,
      @NonNull RelativeLayout addLayout, @NonNull RelativeLayout subLayout,
      @NonNull TextView pickerValue) {
    this.root = root;
    this.addLayout = addLayout;
    this.subLayout = subLayout;
    this.pickerValue = pickerValue;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return root;
  }

  @NonNull
  public static CalQuantityPickerViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached view: no parent, no layout params from a parent, no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalQuantityPickerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the inflated LinearLayout as the returned view; attaching happens
    // next, and parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.cal_quantity_picker_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalQuantityPickerViewBinding bind(@NonNull View rootView) {
    // id holds the first required view found missing, for the error message.
    int id;
    // Lookups run add, sub, value; if cal_rl_add and cal_rl_sub resolve but cal_tv_picker_value
    // does not, id ends as R.id.cal_tv_picker_value and the message names it.
    missingId: {
      id = R.id.cal_rl_add;
      RelativeLayout addLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView,
          R.id.cal_rl_add);
      if (addLayout == null) {
        break missingId;
      }

      id = R.id.cal_rl_sub;
      RelativeLayout subLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView,
          R.id.cal_rl_sub);
      if (subLayout == null) {
        break missingId;
      }

      id = R.id.cal_tv_picker_value;
      TextView pickerValue = (TextView) ViewBindings.findChildViewById(rootView,
          R.id.cal_tv_picker_value);
      if (pickerValue == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of another view type throws ClassCastException
      // here.
      return new CalQuantityPickerViewBinding((LinearLayout) rootView, addLayout, subLayout,
          pickerValue);
    }
    // getResourceName returns the full name of the missing id, which is added to the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
