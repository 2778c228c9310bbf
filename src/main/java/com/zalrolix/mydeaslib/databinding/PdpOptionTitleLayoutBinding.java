/*
 * Binds the pdp_option_title_layout layout: a LinearLayoutCompat root with an info image and three
 * texts (required marker, swipe hint and title). There are two inflate overloads: the short one
 * has no parent and no attach, and the long one optionally attaches to a parent. Both go through
 * bind, which resolves the four children in order and throws with the first missing id. The
 * binding keeps direct references, so callers can update texts without repeated findViewById
 * calls.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class PdpOptionTitleLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView imageOptionInfo;

  @NonNull
  public final TextView textOptionRequired;

  @NonNull
  public final TextView textOptionSwipeHint;

  @NonNull
  public final TextView textOptionTitle;

  public PdpOptionTitleLayoutBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView imageOptionInfo, @NonNull TextView textOptionRequired,
      @NonNull TextView textOptionSwipeHint, @NonNull TextView textOptionTitle) {
    this.rootView = rootView;
    this.imageOptionInfo = imageOptionInfo;
    this.textOptionRequired = textOptionRequired;
    this.textOptionSwipeHint = textOptionSwipeHint;
    this.textOptionTitle = textOptionTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PdpOptionTitleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent layout params to resolve the root's layout_
    // attributes against, so those are not applied until the caller adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdpOptionTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is set to false so that the inflater returns the inflated root; with true it would
    // return the parent, and the cast in bind would apply to the wrong view.
    View root = inflater.inflate(R.layout.pdp_option_title_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdpOptionTitleLayoutBinding bind(@NonNull View rootView) {
    // Lookups run in order: imageOptionInfo, textOptionRequired, textOptionSwipeHint,
    // textOptionTitle. id holds the one being tried, so if the swipe hint and title are both
    // missing, the message names textOptionSwipeHint because it is checked first.
    int id;
    missingId: {
      id = R.id.imageOptionInfo;
      ImageView imageOptionInfo = ViewBindings.findChildViewById(rootView, id);
      if (imageOptionInfo == null) {
        break missingId;
      }

      id = R.id.textOptionRequired;
      TextView textOptionRequired = ViewBindings.findChildViewById(rootView, id);
      if (textOptionRequired == null) {
        break missingId;
      }

      id = R.id.textOptionSwipeHint;
      TextView textOptionSwipeHint = ViewBindings.findChildViewById(rootView, id);
      if (textOptionSwipeHint == null) {
        break missingId;
      }

      id = R.id.textOptionTitle;
      TextView textOptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (textOptionTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayoutCompat only after all four children are found; a root of
      // another type throws ClassCastException here.
      return new PdpOptionTitleLayoutBinding((LinearLayoutCompat) rootView, imageOptionInfo,
          textOptionRequired, textOptionSwipeHint, textOptionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
