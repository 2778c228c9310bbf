/*
 * Holds typed references to the views of the fragment_uucd_pdp layout: a FrameLayout root and
 * eight named children. The inflate method inflates the layout, adds it to a parent if asked, and
 * passes it to bind; bind can also be called on a view that already exists. bind looks up every
 * required child by id and builds the instance from them, or throws with the id of the first child
 * it could not find.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class FragmentUucdPdpBinding implements ViewBinding {
  /**
   * The layout root, returned by getRoot; bind sets it by casting the view it is given.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final FrameLayout containerBelowOpts;

  @NonNull
  public final FrameLayout containerBetweenThumbOpts;

  @NonNull
  public final FrameLayout ctaButtonContainer;

  @NonNull
  public final LinearLayout optionContainer;

  @NonNull
  public final FrameLayout pageWrapper;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final FrameLayout thumbnailContainer;

  /**
   * Stores each view as given and does no checks of its own; bind only calls it after every lookup
   * has returned a view.
   */
  public FragmentUucdPdpBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout bannerContainer, @NonNull FrameLayout containerBelowOpts,
      @NonNull FrameLayout containerBetweenThumbOpts, @NonNull FrameLayout ctaButtonContainer,
      @NonNull LinearLayout optionContainer, @NonNull FrameLayout pageWrapper,
      @NonNull NestedScrollView scrollView, @NonNull FrameLayout thumbnailContainer) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.containerBelowOpts = containerBelowOpts;
    this.containerBetweenThumbOpts = containerBetweenThumbOpts;
    this.ctaButtonContainer = ctaButtonContainer;
    this.optionContainer = optionContainer;
    this.pageWrapper = pageWrapper;
    this.scrollView = scrollView;
    this.thumbnailContainer = thumbnailContainer;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUucdPdpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the call returns the layout root rather than parent, while
    // parent still supplies the layout params; addView then attaches the root only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_uucd_pdp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUucdPdpBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    // A failed lookup breaks out of this labeled block, leaving id set to the view that failed.
    // The label and the later String share a name, which Java allows because labels have their own
    // namespace.
    missingId: {
      id = R.id.banner_container;
      FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      // cl_container must be present although the binding keeps no field for it; if it is absent,
      // bind throws as it does for any other child.
      id = R.id.cl_container;
      LinearLayoutCompat clContainer = ViewBindings.findChildViewById(rootView, id);
      if (clContainer == null) {
        break missingId;
      }

      id = R.id.container_below_opts;
      FrameLayout containerBelowOpts = ViewBindings.findChildViewById(rootView, id);
      if (containerBelowOpts == null) {
        break missingId;
      }

      id = R.id.container_between_thumb_opts;
      FrameLayout containerBetweenThumbOpts = ViewBindings.findChildViewById(rootView, id);
      if (containerBetweenThumbOpts == null) {
        break missingId;
      }

      id = R.id.cta_button_container;
      FrameLayout ctaButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (ctaButtonContainer == null) {
        break missingId;
      }

      id = R.id.option_container;
      LinearLayout optionContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionContainer == null) {
        break missingId;
      }

      id = R.id.page_wrapper;
      FrameLayout pageWrapper = ViewBindings.findChildViewById(rootView, id);
      if (pageWrapper == null) {
        break missingId;
      }

      id = com.zalrolix.fpie.R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.thumbnail_container;
      FrameLayout thumbnailContainer = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailContainer == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; the root must be a FrameLayout, or this cast
      // throws ClassCastException.
      return new FragmentUucdPdpBinding((FrameLayout) rootView, bannerContainer, containerBelowOpts,
          containerBetweenThumbOpts, ctaButtonContainer, optionContainer, pageWrapper, scrollView,
          thumbnailContainer);
    }
    // Turns the failing id into its full resource name, package:id/entry. For example, if both
    // banner_container and page_wrapper are absent, banner_container is named because it is
    // checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
