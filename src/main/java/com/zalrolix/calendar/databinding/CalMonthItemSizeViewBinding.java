/*
 * Binds the cal_month_item_size_view layout: a RelativeLayout root holding a check ImageView and
 * two TextViews for the month size and the price. inflate creates the view and always passes it to
 * bind. bind looks up the three children in a fixed order and throws, naming the first one absent,
 * so a binding is built only when all three exist.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class CalMonthItemSizeViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageView checkIcon;

  @NonNull
  public final TextView monthSizeText;

  @NonNull
  public final TextView priceText;

  public CalMonthItemSizeViewBinding(@NonNull RelativeLayout root, @NonNull ImageView checkIcon,
      @NonNull TextView monthSizeText, @NonNull TextView priceText) {
    this.root = root;
    this.checkIcon = checkIcon;
    this.monthSizeText = monthSizeText;
    this.priceText = priceText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return root;
  }

  @NonNull
  public static CalMonthItemSizeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root, not the parent, reaches bind; parent must be
    // non-null when attachToParent is true or addView throws.
    View root = inflater.inflate(R.layout.cal_month_item_size_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalMonthItemSizeViewBinding bind(@NonNull View rootView) {
    // id holds the first required view found missing, for the error message.
    int id;
    // Leaving this block by break skips the return and falls through to the throw; reaching the
    // end means every lookup succeeded.
    missingId: {
      id = R.id.iv_check;
      ImageView checkIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_check);
      if (checkIcon == null) {
        break missingId;
      }

      // The id name tv_month_sie is the resource name as declared in the layout, so it has to
      // match that spelling exactly.
      id = R.id.tv_month_sie;
      TextView monthSizeText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_month_sie);
      if (monthSizeText == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView priceText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_price);
      if (priceText == null) {
        break missingId;
      }

      // rootView is cast to RelativeLayout, so a view of another type throws ClassCastException
      // even after all three children were found.
      return new CalMonthItemSizeViewBinding((RelativeLayout) rootView, checkIcon, monthSizeText,
          priceText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
