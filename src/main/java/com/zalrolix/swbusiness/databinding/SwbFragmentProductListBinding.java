/*
 * Turns the product-list layout into a view tree and holds typed references to its root, a banner
 * container and a Compose host. Both inflate overloads build the tree and pass its root to bind.
 * bind looks up each required child by id in a fixed order, then either builds the binding or
 * throws, naming the first id it could not find.
 */
package com.zalrolix.swbusiness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

/**
 * A view binding class for the layout file R.layout.swb_fragment_product_list.
 */
public final class SwbFragmentProductListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final ComposeView cv;

  public SwbFragmentProductListBinding(@NonNull FrameLayout bannerContainer,
      @NonNull ComposeView cv, @NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.cv = cv;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SwbFragmentProductListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwbFragmentProductListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching still lets the root take layout params from
    // parent. Attaching is done separately on the next line, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.swb_fragment_product_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwbFragmentProductListBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id tried, so a break leaves it naming the missing view: if the
    // banner container is found but cv is absent, the message names cv.
    missingId: {
      id = R.id.banner_container;
      FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.cv;
      ComposeView cv = ViewBindings.findChildViewById(rootView, id);
      if (cv == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a ConstraintLayout; any other type throws
      // ClassCastException here.
      return new SwbFragmentProductListBinding(bannerContainer, cv, (ConstraintLayout) rootView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
