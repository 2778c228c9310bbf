/*
 * Binds the photo-selection layout, a CoordinatorLayout root with one required FrameLayout child.
 * bind casts the root, finds the frame by id, and throws with the id's resource name if the frame
 * is absent.
 */
package com.zalrolix.swbusiness.databinding;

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

/**
 * A view binding class for the layout file R.layout.swb_select_photo_view.
 */
public final class SwbSelectPhotoViewBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Refers to the same object as rootView; bind passes the root for both.
   */
  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final FrameLayout selectPhotoLayout;

  public SwbSelectPhotoViewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout container, @NonNull FrameLayout selectPhotoLayout) {
    this.rootView = rootView;
    this.container = container;
    this.selectPhotoLayout = selectPhotoLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SwbSelectPhotoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.swb_select_photo_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwbSelectPhotoViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before id is assigned, so a root of the wrong type throws ClassCastException
      // rather than reaching the missing-id message.
      CoordinatorLayout container = (CoordinatorLayout) rootView;

      id = R.id.select_photo_layout;
      FrameLayout selectPhotoLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectPhotoLayout == null) {
        break missingId;
      }

      return new SwbSelectPhotoViewBinding((CoordinatorLayout) rootView, container,
          selectPhotoLayout);
    }
    // Only reached when select_photo_layout is absent, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
