/*
 * Binds the uucd_pdp_option_item layout, rooted at a ConstraintLayout, to five typed children: two
 * TextViews and three ImageViews. Two inflate overloads lead to bind. The one-argument form
 * delegates with no parent and no attaching, and the three-argument form does the actual
 * inflation. bind checks all five ids in order and throws a NullPointerException naming the first
 * one absent.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class UucdPdpOptionItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView itemBg;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final TextView itemTv;

  @NonNull
  public final ImageView ivColorSelected;

  @NonNull
  public final ImageView soldOutIv;

  public UucdPdpOptionItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView itemBg,
      @NonNull ImageView itemIcon, @NonNull TextView itemTv, @NonNull ImageView ivColorSelected,
      @NonNull ImageView soldOutIv) {
    this.rootView = rootView;
    this.itemBg = itemBg;
    this.itemIcon = itemIcon;
    this.itemTv = itemTv;
    this.ivColorSelected = ivColorSelected;
    this.soldOutIv = soldOutIv;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static UucdPdpOptionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has nothing to derive the root's layout params from, and
    // since attaching is false the null parent is never dereferenced.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UucdPdpOptionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.uucd_pdp_option_item, parent, false);
    // Attaching needs a non-null parent, because the inflate call above never attaches the root on
    // its own.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UucdPdpOptionItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one jumps to the error below with its id.
    int id;
    missingId: {
      id = R.id.item_bg;
      TextView itemBg = ViewBindings.findChildViewById(rootView, id);
      if (itemBg == null) {
        break missingId;
      }

      // The field itemIcon is filled from the id item_iv, so searching the layout for an id named
      // after the field finds nothing.
      id = R.id.item_iv;
      ImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemIcon == null) {
        break missingId;
      }

      id = R.id.item_tv;
      TextView itemTv = ViewBindings.findChildViewById(rootView, id);
      if (itemTv == null) {
        break missingId;
      }

      id = R.id.iv_color_selected;
      ImageView ivColorSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivColorSelected == null) {
        break missingId;
      }

      id = R.id.sold_out_iv;
      ImageView soldOutIv = ViewBindings.findChildViewById(rootView, id);
      if (soldOutIv == null) {
        break missingId;
      }

      // Order must match the constructor, because itemBg and itemTv are both TextViews and the
      // three ImageViews share a type, so swapped arguments would still compile.
      return new UucdPdpOptionItemBinding((ConstraintLayout) rootView, itemBg, itemIcon, itemTv,
          ivColorSelected, soldOutIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
