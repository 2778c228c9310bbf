/*
 * Inflates the photo-selection dialog layout and binds its child views into final fields, failing
 * fast if any view that bind checks is absent. inflate turns the layout resource into a view tree
 * and hands its root to bind, and bind can also be called directly on a root inflated elsewhere.
 * bind looks up six ids in a fixed order and passes four of the found views, plus the root, to the
 * constructor.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class AiStickerPhotosSelectDialogBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final RecyclerView rlPhotos;

  @NonNull
  public final ConstraintLayout stepBtn;

  @NonNull
  public final TextView tvGenerate;

  public AiStickerPhotosSelectDialogBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivCancel, @NonNull RecyclerView rlPhotos,
      @NonNull ConstraintLayout stepBtn, @NonNull TextView tvGenerate) {
    this.rootView = rootView;
    this.ivCancel = ivCancel;
    this.rlPhotos = rlPhotos;
    this.stepBtn = stepBtn;
    this.tvGenerate = tvGenerate;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static AiStickerPhotosSelectDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching still lets the parent supply layout params, and it returns the
    // layout's own root rather than the parent, which is what bind needs; attaching happens
    // afterwards with addView only when asked.
    View root = inflater.inflate(R.layout.ai_sticker_photos_select_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiStickerPhotosSelectDialogBinding bind(@NonNull View rootView) {
    // Holds the id of the first missing view for the error message.
    int id;
    // Each lookup stores its id in id before searching, so breaking out of this block leaves id
    // naming the first missing view; for example, if iv_cancel is found but rl_photos is not, the
    // error names rl_photos.
    missingId: {
      id = R.id.iv_cancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.rl_photos;
      RecyclerView rlPhotos = ViewBindings.findChildViewById(rootView, id);
      if (rlPhotos == null) {
        break missingId;
      }

      id = R.id.step_btn;
      ConstraintLayout stepBtn = ViewBindings.findChildViewById(rootView, id);
      if (stepBtn == null) {
        break missingId;
      }

      id = R.id.tv_generate;
      TextView tvGenerate = ViewBindings.findChildViewById(rootView, id);
      if (tvGenerate == null) {
        break missingId;
      }

      id = R.id.tv_step_btn;
      TextView tvStepBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvStepBtn == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new AiStickerPhotosSelectDialogBinding((FrameLayout) rootView, ivCancel, rlPhotos,
          stepBtn, tvGenerate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
