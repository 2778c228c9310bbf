/*
 * Binds ucd_pdp_text_item, one text option cell, to its LinearLayout root, a logo image, and
 * subtitle and title texts. The inflate overloads create the cell detached, add it to the parent
 * only on request, and hand it to bind. bind resolves the logo, the subtitle and the title in that
 * order, and throws with the resource name of the first view not present.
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
 * Binding for ucd_pdp_text_item: one text option of the product page with its logo, title and
 * subtitle.
 */
public final class UcdPdpTextItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivItemLogo;

  @NonNull
  public final TextView tvItemSubtitle;

  @NonNull
  public final TextView tvItemTitle;

  public UcdPdpTextItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivItemLogo, @NonNull TextView tvItemSubtitle, @NonNull TextView tvItemTitle) {
    this.rootView = rootView;
    this.ivItemLogo = ivItemLogo;
    this.tvItemSubtitle = tvItemSubtitle;
    this.tvItemTitle = tvItemTitle;
  }

  @Override
  @NonNull
  public final LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcdPdpTextItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the cell root's layout_* attributes give no layout params until it is added
    // to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcdPdpTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflate call so that the returned view is the cell root, which
    // bind casts to LinearLayout. With attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.ucd_pdp_text_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcdPdpTextItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The subtitle is looked up before the title, so a cell missing both reports tv_item_subtitle.
    // A missing logo stops the lookup before either text is searched.
    missingId: {
      id = R.id.iv_item_logo;
      ImageView ivItemLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivItemLogo == null) {
        break missingId;
      }

      id = R.id.tv_item_subtitle;
      TextView tvItemSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      TextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTitle == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; the root must be a LinearLayout.
      return new UcdPdpTextItemBinding((LinearLayout) rootView, ivItemLogo, tvItemSubtitle, tvItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
