/*
 * Holds the ImageView and two TextViews of an option cell whose root is a LinearLayout. Callers
 * inflate it through either inflate overload or bind a root they already have. Every path ends in
 * bind, which looks the three children up by id and either builds the holder or throws for the
 * first one it cannot find.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

/**
 * Binding for md_adapter_options_title_and_subtitle_auto_size: an option cell with a title, an
 * overlay subtitle and an image.
 */
public final class MdAdapterOptionsTitleAndSubtitleAutoSizeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final TextView tvText;

  @NonNull
  public final TextView tvOverlayText;

  /**
   * Takes the views as given with no null checks; bind is the path that guarantees each is
   * non-null.
   */
  public MdAdapterOptionsTitleAndSubtitleAutoSizeBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivImage, @NonNull TextView tvText, @NonNull TextView tvOverlayText) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.tvText = tvText;
    this.tvOverlayText = tvOverlayText;
  }

  @Override
  @NonNull
  public final LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdAdapterOptionsTitleAndSubtitleAutoSizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdAdapterOptionsTitleAndSubtitleAutoSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and attached on request below, so the returned binding's root
    // is the same view whether or not it joined parent.
    View root = inflater.inflate(R.layout.md_adapter_options_title_and_subtitle_auto_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdAdapterOptionsTitleAndSubtitleAutoSizeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The order of checks is ivImage, tvText, then tvOverlayText; with several views missing, only
    // the first in that order is reported.
    missingId: {
      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.tv_text;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      id = R.id.tv_overlay_text;
      TextView tvOverlayText = ViewBindings.findChildViewById(rootView, id);
      if (tvOverlayText == null) {
        break missingId;
      }

      // The unchecked cast requires the layout's top element to be a LinearLayout.
      return new MdAdapterOptionsTitleAndSubtitleAutoSizeBinding((LinearLayout) rootView, ivImage, tvText, tvOverlayText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
