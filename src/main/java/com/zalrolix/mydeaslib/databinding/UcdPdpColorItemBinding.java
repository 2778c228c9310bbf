/*
 * Binds ucd_pdp_color_item, one color option cell, to its FrameLayout root, a color image, a flag
 * image and a selection background view. Either inflate overload creates the cell detached and
 * passes it to bind. bind finds the three children in order and throws naming the first one not
 * found. The resulting object only holds the views; it sets no content or state on them.
 */
package com.zalrolix.mydeaslib.databinding;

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

/**
 * Binding for ucd_pdp_color_item: one color option of the product page, its selection ring and
 * custom color flag.
 */
public final class UcdPdpColorItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView colorImage;

  @NonNull
  public final ImageView imageFlag;

  /**
   * Typed as plain View, so only its presence is checked; a view of any class with the
   * selected_background id satisfies it.
   */
  @NonNull
  public final View selectedBackground;

  public UcdPdpColorItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView colorImage, @NonNull ImageView imageFlag, @NonNull View selectedBackground) {
    this.rootView = rootView;
    this.colorImage = colorImage;
    this.imageFlag = imageFlag;
    this.selectedBackground = selectedBackground;
  }

  @Override
  @NonNull
  public final FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcdPdpColorItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a cell before any parent is known. Without a parent, the root's layout_* attributes
    // are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcdPdpColorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The cell is inflated detached so that the returned view is the cell root, not the parent.
    // When attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.ucd_pdp_color_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcdPdpColorItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The lookup order is color image, flag, selected background. If the flag and the background
    // are both missing, the break happens at image_flag and the message names that id alone.
    missingId: {
      id = R.id.color_image;
      ImageView colorImage = ViewBindings.findChildViewById(rootView, id);
      if (colorImage == null) {
        break missingId;
      }

      id = R.id.image_flag;
      ImageView imageFlag = ViewBindings.findChildViewById(rootView, id);
      if (imageFlag == null) {
        break missingId;
      }

      id = R.id.selected_background;
      View selectedBackground = ViewBindings.findChildViewById(rootView, id);
      if (selectedBackground == null) {
        break missingId;
      }

      // The cell root must be a FrameLayout; any other root type fails at this cast.
      return new UcdPdpColorItemBinding((FrameLayout) rootView, colorImage, imageFlag, selectedBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
