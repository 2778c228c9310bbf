/*
 * Shows a gift-card upsell screen: a full-screen background image with the user's cart photos laid
 * into frame rectangles and a banner above them. onCreate reads the current product and its first
 * SKU, sets the design dimensions and calls setupPhotoViews, which loads the background.
 * GiftImageLoadListener then loads the banner and one image per cart item, and setupPhotoView
 * places each photo. Frame positions are in design pixels, scaled by screen width over
 * s_widthDesign, so configureDesignSize must run before setupPhotoViews. A configuration change
 * rebuilds the product and repeats the layout.
 */
package com.zalrolix.screens.mydeals.upsell.product.pca;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory.MDProductInfo;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory.MDSKUInfo;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;
import com.zalrolix.utils.ClarityUtil;
import com.zalrolix.utils.ViewUtilsKt;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.MDTopCropImageView;

import org.json.JSONObject;

public class MDGiftPCAActivity extends MDBasePCUActivity {

  /**
   * These design-canvas dimensions are static, so the listeners and setupPhotoView read them
   * directly. configureDesignSize overwrites them for each device type.
   */
  public static float s_widthDesign = 750;
  public static float s_heightDesign = 1334;
  public static float s_topOffset = 20;

  public MDTopCropImageView fullScreenImage;
  public ImageView navigationImage;
  public Button personalizeButton;
  public FPDisplayImageOptions displayOptions;

  public MDProductInfo productInfo;
  public MDSKUInfo skuInfo;
  /**
   * This holds 4 only until setupPhotoViews sets it to the SKU's frame-rect count.
   */
  public int photoCount = 4;
  public CustomPhotoView[] photoViews;
  public Rect[] frameRects = null;
  public int[][] frameMargins = null;

  public MDGiftPCAActivity() {}

  /**
   * Tablets with a 3:4 screen get a 1536x2048 canvas with no top offset. Phones with a 1:2 screen
   * get 1440x3200 with offset 52. Every other device falls back to 750x1334 with offset 20.
   */
  public static void configureDesignSize() {
    DeviceUtil.DeviceType deviceType = DeviceUtil.getDeviceType(AppInfo.getApplication());
    if (deviceType == DeviceUtil.DeviceType.PAD_3x4) {
      s_widthDesign = 1536;
      s_heightDesign = 2048;
      s_topOffset = 0;
    } else if (deviceType == DeviceUtil.DeviceType.PHONE_1x2) {
      s_widthDesign = 1440;
      s_heightDesign = 3200;
      s_topOffset = 52;
    } else {
      s_widthDesign = 750;
      s_heightDesign = 1334;
      s_topOffset = 20;
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    this.startOnCreateTrace(savedInstanceState);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.md_activity_gift_pca);

    // did we get passed a valid PCA upsell?
    productInfo = MDUpsellManager.getInstance().getCurrentProduct();
    // Without a current product the screen cannot be built, so it returns to the deals list. The
    // trace is stopped before each early return to keep the start and stop calls paired.
    if (productInfo == null) {
      goBackToMyDeals(true);
      stopOnCreateTrace();
      return;
    }

    skuInfo = productInfo.getSkus().get(0);

    if (skuInfo != null) {
      // When the first SKU has raw JSON, it is rebuilt from that JSON. The old SKU's orderJson is
      // saved first so applyPcaOrderData can move it and the intent's data onto the new object.
      if (skuInfo.getRawJson() != null) {
        JSONObject sourceJSON = skuInfo.orderJson;
        skuInfo =
            MDProductFactory.getInstance().createSkuInfo(skuInfo.getSku(), skuInfo.getRawJson());
        MDUpsellManager.getInstance().applyPcaOrderData(getIntent(), sourceJSON, skuInfo);
      }
    } else {
      goBackToMyDeals(true);
      stopOnCreateTrace();
      return;
    }

    // This must come before setupPhotoViews, because the background load size and the later photo
    // scaling read the static design values.
    configureDesignSize();

    fullScreenImage = findViewById(R.id.image_full_screen);
    navigationImage = findViewById(R.id.image_navigation);
    personalizeButton = findViewById(R.id.button_personalize);
    TextView noThanksTextview = findViewById(R.id.txt_nothanks);

    styleButton(skuInfo, personalizeButton);
    styleStrikePrice(skuInfo, noThanksTextview);

    // set up the photo views
    setupPhotoViews();

    // track ui seen
    MDBasePCUActivity.postChoice(
        MDUpsellManager.getInstance().getCurrentProduct().getUpsellType(), "SEEN");

    this.stopOnCreateTrace();
  }

