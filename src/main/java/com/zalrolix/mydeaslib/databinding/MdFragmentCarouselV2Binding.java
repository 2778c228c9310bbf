/*
 * Binds the second carousel fragment layout: a ConstraintLayout root holding a banner, its image
 * and loading indicator, a switch image, a top container, a frame, a divider view and two recycler
 * views. inflate builds the view tree from the layout and hands it to bind. bind resolves all nine
 * children by id in field order and throws on the first absent one, so it never passes a null view
 * to the constructor.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;
import com.zalrolix.fplib.view.LiveBannerView;

public final class MdFragmentCarouselV2Binding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LiveBannerView banner;

  @NonNull
  public final ImageView bannerImage;

  @NonNull
  public final ProgressBar bannerLoading;

  @NonNull
  public final ImageView btSwitch;

  @NonNull
  public final ConstraintLayout clTops;

  @NonNull
  public final FrameLayout flBanner;

  /**
   * Kept as a plain View, so a view of any type with this id satisfies the lookup.
   */
  @NonNull
  public final View line;

  /**
   * This field and rlFilter share a type; they are told apart only by their ids, recycler and
   * rl_filter.
   */
  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final RecyclerView rlFilter;

  public MdFragmentCarouselV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull LiveBannerView banner, @NonNull ImageView bannerImage,
      @NonNull ProgressBar bannerLoading, @NonNull ImageView btSwitch,
      @NonNull ConstraintLayout clTops, @NonNull FrameLayout flBanner, @NonNull View line,
      @NonNull RecyclerView recycler, @NonNull RecyclerView rlFilter) {
    this.rootView = rootView;
    this.banner = banner;
    this.bannerImage = bannerImage;
    this.bannerLoading = bannerLoading;
    this.btSwitch = btSwitch;
    this.clTops = clTops;
    this.flBanner = flBanner;
    this.line = line;
    this.recycler = recycler;
    this.rlFilter = rlFilter;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdFragmentCarouselV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentCarouselV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent supplies layout params, while false makes inflate return the layout's own
    // root for bind; attaching is done separately below.
    View root = inflater.inflate(R.layout.md_fragment_carousel_v2, parent, false);
    // When attachToParent is true, parent must be non-null; the one-argument overload passes null
    // with false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdFragmentCarouselV2Binding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The lookups run in the order below, so when several views are absent only the first in this
    // order is reported.
    missingId: {
      id = R.id.banner;
      LiveBannerView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.banner_image;
      ImageView bannerImage = ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      id = R.id.banner_loading;
      ProgressBar bannerLoading = ViewBindings.findChildViewById(rootView, id);
      if (bannerLoading == null) {
        break missingId;
      }

      id = R.id.bt_switch;
      ImageView btSwitch = ViewBindings.findChildViewById(rootView, id);
      if (btSwitch == null) {
        break missingId;
      }

      id = R.id.cl_tops;
      ConstraintLayout clTops = ViewBindings.findChildViewById(rootView, id);
      if (clTops == null) {
        break missingId;
      }

      id = R.id.fl_banner;
      FrameLayout flBanner = ViewBindings.findChildViewById(rootView, id);
      if (flBanner == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.rl_filter;
      RecyclerView rlFilter = ViewBindings.findChildViewById(rootView, id);
      if (rlFilter == null) {
        break missingId;
      }

      // The cast requires the layout's top-level view to be a ConstraintLayout.
      return new MdFragmentCarouselV2Binding((ConstraintLayout) rootView, banner, bannerImage,
          bannerLoading, btSwitch, clTops, flBanner, line, recycler, rlFilter);
    }
    // For example, if only rl_filter is missing, all eight earlier lookups succeed and id is
    // R.id.rl_filter when the block is left, so the exception message carries that resource's
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
