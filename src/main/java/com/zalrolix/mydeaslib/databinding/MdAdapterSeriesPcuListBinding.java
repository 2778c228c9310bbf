/*
 * Binds the md_adapter_series_pcu_list layout to typed fields. inflate builds the view tree and
 * hands its root to bind. bind looks up each required child by id and either returns a binding
 * holding them or throws, naming the first id it could not find. The constructor only stores
 * references, so callers normally go through inflate or bind rather than passing in views of their
 * own.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class MdAdapterSeriesPcuListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView disableOverlay;

  @NonNull
  public final AppCompatImageView ivOverlay;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final AppCompatTextView tvMore;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final AppCompatTextView tvPrice;

  public MdAdapterSeriesPcuListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView disableOverlay, @NonNull AppCompatImageView ivOverlay,
      @NonNull ProgressBar progress, @NonNull AppCompatTextView tvMore,
      @NonNull AppCompatTextView tvName, @NonNull AppCompatTextView tvPrice) {
    this.rootView = rootView;
    this.disableOverlay = disableOverlay;
    this.ivOverlay = ivOverlay;
    this.progress = progress;
    this.tvMore = tvMore;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdAdapterSeriesPcuListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater give the root layout params
    // from parent without adding it; attachment, if wanted, happens just below. When
    // attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.md_adapter_series_pcu_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the layout's ConstraintLayout root. The cast runs only after every lookup
   * succeeds, so a missing child is reported first, and a root of another type with all children
   * present throws ClassCastException.
   */
  @NonNull
  public static MdAdapterSeriesPcuListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.disable_overlay;
      ImageView disableOverlay = ViewBindings.findChildViewById(rootView, id);
      if (disableOverlay == null) {
        break missingId;
      }

      id = R.id.iv_overlay;
      AppCompatImageView ivOverlay = ViewBindings.findChildViewById(rootView, id);
      if (ivOverlay == null) {
        break missingId;
      }

      // layout_des is only checked for presence: a tree without it fails to bind, yet no field
      // exposes it.
      id = R.id.layout_des;
      ConstraintLayout layoutDes = ViewBindings.findChildViewById(rootView, id);
      if (layoutDes == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tv_more;
      AppCompatTextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_price;
      AppCompatTextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      return new MdAdapterSeriesPcuListBinding((ConstraintLayout) rootView, disableOverlay,
          ivOverlay, progress, tvMore, tvName, tvPrice);
    }
    // For example, if tv_more were absent, the lookups for disable_overlay through progress pass
    // and id holds R.id.tv_more at the break. The message then ends with that id's full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
