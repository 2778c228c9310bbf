/*
 * Binds a list item layout, md_gifts_corner_item, to typed fields. inflate creates the view tree
 * and bind finds six required children by id, returning a binding whose root is the LinearLayout
 * it was given. The lookup order is add_price, colorRoundButtonsView, iv, price, rl_color_price,
 * then title. The first id not found stops the search and becomes the name in the thrown
 * exception's message. Several field names differ from their ids; image comes from iv and
 * colorPriceLayout from rl_color_price.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.ColorRoundButtonsView;

public final class MdGiftsCornerItemBinding implements ViewBinding {
  /**
   * Top-level view of the item; bind casts the passed view to LinearLayout, so the layout root
   * must be that type.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final AppCompatTextView addPrice;

  @NonNull
  public final ColorRoundButtonsView colorRoundButtons;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final AppCompatTextView price;

  @NonNull
  public final RelativeLayout colorPriceLayout;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Assigns each view as passed with no checks; bind is what guarantees every argument was found.
   */
  public MdGiftsCornerItemBinding(@NonNull LinearLayout root, @NonNull AppCompatTextView addPrice,
      @NonNull ColorRoundButtonsView colorRoundButtons, @NonNull AppCompatImageView image,
      @NonNull AppCompatTextView price, @NonNull RelativeLayout colorPriceLayout,
      @NonNull AppCompatTextView title) {
    this.root = root;
    this.addPrice = addPrice;
    this.colorRoundButtons = colorRoundButtons;
    this.image = image;
    this.price = price;
    this.colorPriceLayout = colorPriceLayout;
    this.title = title;
  }

  @Override
  public final View getRoot() {
    return root;
  }

  @NonNull
  public static MdGiftsCornerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent so layout params come from it, but without attaching; addView attaches
    // it only when attachToParent is true.
    View root = inflater.inflate(R.layout.md_gifts_corner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdGiftsCornerItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Exiting the block early keeps id at the lookup that failed; e.g. a missing price stops the
    // search before rl_color_price and title are tried.
    missingId: {
      id = R.id.add_price;
      AppCompatTextView addPrice = ViewBindings.findChildViewById(rootView, id);
      if (addPrice == null) {
        break missingId;
      }

      id = R.id.colorRoundButtonsView;
      ColorRoundButtonsView colorRoundButtons = ViewBindings.findChildViewById(rootView, id);
      if (colorRoundButtons == null) {
        break missingId;
      }

      id = R.id.iv;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.price;
      AppCompatTextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.rl_color_price;
      RelativeLayout colorPriceLayout = ViewBindings.findChildViewById(rootView, id);
      if (colorPriceLayout == null) {
        break missingId;
      }

      // This fully qualified R is the same class as the imported R, so title is looked up like the
      // other ids.
      id = com.zalrolix.fpie.R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new MdGiftsCornerItemBinding((LinearLayout) rootView, addPrice, colorRoundButtons,
          image, price, colorPriceLayout, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
