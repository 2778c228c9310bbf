/*
 * Wraps a FrameLayout row around a single BannerView. The inflate overloads create the root and
 * pass it to bind, which makes one lookup: it returns the holder when the banner is found and
 * otherwise throws with the banner id's resource name.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.views.BannerView;

import com.zalrolix.fpie.R;

/**
 * Binding for md_adapter_series_pcu_list_banner: the banner row of the series list.
 */
public final class MdAdapterSeriesPcuListBannerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final BannerView banner;

  public MdAdapterSeriesPcuListBannerBinding(@NonNull FrameLayout rootView, @NonNull BannerView banner) {
    this.rootView = rootView;
    this.banner = banner;
  }

  @Override
  @NonNull
  public final FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdAdapterSeriesPcuListBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdAdapterSeriesPcuListBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated detached so bind receives the row root itself; when attachToParent is
    // true it is added to parent below, which then must be non-null.
    View root = inflater.inflate(R.layout.md_adapter_series_pcu_list_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdAdapterSeriesPcuListBannerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.banner;
      // A BannerView with this id anywhere below the root satisfies the lookup.
      BannerView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      // The cast requires the row layout's top element to be a FrameLayout.
      return new MdAdapterSeriesPcuListBannerBinding((FrameLayout) rootView, banner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
