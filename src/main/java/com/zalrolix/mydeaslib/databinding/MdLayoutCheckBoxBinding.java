/*
 * Binds the md_layout_check_box layout: a LinearLayout root with an AppCompatCheckBox and two
 * TextViews for title and subtitle. inflate builds the tree and runs it through bind, which looks
 * up the check box, the subtitle and the title in that order and returns a binding only when all
 * three exist; a missing one ends in NullPointerException.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class MdLayoutCheckBoxBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatCheckBox cbCheckBox;

  @NonNull
  public final TextView tfSubTitle;

  @NonNull
  public final TextView tfTitle;

  public MdLayoutCheckBoxBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatCheckBox cbCheckBox, @NonNull TextView tfSubTitle,
      @NonNull TextView tfTitle) {
    this.rootView = rootView;
    this.cbCheckBox = cbCheckBox;
    this.tfSubTitle = tfSubTitle;
    this.tfTitle = tfTitle;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdLayoutCheckBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; addView below attaches the view and throws if parent is
    // null while attachToParent is true.
    View root = inflater.inflate(R.layout.md_layout_check_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdLayoutCheckBoxBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.cb_check_box;
      AppCompatCheckBox cbCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (cbCheckBox == null) {
        break missingId;
      }

      id = R.id.tf_sub_title;
      TextView tfSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tfSubTitle == null) {
        break missingId;
      }

      id = R.id.tf_title;
      TextView tfTitle = ViewBindings.findChildViewById(rootView, id);
      if (tfTitle == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a LinearLayout.
      return new MdLayoutCheckBoxBinding((LinearLayout) rootView, cbCheckBox, tfSubTitle, tfTitle);
    }
    // If tf_sub_title and tf_title are both missing, the reported name is tf_sub_title, since its
    // check comes first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
