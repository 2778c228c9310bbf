/*
 * Binds the select-photo layout, whose root is a CoordinatorLayout holding one required
 * FrameLayout, select_photo_layout. inflate creates the tree and passes it to bind. bind stores
 * the root twice, as rootView and as coordinatorLayout, together with the FrameLayout. A missing
 * FrameLayout raises a NullPointerException naming it.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class UcdSelectPhotoViewBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final FrameLayout selectPhotoLayout;

  public UcdSelectPhotoViewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull FrameLayout selectPhotoLayout) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.selectPhotoLayout = selectPhotoLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UcdSelectPhotoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached, so that parent shapes its LayoutParams; addView below
    // attaches it when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.ucd_select_photo_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcdSelectPhotoViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is taken by casting rather than by lookup, so coordinatorLayout is the same
      // object as rootView. A root of another type throws ClassCastException here, before any
      // child is searched.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.select_photo_layout;
      FrameLayout selectPhotoLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectPhotoLayout == null) {
        break missingId;
      }

      // The second cast repeats the first on the same object, so it cannot fail at this point.
      return new UcdSelectPhotoViewBinding((CoordinatorLayout) rootView, coordinatorLayout,
          selectPhotoLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
