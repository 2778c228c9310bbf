/*
 * Runs after the gift background image loads and starts every later load on the screen. It puts
 * the bitmap into the full-screen view and fetches the navigation banner. A banner URL ending in
 * jpg, jpeg or png is loaded straight into navigationImage and then sized by updateNavigation. Any
 * other URL is requested as JSON and handled by LiveBannerCallback. It then places the banner's
 * top margin and starts one preview load per cart item, up to photoCount, each with its own
 * CartPhotoLoadListener.
 */
package com.zalrolix.screens.mydeals.upsell.product.pca;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;

import java.util.ArrayList;

class GiftImageLoadListener
    implements com.zalrolix.common.MDResourceHelper.OnImageLoadedListener {
      
  private final MDGiftPCAActivity activity;

  GiftImageLoadListener(MDGiftPCAActivity activity) {
    this.activity = activity;
  }

  /**
   * Event: image was loaded
   */
  @Override
  public final void onImageLoaded(String uri, View image, Bitmap bitmap) {
    // A missing or zero-sized bitmap stops everything here, so neither the banner nor the cart
    // photos are loaded.
    if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
      return;
    }

    activity.fullScreenImage.setImageBitmap(bitmap);

    MDProductFactory.MDProductInfo productInfo = activity.productInfo;
    // The screen size is captured now and used later inside the asynchronous banner callback.
    SizeF size = SizeF.fromAndroidSize(DeviceUtil.getScreenSizeF(activity));
    String bannerUrl =
        MDUpsellManager.getInstance().getCurrentProduct().getResolvedBanner();
    if (!TextUtils.isEmpty(bannerUrl)) {
      if (bannerUrl.endsWith("jpg")
          || bannerUrl.endsWith("jpeg")
          || bannerUrl.endsWith("png")) {
        MDResourceHelper.getInstance()
            .loadImageFullSize(
                bannerUrl,
                activity.navigationImage,
                (imageUrl, view, loadedImage) ->
                    activity.updateNavigation(productInfo, size));
      } else {
        ApiClient.request(
            ApiClient.getService(ApiStores.class).getJSONFromUrl(bannerUrl),
            new LiveBannerCallback(activity));
      }
    }

    // The loop below and every CartPhotoLoadListener read the same copied list, so their indexes
    // stay consistent even if the cart changes while loads are running.
    ArrayList<MDCart.MDCartItem> items = MDCart.getInstance().getItemsCopy();

    // h is the screen width scaled by the design aspect ratio. For example, width 1080 with a
    // 750x1334 design gives 1440720 / 750 = 1920.96, which the cast turns into 1920.
    int h = (int) (DeviceUtil.getScreenWidth(activity) * MDGiftPCAActivity.s_heightDesign / MDGiftPCAActivity.s_widthDesign);
    RelativeLayout.LayoutParams lp =
        (RelativeLayout.LayoutParams) activity.navigationImage.getLayoutParams();
    // The design top offset is scaled into h. For example, 1920 * 20 / 1334 = 28.78, giving a 28
    // px top margin.
    lp.topMargin = (int) (h * MDGiftPCAActivity.s_topOffset / MDGiftPCAActivity.s_heightDesign);
    activity.navigationImage.setLayoutParams(lp);

    // set up cart images
    for (int i = 0; i < items.size() && i < activity.photoCount; i++) {
      // Previews are requested at 512x512 with the activity's shared display options. The listener
      // receives the list and index, not the item, so it can tell whether it is the last one.
      MDResourceHelper.getInstance()
          .displayImage(
              items.get(i).previewPath,
              new FPImageSize(512, 512),
              activity.displayOptions,
              null,
              new CartPhotoLoadListener(activity, items, i));
    }
  }
}
