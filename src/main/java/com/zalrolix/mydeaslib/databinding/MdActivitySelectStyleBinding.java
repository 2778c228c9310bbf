/*
 * Gives typed access to the style-selection layout's seven child views plus its LinearLayout root.
 * inflate turns the layout into a detached tree, optionally adds it to a parent, and passes it to
 * bind; bind looks up each id in a fixed order and builds the binding only when all are found.
 * Callers that already have an inflated view can call bind directly.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.workflow.pages.home.TopCropImageView;
import com.zalrolix.fpie.R;

public final class MdActivitySelectStyleBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView designerBookImage;

  @NonNull
  public final TopCropImageView singleImage;

  @NonNull
  public final ImageView standardBookImage;

  @NonNull
  public final ImageView badge1Image;

  @NonNull
  public final ImageView badge2Image;

  @NonNull
  public final LinearLayout separateStyleLayout;

  @NonNull
  public final RelativeLayout singleStyleLayout;

  /**
   * Stores the references as given; the NonNull annotations are not checked at runtime, so a
   * direct caller can pass null.
   */
  public MdActivitySelectStyleBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView designerBookImage, @NonNull TopCropImageView singleImage,
      @NonNull ImageView standardBookImage, @NonNull ImageView badge1Image,
      @NonNull ImageView badge2Image, @NonNull LinearLayout separateStyleLayout,
      @NonNull RelativeLayout singleStyleLayout) {
    this.rootView = rootView;
    this.designerBookImage = designerBookImage;
    this.singleImage = singleImage;
    this.standardBookImage = standardBookImage;
    this.badge1Image = badge1Image;
    this.badge2Image = badge2Image;
    this.separateStyleLayout = separateStyleLayout;
    this.singleStyleLayout = singleStyleLayout;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdActivitySelectStyleBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the result is a detached root that the caller must add itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdActivitySelectStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the inflater uses parent only for layout
    // params and bind sees the inflated root rather than parent.
    View root = inflater.inflate(R.layout.md_activity_select_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdActivitySelectStyleBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first miss: if both iv_single and ivbadge1 are
      // absent, the exception names iv_single only.
      ImageView designerBookImage = ViewBindings.findChildViewById(rootView, R.id.ivDesignerBook);
      if (designerBookImage == null) {
        id = R.id.ivDesignerBook;
        break missingId;
      }

      TopCropImageView singleImage = ViewBindings.findChildViewById(rootView, R.id.iv_single);
      if (singleImage == null) {
        id = R.id.iv_single;
        break missingId;
      }

      ImageView standardBookImage = ViewBindings.findChildViewById(rootView, R.id.ivStandardBook);
      if (standardBookImage == null) {
        id = R.id.ivStandardBook;
        break missingId;
      }

      ImageView badge1Image = ViewBindings.findChildViewById(rootView, R.id.ivbadge1);
      if (badge1Image == null) {
        id = R.id.ivbadge1;
        break missingId;
      }

      ImageView badge2Image = ViewBindings.findChildViewById(rootView, R.id.ivbadge2);
      if (badge2Image == null) {
        id = R.id.ivbadge2;
        break missingId;
      }

      LinearLayout separateStyleLayout = ViewBindings.findChildViewById(rootView, R.id.ll_style_separate);
      if (separateStyleLayout == null) {
        id = R.id.ll_style_separate;
        break missingId;
      }

      RelativeLayout singleStyleLayout = ViewBindings.findChildViewById(rootView, R.id.rl_style_single);
      if (singleStyleLayout == null) {
        id = R.id.rl_style_single;
        break missingId;
      }

      // rootView is cast to LinearLayout; a root of another type throws ClassCastException rather
      // than the missing-view error.
      return new MdActivitySelectStyleBinding((LinearLayout) rootView, designerBookImage,
          singleImage, standardBookImage, badge1Image, badge2Image, separateStyleLayout,
          singleStyleLayout);
    }
    // getResourceName gives the full package:type/entry form, so the message ends with something
    // like :id/ivbadge2; an id not in the resources makes this throw Resources.NotFoundException
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