  @Override
  public final void onStart() {
    this.startOnStartTrace();
    super.onStart();

    // The do-while(false) lets each break skip the PCADisplayed event when the product or its
    // first SKU is missing.
    do {
      MDProductInfo productInfo = MDUpsellManager.getInstance().getCurrentProduct();
      if (productInfo == null) {
        break;
      }

      MDSKUInfo skuInfo = productInfo.getSkus().get(0);
      if (skuInfo == null) {
        break;
      }

      AmplitudeEventHelper.PCADisplayed("Gift Cards", skuInfo.getSku());
    } while (false);

    this.stopOnStartTrace();
  }

  @Override
  public final void onResume() {
    this.startOnResumeTrace();
    super.onResume();

    DeviceUtil.hideStatusBar(this);
    this.stopOnResumeTrace();
  }

  @Override
  public final void onStop() {
    super.onStop();

    AmplitudeEventHelper.PCAHidden();
  }

  @Override
  public final void onBackPressedV2() {}

  @Override
  public final void onConfigurationChanged(final Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    if (skuInfo == null) return;

    // The old SKU's order JSON is read before productInfo and skuInfo are replaced, so the rebuilt
    // SKU can receive it.
    JSONObject sku_origin = skuInfo.orderJson;
    if (productInfo != null) {
      // The product is rebuilt from its welcome JSON, which gives a fresh first SKU after the
      // configuration change.
      productInfo =
          MDProductFactory.getInstance().createProductFromSkus(productInfo.getWelcomeJson(), true);
      if (productInfo != null) {
        skuInfo = productInfo.getFirstSku();

        if (skuInfo != null) {
          MDUpsellManager.getInstance().applyPcaOrderData(getIntent(), sku_origin, skuInfo);
        }

        MDProductFactory.getInstance().updateUiType(productInfo);
      }
    }

    if (productInfo != null && skuInfo != null) {
      // The old bitmaps are cleared so that stale images do not show while the background and
      // banner reload at the new design size.
      if (fullScreenImage != null) {
        fullScreenImage.setImageBitmap(null);
      }

      if (navigationImage != null) {
        navigationImage.setImageBitmap(null);
      }

      configureDesignSize();
      setupPhotoViews();
      styleButton(skuInfo, personalizeButton);
    } else {
      Log.e(
          "MDActivity",
          "product info is null return, productInfo = "
              + productInfo
              + " skuInfo = "
              + skuInfo);
    }
  }

  /**
   * Sizes the loaded navigation banner to the screen width, keeping its aspect ratio, or to the
   * screen height when that would be too tall. A smart-crop product also takes its top margin.
   */
  public final void updateNavigation(MDProductInfo info, SizeF screenSize) {
    int width = (int) screenSize.width;
    int height = (int) screenSize.height;
    android.graphics.drawable.Drawable banner = navigationImage.getDrawable();
    if (banner != null && banner.getIntrinsicWidth() > 0 && banner.getIntrinsicHeight() > 0) {
      // For a 1080x1920 screen, a 750x200 banner gives 1080 * 200 / 750 = 288, which fits, so the
      // size becomes 1080x288. A 750x2000 banner gives 2880, which is too tall, so the width
      // becomes 1920 * 750 / 2000 = 720 and the height stays 1920.
      int scaledHeight = (int) (((float) width * banner.getIntrinsicHeight()) / banner.getIntrinsicWidth());
      if (scaledHeight > height) {
        width = (int) (((float) height * banner.getIntrinsicWidth()) / banner.getIntrinsicHeight());
      } else {
        height = scaledHeight;
      }
    }
    android.widget.RelativeLayout.LayoutParams lp =
        (android.widget.RelativeLayout.LayoutParams) navigationImage.getLayoutParams();
    // A top margin of Integer.MIN_VALUE is skipped, leaving the margin GiftImageLoadListener set.
    if (info != null && info.getSmartCrop() && info.getTopMargin() != Integer.MIN_VALUE) {
      lp.topMargin = info.getTopMargin();
    }
    lp.width = width;
    lp.height = height;
    navigationImage.setLayoutParams(lp);
    // FIT_XY is safe here because the layout size above already keeps the banner's aspect ratio.
    navigationImage.setScaleType(ImageView.ScaleType.FIT_XY);
  }

