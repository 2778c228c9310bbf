/*
 * Shows a photo-book upsell preview that cycles through pages, each page being a stack of the
 * user's cart photos in slots with an overlay image drawn above them. onCreate reads the current
 * product's first SKU and sets layout constants from the device type. It then builds one
 * FrameLayout per page, assigns cart photos to slots and starts the background, banner and overlay
 * loads. A one-shot global layout listener sizes the overlays and loads the slot photos. A
 * sessionId captured at creation gates every load callback, and while resumed a scheduler ticks
 * animRunnable, which asks AnimTaskHandler to show the next page.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;
import com.zalrolix.utils.ClarityUtil;
import com.zalrolix.views.CustomPhotoView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class PhotoBookGifPCUActivity extends MDBasePCUActivity {

  /**
   * Index of the page group made visible in onCreate; the animation then continues from
   * frameIndex.
   */
  public static final int INITIAL_PAGE = 0;

  /**
   * Used for slot photos whose previewPath is not a local path; it differs from localOptions only
   * in honouring EXIF data.
   */
  public final FPDisplayImageOptions remoteOptions;

  public final FPDisplayImageOptions localOptions;

  /**
   * Filled by applyDeviceLayout from DeviceUtil.getScreenSizeF and read by bindPageImage to scale
   * slot rects.
   */
  public int screenHeight;
  public int screenWidth;
  /**
   * Replaced by the SKU background size in applyDeviceLayout; the per-device fallbacks there apply
   * only when the SKU reports zero.
   */
  public int designWidth = 750;
  public int designHeight = 1334;
  /**
   * Height, in design units, of the page area anchored to the screen bottom; both bindPageImage
   * and the overlay sizing scale it by screenWidth / designWidth.
   */
  public int baseHeight = 644;
  public int topOffset = 120;
  /**
   * Evaluated at construction, before onCreate, and reassigned by applyDeviceLayout.
   */
  public int slotWidth =
      DeviceUtil.getDeviceType(AppInfo.getApplication()) == DeviceUtil.DeviceType.PAD_3x4 ? 240 : 164;

  /**
   * Starts at 1 because page 0 is already visible, so the first tick shows page 1; with
   * positionCount 3 the ticks show 1, 2, 0, 1 and so on.
   */
  public int frameIndex = 1;
  /**
   * Must be set by applyDeviceLayout before onCreate sizes the per-page arrays from it.
   */
  public int positionCount = 1;
  /**
   * Overwritten by the SKU animation time and used as both the initial delay and the period of the
   * schedule.
   */
  public long intervalMillis = 3000;

  public MDProductFactory.MDSKUInfo skuInfo = null;
  public MDProductFactory.MDProductInfo productInfo = null;
  /**
   * Per-SKU slot geometry, indexed [page][slot], in design-space pixels.
   */
  public Rect[][] slotRects;
  /**
   * Per-slot int offsets, indexed [page][slot], scaled by bindPageImage before binding.
   */
  public int[][][] pageSlotData;
  public String[][] slotOrientations;
  public MDCart.MDCartItem[][] cartItems;
  /**
   * Set to the creation timestamp; load callbacks compare their captured copy with it and drop
   * results that do not match.
   */
  public long sessionId = 0;
  // Set when the first cart image and the navigation banner have loaded; with both, and the
  // screen resumed, the upsell is reported as painted.
  public boolean isDisabled;
  public boolean isReady;
  /**
   * slotLoaded[page][slot] is set by the slot-photo callback and pageLoaded[page] by the overlay
   * callback; animRunnable waits for all of them.
   */
  public boolean[][] slotLoaded;
  public boolean[] pageLoaded;
  public int[] slotCounts;

  public ImageView navigationImage;
  public ImageView fullScreenImage;
  public FrameLayout frameLayout;
  public FrameLayout buttonContainer;
  public CustomPhotoView[][] slotViews;
  public ViewGroup[] pageGroups;
  public CustomPhotoView[] pageViews;
  public Button personalizeButton;


  // Advances the animation only once every slot photo and page overlay has loaded.
  public final Runnable animRunnable = new Runnable() {
    @Override
    public void run() {
      // With no cart photos cartItems stays null, so only the overlays gate the animation.
      if (cartItems != null) {
        for (int pageIndex = 0; pageIndex < positionCount; pageIndex++) {
          for (boolean loaded : slotLoaded[pageIndex]) {
            if (!loaded)
              return;
          }
        }
      }
      for (boolean loaded : pageLoaded) {
        if (!loaded)
          return;
      }

      // The runnable runs on the scheduler thread, so the page switch is handed to the handler,
      // which onCreate built on the UI thread.
      animHandler.sendEmptyMessage(0);
    }
  };
  /**
   * Created in onResume and shut down and nulled in onPause.
   */
  public ScheduledExecutorService scheduler;
  public AnimTaskHandler animHandler;

  /**
   * Builds two option sets that differ only in considerExifParams, both decoding to RGB_565 with
   * power-of-two sampling.
   */
  public PhotoBookGifPCUActivity() {
    FPDisplayImageOptions.Builder remoteBuilder = new FPDisplayImageOptions.Builder();
    remoteBuilder.imageForEmptyUrl = R.drawable.ic_empty;
    remoteBuilder.imageOnFail = R.drawable.ic_error;
    remoteBuilder.cacheInMemory = true;
    remoteBuilder.cacheOnDisk = true;
    remoteBuilder.considerExifParams = true;
    remoteBuilder.resetViewBeforeLoading = true;
    remoteBuilder.bitmapConfig = Bitmap.Config.RGB_565;
    remoteBuilder.imageScaleType = FPImageScaleType.IN_SAMPLE_POWER_OF_2;
    remoteOptions = remoteBuilder.build();

    FPDisplayImageOptions.Builder localBuilder = new FPDisplayImageOptions.Builder();
    localBuilder.imageForEmptyUrl = R.drawable.ic_empty;
    localBuilder.imageOnFail = R.drawable.ic_error;
    localBuilder.cacheInMemory = true;
    localBuilder.cacheOnDisk = true;
    localBuilder.considerExifParams = false;
    localBuilder.resetViewBeforeLoading = true;
    localBuilder.bitmapConfig = Bitmap.Config.RGB_565;
    localBuilder.imageScaleType = FPImageScaleType.IN_SAMPLE_POWER_OF_2;
    localOptions = localBuilder.build();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    startOnCreateTrace(savedInstanceState);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.md_activity_photobook_gif_pcu);

    navigationImage = (ImageView) findViewById(R.id.image_navigation);
    fullScreenImage = (ImageView) findViewById(R.id.image_full_screen);
    View controlsContainer = findViewById(R.id.layout_ctrls);

    // Without a current product the screen returns to deals, and the trace is closed before the
    // early return.
    productInfo = MDUpsellManager.getInstance().getCurrentProduct();
    if (productInfo == null) {
      goBackToMyDeals(true);
      stopOnCreateTrace();
      return;
    }

    // Only the first SKU is shown; an empty SKU list makes get(0) throw instead of reaching the
    // null check.
    skuInfo = productInfo.getSkus().get(0);
    if (skuInfo == null) {
      goBackToMyDeals(true);
      stopOnCreateTrace();
      return;
    }

    // orderJson is read before skuInfo is replaced, so the order data of the original SKU is
    // applied to the one rebuilt from raw JSON.
    if (skuInfo.getRawJson() != null) {
      JSONObject orderJson = skuInfo.orderJson;
      skuInfo = MDProductFactory.getInstance().createSkuInfo(skuInfo.getSku(), skuInfo.getRawJson());
      MDUpsellManager.getInstance().applyPcaOrderData(getIntent(), orderJson, skuInfo);
    }

    sessionId = System.currentTimeMillis();
    // The handler holds the activity only weakly, so pending messages do not keep it reachable.
    AnimTaskHandler handler = new AnimTaskHandler();
    handler.activityRef = new WeakReference<>(this);
    animHandler = handler;
    // Must run before the arrays below, since it sets positionCount and slotCounts;
    // navigationImage is already looked up because this call edits its layout params on pads.
    applyDeviceLayout();
    frameLayout = (FrameLayout) findViewById(R.id.frame_layout);
    buttonContainer = (FrameLayout) findViewById(R.id.btn_container);
    personalizeButton = (Button) findViewById(R.id.button_personalize);

    slotViews = new CustomPhotoView[positionCount][];
    pageGroups = new ViewGroup[positionCount];
    pageViews = new CustomPhotoView[positionCount];
    slotLoaded = new boolean[positionCount][];
    pageLoaded = new boolean[positionCount];
    intervalMillis = skuInfo.getAnimationTime();

    // Slot views are added before the overlay view, so the overlay draws above the photos; every
    // page starts GONE.
    for (int pageIndex = 0; pageIndex < positionCount; pageIndex++) {
      pageGroups[pageIndex] = new FrameLayout(this);
      slotViews[pageIndex] = new CustomPhotoView[slotCounts[pageIndex]];
      for (int slotIndex = 0; slotIndex < slotCounts[pageIndex]; slotIndex++) {
        slotViews[pageIndex][slotIndex] = new CustomPhotoView(this);
        pageGroups[pageIndex].addView(slotViews[pageIndex][slotIndex]);
      }
      pageViews[pageIndex] = new CustomPhotoView(this);
      pageGroups[pageIndex].addView(pageViews[pageIndex]);
      frameLayout.addView(pageGroups[pageIndex]);
      pageGroups[pageIndex].setVisibility(View.GONE);
    }
    // Requires positionCount of at least 1.
    pageGroups[INITIAL_PAGE].setVisibility(View.VISIBLE);

    MDBasePCUActivity.postChoice(MDUpsellManager.getInstance().getCurrentProduct().getUpsellType(), "SEEN");
    // Relies on slotLoaded and pageLoaded having been allocated above, since it resets them.
    assignCartItems(sessionId);

    // Slot photos are loaded from the layout listener because bindPageImage reads layout params
    // set after the first layout.
    findViewById(R.id.root).getViewTreeObserver().addOnGlobalLayoutListener(new MyOnGlobalListener(sessionId));
    MDResourceHelper.getInstance().loadImageFullSize(
        MDUpsellManager.getInstance().getCurrentProduct().getResolvedBanner(), navigationImage,
        new PcuImageLoadedListener(this, 1));
    loadPreviewImages(sessionId);

    TextView noThanksView = (TextView) controlsContainer.findViewById(R.id.txt_nothanks);
    controlsContainer.setVisibility(View.VISIBLE);

    styleButton(skuInfo, personalizeButton);
    styleStrikePrice(skuInfo, noThanksView);

    AmplitudeEventHelper.pbPCADisplayed();
    stopOnCreateTrace();
  }

  // Picks a cart photo for every slot, preferring one whose orientation matches the slot.
  public final void assignCartItems(final long sessionId) {
    // An empty list leaves cartItems null, and onGlobalLayout then loads no slot photos.
    List<MDCart.MDCartItem> sourceItems = getCartItemsForUpsell();
    if (sourceItems.size() > 0) {
      cartItems = new MDCart.MDCartItem[positionCount][];
      // Cursor into sourceItems shared across all pages and slots, so each search resumes after
      // the last photo taken.
      int selectedIndex = 0;
      for (int pageIndex = 0; pageIndex < this.positionCount; pageIndex++) {
        this.pageLoaded[pageIndex] = false;
        this.slotLoaded[pageIndex] = new boolean[this.slotCounts[pageIndex]];
        this.cartItems[pageIndex] = new MDCart.MDCartItem[this.slotCounts[pageIndex]];
        for (int slotIndex = 0; slotIndex < this.slotCounts[pageIndex]; slotIndex++) {
          MDCart.MDCartItem itemToUse = null;
          // Example: slots [portrait, landscape] with items [L, P, L]. Slot 0 scans from 0, takes
          // P at 1 and moves the cursor to 2. Slot 1 takes L at 2 and moves the cursor to 3. Items
          // skipped before a match are not revisited.
          for (int i = selectedIndex; i < sourceItems.size(); i++) {
            MDCart.MDCartItem candidate = sourceItems.get(i);
            boolean isLandscapeMatch = "landscape".equalsIgnoreCase(slotOrientations[pageIndex][slotIndex]) && candidate.isLandscape();
            boolean isPortraitMatch = "portrait".equalsIgnoreCase(slotOrientations[pageIndex][slotIndex]) && candidate.isPortrait();
            boolean isSquareMatch = "square".equalsIgnoreCase(slotOrientations[pageIndex][slotIndex]) && candidate.isSquare();

            if (isLandscapeMatch || isPortraitMatch || isSquareMatch) {
              itemToUse = candidate;
              selectedIndex = i + 1;
              break;
            }
          }
          // With no match, the item at the cursor is used, clamped to the last index; once the
          // list runs out the last photo repeats while the cursor keeps advancing.
          if (itemToUse == null) {
            itemToUse = sourceItems.get(Math.min(selectedIndex, sourceItems.size() - 1));
            selectedIndex++;
          }
          // Stores the choice only while the given session is still current.
          if (sessionId == this.sessionId) {
            this.cartItems[pageIndex][slotIndex] = itemToUse;
          }
          if (sourceItems.size() == 0) {
            sourceItems = getCartItemsForUpsell();
          }
        }
      }
    }
  }

  public final void applyDeviceLayout() {
    // Sizes are truncated to int; a zero in either one triggers the per-device fallback below.
    this.designWidth = (int) skuInfo.getBackgroundSize().width;
    this.designHeight = (int) skuInfo.getBackgroundSize().height;

    android.util.SizeF screenDimensions = DeviceUtil.getScreenSizeF(this, false);
    this.screenWidth = (int) screenDimensions.getWidth();
    this.screenHeight = (int) screenDimensions.getHeight();

    DeviceUtil.DeviceType deviceType = DeviceUtil.getDeviceType(AppInfo.getApplication());
    DeviceUtil.DeviceType padDevice = DeviceUtil.DeviceType.PAD_3x4;
    DeviceUtil.DeviceType phoneDevice = DeviceUtil.DeviceType.PHONE_1x2;

    if (designWidth == 0 || designHeight == 0) {
      if (deviceType == padDevice) {
        designWidth = 1536;
        designHeight = 2048;
      } else if (deviceType == phoneDevice) {
        designWidth = 1440;
        designHeight = 2960;
      } else {
        designWidth = 750;
        designHeight = 1334;
      }
    }

    // Per-device constants overwrite the field initializers whatever the design size was.
    if (deviceType == padDevice) {
      slotWidth = 240;
      baseHeight = 1136;
      topOffset = 300;
    } else if (deviceType == phoneDevice) {
      slotWidth = 338;
      baseHeight = 1363;
      topOffset = 200;
    } else {
      slotWidth = 164;
      baseHeight = 644;
      topOffset = 120;
    }

    if (MDUpsellManager.getInstance().getCurrentProduct().getBannerOverlayNeeded()) {
      // Chosen by the enum's ordinal position rather than by named constants, so reordering
      // DeviceType changes the result.
      switch (deviceType.ordinal()) {
        case 0:
          slotWidth = 183;
          break;
        case 2:
          slotWidth = 293;
          break;
        default:
          slotWidth = 132;
          break;
      }
    }
    // Smart-crop products take slotWidth from the product's top margin, overriding both branches
    // above.
    if (this.productInfo.getSmartCrop()) {
      slotWidth = this.productInfo.getTopMargin();
    }

    // 80 dp is converted to pixels for the current display.
    if (deviceType == padDevice) {
      ((RelativeLayout.LayoutParams) navigationImage.getLayoutParams()).topMargin =
          DeviceUtil.dipToPixels(this, 80.0f);
    }

    // positionCount is assigned last; slotCounts and the per-page arrays need at least
    // positionCount entries, because later loops index them by page.
    slotRects = skuInfo.getGifPhotoRects();
    pageSlotData = skuInfo.getGifPhotoMargins();
    slotOrientations = skuInfo.getGifPhotoPrefers();
    slotCounts = skuInfo.getGifPhotoCounts();
    positionCount = skuInfo.getGifPositionCount();
  }

  public final void loadPreviewImages(final long sessionId) {
    // The background is decoded at design size into the full-screen view.
    MDResourceHelper.getInstance().loadImageForDensity(skuInfo.getBackground(),
        new FPImageSize(designWidth, designHeight), fullScreenImage, -1,
        new PcuImageLoadedListener(this, 0));
    if (skuInfo.getHandImages() != null) {
      // Loads at most positionCount overlays; animRunnable advances only when every page's flag is
      // set, so each page needs an overlay here.
      for (int i = 0; i < skuInfo.getHandImages().length && i < positionCount; i++) {
        // A final copy per iteration for the listener to capture.
        final int pageIndex = i;
        MDResourceHelper.getInstance().loadImageForDensity(skuInfo.getHandImages()[i],
            new FPImageSize(designWidth, designHeight), pageViews[i], -1,
            new MDResourceHelper.OnImageLoadedListener() {
              @Override
              public void onImageLoaded(String imageUri, View view, Bitmap bitmap) {
                if (PhotoBookGifPCUActivity.this.sessionId == sessionId) {
                  pageLoaded[pageIndex] = true;
                }
              }
            });
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // A shut-down executor rejects new tasks, so it is nulled and onResume builds a fresh one.
    if (scheduler != null) {
      scheduler.shutdown();
      scheduler = null;
    }
  }

  /**
   * Static, holding the activity only through activityRef.
   */
  public static class AnimTaskHandler extends Handler {
    public WeakReference activityRef;

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
      if (this.activityRef != null && this.activityRef.get() != null) {
        PhotoBookGifPCUActivity activity = (PhotoBookGifPCUActivity) this.activityRef.get();
        // Post-increment picks the page before advancing: frameIndex 1 with positionCount 2 gives
        // page 1, then 2 % 2 gives 0. positionCount must be nonzero.
        int pageIndex = activity.frameIndex++ % activity.positionCount;
        Log.i("PhotoBookGIf", pageIndex + "");
        for (int i = 0; i < activity.pageGroups.length; i++) {
          if (i == pageIndex) {
            activity.pageGroups[i].setVisibility(View.VISIBLE);
            // The button container is raised after the page so it stays above the shown page.
            activity.pageGroups[i].bringToFront();
            activity.buttonContainer.bringToFront();
          } else {
            activity.pageGroups[i].setVisibility(View.GONE);
          }
        }
      }
    }
  }

  @Override
  public void onResume() {
    startOnResumeTrace();
    super.onResume();
    DeviceUtil.hideStatusBar(this);

    // Each resume adds a fresh fixed-rate schedule; the first tick comes after one full interval.
    if (this.scheduler == null) {
      this.scheduler = Executors.newSingleThreadScheduledExecutor();
    }
    this.scheduler.scheduleAtFixedRate(this.animRunnable, this.intervalMillis, this.intervalMillis,
        TimeUnit.MILLISECONDS);

    // PAINTED is posted only when both flags are already true at resume time.
    if (this.isReady && this.isDisabled) {
      MDBasePCUActivity.postChoice(MDUpsellManager.getInstance().getCurrentProduct().getUpsellType(),
          "PAINTED");
    }
    stopOnResumeTrace();
  }

  @Override
  public void onStart() {
    startOnStartTrace();
    super.onStart();
    // Local variables shadow the fields and are re-read from the manager, so this runs even before
    // onCreate has set the fields.
    MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getCurrentProduct();
    if (productInfo != null) {
      MDProductFactory.MDSKUInfo skuInfo = productInfo.getSkus().get(0);
      if (skuInfo != null) {
        AmplitudeEventHelper.PCADisplayed("Photobooks", skuInfo.getSku());
      }
    }
    stopOnStartTrace();
  }

  @Override
  public void onStop() {
    super.onStop();
    AmplitudeEventHelper.PCAHidden();
  }

  @Override
  public void onBackPressedV2() {
    // Back presses are handled only when the screen was opened from deals; otherwise nothing
    // happens.
    if (this.fromMyDeals) {
      super.onBackPressedV2();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration configuration) {
    super.onConfigurationChanged(configuration);
    if (this.frameLayout != null) {
      // Posted to the frame layout's queue with a 200 ms delay.
      this.frameLayout.postDelayed(new PcuActionRunnable(this, 0), 200);
    }
  }

  // Maps the slot rect from design space to screen space and binds the loaded photo into it.
  public static void bindPageImage(PhotoBookGifPCUActivity activity, Bitmap bitmap, Rect slotRect,
      CustomPhotoView targetView, int[] offsetData, MDCart.MDCartItem cartItem) {
    // Example: screenWidth 1080 and designWidth 750 give scale 1.44. With baseHeight 644 and
    // screenHeight 1920, topMargin = 1920 - 927.36 + top * 1.44, anchoring slots to the bottom
    // area, and a rect left of 100 gives leftMargin 144.
    float scale = ((float) activity.screenWidth) / ((float) activity.designWidth);
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) targetView.getLayoutParams();
    params.leftMargin = (int) (((float) slotRect.left) * scale);
    params.topMargin =
        (int) ((((float) activity.screenHeight) - (((float) activity.baseHeight) * scale))
            + (((float) slotRect.top) * scale));
    params.width = (int) (((float) slotRect.width()) * scale);
    params.height = (int) (((float) slotRect.height()) * scale);
    targetView.setLayoutParams(params);
    ClarityUtil.maskViewClarity(targetView);

    // Offsets are scaled by the same factor as the rect.
    float[] scaledOffsets = new float[offsetData.length];
    for (int i = 0; i < offsetData.length; i++) {
      scaledOffsets[i] = ((float) offsetData[i]) * scale;
    }

    // Both frame sizes equal the view's pixel size, and the bitmap's own dimensions are passed
    // with it.
    MDPhotoEditHelper editHelper = cartItem.createEditHelperWithFrame("1x1",
        new SizeF((float) params.width, (float) params.height),
        new SizeF((float) params.width, (float) params.height),
        new PhotoEditHelperBase.BitmapObject(bitmap.getWidth(), bitmap.getHeight(), 4));

    cartItem.getCountKeys();
    // Copies the rotation from the first key's meta when one exists; with no keys the helper's own
    // rotation stays.
    if (cartItem.getCountKeys().size() > 0) {
      PhotoEditHelperBase.ImageMeta meta =
          cartItem.getMeta(cartItem.getCountKeys().get(0));
      if (meta != null) {
        editHelper.imageMeta.rotation = meta.rotation;
      }
    }
    // Binds over a rect covering the whole view.
    targetView.bindPhoto(editHelper, bitmap,
        new RectF(0.0f, 0.0f, (float) params.width, (float) params.height), scaledOffsets);
  }

  /**
   * Captures the session at registration so loads started here can be checked against the current
   * session.
   */
  public class MyOnGlobalListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final long sessionId;

    public MyOnGlobalListener(long sessionId) {
      this.sessionId = sessionId;
    }

    @Override
    public void onGlobalLayout() {
      // Removed first so the sizing and loading run once, even though later layouts fire again.
      PhotoBookGifPCUActivity.this.findViewById(R.id.root).getViewTreeObserver()
          .removeOnGlobalLayoutListener(this);

      for (int pageIndex = 0; pageIndex < PhotoBookGifPCUActivity.this.positionCount; pageIndex++) {
        Log.i("PhotoBookGifPCUActivity",
            " onGlobalLayout sessionId = " + sessionId + " currentSessionId = "
                + PhotoBookGifPCUActivity.this.sessionId);
        final View pageView = PhotoBookGifPCUActivity.this.pageViews[pageIndex];
        final int slotCount = PhotoBookGifPCUActivity.this.slotCounts[pageIndex];
        final CustomPhotoView[] slotViews = PhotoBookGifPCUActivity.this.slotViews[pageIndex];
        final Rect[] slotRects = PhotoBookGifPCUActivity.this.slotRects[pageIndex];
        final int[][] pageOffsets = PhotoBookGifPCUActivity.this.pageSlotData[pageIndex];

        MDCart.MDCartItem[] cartItems = null;
        if (PhotoBookGifPCUActivity.this.cartItems != null) {
          cartItems = PhotoBookGifPCUActivity.this.cartItems[pageIndex];
        }
        FrameLayout.LayoutParams layoutParams =
            (FrameLayout.LayoutParams) pageView.getLayoutParams();
        // Overlay width is the screen width and its height keeps the design ratio: 1080 * 644 /
        // 750 = 927 with integer division, pinned bottom-left to match bindPageImage's offset.
        layoutParams.width = DeviceUtil.getScreenWidth(PhotoBookGifPCUActivity.this);
        layoutParams.height = (PhotoBookGifPCUActivity.this.baseHeight * layoutParams.width)
            / PhotoBookGifPCUActivity.this.designWidth;
        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        pageView.setLayoutParams(layoutParams);

        if (cartItems != null) {
          // Bounded by both the assigned items and the page's slot count.
          for (int slotIndex = 0; slotIndex < cartItems.length && slotIndex < slotCount;
              slotIndex++) {
            final long finalSessionId = sessionId;
            Log.i("PhotoBookGifPCUActivity",
                " setupImageViews sessionId = " + finalSessionId + " currentSessionId = "
                    + PhotoBookGifPCUActivity.this.sessionId + " finalSessionId = " + finalSessionId);
            final MDCart.MDCartItem[] finalCartItems = cartItems;
            final int finalPageIndex = pageIndex;
            final int finalSlotIndex = slotIndex;
            FPSimpleImageLoadingListener imageLoadingListener = new FPSimpleImageLoadingListener() {
              @Override
              public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
                Log.d("PhotoBookGifPCUActivity", "onLoadingCancelled: ");
              }

              @Override
              public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Log.d("PhotoBookGifPCUActivity",
                    "onLoadingComplete: finalSessionId = " + finalSessionId + " currentSessionId = "
                        + PhotoBookGifPCUActivity.this.sessionId);
                // A failed or cancelled load leaves slotLoaded false, so animRunnable keeps
                // waiting on that slot.
                if (finalSessionId == PhotoBookGifPCUActivity.this.sessionId) {
                  PhotoBookGifPCUActivity.this.slotLoaded[finalPageIndex][finalSlotIndex] = true;
                }
                MDCart.MDCartItem cartItem = finalCartItems[finalSlotIndex];
                if (finalSessionId == PhotoBookGifPCUActivity.this.sessionId) {
                  // Binding errors are logged so one bad slot does not end the callback with an
                  // exception.
                  try {
                    PhotoBookGifPCUActivity.bindPageImage(PhotoBookGifPCUActivity.this, loadedImage,
                        slotRects[finalSlotIndex], slotViews[finalSlotIndex],
                        pageOffsets[finalSlotIndex], cartItem);
                  } catch (Exception ex) {
                    LoggerUtil.logException("exception:", ex);
                  }
                }
              }

              @Override
              public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                Log.d("PhotoBookGifPCUActivity", "onLoadingFailed: ");
              }
            };
            try {
              FPDisplayImageOptions displayOptions;
              // Local paths use options that ignore EXIF; remote ones honour it.
              if (FileUtil.isLocalPath(finalCartItems[slotIndex].previewPath)) {
                displayOptions = PhotoBookGifPCUActivity.this.localOptions;
              } else {
                displayOptions = PhotoBookGifPCUActivity.this.remoteOptions;
              }
              String imagePath = finalCartItems[finalSlotIndex].previewPath;
              CustomPhotoView targetView = slotViews[slotIndex];
              FPImageLoader imageLoader = FPImageLoader.getInstance();
              // Clears the previous animation and image before the new load.
              targetView.clearAnimation();
              targetView.setImageDrawable(null);
              FrameLayout.LayoutParams params =
                  (FrameLayout.LayoutParams) targetView.getLayoutParams();
              // Photos are decoded against a fixed 512x512 target whatever the slot size;
              // bindPageImage then fits them to the view.
              FPImageSize targetSize = new FPImageSize(512, 512);
              imageLoader.loadImageInternal(imagePath, targetView, targetSize, displayOptions, null,
                  imageLoadingListener, true, false);
            } catch (Exception ex) {
              LoggerUtil.logException("exception:", ex);
            }
          }
        }
      }
    }
  }
}
