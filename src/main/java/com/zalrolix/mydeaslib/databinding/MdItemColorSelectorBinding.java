/*
 * Binds the color-selector layout, which has the same two CircleImageView children as the
 * color-item layout plus a TextView label. inflate builds the tree and calls bind. bind checks the
 * three children in order, throws a NullPointerException with the first missing id's resource
 * name, or stores them with the LinearLayout root. getRoot returns that root.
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

public final class MdItemColorSelectorBinding implements ViewBinding {
  public final LinearLayout rootView;
  public final CircleImageView circleImageView;
  public final CircleImageView circleImageViewBackground;
  /**
   * The TextView found under R.id.cs_name; this is the only child that the color-item binding does
   * not also have.
   */
  public final TextView csName;

  public MdItemColorSelectorBinding(LinearLayout rootView, CircleImageView circleImageView,
      CircleImageView circleImageViewBackground, TextView csName) {
    this.rootView = rootView;
    this.circleImageView = circleImageView;
    this.circleImageViewBackground = circleImageViewBackground;
    this.csName = csName;
  }

  @NonNull
  public static MdItemColorSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the choice of attaching in this method, while still giving the
    // root layout params for the parent.
    View root = inflater.inflate(R.layout.md_item_color_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdItemColorSelectorBinding bind(@NonNull View rootView) {
    // Every required child is checked in turn; the first missing one is reported by its id.
    int id;
    // Both image ids are shared with the item-selector layout; since each search runs only under
    // rootView, the two layouts can reuse ids without conflict.
    missingId: {
      id = R.id.circle_image_view;
      CircleImageView circleImageView = ViewBindings.findChildViewById(rootView, id);
      if (circleImageView == null) {
        break missingId;
      }

      id = R.id.circle_image_view_background;
      CircleImageView circleImageViewBackground = ViewBindings.findChildViewById(rootView, id);
      if (circleImageViewBackground == null) {
        break missingId;
      }

      // cs_name is checked last, so a message naming it means both image views were found.
      id = R.id.cs_name;
      TextView csName = ViewBindings.findChildViewById(rootView, id);
      if (csName == null) {
        break missingId;
      }

      // The root cast to LinearLayout comes only after all three lookups, so a wrong root type
      // surfaces as ClassCastException rather than the missing-id message.
      return new MdItemColorSelectorBinding((LinearLayout) rootView, circleImageView,
          circleImageViewBackground, csName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
