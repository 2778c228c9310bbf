/*
 * Binds a selected-gallery item layout that holds a delete ImageView, a ShapeableImageView and an
 * indicator TextView under a ConstraintLayout root. inflate creates the tree, and bind looks up
 * the three views in order. bind returns a holder whose final fields give direct access to the
 * views, or throws a NullPointerException that names the first missing id.
 */
package com.zalrolix.gallerylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.zalrolix.fpie.R;

public final class GItemSelectedGalleryBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnDelete;

  @NonNull
  public final ShapeableImageView ivGallery;

  @NonNull
  public final TextView tvGalleryIndicator;

  /**
   * Keeps the references as passed. Nothing here checks them, so use bind to get a verified
   * holder.
   */
  public GItemSelectedGalleryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnDelete, @NonNull ShapeableImageView ivGallery,
      @NonNull TextView tvGalleryIndicator) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.ivGallery = ivGallery;
    this.tvGalleryIndicator = tvGalleryIndicator;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static GItemSelectedGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching, then calling addView, keeps the returned root as the item's own
    // view. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.g_item_selected_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GItemSelectedGalleryBinding bind(@NonNull View rootView) {
    // Leaving the block keeps the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_delete;
      ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.iv_gallery;
      ShapeableImageView ivGallery = ViewBindings.findChildViewById(rootView, id);
      if (ivGallery == null) {
        break missingId;
      }

      id = R.id.tv_gallery_indicator;
      TextView tvGalleryIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tvGalleryIndicator == null) {
        break missingId;
      }

      // The cast needs the layout root to be a ConstraintLayout.
      return new GItemSelectedGalleryBinding((ConstraintLayout) rootView, btnDelete, ivGallery,
          tvGalleryIndicator);
    }
    // id holds the lookup that failed. For example, it is R.id.iv_gallery if btn_delete was found
    // but the image was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
