/*
 * Binds the md_item_upsell_tiles_pcu_preview layout, a ConstraintLayout root with an ImageView and
 * a FrameLayout found by the ids item_image_overlay and item_photo_layout. inflate creates the
 * tree, optionally adds it to parent, and calls bind; bind resolves both children in order and
 * constructs the binding, or throws naming the first id it could not find.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class MdItemUpsellTilesPcuPreviewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView itemImageOverlay;

  @NonNull
  public final FrameLayout itemPhotoLayout;

  public MdItemUpsellTilesPcuPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView itemImageOverlay, @NonNull FrameLayout itemPhotoLayout) {
    this.rootView = rootView;
    this.itemImageOverlay = itemImageOverlay;
    this.itemPhotoLayout = itemPhotoLayout;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdItemUpsellTilesPcuPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root itself and still gives it parent's layout
    // params; the manual addView below needs parent non-null.
    View root = inflater.inflate(R.layout.md_item_upsell_tiles_pcu_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdItemUpsellTilesPcuPreviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.item_image_overlay;
      ImageView itemImageOverlay = ViewBindings.findChildViewById(rootView, id);
      if (itemImageOverlay == null) {
        break missingId;
      }

      id = R.id.item_photo_layout;
      FrameLayout itemPhotoLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemPhotoLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a ConstraintLayout.
      return new MdItemUpsellTilesPcuPreviewBinding((ConstraintLayout) rootView, itemImageOverlay,
          itemPhotoLayout);
    }
    // If item_image_overlay is found but item_photo_layout is not, id still holds
    // item_photo_layout, which is the name reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
