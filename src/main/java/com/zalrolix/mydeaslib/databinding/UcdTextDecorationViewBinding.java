/*
 * Binds a text decoration layout: a LinearLayout root with a warning ImageView, iv_warn, and a
 * warning TextView, tv_warn. inflate creates the tree and passes it to bind. bind finds both
 * children in order and stores them with the root. The first missing child is named in a
 * NullPointerException.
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

public final class UcdTextDecorationViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivWarn;

  @NonNull
  public final TextView tvWarn;

  public UcdTextDecorationViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivWarn,
      @NonNull TextView tvWarn) {
    this.rootView = rootView;
    this.ivWarn = ivWarn;
    this.tvWarn = tvWarn;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UcdTextDecorationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for LayoutParams; the view is added below, and only when
    // attachToParent is true, which also needs a non-null parent.
    View root = inflater.inflate(R.layout.ucd_text_decoration_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcdTextDecorationViewBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block by a break jumps to the throw with id unchanged. If iv_warn is present
    // but tv_warn is not, the message names tv_warn.
    missingId: {
      id = R.id.iv_warn;
      ImageView ivWarn = ViewBindings.findChildViewById(rootView, id);
      if (ivWarn == null) {
        break missingId;
      }

      id = R.id.tv_warn;
      TextView tvWarn = ViewBindings.findChildViewById(rootView, id);
      if (tvWarn == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a LinearLayout.
      return new UcdTextDecorationViewBinding((LinearLayout) rootView, ivWarn, tvWarn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
