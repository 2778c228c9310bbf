/*
 * Binds md_form_photo_editor, a LinearLayout-rooted form row with a photo preview, an icon, title
 * texts, a name, a divider and two Groups for the with-photo and no-photo states. inflate creates
 * the tree and hands it to bind. bind requires thirteen children by id and stores nine of them
 * alongside the root. The add, edit and replace views and the edit_replace Flow must exist for
 * bind to succeed but get no fields, so code that needs them has to look them up on the root
 * itself.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public final class MdFormPhotoEditorBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final Group hasPhotoGroup;

  @NonNull
  public final Group noPhotoGroup;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatImageView preview;

  @NonNull
  public final TextView pickerSubTitle;

  @NonNull
  public final TextView pickerTitle;

  @NonNull
  public final AppCompatTextView name;

  @NonNull
  public final View divider;

  public MdFormPhotoEditorBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout content, @NonNull Group hasPhotoGroup,
      @NonNull Group noPhotoGroup, @NonNull AppCompatImageView icon,
      @NonNull AppCompatImageView preview, @NonNull TextView pickerSubTitle,
      @NonNull TextView pickerTitle, @NonNull AppCompatTextView name, @NonNull View divider) {
    this.rootView = rootView;
    this.content = content;
    this.hasPhotoGroup = hasPhotoGroup;
    this.noPhotoGroup = noPhotoGroup;
    this.icon = icon;
    this.preview = preview;
    this.pickerSubTitle = pickerSubTitle;
    this.pickerTitle = pickerTitle;
    this.name = name;
    this.divider = divider;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdFormPhotoEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // R here is com.facebook.R, so the layout and most ids are qualified with
    // com.zalrolix.fpie.R.
    View root = inflater.inflate(com.zalrolix.fpie.R.layout.md_form_photo_editor, parent, false);
    // addView runs only when attachToParent is true, and then parent must be non-null. With
    // attachToParent false, parent still supplies layout params to the root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdFormPhotoEditorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The imported R is com.zalrolix.fpie.R, so R.id.add and R.id.content resolve in the same
      // class as the fully qualified ids below.
      id = R.id.add;
      AppCompatTextView add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = com.zalrolix.fpie.R.id.edit;
      AppCompatTextView edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      // edit_replace is a ConstraintLayout Flow helper; like add, edit and replace, it is only
      // checked for presence.
      id = com.zalrolix.fpie.R.id.edit_replace;
      Flow editReplace = ViewBindings.findChildViewById(rootView, id);
      if (editReplace == null) {
        break missingId;
      }

      // hasPhotoGroup and noPhotoGroup are ConstraintLayout Groups. A Group applies its visibility
      // to the views it references, so one call can show or hide a whole state.
      id = com.zalrolix.fpie.R.id.groupHasPhoto;
      Group hasPhotoGroup = ViewBindings.findChildViewById(rootView, id);
      if (hasPhotoGroup == null) {
        break missingId;
      }

      id = com.zalrolix.fpie.R.id.groupNoPhoto;
      Group noPhotoGroup = ViewBindings.findChildViewById(rootView, id);
      if (noPhotoGroup == null) {
        break missingId;
      }

      id = com.zalrolix.fpie.R.id.iv_icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = com.zalrolix.fpie.R.id.iv_preview;
      AppCompatImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = com.zalrolix.fpie.R.id.picker_sub_title;
      TextView pickerSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (pickerSubTitle == null) {
        break missingId;
      }

      id = com.zalrolix.fpie.R.id.picker_title;
      TextView pickerTitle = ViewBindings.findChildViewById(rootView, id);
      if (pickerTitle == null) {
        break missingId;
      }

      id = com.zalrolix.fpie.R.id.replace;
      AppCompatTextView replace = ViewBindings.findChildViewById(rootView, id);
      if (replace == null) {
        break missingId;
      }

      id = com.zalrolix.fpie.R.id.tv_name;
      AppCompatTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // view_divider is fetched as a plain View, so any widget type with that id satisfies the
      // lookup.
      id = com.zalrolix.fpie.R.id.view_divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Lookup order sets which id is reported: a tree missing both add and view_divider names
      // add. The root is cast to LinearLayout only after all thirteen lookups pass, and another
      // root type then throws ClassCastException.
      return new MdFormPhotoEditorBinding((LinearLayout) rootView, content, hasPhotoGroup,
          noPhotoGroup, icon, preview, pickerSubTitle, pickerTitle, name, divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
