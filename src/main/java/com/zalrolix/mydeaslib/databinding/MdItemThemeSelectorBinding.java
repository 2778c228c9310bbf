/*
 * Binds the md_item_theme_selector layout: a LinearLayout root holding a CircleImageView, a
 * TextView and an untyped View. inflate creates the tree and passes it to bind, which finds the
 * three children by id in a fixed order and builds the binding only when all are present,
 * otherwise throwing NullPointerException.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class MdItemThemeSelectorBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CircleImageView circleImageView;

  @NonNull
  public final TextView csName;

  /**
   * Typed as plain View, so only View methods apply to it without a cast.
   */
  @NonNull
  public final View viewSelectStatus;

  public MdItemThemeSelectorBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView circleImageView, @NonNull TextView csName,
      @NonNull View viewSelectStatus) {
    this.rootView = rootView;
    this.circleImageView = circleImageView;
    this.csName = csName;
    this.viewSelectStatus = viewSelectStatus;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdItemThemeSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here; attaching happens below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.md_item_theme_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdItemThemeSelectorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.circle_image_view;
      CircleImageView circleImageView = ViewBindings.findChildViewById(rootView, id);
      if (circleImageView == null) {
        break missingId;
      }

      id = R.id.cs_name;
      TextView csName = ViewBindings.findChildViewById(rootView, id);
      if (csName == null) {
        break missingId;
      }

      id = R.id.view_select_status;
      View viewSelectStatus = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectStatus == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a LinearLayout.
      return new MdItemThemeSelectorBinding((LinearLayout) rootView, circleImageView, csName,
          viewSelectStatus);
    }
    // Lookups run circle_image_view, cs_name, view_select_status; if the first two are both
    // missing, the message names circle_image_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
