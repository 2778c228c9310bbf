/*
 * Binds the theme preview item, a FrameLayout holding one preview image, created either by
 * inflating the layout or by binding an existing view.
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

import com.zalrolix.fpie.R;

public final class CalItemBookThemePreviewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView previewImage;

  public CalItemBookThemePreviewBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView previewImage) {
    this.rootView = rootView;
    this.previewImage = previewImage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CalItemBookThemePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cal_item_book_theme_preview, parent, false);
    if (attachToParent) {
      // The view is added to parent before bind runs, so a bind failure leaves it attached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalItemBookThemePreviewBinding bind(@NonNull View rootView) {
    int id;
    // If iv_preview is absent, the break skips the constructor and falls to the throw with id
    // still set to iv_preview.
    missingId: {
      id = R.id.iv_preview;
      ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      return new CalItemBookThemePreviewBinding((FrameLayout) rootView, previewImage);
    }
    // The NullPointerException carries the full resource name, in package, type and entry form,
    // rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
