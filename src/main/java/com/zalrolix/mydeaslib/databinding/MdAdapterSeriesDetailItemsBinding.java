/*
 * Holds two TextViews and a plain View found inside a FrameLayout option cell. All paths end in
 * bind: the inflate overloads create the root and hand it over, and bind looks up tvName, tvKey
 * and overlay in that order. It builds the holder only when all three are present.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

/**
 * Binding for md_adapter_series_detail_items: an option cell with a name and a key, and the overlay
 * that covers an unavailable option.
 */
public final class MdAdapterSeriesDetailItemsBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvKey;

  @NonNull
  public final View overlay;

  /**
   * There are no null checks here; bind is the path that guarantees every field is set.
   */
  public MdAdapterSeriesDetailItemsBinding(@NonNull FrameLayout rootView, @NonNull TextView tvName, @NonNull TextView tvKey, @NonNull View overlay) {
    this.rootView = rootView;
    this.tvName = tvName;
    this.tvKey = tvKey;
    this.overlay = overlay;
  }

  @Override
  @NonNull
  public final FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdAdapterSeriesDetailItemsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes produce no layout params until a container is
    // given later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdAdapterSeriesDetailItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_adapter_series_detail_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdAdapterSeriesDetailItemsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_key;
      TextView tvKey = ViewBindings.findChildViewById(rootView, id);
      if (tvKey == null) {
        break missingId;
      }

      id = R.id.overlay;
      // overlay is looked up as a plain View, so only the id has to match, not a particular widget
      // type.
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      return new MdAdapterSeriesDetailItemsBinding((FrameLayout) rootView, tvName, tvKey, overlay);
    }
    // This is reached only after a break, with id holding the last lookup attempted; for example
    // it holds tv_key when tvName was found and tvKey was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
