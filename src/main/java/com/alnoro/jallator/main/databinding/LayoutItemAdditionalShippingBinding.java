/*
 * Binds a shipping-row layout whose root is a LinearLayout to typed fields for its arrive-time
 * row, arrive-time text, shipping-price text and title text. The caller inflates the view and
 * passes it to bind. bind looks up every child once, so later code reads these final fields and
 * does not search the tree again.
 */
package com.alnoro.jallator.main.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

/**
 * Every field is assigned once in the constructor. bind constructs an instance only after all four
 * children were found, so no field is left unset.
 */
public final class LayoutItemAdditionalShippingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout llArriveTime;

  @NonNull
  public final TextView tvArriveTime;

  @NonNull
  public final AppCompatTextView tvShippingPrice;

  @NonNull
  public final TextView tvShippingTitle;

  public LayoutItemAdditionalShippingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llArriveTime, @NonNull TextView tvArriveTime,
      @NonNull AppCompatTextView tvShippingPrice, @NonNull TextView tvShippingTitle) {
    this.rootView = rootView;
    this.llArriveTime = llArriveTime;
    this.tvArriveTime = tvArriveTime;
    this.tvShippingPrice = tvShippingPrice;
    this.tvShippingTitle = tvShippingTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Looks up the four children in a fixed order and stops at the first one that is absent. For
   * example, if ll_arrive_time and tv_arrive_time resolve but tv_shipping_price does not, id still
   * holds R.id.tv_shipping_price when control leaves the block, so the exception names that
   * resource. The root is cast to LinearLayout only after all lookups succeed, so a root of
   * another type fails with ClassCastException.
   */
  @NonNull
  public static LayoutItemAdditionalShippingBinding bind(@NonNull View rootView) {
    int id;
    // Each break out of this labeled block skips the return and falls through to the error path,
    // with id set to the lookup that failed.
    missingId: {
      id = R.id.ll_arrive_time;
      LinearLayout llArriveTime = ViewBindings.findChildViewById(rootView, id);
      if (llArriveTime == null) {
        break missingId;
      }

      id = R.id.tv_arrive_time;
      TextView tvArriveTime = ViewBindings.findChildViewById(rootView, id);
      if (tvArriveTime == null) {
        break missingId;
      }

      id = R.id.tv_shipping_price;
      AppCompatTextView tvShippingPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvShippingPrice == null) {
        break missingId;
      }

      id = R.id.tv_shipping_title;
      TextView tvShippingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvShippingTitle == null) {
        break missingId;
      }

      return new LayoutItemAdditionalShippingBinding((LinearLayout) rootView, llArriveTime,
          tvArriveTime, tvShippingPrice, tvShippingTitle);
    }
    // getResourceName turns the numeric id into its full package:type/name string, which goes into
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
