/*
 * Binds the item_price_list_dettail layout: a ConstraintLayout root with three TextViews found by
 * tv_item_qty, tv_item_regular_price and tv_item_sale_price. Both inflate overloads lead to bind,
 * which resolves the three text views by id and builds the instance, or throws with the name of
 * the first id it could not find.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class ItemPriceListDettailBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView qtyText;

  @NonNull
  public final TextView regularPriceText;

  @NonNull
  public final TextView salePriceText;

  public ItemPriceListDettailBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView qtyText, @NonNull TextView regularPriceText,
      @NonNull TextView salePriceText) {
    this.rootView = rootView;
    this.qtyText = qtyText;
    this.regularPriceText = regularPriceText;
    this.salePriceText = salePriceText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPriceListDettailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and never attaches, so no container supplies LayoutParams for
    // the root; use the three-argument form to get params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPriceListDettailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the item root itself comes back for bind; attaching, if
    // requested, is done afterwards with addView.
    View root = inflater.inflate(R.layout.item_price_list_dettail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPriceListDettailBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.tv_item_qty;
      TextView qtyText = ViewBindings.findChildViewById(rootView, id);
      if (qtyText == null) {
        break missingId;
      }

      id = R.id.tv_item_regular_price;
      TextView regularPriceText = ViewBindings.findChildViewById(rootView, id);
      if (regularPriceText == null) {
        break missingId;
      }

      id = R.id.tv_item_sale_price;
      TextView salePriceText = ViewBindings.findChildViewById(rootView, id);
      if (salePriceText == null) {
        break missingId;
      }

      // The order of the checks above decides which id is reported: if both tv_item_qty and
      // tv_item_sale_price are missing, tv_item_qty is named. The root must be a ConstraintLayout
      // for this cast to succeed.
      return new ItemPriceListDettailBinding((ConstraintLayout) rootView, qtyText, regularPriceText,
          salePriceText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
