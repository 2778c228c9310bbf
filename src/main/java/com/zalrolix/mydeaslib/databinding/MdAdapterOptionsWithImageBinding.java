/*
 * Holds an ImageView, a TextView and a plain View found inside a FrameLayout option cell. Each
 * inflate overload inflates unattached, optionally adds the root to the parent and calls bind.
 * bind looks the three children up by id, iv then tvTitle then overlay, and either returns the
 * holder or throws naming the first missing one.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

/**
 * Binding for md_adapter_options_with_image: an option cell with an image and its title, and the
 * overlay that covers an unavailable option.
 */
public final class MdAdapterOptionsWithImageBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View overlay;

  /**
   * Assigns the views as given without checks; only bind verifies that each one exists.
   */
  public MdAdapterOptionsWithImageBinding(@NonNull FrameLayout rootView, @NonNull ImageView iv, @NonNull TextView tvTitle, @NonNull View overlay) {
    this.rootView = rootView;
    this.iv = iv;
    this.tvTitle = tvTitle;
    this.overlay = overlay;
  }

  @Override
  @NonNull
  public final FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdAdapterOptionsWithImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdAdapterOptionsWithImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since the root is added to it on the next
    // line.
    View root = inflater.inflate(R.layout.md_adapter_options_with_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdAdapterOptionsWithImageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.overlay;
      // overlay is typed as View, so any view type with this id satisfies the lookup; only its
      // absence fails.
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      // Unchecked cast: the layout's top element must be a FrameLayout.
      return new MdAdapterOptionsWithImageBinding((FrameLayout) rootView, iv, tvTitle, overlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
