/*
 * Wraps the add-holiday row layout, whose root must be a LinearLayout, and offers two ways in:
 * inflate builds the layout and hands it to bind, while bind wraps a view that already exists.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class CalItemAddHolidayBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public CalItemAddHolidayBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CalItemAddHolidayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the parent supply layout params while inflate
    // still returns the new row itself; the caller's flag alone decides whether the row is added
    // afterwards.
    View root = inflater.inflate(R.layout.cal_item_add_holiday, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalItemAddHolidayBinding bind(@NonNull View rootView) {
    int id;
    // The two lookups only confirm that iv_add and tv_content exist; the binding keeps just the
    // root.
    missingId: {
      id = R.id.iv_add;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      return new CalItemAddHolidayBinding((LinearLayout) rootView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
