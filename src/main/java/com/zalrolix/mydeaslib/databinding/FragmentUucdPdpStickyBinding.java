/*
 * Holds typed references to the views of the fragment_uucd_pdp_sticky layout: a FrameLayout root,
 * a MotionLayout and eight further named containers. The inflate method inflates the layout, adds
 * it to a parent if asked, and hands it to bind; bind can also be called on a view that already
 * exists. bind resolves each required child by id in a fixed order and either builds the instance
 * or throws with the resource name of the first id it could not find.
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
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class FragmentUucdPdpStickyBinding implements ViewBinding {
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
  public final MotionLayout motionLayout;

  @NonNull
  public final LinearLayout optionContainer;

  @NonNull
  public final FrameLayout pageWrapper;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final FrameLayout thumbnailContainer;

  /**
   * Assigns each argument to its field unchecked; bind passes views only after every lookup has
   * found one.
   */
  public FragmentUucdPdpStickyBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout bannerContainer, @NonNull FrameLayout containerBelowOpts,
      @NonNull FrameLayout containerBetweenThumbOpts, @NonNull FrameLayout ctaButtonContainer,
      @NonNull MotionLayout motionLayout, @NonNull LinearLayout optionContainer,
      @NonNull FrameLayout pageWrapper, @NonNull NestedScrollView scrollView,
      @NonNull FrameLayout thumbnailContainer) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.containerBelowOpts = containerBelowOpts;
    this.containerBetweenThumbOpts = containerBetweenThumbOpts;
    this.ctaButtonContainer = ctaButtonContainer;
    this.motionLayout = motionLayout;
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
  public static FragmentUucdPdpStickyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself for bind, and parent still
    // sets its layout params; the root is attached by hand only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_uucd_pdp_sticky, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUucdPdpStickyBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    // Any failed lookup breaks out of this labeled block, and id still holds the id that failed
    // when the error path runs.
    missingId: {
      id = R.id.banner_container;
      FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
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

      // motion_layout is checked fifth, so it is reported only if the four ids before it were
      // found.
      id = R.id.motion_layout;
      MotionLayout motionLayout = ViewBindings.findChildViewById(rootView, id);
      if (motionLayout == null) {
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

      // scroll_view_container has no field in this binding, but it is still required: if it is
      // absent, bind throws.
      id = R.id.scroll_view_container;
      LinearLayoutCompat scrollViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewContainer == null) {
        break missingId;
      }

      id = R.id.thumbnail_container;
      FrameLayout thumbnailContainer = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailContainer == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; the root must be a FrameLayout, or this cast
      // throws ClassCastException.
      return new FragmentUucdPdpStickyBinding((FrameLayout) rootView, bannerContainer,
          containerBelowOpts, containerBetweenThumbOpts, ctaButtonContainer, motionLayout,
          optionContainer, pageWrapper, scrollView, thumbnailContainer);
    }
    // For example, if cta_button_container and thumbnail_container are both absent, the message
    // names cta_button_container, in the form package:id/cta_button_container, because it is
    // checked earlier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
