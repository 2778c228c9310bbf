/*
 * Binds the gallery preview layout. inflate builds the view tree from its layout resource and
 * hands it to bind. bind finds the button, the image, the bottom bar and the RecyclerView under
 * the root, then wraps them with the root in a holder of final fields. getRoot returns the top
 * ConstraintLayout.
 */
package com.zalrolix.gallerylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class GFragmentGalleryPreviewBinding implements ViewBinding {
  /**
   * This is the same view that bind received, cast to ConstraintLayout, and getRoot returns it.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnSelected;

  @NonNull
  public final ImageView imgSelected;

  @NonNull
  public final ConstraintLayout previewBottomBar;

  @NonNull
  public final RecyclerView recyclerview;

  public GFragmentGalleryPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnSelected, @NonNull ImageView imgSelected,
      @NonNull ConstraintLayout previewBottomBar, @NonNull RecyclerView recyclerview) {
    this.rootView = rootView;
    this.btnSelected = btnSelected;
    this.imgSelected = imgSelected;
    this.previewBottomBar = previewBottomBar;
    this.recyclerview = recyclerview;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static GFragmentGalleryPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent without attaching, so parent only supplies layout
    // params and the returned View is the layout's own root, not the parent. When attachToParent
    // is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.g_fragment_gallery_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GFragmentGalleryPreviewBinding bind(@NonNull View rootView) {
    // Leaving the block keeps the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_selected;
      Button btnSelected = ViewBindings.findChildViewById(rootView, id);
      if (btnSelected == null) {
        break missingId;
      }

      id = R.id.img_selected;
      ImageView imgSelected = ViewBindings.findChildViewById(rootView, id);
      if (imgSelected == null) {
        break missingId;
      }

      id = R.id.preview_bottom_bar;
      ConstraintLayout previewBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (previewBottomBar == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed. The cast throws ClassCastException if rootView
      // is not a ConstraintLayout.
      return new GFragmentGalleryPreviewBinding((ConstraintLayout) rootView, btnSelected,
          imgSelected, previewBottomBar, recyclerview);
    }
    // Reached only through a break, so id holds the first lookup that failed. For example, if
    // btn_selected is found but img_selected is not, the message names img_selected.
    // getResourceName gives the package:type/name form of that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
