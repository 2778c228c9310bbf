/*
 * Inflates a price list row and checks that five child views exist, keeping only the root
 * LinearLayoutCompat in the binding. Both inflate overloads end in bind, and because the binding
 * has no child fields, callers read the row's views from the root. A layout missing any checked id
 * makes bind throw instead of returning a partial binding.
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

public final class B2bUucdPriceListItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  public B2bUucdPriceListItemBinding(@NonNull LinearLayoutCompat rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static B2bUucdPriceListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static B2bUucdPriceListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.b2b_uucd_price_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static B2bUucdPriceListItemBinding bind(@NonNull View rootView) {
    // Holds the id of the first missing view for the error message.
    int id;
    // The five ids are checked in this order and the first missing one is reported; for example,
    // if comp_value, comp_value_icon and discount_price exist but quantity does not, id holds
    // R.id.quantity when the block is exited.
    missingId: {
      id = R.id.comp_value;
      TextView compValue = ViewBindings.findChildViewById(rootView, id);
      if (compValue == null) {
        break missingId;
      }

      id = R.id.comp_value_icon;
      ImageView compValueIcon = ViewBindings.findChildViewById(rootView, id);
      if (compValueIcon == null) {
        break missingId;
      }

      id = R.id.discount_price;
      TextView discountPrice = ViewBindings.findChildViewById(rootView, id);
      if (discountPrice == null) {
        break missingId;
      }

      id = R.id.quantity;
      TextView quantity = ViewBindings.findChildViewById(rootView, id);
      if (quantity == null) {
        break missingId;
      }

      id = R.id.real_price;
      TextView realPrice = ViewBindings.findChildViewById(rootView, id);
      if (realPrice == null) {
        break missingId;
      }

      return new B2bUucdPriceListItemBinding((LinearLayoutCompat) rootView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