  /**
   * Rebuilds one CustomPhotoView per frame rect of the current SKU, replaces the display options
   * and starts the background load. The rest of the screen is filled in asynchronously from
   * GiftImageLoadListener. It is called from onCreate and again after a configuration change.
   */
  public final void setupPhotoViews() {
    frameMargins = skuInfo.getPhotoMargins();
    frameRects = skuInfo.getPhotoRects();
    photoCount = frameRects.length;

    photoViews = new CustomPhotoView[photoCount];

    FrameLayout frameLayout = findViewById(R.id.frame_layout);
    // Photo views from an earlier call carry the same tag, so they are removed before the new set
    // is added.
    ViewUtilsKt.removeViewsWithTag(frameLayout, "custom_photo");

    for (int i = 0; i < photoCount; i++) {
      CustomPhotoView customPhotoView = new CustomPhotoView(this);
      customPhotoView.setTag("custom_photo");
      photoViews[i] = customPhotoView;
      frameLayout.addView(customPhotoView);
    }

    // ensure full screen image is on top
    fullScreenImage.bringToFront();

    // images
    FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder();
    builder.stubImageId = R.drawable.ic_empty;
    builder.imageOnFail = R.drawable.ic_error;
    builder.resetViewBeforeLoading = true;
    builder.cacheInMemory = true;
    builder.cacheOnDisk = true;
    builder.considerExifParams = true;
    // RGB_565 uses half the memory of ARGB_8888 but has no alpha.
    builder.bitmapConfig = Bitmap.Config.RGB_565;
    builder.imageScaleType = FPImageScaleType.IN_SAMPLE_POWER_OF_2;

    this.displayOptions = builder.build();

    // full screen image
    MDResourceHelper.getInstance()
        .loadImageForDensity(
            skuInfo.getBackground(),
            new FPImageSize((int) s_widthDesign, (int) s_heightDesign),
            fullScreenImage,
            -1,
            new GiftImageLoadListener(this));
  }

  /**
   * Places the photo view at index using its frame rect scaled to the screen, crops and transforms
   * the bitmap through the item's edit helper, and applies the item's gray or sepia filter. index
   * must be within photoViews, frameRects and frameMargins.
   */
  public static void setupPhotoView(
      MDGiftPCAActivity activity, Bitmap bitmap, int index, MDCart.MDCartItem item) {
    if (activity.photoViews == null || activity.photoViews.length <= 0) {
      return;
    }

    // scale maps design pixels to screen pixels. For example, 1080 / 750 = 1.44, so a frame rect
    // starting at left 100 lands at 144 px.
    float scale = DeviceUtil.getScreenWidth(activity) * 1.0f / s_widthDesign;

    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) activity.photoViews[index].getLayoutParams();
    lp.leftMargin = (int) (activity.frameRects[index].left * scale);
    lp.topMargin = (int) (activity.frameRects[index].top * scale);
    lp.width = (int) (activity.frameRects[index].width() * scale);
    lp.height = (int) (activity.frameRects[index].height() * scale);
    activity.photoViews[index].setLayoutParams(lp);
    ClarityUtil.maskViewClarity(activity.photoViews[index]);

