/*
 * Shows the instant book upsell screen. onCreate takes the current product's first SKU, resolves
 * its asset JSON by asset key, and picks a background URL for the device type. It then sets the
 * canvas size, adds one CustomPhotoView per photo rect, and loads the background with a
 * PCUCallbackHandler. The photo loading listener in this package later reads photoViews,
 * photoRects, photoMargins and canvasWidth from this activity, so onCreate must have set them
 * first. If the product, SKU or asset data is missing in onCreate or onResume, the activity
 * returns to My Deals. onViewInStore records the tap and enters the upsell flow.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.MyDealStatusManager;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.glide.FPGlide;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.mydeaslib.HolidaySource;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;
import com.zalrolix.tracklib.InstantbookPcuDisplayedEvent;
import com.zalrolix.tracklib.InstantbookPcuTappedEvent;
import com.zalrolix.tracklib.TrackEventManager;
import com.zalrolix.views.CustomPhotoView;

import org.json.JSONObject;

public class InstantBookPCUActivity extends MDBasePCUActivity {
  public static final int DEFAULT_POSITION = 0;

  // Instant Book Background Asset Information
  public String assetKey;
  /**
   * 750x1334 is the default canvas size; onCreate replaces it with the SKU's background size or a
   * device-specific fallback.
   */
  public int canvasWidth = 750;
  public int canvasHeight = 1334;
  public FPDisplayImageOptions displayOptions;

  // Instant Book Content Information
  public int photoCount = 6;
  /**
   * photoRects, photoMargins and photoViews share one index: entry i of each describes the same
   * photo slot.
   */
  public Rect[] photoRects = null;
  public int[][] photoMargins = null;
  // photo views
  public CustomPhotoView[] photoViews;

  @Override
  public final void onBackPressedV2() {
    // A back press is ignored unless the screen was opened from My Deals.
    if (fromMyDeals) {
      super.onBackPressedV2();
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // The create trace starts before super, and each early return below stops it before leaving.
    startOnCreateTrace(savedInstanceState);
    super.onCreate(savedInstanceState);
    DeviceUtil.hideStatusBar(this);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
      WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    setContentView(R.layout.md_activity_instant_book_pcu);

    ImageView fullScreenImage = (ImageView) findViewById(R.id.image_full_screen);
    View controls = findViewById(R.id.layout_ctrls);

    MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getCurrentProduct();
    if (productInfo == null) {
      goBackToMyDeals(true);
      stopOnCreateTrace();
      return;
    }

    // asset key for instant book
    assetKey = productInfo.getWelcomeJson().optString("asset_key");

    // Only the first SKU is used, here and in onResume, onStart and onViewInStore.
    MDProductFactory.MDSKUInfo skuInfo = productInfo.getSkus().get(0);
    if (skuInfo == null) {
      goBackToMyDeals(true);
      stopOnCreateTrace();
      return;
    }

    JSONObject assetsJson = skuInfo.getRawJson().optJSONObject("assets");
    if (assetsJson == null) {
      goBackToMyDeals(true);
      stopOnCreateTrace();
      return;
    }

    JSONObject instantBookAssetJson = assetsJson.optJSONObject(assetKey);
    if (instantBookAssetJson == null) {
      goBackToMyDeals(true);
      stopOnCreateTrace();
      return;
    }
    DeviceUtil.DeviceType deviceType = DeviceUtil.getDeviceType(AppInfo.getApplication());
    // Ordinal 0 takes background_ipad, ordinal 2 takes background_aspect_ratio_2, and every other
    // device type takes background.
    switch (deviceType.ordinal()) {
    case 0:
      skuInfo.setBackgroundUrl(instantBookAssetJson.optString("background_ipad"));
      break;
    case 2:
      skuInfo.setBackgroundUrl(instantBookAssetJson.optString("background_aspect_ratio_2"));
      break;
    default:
      skuInfo.setBackgroundUrl(instantBookAssetJson.optString("background"));
      break;
    }

    if (!fromMyDeals) {
      FPGlide.clearMemoryCache(this);
    }
    canvasWidth = (int) skuInfo.getBackgroundSize().width;
    canvasHeight = (int) skuInfo.getBackgroundSize().height;
    // If either dimension is 0, both are replaced: PAD_3x4 gets 1668x2224, PHONE_1x2 gets
    // 1440x3200, and any other type gets 750x1334.
    if (canvasWidth == 0 || canvasHeight == 0) {
      if (deviceType == DeviceUtil.DeviceType.PAD_3x4) {
        canvasWidth = 1668;
        canvasHeight = 2224;
      } else if (deviceType == DeviceUtil.DeviceType.PHONE_1x2) {
        // Set default value
        canvasWidth = 1440;
        canvasHeight = 3200;
      } else {
        canvasWidth = 750;
        canvasHeight = 1334;
      }
    }

    // A stored background is preferred; the URL chosen above is used only when it is empty.
    String backgroundImg = skuInfo.getBackground();
    if (TextUtils.isEmpty(backgroundImg)) {
      backgroundImg = skuInfo.getBackgroundUrl();
    }
    controls.setVisibility(View.VISIBLE);
    if (deviceType == DeviceUtil.DeviceType.DEFAULT && "16/10".equals(deviceType.aspectRatio)) {
      // Set the controls' bottom margin to 8dp on 16:10 screens
      ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) controls.getLayoutParams();
      mlp.bottomMargin = DeviceUtil.dipToPixels(this, 8);
    }
    Button personalizeButton = (Button) controls.findViewById(R.id.button_personalize);
    TextView noThanksText = (TextView) controls.findViewById(R.id.txt_nothanks);

    photoMargins = skuInfo.getPhotoMargins();
    photoRects = skuInfo.getPhotoRects();
    // For "no_cover", the first entry of both arrays is dropped, so rects and margins stay aligned
    // by index. For example, 7 rects become 6, and photoCount becomes 6.
    if ("no_cover".equals(assetKey)) {
      {
        int[][] oldPhotoMargins = photoMargins;
        photoMargins = new int[oldPhotoMargins.length - 1][];
        System.arraycopy(oldPhotoMargins, 1, photoMargins, 0, oldPhotoMargins.length - 1);
      }
      {
        Rect[] old = photoRects;
        photoRects = new Rect[old.length - 1];
        System.arraycopy(old, 1, photoRects, 0, old.length - 1);
      }
    }
    photoCount = photoRects.length;

    // Create photo views, add to parent
    photoViews = new CustomPhotoView[photoCount];
    FrameLayout contentLayout = (FrameLayout) findViewById(R.id.frame_layout);
    // Each view is added to the frame layout with no position yet; the photo loading listener sets
    // its margins and size later.
    for (int i = 0; i < photoCount; i++) {
      photoViews[i] = new CustomPhotoView(this);
      contentLayout.addView(photoViews[i]);
    }

    // Make the image in the front
    fullScreenImage.bringToFront();

    // These options set stub and failure drawables, memory and disk caching, EXIF handling and
    // reset before loading. They decode to RGB_565, which uses 2 bytes per pixel and has no alpha,
    // with power-of-two subsampling.
    FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder();
    builder.stubImageId = R.drawable.ic_empty;
    builder.imageOnFail = R.drawable.ic_error;
    builder.cacheInMemory = true;
    builder.cacheOnDisk = true;
    builder.considerExifParams = true;
    builder.resetViewBeforeLoading = true;
    builder.bitmapConfig = Bitmap.Config.RGB_565;
    builder.imageScaleType = FPImageScaleType.IN_SAMPLE_POWER_OF_2;
    displayOptions = builder.build();

    // The background is requested at the canvas size, so its pixel space matches photoRects.
    MDResourceHelper.getInstance()
        .loadImageForDensity(
            backgroundImg,
            new FPImageSize(canvasWidth, canvasHeight),
            fullScreenImage,
            -1,
            new PCUCallbackHandler(this, skuInfo));

    styleButton(skuInfo, personalizeButton);
    styleStrikePrice(skuInfo, noThanksText);
    // "SEEN" is posted only after the controls have been styled.
    postChoice(skuInfo.getUpsellType(), "SEEN");
    stopOnCreateTrace();
  }

  @Override
  public final void onResume() {
    startOnResumeTrace();
    super.onResume();

    // Any exception is logged instead of thrown, and the finally block stops the resume trace on
    // every path, early returns included.
    try {
      MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getCurrentProduct();
      if (productInfo == null) {
        goBackToMyDeals(true);
        return;
      }

      MDProductFactory.MDSKUInfo skuInfo = productInfo.getSkus().get(0);
      if (skuInfo == null) {
        goBackToMyDeals(true);
        return;
      }

      // Without a stored background or a URL there is nothing to show, so the activity goes back.
      if (TextUtils.isEmpty(skuInfo.getBackground()) && TextUtils.isEmpty(skuInfo.getBackgroundUrl())) {
        goBackToMyDeals(true);
        return;
      }

      String product = skuInfo.getUpsellType().value;
      InstantbookPcuDisplayedEvent event = new InstantbookPcuDisplayedEvent();
      event.setProductId(product);
      TrackEventManager.dispatch(event);
    } catch (Exception ex) {
      LoggerUtil.logException("exception:", ex);
    } finally {
      stopOnResumeTrace();
    }
  }

  @Override
  public final void onStart() {
    startOnStartTrace();
    super.onStart();
    MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getCurrentProduct();
    if (productInfo != null) {
      MDProductFactory.MDSKUInfo skuInfo = productInfo.getSkus().get(0);
      if (skuInfo != null) {
        // The displayed event pairs with the hidden event sent in onStop.
        AmplitudeEventHelper.PCADisplayed("Instant book", skuInfo.getSku());
      }
    }
    stopOnStartTrace();
  }

  @Override
  public final void onStop() {
    super.onStop();
    AmplitudeEventHelper.PCAHidden();
  }

  @Override
  public final void onViewInStore(MDProductFactory.MDSKUInfo skuInfo) {
    // The choice is posted and the tap tracked before the upsell flow starts, with INSTANT_BOOK,
    // the pcu source and CHECKOUT as origin.
    postChoice(skuInfo.getUpsellType(), "VIEW_INSTANT_BOOK");
    String product = skuInfo.getUpsellType().value;
    InstantbookPcuTappedEvent event = new InstantbookPcuTappedEvent();
    event.setProductId(product);
    TrackEventManager.dispatch(event);
    MyDealStatusManager.myDealsGoFPUpsell(
      this,
      MD_UPSELL_TYPE.INSTANT_BOOK,
      HolidaySource.pcu,
      false,
      COME_FROM.CHECKOUT);
  }
}
