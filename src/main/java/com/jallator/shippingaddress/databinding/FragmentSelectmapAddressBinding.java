/*
 * Binds the fragment_selectmap_address layout, rooted in a NestedScrollView, and exposes its
 * RecyclerView as recycleView. inflate builds the layout and delegates to bind, which requires its
 * ids below the root and throws naming the first absent one.
 */
package com.jallator.shippingaddress.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class FragmentSelectmapAddressBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final RecyclerView recycleView;

  public FragmentSelectmapAddressBinding(@NonNull NestedScrollView rootView,
      @NonNull RecyclerView recycleView) {
    this.rootView = rootView;
    this.recycleView = recycleView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectmapAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the layout root for bind; parent, if given, only supplies
    // LayoutParams, and attaching then needs it non-null.
    View root = inflater.inflate(R.layout.fragment_selectmap_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectmapAddressBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; leaves the block with the id of the first one missing.
    int id;
    missingId: {
      id = R.id.address_verify_title;
      TextView addressVerifyTitle = ViewBindings.findChildViewById(rootView, id);
      if (addressVerifyTitle == null) {
        break missingId;
      }

      id = R.id.recycleView;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      // The NestedScrollView cast runs after both lookups pass, so a different root type surfaces
      // as ClassCastException.
      return new FragmentSelectmapAddressBinding((NestedScrollView) rootView, recycleView);
    }
    // Example: without recycleView in the layout, id is R.id.recycleView when the block is left,
    // so its resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
