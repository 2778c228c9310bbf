/*
 * Binds md_view_banner, a ConstraintLayout root with a banner image, a LiveBannerView and a
 * progress bar. inflate creates the tree and always passes it through bind. bind finds iv_banner,
 * live_banner and progress among the root's descendants in that order. It returns a binding
 * holding all three, or throws naming the first id not found.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;
import com.zalrolix.views.LiveBannerView;

public final class MdViewBannerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBanner;

  @NonNull
  public final LiveBannerView liveBanner;

  @NonNull
  public final ProgressBar progress;

  public MdViewBannerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBanner,
      @NonNull LiveBannerView liveBanner, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.ivBanner = ivBanner;
    this.liveBanner = liveBanner;
    this.progress = progress;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdViewBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so it still gets parent's layout params; with attachToParent
    // true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.md_view_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdViewBannerBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_banner;
      ImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivBanner == null) {
        break missingId;
      }

      id = R.id.live_banner;
      // The result is cast to LiveBannerView on assignment, so a view of another class under
      // live_banner throws ClassCastException here rather than taking the missing-view path.
      LiveBannerView liveBanner = ViewBindings.findChildViewById(rootView, id);
      if (liveBanner == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The arguments follow the constructor's order; a root that is not a ConstraintLayout throws
      // ClassCastException.
      return new MdViewBannerBinding((ConstraintLayout) rootView, ivBanner, liveBanner, progress);
    }
    // Runs only after a break; for example, a layout with both banners but no progress bar
    // produces a message naming progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
