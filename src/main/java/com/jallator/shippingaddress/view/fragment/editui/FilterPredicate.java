/*
 * Filters elements by comparing a fixed string with a field chosen by kind, after casting the
 * element to the type that kind expects. Kind 0 does a substring test. The other kinds compare for
 * equality with TextUtils.equals, where two nulls count as equal.
 */
package com.jallator.shippingaddress.view.fragment.editui;

import android.text.TextUtils;

import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.workflow.pages.selectsize.model.CALBookSizeInfo;
import com.zalrolix.common.MDCart;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto;

import java.util.function.Predicate;

import org.apache.hc.core5.http.NameValuePair;

public final class FilterPredicate implements Predicate {
  public final int kind;
  public final String filterValue;
  public FilterPredicate(String filterValue, int kind) {
    this.kind = kind;
    this.filterValue = filterValue;
  }

  @Override
  public final boolean test(Object p) {
    switch (this.kind) {
      case 0:
        // The element must contain filterValue, not the other way round. An empty filterValue
        // matches every string.
        return ((String) p).contains(this.filterValue);
      case 1:
        return TextUtils.equals(this.filterValue, ((CALSKU) p).getKey());
      case 2: {
        CALBookSizeInfo info = (CALBookSizeInfo) p;
        // A size info without a SKU never matches, even when filterValue is null.
        return info.getSku() != null && TextUtils.equals(info.getSku().getKey(), this.filterValue);
      }
      case 3:
        return TextUtils.equals(this.filterValue, ((DynamicPhoto) p).photoId);
      case 4:
        return TextUtils.equals(this.filterValue, ((MDCart.MDCartItem) p).itemId);
      // The remaining kinds match a query parameter by name, as URIBuilder does when it removes or
      // replaces one.
      case 5:
      case 6:
      default:
        return TextUtils.equals(this.filterValue, ((NameValuePair) p).getName());
    }
  }
}
