/*
 * Binds the toolbar fragment layout: a ConstraintLayout root with a content frame, a
 * search-content frame and a custom toolbar. bind looks up the three children in that order and
 * throws at the first one that is absent, naming its resource. The ids mix two generated R
 * classes, so the short name R and the fully qualified one are not interchangeable here.
 */
package com.zalrolix.swbusiness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.R;
import com.zalrolix.swbusiness.components.toolbar.CustomToolBar;

/**
 * A view binding class for the layout file R.layout.swb_fragment_toolbar.
 */
public final class SwbFragmentToolbarBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout searchContent;

  @NonNull
  public final CustomToolBar toolbar;

  public SwbFragmentToolbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout content, @NonNull FrameLayout searchContent,
      @NonNull CustomToolBar toolbar) {
    this.rootView = rootView;
    this.searchContent = searchContent;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SwbFragmentToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwbFragmentToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout resource is named through the fully qualified app R class because the short R in
    // this file is the imported one.
    View root = inflater.inflate(com.zalrolix.fpie.R.layout.swb_fragment_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwbFragmentToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This id resolves through the imported com.facebook.R; the other ids use
      // com.zalrolix.fpie.R.
      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = com.zalrolix.fpie.R.id.searchContent;
      FrameLayout searchContent = ViewBindings.findChildViewById(rootView, id);
      if (searchContent == null) {
        break missingId;
      }

      id = com.zalrolix.fpie.R.id.toolbar;
      CustomToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed; otherwise ClassCastException
      // is thrown after all three lookups have passed.
      return new SwbFragmentToolbarBinding((ConstraintLayout) rootView, content, searchContent,
          toolbar);
    }
    // id here is whichever of content, searchContent or toolbar was tried last and not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
