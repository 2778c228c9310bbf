/*
 * Holds an ImageView and a ProgressBar found inside a FrameLayout sample cell. Either inflate
 * overload inflates the layout detached, adds it to parent only when asked, and passes the root to
 * bind. bind checks ivSample and then placeholder, and returns the holder or throws naming the
 * first one missing.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

/**
 * Binding for md_adapter_series_detail_samples: a sample image with the placeholder shown while it
 * loads.
 */
public final class MdAdapterSeriesDetailSamplesBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivSample;

  @NonNull
  public final ProgressBar placeholder;

  /**
   * Stores the views unchecked; bind is the only shown path that verifies them first.
   */
  public MdAdapterSeriesDetailSamplesBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivSample, @NonNull ProgressBar placeholder) {
    this.rootView = rootView;
    this.ivSample = ivSample;
    this.placeholder = placeholder;
  }

  @Override
  @NonNull
  public final FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdAdapterSeriesDetailSamplesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdAdapterSeriesDetailSamplesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the parent must be non-null, since it is used on the next line.
    View root = inflater.inflate(R.layout.md_adapter_series_detail_samples, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdAdapterSeriesDetailSamplesBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.iv_sample;
      // findChildViewById searches the views below the root, not the root itself, so these ids
      // must sit on descendants.
      ImageView ivSample = ViewBindings.findChildViewById(rootView, id);
      if (ivSample == null) {
        break missingId;
      }

      id = R.id.placeholder;
      ProgressBar placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a FrameLayout.
      return new MdAdapterSeriesDetailSamplesBinding((FrameLayout) rootView, ivSample, placeholder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
