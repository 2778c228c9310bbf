/*
 * Wraps the book-size page-view layout, whose LinearLayout root is its only bound view; inflate
 * builds it and bind wraps it.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.fpie.R;

public final class CalItemBookSizePageViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public CalItemBookSizePageViewBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CalItemBookSizePageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cal_item_book_size_page_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalItemBookSizePageViewBinding bind(@NonNull View rootView) {
    // With no child lookups here, a null root would otherwise be cast and stored without
    // complaint. This check fails at once, naming rootView, and the cast that follows throws if
    // the root is not a LinearLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CalItemBookSizePageViewBinding((LinearLayout) rootView);
  }
}
