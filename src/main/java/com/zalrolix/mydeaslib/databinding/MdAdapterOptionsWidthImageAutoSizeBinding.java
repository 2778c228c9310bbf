/*
 * Holds an ImageView and a TextView found inside a LinearLayout option cell. Both inflate
 * overloads inflate the layout unattached, add it to the parent only when asked, and pass the root
 * to bind. bind looks up the two children in order and builds the holder, or throws naming the
 * missing one.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

/**
 * Binding for md_adapter_options_width_image_auto_size: an option cell with an icon over its title.
 */
public final class MdAdapterOptionsWidthImageAutoSizeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final TextView title;

  public MdAdapterOptionsWidthImageAutoSizeBinding(@NonNull LinearLayout rootView, @NonNull ImageView iv, @NonNull TextView title) {
    this.rootView = rootView;
    this.iv = iv;
    this.title = title;
  }

  @Override
  @NonNull
  public final LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdAdapterOptionsWidthImageAutoSizeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params are generated for the root; callers that add it to a
    // container later supply their own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdAdapterOptionsWidthImageAutoSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_adapter_options_width_image_auto_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdAdapterOptionsWidthImageAutoSizeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // iv is checked before title, so a layout lacking both reports only the iv id.
      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The unchecked cast needs the layout's top element to be a LinearLayout.
      return new MdAdapterOptionsWidthImageAutoSizeBinding((LinearLayout) rootView, iv, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