    // scale frame margin as well
    float[] margins = new float[activity.frameMargins[index].length];
    // The frame margins are scaled by the same factor as the rect, so they line up with the
    // resized view.
    for (int i = 0; i < activity.frameMargins[index].length; i++) {
      margins[i] = activity.frameMargins[index][i] * scale;
    }

    MDPhotoEditHelper photoEditHelper =
        item.createEditHelperWithFrame(
            "1x1",
            new SizeF(lp.width, lp.height),
            new SizeF(lp.width, lp.height),
            new PhotoEditHelperBase.BitmapObject(bitmap.getWidth(), bitmap.getHeight(), 4));

    // Only the filter type is copied, taken from the meta of the item's first count key; the
    // helper computes the other meta values for the frame.
    if (item.getCountKeys().size() > 0) {
      PhotoEditHelperBase.ImageMeta meta = item.getMeta(item.getCountKeys().get(0));
      if (meta != null) {
        photoEditHelper.imageMeta.filterType = meta.filterType;
      }
    }

    PhotoEditHelperBase.ImageMeta meta = photoEditHelper.copyImageMeta();

    Matrix matrix = new Matrix(photoEditHelper.buildMatrix(meta));

    // source region of the bitmap, clamped to the bitmap bounds
    int srcWidth = (int) ((float) lp.width / meta.scale);
    int srcHeight = (int) ((float) lp.height / meta.scale);
    int srcX = (int) Math.abs(meta.translateX / meta.scale);
    int srcY = (int) Math.abs(meta.translateY / meta.scale);
    if (srcX >= bitmap.getWidth()) {
      srcX = 0;
    }
    if (srcY >= bitmap.getHeight()) {
      srcY = 0;
    }
    if (srcX + srcWidth > bitmap.getWidth()) {
      srcWidth = bitmap.getWidth() - srcX;
    }
    if (srcY + srcHeight > bitmap.getHeight()) {
      srcHeight = bitmap.getHeight() - srcY;
    }

    Bitmap canvasBitmap =
        Bitmap.createBitmap(bitmap, srcX, srcY, srcWidth, srcHeight, matrix, true);

    // draw the photo onto a white background
    try {
      // Canvas needs a mutable bitmap, hence the copy. drawColor(-1) fills it with opaque white
      // before the photo is drawn back on top, so transparent pixels become white. If the copy
      // fails, the photo is shown without the white fill.
      Bitmap opaqueBitmap = canvasBitmap.copy(Bitmap.Config.ARGB_8888, true);
      Canvas canvas = new Canvas(opaqueBitmap);
      canvas.drawColor(-1);
      canvas.drawBitmap(canvasBitmap, 0, 0, null);
      canvasBitmap = opaqueBitmap;
    } catch (Exception e) {
      LoggerUtil.logException("exception:", e);
    }

    activity.photoViews[index].setImageBitmap(canvasBitmap);

    // Filter type 1 turns the photo gray and 2 turns it sepia; any other value leaves it
    // unchanged. Both filters read the drawable that was just set.
    if (meta.filterType == 1) {
      BitmapDrawable bd = PhotoEditHelperBase.grayBitmap(activity.getResources(), (BitmapDrawable) activity.photoViews[index].getDrawable());
      activity.photoViews[index].setImageDrawable(bd);
    } else if (meta.filterType == 2) {
      BitmapDrawable bd = PhotoEditHelperBase.sepiaBitmap(activity.photoViews[index].getResources(), (BitmapDrawable) activity.photoViews[index].getDrawable());
      activity.photoViews[index].setImageDrawable(bd);
    }

    // In frame mode the whole bitmap is the source rect, and the scaled margins are passed as
    // destination margins.
    activity.photoViews[index].setCustomPhotoViewMode(CustomPhotoView.Mode.FRAME_MODE);
    activity.photoViews[index].setSrcRect(new RectF(0, 0, lp.width, lp.height));
    activity.photoViews[index].setDstMargins(margins);
  }
}
