/*
 * Returns the stored list's size, boxed, each time it is invoked, so later changes to that list
 * show up; both variant branches call size(), and an empty list gives 0.
 */
package com.zalrolix.fpa.pages.fragment;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class ListSizeProvider implements Function0 {
   public final int variant;
   public final List items;

   public ListSizeProvider(List items, int variant) {
      this.variant = variant;
      this.items = items;
   }

   @Override
   public final Object invoke() {
      List items = this.items;
      int size;
      switch (this.variant) {
         case 0:
            size = items.size();
            break;
         default:
            size = items.size();
      }

      return size;
   }
}
