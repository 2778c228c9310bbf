/*
 * Immutable result of a size request: the list of sizes, a page title and an offer banner, as
 * passed to onSuccess.
 */
package com.zalrolix.calendar.workflow.pages.selectsize.model;

import java.util.List;

public class CALSelectSizeInfo {
   public final List<CALBookSizeInfo> sizes;
   public final String title;
   public final CALOfferBannerInfo banner;

   public CALSelectSizeInfo(List<CALBookSizeInfo> sizes, String title, CALOfferBannerInfo banner) {
      this.sizes = sizes;
      this.title = title;
      this.banner = banner;
   }
}
