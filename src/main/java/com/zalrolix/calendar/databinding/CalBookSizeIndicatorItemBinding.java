/*
 * Wraps one inflated indicator-item layout, a FrameLayout root, with typed references to its
 * indicator and ivBurst children. inflate builds the view tree and passes it to bind, which looks
 * up both children by ID and either returns the binding or throws naming the first ID it could not
 * find.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.workflow.pages.selectsize.view.CALWelcomePageIndicator;
import com.zalrolix.fpie.R;

public final class CalBookSizeIndicatorItemBinding implements ViewBinding {
  /**
   * The same object getRoot returns; bind casts the given view to FrameLayout, so a root of any
   * other type fails with ClassCastException.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final CALWelcomePageIndicator indicator;

  @NonNull
  public final ImageView ivBurst;

  public CalBookSizeIndicatorItemBinding(@NonNull FrameLayout rootView,
      @NonNull CALWelcomePageIndicator indicator, @NonNull ImageView ivBurst) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.ivBurst = ivBurst;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static CalBookSizeIndicatorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root rather than parent, which
    // is the view bind needs; parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.cal_book_size_indicator_item, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalBookSizeIndicatorItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID for the error below.
    int id;
    missingId: {
      id = R.id.indicator;
      CALWelcomePageIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.ivBurst;
      ImageView ivBurst = ViewBindings.findChildViewById(rootView, id);
      if (ivBurst == null) {
        break missingId;
      }

      return new CalBookSizeIndicatorItemBinding((FrameLayout) rootView, indicator, ivBurst);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
