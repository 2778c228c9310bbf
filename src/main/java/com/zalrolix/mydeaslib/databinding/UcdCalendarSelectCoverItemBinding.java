/*
 * Wraps the cover item layout, whose only bound view is its root FrameLayout. bind looks up no
 * children, so it only checks for null and casts the root.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.fpie.R;

/**
 * Binding for ucd_calendar_select_cover_item: the frame that holds one cover's calendar view.
 */
public final class UcdCalendarSelectCoverItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Stores the root without checking it; bind supplies the null check.
   */
  public UcdCalendarSelectCoverItemBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public final FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcdCalendarSelectCoverItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcdCalendarSelectCoverItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true adds the root through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.ucd_calendar_select_cover_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcdCalendarSelectCoverItemBinding bind(@NonNull View rootView) {
    // A null cast succeeds in Java, so without this check a null root would pass the cast and be
    // stored.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Any FrameLayout root binds; a root of another class throws ClassCastException.
    return new UcdCalendarSelectCoverItemBinding((FrameLayout) rootView);
  }
}
