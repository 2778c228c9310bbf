/*
 * Binds the month_item layout, whose root is itself a TextView, so there are no child views to
 * look up. inflate builds the view and passes it to bind, which checks for null and casts the
 * root.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.fpie.R;

public final class MonthItemBinding implements ViewBinding {
  @NonNull
  public final TextView root;

  public MonthItemBinding(@NonNull TextView root) {
    this.root = root;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return root;
  }

  @NonNull
  public static MonthItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.month_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MonthItemBinding bind(@NonNull View rootView) {
    // Explicit guard: a null rootView throws with the message rootView instead of failing later at
    // the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No findChildViewById here because the TextView is the root; a root of another type throws
    // ClassCastException.
    TextView textView = (TextView) rootView;

    return new MonthItemBinding(textView);
  }
}
