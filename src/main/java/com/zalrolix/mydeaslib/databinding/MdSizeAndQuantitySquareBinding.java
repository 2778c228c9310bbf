/*
 * Wraps the md_size_and_quantity_square layout: a LinearLayout root with a QtySquare, a title
 * TextView, an ItemLayout and a divider View, the two custom types coming from the upsell page
 * view package. inflate produces the tree and delegates to bind, which confirms that every child
 * exists before creating the instance. Callers therefore get either a complete binding or an
 * exception.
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
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.ItemLayout;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.QtySquare;

/**
 * Binds md_size_and_quantity_square. qty, sizeTitle, size and sizeQtyDivider are non-null once bind returns.
 */
public final class MdSizeAndQuantitySquareBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final QtySquare qty;

  @NonNull
  public final TextView sizeTitle;

  @NonNull
  public final ItemLayout size;

  /**
   * Typed as a plain View, so any view class in the layout carrying size_qty_divider satisfies the
   * lookup.
   */
  @NonNull
  public final View sizeQtyDivider;

  /**
   * Takes the views as given; only bind makes sure they exist.
   */
  public MdSizeAndQuantitySquareBinding(@NonNull LinearLayout rootView, @NonNull QtySquare qty,
      @NonNull TextView sizeTitle, @NonNull ItemLayout size, @NonNull View sizeQtyDivider) {
    this.rootView = rootView;
    this.qty = qty;
    this.sizeTitle = sizeTitle;
    this.size = size;
    this.sizeQtyDivider = sizeQtyDivider;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdSizeAndQuantitySquareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only informs the LayoutParams here; the view is attached below only on request, and
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.md_size_and_quantity_square, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdSizeAndQuantitySquareBinding bind(@NonNull View rootView) {
    // After a break, id holds the first missing id in the order qty, size_title, size, size_qty_divider, and
    // the exception names it.
    int id;
    missingId: {
      id = R.id.qty;
      QtySquare qty = ViewBindings.findChildViewById(rootView, id);
      if (qty == null) {
        break missingId;
      }

      id = R.id.size_title;
      TextView sizeTitle = ViewBindings.findChildViewById(rootView, id);
      if (sizeTitle == null) {
        break missingId;
      }

      id = R.id.size;
      ItemLayout size = ViewBindings.findChildViewById(rootView, id);
      if (size == null) {
        break missingId;
      }

      id = R.id.size_qty_divider;
      View sizeQtyDivider = ViewBindings.findChildViewById(rootView, id);
      if (sizeQtyDivider == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, even after all four children
      // were found.
      return new MdSizeAndQuantitySquareBinding((LinearLayout) rootView, qty, sizeTitle, size,
          sizeQtyDivider);
    }
    // getResourceName turns the integer id back into a readable package:id/name string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
