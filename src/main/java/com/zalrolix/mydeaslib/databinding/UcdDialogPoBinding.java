/*
 * Binds the ucd_dialog_po layout to typed fields: a FrameLayout root holding a container and an
 * image. Both inflate overloads build the view tree and hand its root to bind. bind looks up the
 * container and the image by id and wraps them, with the root, in one object whose fields are
 * fixed at construction. Because every path ends in bind, its lookup order decides which id a
 * failure reports.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

/**
 * Binding for ucd_dialog_po: the upgrade image and the container of its buttons.
 */
public final class UcdDialogPoBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView image;

  public UcdDialogPoBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container, @NonNull ImageView image) {
    this.rootView = rootView;
    this.container = container;
    this.image = image;
  }

  @Override
  @NonNull
  public final FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcdDialogPoBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the inflater nothing to build layout params from, so the root's
    // layout_* attributes are dropped until a parent sets its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcdDialogPoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated with attachToRoot false, so the returned view is the layout root
    // itself. Attaching inside inflate would return the parent instead, and the cast in bind would
    // then see the wrong view. With attachToParent true, parent must be non-null because addView
    // is called on it.
    View root = inflater.inflate(R.layout.ucd_dialog_po, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcdDialogPoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The container is checked before the image, so when both are absent the message names only
    // the container id.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The root of this layout must be a FrameLayout; any other root type fails at this cast with
      // a ClassCastException.
      return new UcdDialogPoBinding((FrameLayout) rootView, container, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
