/*
 * Gives direct field access to the children of a FrameLayout header: two ImageViews, a nested
 * FrameLayout and a VisibilityWatchableProgressBar. Inflation always goes through bind, which
 * resolves the four children by id in declaration order and wraps them with the root in one holder
 * whose fields are final. A missing child stops the lookup and raises a NullPointerException
 * carrying that child's resource name.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.views.VisibilityWatchableProgressBar;

import com.zalrolix.fpie.R;

/**
 * Binding for md_adapter_mydeals_series_header: the series header of the deals list, its overlay
 * image, the slot container, the loading spinner and the sale icon.
 */
public final class MdAdapterMydealsSeriesHeaderBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView imgOverlays;

  @NonNull
  public final FrameLayout containerMultiSlots;

  @NonNull
  public final VisibilityWatchableProgressBar loading;

  @NonNull
  public final ImageView imgSaleIcon;

  public MdAdapterMydealsSeriesHeaderBinding(@NonNull FrameLayout rootView, @NonNull ImageView imgOverlays, @NonNull FrameLayout containerMultiSlots, @NonNull VisibilityWatchableProgressBar loading, @NonNull ImageView imgSaleIcon) {
    this.rootView = rootView;
    this.imgOverlays = imgOverlays;
    this.containerMultiSlots = containerMultiSlots;
    this.loading = loading;
    this.imgSaleIcon = imgSaleIcon;
  }

  @Override
  @NonNull
  public final FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdAdapterMydealsSeriesHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdAdapterMydealsSeriesHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here lets the inflater create layout params that fit the parent's type, while
    // false leaves attaching to the check below.
    View root = inflater.inflate(R.layout.md_adapter_mydeals_series_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdAdapterMydealsSeriesHeaderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Because id is declared outside the labeled block, the value set just before a failed lookup
    // is still readable after the break; reaching the return means all four lookups succeeded.
    missingId: {
      id = R.id.img_overlays;
      ImageView imgOverlays = ViewBindings.findChildViewById(rootView, id);
      if (imgOverlays == null) {
        break missingId;
      }

      id = R.id.container_multi_slots;
      FrameLayout containerMultiSlots = ViewBindings.findChildViewById(rootView, id);
      if (containerMultiSlots == null) {
        break missingId;
      }

      id = R.id.loading;
      VisibilityWatchableProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.img_sale_icon;
      ImageView imgSaleIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgSaleIcon == null) {
        break missingId;
      }

      // The root is cast unchecked, so the header layout's top element must be a FrameLayout.
      return new MdAdapterMydealsSeriesHeaderBinding((FrameLayout) rootView, imgOverlays, containerMultiSlots, loading, imgSaleIcon);
    }
    // If only the loading view is absent, the two earlier lookups pass and the message names the
    // loading id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
