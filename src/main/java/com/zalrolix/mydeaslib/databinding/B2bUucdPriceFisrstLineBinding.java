/*
 * Inflates a price line layout and validates it, keeping only the root LinearLayoutCompat in the
 * binding. bind requires comp_value_icon and tv_discount to be present and throws if either is
 * missing. Neither view is stored as a field, so callers reach them only through the root.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class B2bUucdPriceFisrstLineBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  public B2bUucdPriceFisrstLineBinding(@NonNull LinearLayoutCompat rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static B2bUucdPriceFisrstLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static B2bUucdPriceFisrstLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so bind receives the layout's own root; addView attaches it afterwards
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.b2b_uucd_price_fisrst_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static B2bUucdPriceFisrstLineBinding bind(@NonNull View rootView) {
    // Holds the id of the first missing view for the error message.
    int id;
    // Order matters only for the error: if comp_value_icon is absent, the message names it even
    // when tv_discount is also absent.
    missingId: {
      id = R.id.comp_value_icon;
      ImageView compValueIcon = ViewBindings.findChildViewById(rootView, id);
      if (compValueIcon == null) {
        break missingId;
      }

      id = R.id.tv_discount;
      AppCompatTextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount == null) {
        break missingId;
      }

      return new B2bUucdPriceFisrstLineBinding((LinearLayoutCompat) rootView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
