/*
 * Gives typed access to a FrameLayout card and three of its descendants: an ImageView, a
 * ProgressBar and a TextView. The inflate overloads create the tree detached, attach it on
 * request, then call bind. bind resolves the three children in declaration order and builds the
 * holder, or throws a NullPointerException naming the first id it could not find.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

/**
 * Binding for md_adapter_series_carousel: one card of the series carousel, its overlay image, the
 * loading spinner and the "more options" caption.
 */
public final class MdAdapterSeriesCarouselBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivOverlay;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView tvMore;

  public MdAdapterSeriesCarouselBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivOverlay, @NonNull ProgressBar progress, @NonNull TextView tvMore) {
    this.rootView = rootView;
    this.ivOverlay = ivOverlay;
    this.progress = progress;
    this.tvMore = tvMore;
  }

  @Override
  @NonNull
  public final FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdAdapterSeriesCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdAdapterSeriesCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater apply the root's layout_ attributes as params of
    // the parent's type without attaching it yet.
    View root = inflater.inflate(R.layout.md_adapter_series_carousel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdAdapterSeriesCarouselBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The lookup order is ivOverlay, progress, tvMore; if progress and tvMore are both absent, the
    // message names only progress.
    missingId: {
      id = R.id.iv_overlay;
      ImageView ivOverlay = ViewBindings.findChildViewById(rootView, id);
      if (ivOverlay == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tv_more;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      // The root is cast without a check, so the card layout's top element must be a FrameLayout.
      return new MdAdapterSeriesCarouselBinding((FrameLayout) rootView, ivOverlay, progress, tvMore);
    }
    // getResourceName turns the failing int id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
