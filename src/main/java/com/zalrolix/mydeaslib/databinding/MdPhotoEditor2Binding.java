/*
 * Wraps the views of the md_photo_editor_2 layout, whose root is a LinearLayout, so callers reach
 * them through final fields instead of repeated lookups. inflate builds the view tree and hands it
 * to bind. bind looks up twelve ids in a fixed order, and only when every one is found does it
 * pass eight of them, with the cast root, to the constructor. The first id that is not found ends
 * the search, and bind throws a NullPointerException that names it.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class MdPhotoEditor2Binding implements ViewBinding {
  /**
   * Same object that getRoot returns; bind gets it by casting the view it was given, so it is the
   * top of the inflated tree.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Group groupHasPhoto;

  @NonNull
  public final Group groupNoPhoto;

  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final AppCompatImageView ivPreview;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView tfTitle;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final AppCompatTextView tvName;

  /**
   * Stores the given views as they are, without checking them; only bind guarantees that none is
   * null, so a direct caller takes on that duty.
   */
  public MdPhotoEditor2Binding(@NonNull LinearLayout rootView, @NonNull Group groupHasPhoto,
      @NonNull Group groupNoPhoto, @NonNull AppCompatImageView ivIcon,
      @NonNull AppCompatImageView ivPreview, @NonNull ProgressBar loading,
      @NonNull TextView tfTitle, @NonNull TextView tvInfo, @NonNull AppCompatTextView tvName) {
    this.rootView = rootView;
    this.groupHasPhoto = groupHasPhoto;
    this.groupNoPhoto = groupNoPhoto;
    this.ivIcon = ivIcon;
    this.ivPreview = ivPreview;
    this.loading = loading;
    this.tfTitle = tfTitle;
    this.tvInfo = tvInfo;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdPhotoEditor2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build LayoutParams from parent without adding
    // the view; adding it, when asked for, happens on the next lines.
    View root = inflater.inflate(com.zalrolix.fpie.R.layout.md_photo_editor_2, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdPhotoEditor2Binding bind(@NonNull View rootView) {
    // Holds the id being looked up at each step, so after a break it still names the view that was
    // not found.
    int id;
    // Each failed lookup breaks out of this labeled block instead of returning, so every failure
    // shares the single throw after it.
    missingId: {
      id = R.id.add;
      // The lookups for add, content, edit_replace and replace act only as presence checks: each
      // must be found for bind to succeed.
      AppCompatTextView add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = com.zalrolix.fpie.R.id.edit_replace;
      Flow editReplace = ViewBindings.findChildViewById(rootView, id);
      if (editReplace == null) {
        break missingId;
      }

      id = com.zalrolix.fpie.R.id.groupHasPhoto;
      Group groupHasPhoto = ViewBindings.findChildViewById(rootView, id);
      if (groupHasPhoto == null) {
        break missingId;
      }

      id = com.zalrolix.fpie.R.id.groupNoPhoto;
      Group groupNoPhoto = ViewBindings.findChildViewById(rootView, id);
      if (groupNoPhoto == null) {
        break missingId;
      }

      id = com.zalrolix.fpie.R.id.iv_icon;
      AppCompatImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = com.zalrolix.fpie.R.id.iv_preview;
      AppCompatImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = com.zalrolix.fpie.R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = com.zalrolix.fpie.R.id.replace;
      AppCompatTextView replace = ViewBindings.findChildViewById(rootView, id);
      if (replace == null) {
        break missingId;
      }

      id = com.zalrolix.fpie.R.id.tf_title;
      TextView tfTitle = ViewBindings.findChildViewById(rootView, id);
      if (tfTitle == null) {
        break missingId;
      }

      id = com.zalrolix.fpie.R.id.tv_info;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = com.zalrolix.fpie.R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here, after all twelve lookups have passed.
      return new MdPhotoEditor2Binding((LinearLayout) rootView, groupHasPhoto, groupNoPhoto, ivIcon,
          ivPreview, loading, tfTitle, tvInfo, tvName);
    }
    // Example: if every id up to tv_info is found but tv_name is not, id is R.id.tv_name and the
    // message ends with the resource name in package:id/tv_name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
