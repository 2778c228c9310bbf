/*
 * Wraps one of many callable objects as a java.util.function.Predicate<Any?>. The integer kind
 * chosen at construction tells test which type to cast target to and how to call it. A kind that
 * does not match the real target type fails with ClassCastException only when test runs, not at
 * construction.
 */
package com.jallator.shippingaddress.view.fragment

import com.jallator.shippingaddress.entity.AutoCompleteAddress
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.ActionDispatcher
import com.zalrolix.fpa.pages.fragment.UpsellActionFunction
import com.zalrolix.fplib.workflow.selectphoto.v2.PhotoIdMatcher
import com.zalrolix.gallerylib.instagram.repository.GalleryItemPredicate
import com.zalrolix.gallerylib.local.repository.DateRangeFilter
import com.zalrolix.myorders.orderdetail.reprint.ReprintQueryFunction
import com.zalrolix.screens.changelayout.DynamicItemPhotoFilter
import com.zalrolix.screens.changelayout.PhotoCartItemMatcher
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list.DispatchFunction
import com.zalrolix.ucd.database.UcdDatabaseOperation
import java.util.function.Predicate

// Shared predicate that forwards to the wrapped function chosen by kind
class PredicateFilter(
  val target: Any,
  val kind: Int
) : Predicate<Any?> {
  /**
   * Most kinds forward t directly. Kind 2 is the exception: it is a text match and calls nothing.
   */
  override fun test(t: Any?): Boolean {
    return when (kind) {
      // The "as Boolean" casts throw if the wrapped call returns null or a non-Boolean. Functions
      // that take a non-null argument throw on a null t.
      0 -> (target as (Any?) -> Any?)(t) as Boolean
      1 -> (target as (Any?) -> Any?)(t) as Boolean
      // This is a case-sensitive substring test; for example, address_text "12 Main Street" with t
      // "Main" gives true. A null or non-String t fails the cast.
      2 -> (target as AutoCompleteAddress).address_text.contains(t as String)
      // Kind 3 takes the result as a Boolean without an explicit cast.
      3 -> (target as Function1<Any?, Boolean>)(t)
      // Kinds 5–10, 20 and 21 apply !!, so a null t throws NullPointerException before the call.
      5 -> (target as UpsellActionFunction)(t!!) as Boolean
      6 -> (target as UpsellActionFunction)(t!!) as Boolean
      7 -> (target as UpsellActionFunction)(t!!) as Boolean
      8 -> (target as UpsellActionFunction)(t!!) as Boolean
      9 -> (target as UpsellActionFunction)(t!!) as Boolean
      10 -> (target as UpsellActionFunction)(t!!) as Boolean
      // Several kinds share one target type and run the same code; they differ only in the number
      // they carry.
      11 -> (target as GalleryItemPredicate)(t) as Boolean
      12 -> (target as GalleryItemPredicate)(t) as Boolean
      13 -> (target as DateRangeFilter)(t) as Boolean
      14 -> (target as DateRangeFilter)(t) as Boolean
      15 -> (target as DateRangeFilter)(t) as Boolean
      16 -> (target as GalleryItemPredicate)(t) as Boolean
      17 -> (target as GalleryItemPredicate)(t) as Boolean
      18 -> (target as GalleryItemPredicate)(t) as Boolean
      19 -> (target as GalleryItemPredicate)(t) as Boolean
      20 -> (target as DynamicItemPhotoFilter)(t!!) as Boolean
      21 -> (target as PhotoCartItemMatcher)(t!!) as Boolean
      22 -> (target as ActionDispatcher)(t) as Boolean
      23 -> (target as GalleryItemPredicate)(t) as Boolean
      24 -> (target as DispatchFunction)(t) as Boolean
      25 -> (target as PhotoIdMatcher)(t) as Boolean
      // Any kind not listed, including 4 and negative values, falls through to the
      // UcdDatabaseOperation branch below.
      26 -> (target as ReprintQueryFunction)(t) as Boolean
      27 -> (target as ReprintQueryFunction)(t) as Boolean
      28 -> (target as ReprintQueryFunction)(t) as Boolean
      else -> (target as UcdDatabaseOperation)(t) as Boolean
    }
  }
}
