/*
 * Binds ucd_pdp_color_photo_item, one photo option cell, to its FrameLayout root, a border view, a
 * description text and a thumbnail image. The inflate overloads build the cell without attaching
 * it, add it to the parent only on request, and end in bind. bind resolves the border, then the
 * description, then the thumbnail, and throws with the resource name of the first one absent.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

/**
 * Binding for ucd_pdp_color_photo_item: one photo option of the product page, its border and
 * description.
 */
public final class UcdPdpColorPhotoItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Declared as View, so any view class carrying border_view is accepted by the lookup.
   */
  @NonNull
  public final View borderView;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ImageView thumbImage;

  public UcdPdpColorPhotoItemBinding(@NonNull FrameLayout rootView, @NonNull View borderView, @NonNull TextView descriptionText, @NonNull ImageView thumbImage) {
    this.rootView = rootView;
    this.borderView = borderView;
    this.descriptionText = descriptionText;
    this.thumbImage = thumbImage;
  }

  @Override
  @NonNull
  public final FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcdPdpColorPhotoItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the cell without a parent, so the root's layout_* attributes are not applied until it
    // is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcdPdpColorPhotoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done after inflation so that the inflater returns the cell root, which bind
    // needs for its FrameLayout cast. Passing true for attachToParent with a null parent would
    // fail at addView.
    View root = inflater.inflate(R.layout.ucd_pdp_color_photo_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcdPdpColorPhotoItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The border is checked first, so a cell missing both the border and the thumbnail reports
    // border_view; thumb_image is reported only when the first two lookups succeed.
    missingId: {
      id = R.id.border_view;
      View borderView = ViewBindings.findChildViewById(rootView, id);
      if (borderView == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.thumb_image;
      ImageView thumbImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbImage == null) {
        break missingId;
      }

      // The cast requires the cell root to be a FrameLayout.
      return new UcdPdpColorPhotoItemBinding((FrameLayout) rootView, borderView, descriptionText, thumbImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
