/*
 * Binds md_size_picker_and_qty_square, a LinearLayout root holding a choose_size TextView, a
 * QtySquare and a spacer View. Creation runs through inflate into bind, which resolves
 * choose_size, qty and space_size_qty in that order. bind stops at the first id that is absent and
 * throws a NullPointerException naming it; only a full match reaches the constructor.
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
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.QtySquare;

public final class MdSizePickerAndQtySquareBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView chooseSize;

  @NonNull
  public final QtySquare qty;

  /**
   * Kept as a plain View, so the spacer can be any view class in the layout.
   */
  @NonNull
  public final View spaceSizeQty;

  public MdSizePickerAndQtySquareBinding(@NonNull LinearLayout rootView,
      @NonNull TextView chooseSize, @NonNull QtySquare qty, @NonNull View spaceSizeQty) {
    this.rootView = rootView;
    this.chooseSize = chooseSize;
    this.qty = qty;
    this.spaceSizeQty = spaceSizeQty;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdSizePickerAndQtySquareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_size_picker_and_qty_square, parent, false);
    // With attachToParent true, a null parent fails here with NullPointerException and bind is
    // never reached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdSizePickerAndQtySquareBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.choose_size;
      TextView chooseSize = ViewBindings.findChildViewById(rootView, id);
      if (chooseSize == null) {
        break missingId;
      }

      id = R.id.qty;
      QtySquare qty = ViewBindings.findChildViewById(rootView, id);
      if (qty == null) {
        break missingId;
      }

      id = R.id.space_size_qty;
      View spaceSizeQty = ViewBindings.findChildViewById(rootView, id);
      if (spaceSizeQty == null) {
        break missingId;
      }

      return new MdSizePickerAndQtySquareBinding((LinearLayout) rootView, chooseSize, qty,
          spaceSizeQty);
    }
    // Example: if qty is absent, id still equals R.id.qty when control leaves the block, so the
    // message names qty rather than space_size_qty.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
