/*
 * Wraps the inflated ucd_ai_sticker_view layout so callers reach its child views through typed,
 * final fields instead of repeated id lookups. A binding is obtained from inflate, which builds
 * the view tree and passes it to bind, or from bind on a tree that already exists. bind looks up
 * every required id under the root and either returns a fully populated binding or throws, naming
 * the first id it could not find. All fields are set once in the constructor, so a binding keeps
 * pointing at the views of the tree it was built from.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class UcdAiStickerViewBinding implements ViewBinding {
  /**
   * Top-level view of the layout, returned by getRoot; bind casts the root it is given to
   * FrameLayout, so the layout's outer element must be one.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout cLUploadPhoto;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final ConstraintLayout clCartoonsPreview;

  @NonNull
  public final ConstraintLayout clCreateCartoon;

  @NonNull
  public final ConstraintLayout clErrorBtn;

  @NonNull
  public final ConstraintLayout clTips;

  @NonNull
  public final FrameLayout flSelectPhoto;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final ImageView ivGenerateCancel;

  @NonNull
  public final ImageView ivTip;

  @NonNull
  public final ImageView ivWarning;

  /**
   * pageError, pageGenerate and pageNormal are bound from page_error, page_generate and
   * page_normal; nothing here sets their visibility, so that is left to the code using the
   * binding.
   */
  @NonNull
  public final ConstraintLayout pageError;

  @NonNull
  public final ConstraintLayout pageGenerate;

  @NonNull
  public final NestedScrollView pageNormal;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final TextView progressbarTitle;

  @NonNull
  public final RecyclerView recycleCartoon;

  @NonNull
  public final RecyclerView recyclePhotos;

  @NonNull
  public final TextView tvAddPhoto;

  @NonNull
  public final TextView tvAiCancel;

  @NonNull
  public final TextView tvLine01;

  /**
   * Unlike the other text fields this one is typed AppCompatTextView, so the view under tv_line_02
   * must be that class or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatTextView tvLine02;

  @NonNull
  public final TextView tvRemain;

  @NonNull
  public final TextView tvRemainWarning;

  @NonNull
  public final TextView tvViewCartoon;

  /**
   * Typed as plain View, so any widget under view_bottom satisfies the lookup.
   */
  @NonNull
  public final View viewBottom;

  /**
   * Stores the references exactly as given, with no checks; bind is the path that guarantees every
   * one is non-null and from the same tree, so direct callers must ensure that themselves.
   */
  public UcdAiStickerViewBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout cLUploadPhoto, @NonNull CheckBox checkBox,
      @NonNull ConstraintLayout clCartoonsPreview, @NonNull ConstraintLayout clCreateCartoon,
      @NonNull ConstraintLayout clErrorBtn, @NonNull ConstraintLayout clTips,
      @NonNull FrameLayout flSelectPhoto, @NonNull ImageView ivCancel,
      @NonNull ImageView ivGenerateCancel, @NonNull ImageView ivTip, @NonNull ImageView ivWarning,
      @NonNull ConstraintLayout pageError, @NonNull ConstraintLayout pageGenerate,
      @NonNull NestedScrollView pageNormal, @NonNull ProgressBar progressbar,
      @NonNull TextView progressbarTitle, @NonNull RecyclerView recycleCartoon,
      @NonNull RecyclerView recyclePhotos, @NonNull TextView tvAddPhoto,
      @NonNull TextView tvAiCancel, @NonNull TextView tvLine01,
      @NonNull AppCompatTextView tvLine02, @NonNull TextView tvRemain,
      @NonNull TextView tvRemainWarning, @NonNull TextView tvViewCartoon, @NonNull View viewBottom) {
    this.rootView = rootView;
    this.cLUploadPhoto = cLUploadPhoto;
    this.checkBox = checkBox;
    this.clCartoonsPreview = clCartoonsPreview;
    this.clCreateCartoon = clCreateCartoon;
    this.clErrorBtn = clErrorBtn;
    this.clTips = clTips;
    this.flSelectPhoto = flSelectPhoto;
    this.ivCancel = ivCancel;
    this.ivGenerateCancel = ivGenerateCancel;
    this.ivTip = ivTip;
    this.ivWarning = ivWarning;
    this.pageError = pageError;
    this.pageGenerate = pageGenerate;
    this.pageNormal = pageNormal;
    this.progressbar = progressbar;
    this.progressbarTitle = progressbarTitle;
    this.recycleCartoon = recycleCartoon;
    this.recyclePhotos = recyclePhotos;
    this.tvAddPhoto = tvAddPhoto;
    this.tvAiCancel = tvAiCancel;
    this.tvLine01 = tvLine01;
    this.tvLine02 = tvLine02;
    this.tvRemain = tvRemain;
    this.tvRemainWarning = tvRemainWarning;
    this.tvViewCartoon = tvViewCartoon;
    this.viewBottom = viewBottom;
  }

  /**
   * Returns the same root view on every call; this is the view to add to a screen or hierarchy,
   * while the other fields are its descendants.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Precondition: parent may be null only when attachToParent is false, because parent.addView is
   * called when it is true.
   */
  @NonNull
  public static UcdAiStickerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root from its layout_
    // attributes, while attachToRoot false makes inflate return the layout's own root rather than
    // parent, which is what bind expects.
    View root = inflater.inflate(R.layout.ucd_ai_sticker_view, parent, false);
    if (attachToParent) {
      // addView appends the root after parent's existing children.
      parent.addView(root);
    }
    // bind runs after the optional attach, so if a required view is missing the root is already
    // inside parent when the exception is thrown.
    return bind(root);
  }

  /**
   * Works on any tree whose ids match this layout, not only one made by inflate.
   * ViewBindings.findChildViewById searches the root's children and returns null when the root is
   * not a ViewGroup, so such a root fails on the first lookup, cL_upload_photo.
   */
  @NonNull
  public static UcdAiStickerViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Each failed check breaks out of this labeled block, skipping the return and landing on the
    // error code with id still holding the failing lookup's id; the block can't finish normally
    // because it ends in a return.
    missingId: {
      // Lookups run in a fixed order, and the first missing id stops the search; for example if
      // both iv_cancel and tv_tips are absent, only iv_cancel is reported.
      id = R.id.cL_upload_photo;
      ConstraintLayout cLUploadPhoto = ViewBindings.findChildViewById(rootView, id);
      if (cLUploadPhoto == null) {
        break missingId;
      }

      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.cl_cartoons_preview;
      ConstraintLayout clCartoonsPreview = ViewBindings.findChildViewById(rootView, id);
      if (clCartoonsPreview == null) {
        break missingId;
      }

      id = R.id.cl_create_cartoon;
      ConstraintLayout clCreateCartoon = ViewBindings.findChildViewById(rootView, id);
      if (clCreateCartoon == null) {
        break missingId;
      }

      id = R.id.cl_error_btn;
      ConstraintLayout clErrorBtn = ViewBindings.findChildViewById(rootView, id);
      if (clErrorBtn == null) {
        break missingId;
      }

      id = R.id.cl_photos;
      ConstraintLayout clPhotos = ViewBindings.findChildViewById(rootView, id);
      if (clPhotos == null) {
        break missingId;
      }

      id = R.id.cl_tips;
      ConstraintLayout clTips = ViewBindings.findChildViewById(rootView, id);
      if (clTips == null) {
        break missingId;
      }

      id = R.id.fl_select_photo;
      FrameLayout flSelectPhoto = ViewBindings.findChildViewById(rootView, id);
      if (flSelectPhoto == null) {
        break missingId;
      }

      id = R.id.iv_ai;
      ImageView ivAi = ViewBindings.findChildViewById(rootView, id);
      if (ivAi == null) {
        break missingId;
      }

      id = R.id.iv_cancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.iv_error;
      ImageView ivError = ViewBindings.findChildViewById(rootView, id);
      if (ivError == null) {
        break missingId;
      }

      id = R.id.iv_generate_cancel;
      ImageView ivGenerateCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivGenerateCancel == null) {
        break missingId;
      }

      id = R.id.iv_tip;
      ImageView ivTip = ViewBindings.findChildViewById(rootView, id);
      if (ivTip == null) {
        break missingId;
      }

      id = R.id.iv_upload_photo;
      ImageView ivUploadPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivUploadPhoto == null) {
        break missingId;
      }

      id = R.id.iv_warning;
      ImageView ivWarning = ViewBindings.findChildViewById(rootView, id);
      if (ivWarning == null) {
        break missingId;
      }

      id = R.id.page_error;
      ConstraintLayout pageError = ViewBindings.findChildViewById(rootView, id);
      if (pageError == null) {
        break missingId;
      }

      id = R.id.page_generate;
      ConstraintLayout pageGenerate = ViewBindings.findChildViewById(rootView, id);
      if (pageGenerate == null) {
        break missingId;
      }

      id = R.id.page_normal;
      NestedScrollView pageNormal = ViewBindings.findChildViewById(rootView, id);
      if (pageNormal == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.progressbar_title;
      TextView progressbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (progressbarTitle == null) {
        break missingId;
      }

      id = R.id.recycle_cartoon;
      RecyclerView recycleCartoon = ViewBindings.findChildViewById(rootView, id);
      if (recycleCartoon == null) {
        break missingId;
      }

      id = R.id.recycle_photos;
      RecyclerView recyclePhotos = ViewBindings.findChildViewById(rootView, id);
      if (recyclePhotos == null) {
        break missingId;
      }

      id = R.id.tv_add_photo;
      TextView tvAddPhoto = ViewBindings.findChildViewById(rootView, id);
      if (tvAddPhoto == null) {
        break missingId;
      }

      id = R.id.tv_ai_cancel;
      TextView tvAiCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvAiCancel == null) {
        break missingId;
      }

      id = R.id.tv_cartoons;
      TextView tvCartoons = ViewBindings.findChildViewById(rootView, id);
      if (tvCartoons == null) {
        break missingId;
      }

      id = R.id.tv_create_cartoon;
      TextView tvCreateCartoon = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateCartoon == null) {
        break missingId;
      }

      id = R.id.tv_error_btn;
      TextView tvErrorBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorBtn == null) {
        break missingId;
      }

      id = R.id.tv_error_head;
      TextView tvErrorHead = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorHead == null) {
        break missingId;
      }

      id = R.id.tv_error_message;
      TextView tvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      id = R.id.tv_line_01;
      TextView tvLine01 = ViewBindings.findChildViewById(rootView, id);
      if (tvLine01 == null) {
        break missingId;
      }

      id = R.id.tv_line_02;
      AppCompatTextView tvLine02 = ViewBindings.findChildViewById(rootView, id);
      if (tvLine02 == null) {
        break missingId;
      }

      id = R.id.tv_remain;
      TextView tvRemain = ViewBindings.findChildViewById(rootView, id);
      if (tvRemain == null) {
        break missingId;
      }

      id = R.id.tv_remain_warning;
      TextView tvRemainWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainWarning == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_upload_photo;
      TextView tvUploadPhoto = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadPhoto == null) {
        break missingId;
      }

      id = R.id.tv_view_cartoon;
      TextView tvViewCartoon = ViewBindings.findChildViewById(rootView, id);
      if (tvViewCartoon == null) {
        break missingId;
      }

      id = R.id.view_bottom;
      View viewBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewBottom == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout, and only after every
      // lookup has passed. Arguments are positional and many share a type (ConstraintLayout,
      // TextView), so swapping two of the same type would compile yet wire the wrong views to
      // fields.
      return new UcdAiStickerViewBinding((FrameLayout) rootView, cLUploadPhoto, checkBox,
          clCartoonsPreview, clCreateCartoon, clErrorBtn, clTips, flSelectPhoto, ivCancel,
          ivGenerateCancel, ivTip, ivWarning, pageError, pageGenerate, pageNormal, progressbar,
          progressbarTitle, recycleCartoon, recyclePhotos, tvAddPhoto, tvAiCancel, tvLine01,
          tvLine02, tvRemain, tvRemainWarning, tvViewCartoon, viewBottom);
    }
    // Reached only through a break; getResourceName expands the numeric id into the full
    // package:type/entry name, so a missing cl_tips yields a name ending in id/cl_tips.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means a binding never exists with a null field, matching the @NonNull promises
    // on every field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
