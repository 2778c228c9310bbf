/*
 * Binds ucd_pdp_grid_item, one grid option cell, to its LinearLayout root and four text views:
 * content, option price, price and subtitle. Both inflate overloads create the cell detached and
 * delegate to bind. bind looks the texts up in that order and throws, naming the first id it
 * cannot find. The object only holds the views; the texts they show are set elsewhere.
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

/**
 * Binding for ucd_pdp_grid_item: one grid option of the product page, with its content,
 * subtitle, price and option price.
 */
public final class UcdPdpGridItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView contentText;

  /**
   * Kept as a separate view from priceText; the two fields are bound to different ids,
   * option_price_text and price_text.
   */
  @NonNull
  public final TextView optionPriceText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView subtitleText;

  public UcdPdpGridItemBinding(@NonNull LinearLayout rootView, @NonNull TextView contentText, @NonNull TextView optionPriceText, @NonNull TextView priceText, @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.contentText = contentText;
    this.optionPriceText = optionPriceText;
    this.priceText = priceText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public final LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcdPdpGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the cell root's layout_* attributes are not turned into layout params until
    // it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcdPdpGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The cell is inflated with attachToRoot false so that the returned view is the cell's
    // LinearLayout root, which bind casts. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.ucd_pdp_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcdPdpGridItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The lookup order is content, option price, price, subtitle. For example, with only
    // subtitle_text missing, three lookups succeed and the fourth breaks, so the message names
    // subtitle_text.
    missingId: {
      id = R.id.content_text;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.option_price_text;
      TextView optionPriceText = ViewBindings.findChildViewById(rootView, id);
      if (optionPriceText == null) {
        break missingId;
      }

      id = R.id.price_text;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // All four texts were found; the cast requires the root to be a LinearLayout.
      return new UcdPdpGridItemBinding((LinearLayout) rootView, contentText, optionPriceText, priceText, subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
