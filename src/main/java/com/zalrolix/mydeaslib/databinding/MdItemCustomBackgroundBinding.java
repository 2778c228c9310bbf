/*
 * Binds a background-choice item layout with a text label, an ImageTouchView and a plain selection
 * view under a LinearLayout root. inflate creates the tree and hands it to bind. bind looks up
 * tvOriginal, viewColor and viewSelectBg in that order and throws a NullPointerException naming
 * the first missing id, or stores all three. getRoot returns the root.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;
import com.zalrolix.views.ImageTouchView;

public final class MdItemCustomBackgroundBinding implements ViewBinding {
  public final LinearLayout rootView;
  public final TextView tvOriginal;
  /**
   * Typed as ImageTouchView, so the view under R.id.viewColor must be that class or a subclass for
   * the assignment in bind to succeed.
   */
  public final ImageTouchView viewColor;
  /**
   * Kept as a plain View, so any view class under R.id.viewSelectBg is accepted.
   */
  public final View viewSelectBg;

  public MdItemCustomBackgroundBinding(LinearLayout rootView, TextView tvOriginal,
      ImageTouchView viewColor, View viewSelectBg) {
    this.rootView = rootView;
    this.tvOriginal = tvOriginal;
    this.viewColor = viewColor;
    this.viewSelectBg = viewSelectBg;
  }

  @NonNull
  public static MdItemCustomBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_item_custom_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdItemCustomBackgroundBinding bind(@NonNull View rootView) {
    // Every required child is checked in turn; the first missing one is reported by its id.
    int id;
    // The lookup order is tvOriginal, viewColor, then viewSelectBg; the first null stops the
    // search and fixes id for the message.
    missingId: {
      id = R.id.tvOriginal;
      TextView tvOriginal = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginal == null) {
        break missingId;
      }

      id = R.id.viewColor;
      ImageTouchView viewColor = ViewBindings.findChildViewById(rootView, id);
      if (viewColor == null) {
        break missingId;
      }

      id = R.id.viewSelectBg;
      View viewSelectBg = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectBg == null) {
        break missingId;
      }

      // All three children were found; the cast requires the layout's root to be a LinearLayout.
      return new MdItemCustomBackgroundBinding((LinearLayout) rootView, tvOriginal, viewColor,
          viewSelectBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
