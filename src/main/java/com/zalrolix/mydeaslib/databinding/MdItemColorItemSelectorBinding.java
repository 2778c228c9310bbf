/*
 * Binds the color-item layout. inflate builds the layout and defers to bind, which requires two
 * CircleImageView children, the image and its background, and stores them with the LinearLayout
 * root. A missing child stops bind with a NullPointerException that names the child's id, and
 * getRoot returns the root.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class MdItemColorItemSelectorBinding implements ViewBinding {
  public final LinearLayout rootView;
  public final CircleImageView circleImageView;
  /**
   * The view under circle_image_view_background; it uses the same id as in the color selector
   * binding, but lookups are limited to this root.
   */
  public final CircleImageView circleImageViewBackground;

  public MdItemColorItemSelectorBinding(LinearLayout rootView, CircleImageView circleImageView,
      CircleImageView circleImageViewBackground) {
    this.rootView = rootView;
    this.circleImageView = circleImageView;
    this.circleImageViewBackground = circleImageViewBackground;
  }

  @NonNull
  public static MdItemColorItemSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params here; attaching is done separately below so that
    // bind always receives the root view itself.
    View root = inflater.inflate(R.layout.md_item_color_item_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdItemColorItemSelectorBinding bind(@NonNull View rootView) {
    // Every required child is checked in turn; the first missing one is reported by its id.
    int id;
    // circle_image_view is checked before circle_image_view_background, so if both are absent, the
    // message names the first.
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

      // The root must be a LinearLayout; otherwise ClassCastException is thrown here after both
      // lookups succeed.
      return new MdItemColorItemSelectorBinding((LinearLayout) rootView, circleImageView,
          circleImageViewBackground);
    }
    // getResourceName turns the failing int id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
