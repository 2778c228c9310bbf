/*
 * Binds the md_view_rotate_button layout: a ConstraintLayout root holding a rotate image and a
 * rotate text. inflate builds the layout without attaching it, adds it to the parent if asked, and
 * then calls bind. bind resolves each child by id and throws a NullPointerException that names the
 * first id not found. rootView and rootContainer hold the same root object.
 */
package com.zalrolix.mydeaslib.databinding;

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

import com.zalrolix.fpie.R;

public final class MdViewRotateButtonBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView rotateImage;

  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final TextView rotateText;

  /**
   * The parameter order (image, text, root, container) differs from the field order; bind passes
   * its arguments in exactly this order.
   */
  public MdViewRotateButtonBinding(@NonNull ImageView rotateImage,
      @NonNull TextView rotateText, @NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootContainer) {
    this.rootView = rootView;
    this.rotateImage = rotateImage;
    this.rootContainer = rootContainer;
    this.rotateText = rotateText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdViewRotateButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_view_rotate_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdViewRotateButtonBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup so that the error message after the block names
    // whichever view broke out. If rotate_text is missing, the message holds rotate_text's full
    // resource name.
    int id;
    missingId: {
      id = R.id.rotate_image;
      ImageView rotateImage = ViewBindings.findChildViewById(rootView, id);
      if (rotateImage == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here rather than the missing-view error.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      id = R.id.rotate_text;
      TextView rotateText = ViewBindings.findChildViewById(rootView, id);
      if (rotateText == null) {
        break missingId;
      }

      return new MdViewRotateButtonBinding(rotateImage, rotateText, (ConstraintLayout) rootView,
          rootContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
