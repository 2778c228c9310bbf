/*
 * Inflates or wraps the carousel fragment layout and exposes its root ConstraintLayout and three
 * child views as final fields. Both inflate overloads end in bind, which looks up each child by id
 * in a fixed order. bind builds the binding only when all three are found and otherwise throws,
 * naming the missing id.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;
import com.zalrolix.fplib.view.LiveBannerView;

public final class MdFragmentCarouselBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LiveBannerView banner;

  @NonNull
  public final AppCompatButton btnNext;

  @NonNull
  public final ComposeView composeView;

  public MdFragmentCarouselBinding(@NonNull ConstraintLayout rootView,
      @NonNull LiveBannerView banner, @NonNull AppCompatButton btnNext,
      @NonNull ComposeView composeView) {
    this.rootView = rootView;
    this.banner = banner;
    this.btnNext = btnNext;
    this.composeView = composeView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdFragmentCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root layout params from it, while false keeps inflate returning the
    // layout's own root, which bind needs; attaching is then done by hand below.
    View root = inflater.inflate(R.layout.md_fragment_carousel, parent, false);
    // When attachToParent is true, parent must be non-null; the one-argument overload passes null
    // together with false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdFragmentCarouselBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.banner;
      LiveBannerView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.btn_next;
      AppCompatButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.compose_view;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      // The cast requires the layout's top-level view to be a ConstraintLayout.
      return new MdFragmentCarouselBinding((ConstraintLayout) rootView, banner, btnNext,
          composeView);
    }
    // For example, if banner is found but btn_next is not, id still holds R.id.btn_next here, so
    // the message names btn_next and compose_view is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
