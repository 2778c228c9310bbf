/*
 * Binds the ai_sticker_introduce_dialog layout, a FrameLayout root, into fields for the root and
 * nine child views. Only the three-argument inflate exists: it inflates the layout unattached,
 * adds the root to the parent if asked, and then calls bind. bind looks up ten ids in a fixed
 * order, including cl_things, which has no field. It throws a NullPointerException with the
 * resource name of the first id it cannot find, and it builds the binding only when all ten are
 * present.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.zalrolix.fpie.R;

public final class AiStickerIntroduceDialogBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final TextView exhibitionTitle;

  public final ImageView ivCancel;

  public final LinearLayout llExhibition;

  public final ConstraintLayout stepBtn;

  public final TextView tvStepBtn;

  public final TextView tvTitle;

  public final ImageView tvTransformAfter;

  public final ImageView tvTransformArrow;

  public final ShapeableImageView tvTransformBefore;

  public AiStickerIntroduceDialogBinding(FrameLayout rootView, TextView exhibitionTitle,
      ImageView ivCancel, LinearLayout llExhibition, ConstraintLayout stepBtn, TextView tvStepBtn,
      TextView tvTitle, ImageView tvTransformAfter, ImageView tvTransformArrow,
      ShapeableImageView tvTransformBefore) {
    this.rootView = rootView;
    this.exhibitionTitle = exhibitionTitle;
    this.ivCancel = ivCancel;
    this.llExhibition = llExhibition;
    this.stepBtn = stepBtn;
    this.tvStepBtn = tvStepBtn;
    this.tvTitle = tvTitle;
    this.tvTransformAfter = tvTransformAfter;
    this.tvTransformArrow = tvTransformArrow;
    this.tvTransformBefore = tvTransformBefore;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static AiStickerIntroduceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params; a true attachToParent with
    // a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.ai_sticker_introduce_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiStickerIntroduceDialogBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported
    int id;
    // Order decides the report: if both iv_cancel and tv_title are absent, the message names
    // iv_cancel because it is looked up first.
    missingId: {
      id = R.id.cl_things;
      // cl_things must exist for bind to succeed, and since it is checked first, its absence is
      // reported ahead of any other.
      ConstraintLayout clThings = ViewBindings.findChildViewById(rootView, id);
      if (clThings == null) {
        break missingId;
      }

      id = R.id.exhibition_title;
      TextView exhibitionTitle = ViewBindings.findChildViewById(rootView, id);
      if (exhibitionTitle == null) {
        break missingId;
      }

      id = R.id.iv_cancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.ll_exhibition;
      LinearLayout llExhibition = ViewBindings.findChildViewById(rootView, id);
      if (llExhibition == null) {
        break missingId;
      }

      id = R.id.step_btn;
      ConstraintLayout stepBtn = ViewBindings.findChildViewById(rootView, id);
      if (stepBtn == null) {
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

      id = R.id.tv_transform_after;
      ImageView tvTransformAfter = ViewBindings.findChildViewById(rootView, id);
      if (tvTransformAfter == null) {
        break missingId;
      }

      id = R.id.tv_transform_arrow;
      ImageView tvTransformArrow = ViewBindings.findChildViewById(rootView, id);
      if (tvTransformArrow == null) {
        break missingId;
      }

      id = R.id.tv_transform_before;
      // The view with this id must be a ShapeableImageView; the generic result of
      // findChildViewById is cast on assignment, so any other type throws ClassCastException.
      ShapeableImageView tvTransformBefore = ViewBindings.findChildViewById(rootView, id);
      if (tvTransformBefore == null) {
        break missingId;
      }

      // The root is cast only after all ten lookups succeed, so a root that is not a FrameLayout
      // throws ClassCastException at this point.
      return new AiStickerIntroduceDialogBinding((FrameLayout) rootView, exhibitionTitle, ivCancel,
          llExhibition, stepBtn, tvStepBtn, tvTitle, tvTransformAfter, tvTransformArrow,
          tvTransformBefore);
    }
    // id still holds the lookup that failed, and getResourceName turns it into a
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
