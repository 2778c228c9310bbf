/*
 * Drives the photo-book upsell screen: a full-screen background, a navigation banner, and one
 * photo view per slot, in which a cart photo is cropped and framed. The banner is either a static
 * image or a live banner built from JSON. Each size taken from the SKU is in background-image
 * pixels (BG_WIDTH by BG_HEIGHT) and is scaled to the screen when applied. onCreate runs
 * calculateSizes before setupPhotoSlots and loadNavigationImage, because both read the sizes and
 * offsets it sets. setupPhotoSlots must run before any onItemImageLoaded call, which indexes the
 * slot arrays and photo views it fills.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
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
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;
import com.zalrolix.utils.ClarityUtil;
import com.zalrolix.utils.ViewUtilsKt;
import com.zalrolix.views.CustomPhotoView;

import org.json.JSONObject;

public class PhotoBookPCUActivity extends MDBasePCUActivity {
    // Set when the banner and the photos have loaded; with both, and the screen resumed, the
    // upsell is reported as painted.
    public boolean isDisabled;
    /**
     * Set true only by the navigation image callback and the live banner callback. onResume and
     * both callbacks check it together with isDisabled.
     */
    public boolean isReady;
    public static final int DEFAULT_MARGIN = 0;
    /**
     * The background's design size in pixels. calculateSizes replaces both values from the SKU,
     * falling back to device defaults when either is zero.
     */
    public int BG_WIDTH = 750;
    public int BG_HEIGHT = 1334;

    // Navigation image offset from top. This number is based off of screen height 1334px
    public int NAVIGATION_OFFSET = (DeviceUtil.getDeviceType(AppInfo.getApplication()) == DeviceUtil.DeviceType.PAD_3x4) ? (20 * 12) : (164);
    /**
     * In background pixels. It stays at its current value unless the SKU's banner leading is
     * positive and smart crop is off.
     */
    public int SIDE_PADDING = DEFAULT_MARGIN;

    /**
     * Replaced by the number of slot rects in setupPhotoSlots. The image-loading listener reads it
     * to fill spare slots.
     */
    public int SLOT_COUNT = 4;
    public MDProductFactory.MDProductInfo productInfo;
    public MDProductFactory.MDSKUInfo skuInfo;

    public ImageView fullScreenImage;
    public ImageView navigationImage;
    public FrameLayout frameLayout;
    public ViewGroup bannerLayout;
    public CustomPhotoView[] photoViews;
    public View controlsLayout;
    /**
     * Both are indexed by slot in the same order as photoViews, in background pixels.
     * slotDstMargins needs an entry for every rect.
     */
    public Rect[] slotRects = null;
    public int[][] slotDstMargins = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Every exit path below stops this trace, including the early returns.
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_activity_photobook_pcu);
        fullScreenImage = findViewById(R.id.image_full_screen);
        navigationImage = findViewById(R.id.image_navigation);
        frameLayout = findViewById(R.id.frame_layout);
        bannerLayout = findViewById(R.id.banner_layout);
        controlsLayout = findViewById(R.id.layout_ctrls);

        productInfo = MDUpsellManager.getInstance().getCurrentProduct();
        if (productInfo == null) {
            goBackToMyDeals(true);
            stopOnCreateTrace();
            return;
        }
        // Only the first SKU is used here, as in onResume and onStart.
        skuInfo = productInfo.getSkus().get(0);
        if (skuInfo == null) {
            goBackToMyDeals(true);
            stopOnCreateTrace();
            return;
        }
        // The order JSON is captured before skuInfo is replaced, so the rebuilt SKU can receive
        // the old order data together with the intent.
        if (skuInfo.getRawJson() != null) {
            JSONObject pcaInJson = skuInfo.orderJson;
            skuInfo = MDProductFactory.getInstance().createSkuInfo(skuInfo.getSku(), skuInfo.getRawJson());
            MDUpsellManager.getInstance().applyPcaOrderData(getIntent(), pcaInJson, skuInfo);
        }
        postChoice(MDUpsellManager.getInstance().getCurrentProduct().getUpsellType(), "SEEN");

        FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder();
        builder.stubImageId = R.drawable.ic_empty;
        builder.imageOnFail = R.drawable.ic_error;
        builder.cacheInMemory = true;
        builder.cacheOnDisk = true;
        builder.considerExifParams = true;
        builder.resetViewBeforeLoading = true;
        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, and power-of-two sampling
        // decodes large images at reduced size.
        builder.bitmapConfig = Bitmap.Config.RGB_565;
        builder.imageScaleType = FPImageScaleType.IN_SAMPLE_POWER_OF_2;
        imageOptions = builder.build();

        // This order matters: sizes and offsets first, then slots and banner that read them, then
        // the controls.
        calculateSizes();
        setupPhotoSlots();
        loadNavigationImage(MDUpsellManager.getInstance().getCurrentProduct().getResolvedBanner());
        setupControls();
        AmplitudeEventHelper.pbPCADisplayed();
        stopOnCreateTrace();
    }

    public final void calculateSizes() {
        // Truncated to int. A zero in either dimension triggers the device fallback below.
        BG_WIDTH = (int) skuInfo.getBackgroundSize().width;
        BG_HEIGHT = (int) skuInfo.getBackgroundSize().height;
        DeviceUtil.DeviceType deviceType = DeviceUtil.getDeviceType(AppInfo.getApplication());
        boolean usePad3x4Assets = DeviceUtil.usePad3x4Assets(this);
        Log.i("MDActivity", " calculateSizes 1 = deviceType =  " + deviceType + " usePad3x4Assets = " + usePad3x4Assets + " BG_WIDTH = " + BG_WIDTH + " skuJson = " + skuInfo.getRawJson());
        // The fallbacks are 1536x2048 for PAD_3x4 or pad assets, 1440x3200 for PHONE_1x2, and
        // 750x1334 otherwise.
        if (BG_WIDTH == 0 || BG_HEIGHT == 0) {
            if(deviceType == DeviceUtil.DeviceType.PAD_3x4 || usePad3x4Assets) {
                BG_WIDTH = 1536;
                BG_HEIGHT = 2048;
            }
            else if (deviceType == DeviceUtil.DeviceType.PHONE_1x2){
                BG_WIDTH = 1440;
                BG_HEIGHT = 3200;
                Log.i("MDActivity", " calculateSizes 3 = deviceType =  " + deviceType + " usePad3x4Assets = " + usePad3x4Assets + " BG_WIDTH =" + BG_WIDTH);
            }
            else {
                BG_WIDTH = 750;
                BG_HEIGHT = 1334;
            }
        }

        // The base offset, in background pixels, depends on whether the banner needs an overlay
        // and on the device type.
        if (MDUpsellManager.getInstance().getCurrentProduct().getBannerOverlayNeeded()) {
            switch (deviceType) {
                case DEFAULT:
                    NAVIGATION_OFFSET = 183;
                    break;
                case PAD_3x4:
                    NAVIGATION_OFFSET = 293;
                    break;
                default:
                    NAVIGATION_OFFSET = 132;
                    break;
            }
        } else {
            switch (deviceType) {
                case DEFAULT:
                    NAVIGATION_OFFSET = 240;
                    break;
                case PAD_3x4:
                    NAVIGATION_OFFSET = 338;
                    break;
                default:
                    NAVIGATION_OFFSET = 164;
                    break;
            }
        }

        if (productInfo.getSmartCrop()) {
            NAVIGATION_OFFSET = productInfo.getTopMargin();
        } else {
            // Banner top and leading are fractions of the background, e.g. 0.12 of 1334 gives an
            // offset of 160, and 0.05 of 750 gives a padding of 37. A zero fraction keeps the
            // table offset and leaves SIDE_PADDING untouched, so a value from an earlier run
            // persists.
            if (skuInfo.getBannerTop() > 0) {
                NAVIGATION_OFFSET = (int) (skuInfo.getBannerTop()*BG_HEIGHT);
            }
            if (skuInfo.getBannerLeading() > 0) {
                SIDE_PADDING = (int) (skuInfo.getBannerLeading()*BG_WIDTH);
            }
        }
        Log.i("MDActivity", "calculateSizes 2  BG_WIDTH = " + BG_WIDTH + " usePad3x4 " + usePad3x4Assets);
    }

    public final void loadNavigationImage(final String url) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) navigationImage.getLayoutParams();
        // Multiplying before dividing keeps integer precision, e.g. 164 * 2400 / 1334 = 295 px.
        params.topMargin = NAVIGATION_OFFSET * DeviceUtil.getScreenHeight(this) / BG_HEIGHT;
        navigationImage.setLayoutParams(params);

        final DeviceUtil.DeviceType deviceType = DeviceUtil.getDeviceType(AppInfo.getApplication());
        // On PAD_3x4 the scaled margin is overwritten in place with 80 dp. The image callback sets
        // the top margin again once the bitmap arrives.
        if (deviceType == DeviceUtil.DeviceType.PAD_3x4) {
            ((RelativeLayout.LayoutParams) navigationImage.getLayoutParams()).topMargin = DeviceUtil.dipToPixels(this, 80);
        }

        // A null or empty URL loads no banner, so neither callback runs and isReady stays as it
        // was.
        if (!TextUtils.isEmpty(url)) {
            // The suffix test is case-sensitive and looks at the whole URL, so ".PNG" or a
            // trailing query string takes the live banner path.
            if(url.endsWith("jpg") || url.endsWith("jpeg") || url.endsWith("png")){
                navigationImage.setVisibility(View.VISIBLE);
                // Removes a live banner left by an earlier load, so an image banner never shows
                // together with one.
                ViewUtilsKt.removeViewsWithTag(bannerLayout, "live_banner_view");
                MDResourceHelper.getInstance().loadImage(MDUpsellManager.getInstance().getCurrentProduct().getResolvedBanner(), navigationImage, new PhotoBookPCUActivity$1(this, deviceType));
            }
            else{
                // anything that is not an image is a live banner described by JSON
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(url), new PhotoBookPCUActivity$2(this));
            }
        }
    }

    public final void setupPhotoSlots() {
        // SLOT_COUNT follows the rect count, so the number of photo views always matches the SKU's
        // slots.
        slotDstMargins = skuInfo.getPhotoMargins();
        slotRects = skuInfo.getPhotoRects();
        SLOT_COUNT = slotRects.length;

        // Removing the tagged views first lets this run again without stacking duplicate slots.
        ViewUtilsKt.removeViewsWithTag(frameLayout, "custom_photo");
        photoViews = new CustomPhotoView[SLOT_COUNT];
        for (int i = 0; i < SLOT_COUNT; i++) {
            photoViews[i] = new CustomPhotoView(this);
            photoViews[i].setTag("custom_photo");
            // addView without params gives each view FrameLayout layout params, which
            // onItemImageLoaded casts and edits.
            frameLayout.addView(photoViews[i]);
        }
        // The background is brought in front of the photo views, so it is drawn over them.
        fullScreenImage.bringToFront();
        String url = skuInfo.getBackground();
        // With fewer cart items than slots, the static image is used if set, else the alternate
        // background, and the regular background as the last resort.
        if(getCartItemsForUpsell().size() < SLOT_COUNT) {
            url = (TextUtils.isEmpty(skuInfo.getStaticImage()) ? skuInfo.getBackgroundAlt() : skuInfo.getStaticImage());
            if (TextUtils.isEmpty(url)) {
                url = skuInfo.getBackground();
            }
        }
        // The background is requested at its design size, so slot coordinates in background pixels
        // line up with it.
        MDResourceHelper.getInstance().loadSizedImage(url, new FPImageSize(BG_WIDTH, BG_HEIGHT), fullScreenImage, -1, new PCUResultHandler(this, 0));
    }

    public final void setupControls() {
        controlsLayout.setVisibility(View.VISIBLE);
        DeviceUtil.DeviceType deviceType = DeviceUtil.getDeviceType(AppInfo.getApplication());
        // Only DEFAULT devices with a 16/10 aspect ratio get an 8 dp bottom margin, set in place
        // on the existing params.
        if (deviceType == DeviceUtil.DeviceType.DEFAULT) {
            String aspectRatio = deviceType.aspectRatio;
            if ("16/10".equals(aspectRatio)) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) controlsLayout.getLayoutParams();
                layoutParams.bottomMargin = DeviceUtil.dipToPixels(this, 8);
            }
        }
        Button yesButton = controlsLayout.findViewById(R.id.button_personalize);
        TextView noButton = controlsLayout.findViewById(R.id.txt_nothanks);
        styleButton(skuInfo, yesButton);
        styleStrikePrice(skuInfo, noButton);
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();
        // A missing product, SKU or background sends the user back. Other exceptions are logged,
        // and the "PAINTED" check still runs.
        try {
            MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getCurrentProduct();
            if (productInfo == null) {
                goBackToMyDeals(true);
                stopOnResumeTrace();
                return;
            }
            MDProductFactory.MDSKUInfo skuInfo = productInfo.getSkus().get(0);
            if (skuInfo == null) {
                goBackToMyDeals(true);
                stopOnResumeTrace();
                return;
            }
            if(TextUtils.isEmpty(skuInfo.getBackground())) {
                goBackToMyDeals(true);
                stopOnResumeTrace();
                return;
            }
            DeviceUtil.hideStatusBar(this);
        } catch (Exception e) {
            LoggerUtil.logException("exception:",e);
        }
        // Covers a banner that finished loading before the screen resumed, when the callback's own
        // check failed.
        if (isReady && isDisabled) {
            postChoice(MDUpsellManager.getInstance().getCurrentProduct().getUpsellType(), "PAINTED");
        }
        stopOnResumeTrace();
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getCurrentProduct();
        if(productInfo != null) {
            MDProductFactory.MDSKUInfo skuInfo = productInfo.getSkus().get(0);
            if(skuInfo != null) {
                AmplitudeEventHelper.PCADisplayed("Photobooks", skuInfo.getSku());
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
    public final void onBackPressedV2() {
        // Back is delegated only when the screen was opened from My Deals. Otherwise the press is
        // ignored.
        if (fromMyDeals) {
            super.onBackPressedV2();
        }
        // no-op for PCA product
    }

    @Override
    public final void onItemImageLoaded(Bitmap loadedImage, final int index, final MDCart.MDCartItem item) {
        // A null bitmap is ignored and the slot stays empty.
        if (loadedImage == null){
            return;
        }
        int screenWidth = DeviceUtil.getScreenWidth(this);
        // One scale, from screen width over background width, is used for both axes. For example,
        // 1080/750 = 1.44 turns a rect at left 100 into 144 px.
        float scale = (screenWidth * 1f) / (BG_WIDTH*1f) ;
        Log.i("MDActivity", "calculateSizes setupImageSlot scale = " + scale + " screenWidth  = " + screenWidth + " BG_WIDTH = " + BG_WIDTH);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) photoViews[index].getLayoutParams();

        params.leftMargin = (int) (slotRects[index].left * scale);
        params.topMargin = (int) (slotRects[index].top * scale);
        params.width = (int) (slotRects[index].width() * scale);
        params.height = (int) (slotRects[index].height() * scale);
        photoViews[index].setLayoutParams(params);
        ClarityUtil.maskViewClarity(photoViews[index]);
        float[] dstMargins = new float[slotDstMargins[index].length];
        for (int i = 0; i < slotDstMargins[index].length; i++) {
            dstMargins[i] = slotDstMargins[index][i] * scale;
        }

        // The frame and the target size are both the slot's on-screen size, and the bitmap object
        // carries the photo's real dimensions.
        MDPhotoEditHelper editHelper = item.createEditHelperWithFrame("1x1", new SizeF(params.width, params.height), new SizeF(params.width, params.height), new PhotoEditHelperBase.BitmapObject(loadedImage.getWidth(), loadedImage.getHeight(), 4));
        // Copies the filter chosen for the item's first count key, so the slot shows the same gray
        // or sepia effect.
        if (item.getCountKeys().size() > 0) {
            final String key = item.getCountKeys().get(0);
            PhotoEditHelperBase.ImageMeta imageMeta = item.getMeta(key);
            if (imageMeta != null) {
                editHelper.imageMeta.filterType = imageMeta.filterType;
            }
        }
        PhotoEditHelperBase.ImageMeta fixedImageMeta = editHelper.copyImageMeta();
        Matrix matrix = new Matrix(editHelper.buildMatrix(fixedImageMeta));

        // Converts the slot and the offset to source pixels. For example, a 300x400 slot at scale
        // 2 with offset (-100, -60) reads 150x200 starting at (50, 30).
        int btWidth = (int) (params.width / fixedImageMeta.scale);
        int btHeight = (int) (params.height / fixedImageMeta.scale);
        int left = (int) Math.abs(fixedImageMeta.offsetX / fixedImageMeta.scale);
        int top = (int) Math.abs(fixedImageMeta.offsetY / fixedImageMeta.scale);
        // The region is clamped inside the bitmap, because createBitmap throws when the region
        // extends past its edges. An out-of-range start is reset to 0, and the size is trimmed to
        // fit.
        if (left >= loadedImage.getWidth()) {
            left = 0;
        }
        if (top >= loadedImage.getHeight()) {
            top = 0;
        }
        if (left + btWidth > loadedImage.getWidth()) {
            btWidth = loadedImage.getWidth() - left;
        }
        if (top + btHeight > loadedImage.getHeight()) {
            btHeight = loadedImage.getHeight() - top;
        }
        Bitmap croppedImage = Bitmap.createBitmap(loadedImage, left, top, btWidth, btHeight, matrix, true);
        try {
            // Draws the crop onto white in a mutable ARGB_8888 copy, so transparent pixels show as
            // white. If that fails, the unflattened crop is shown.
            Bitmap inputCopyBitmap = croppedImage.copy(Bitmap.Config.ARGB_8888, true);
            Canvas cv = new Canvas(inputCopyBitmap);
            cv.drawColor(Color.WHITE);
            cv.drawBitmap(croppedImage, 0, 0, null);
            croppedImage = inputCopyBitmap;

        }catch (Exception e){
            LoggerUtil.logException("exception:",e);
        }
        photoViews[index].setImageBitmap(croppedImage);
        // Filter type 1 shows gray and 2 shows sepia. Any other value leaves the photo unfiltered.
        if (fixedImageMeta.filterType == 1) {
            BitmapDrawable resultDrawable = PhotoEditHelperBase.grayBitmap(getResources(), (BitmapDrawable) photoViews[index].getDrawable());
            photoViews[index].setImageDrawable(resultDrawable);
        } else if (fixedImageMeta.filterType == 2) {
            BitmapDrawable resultDrawable = PhotoEditHelperBase.sepiaBitmap(photoViews[index].getResources(), (BitmapDrawable) photoViews[index].getDrawable());
            photoViews[index].setImageDrawable(resultDrawable);
        }
        photoViews[index].setCustomPhotoViewMode(CustomPhotoView.Mode.FRAME_MODE);
        // The source rect is the whole slot, and the scaled destination margins place the photo
        // inside its frame.
        photoViews[index].setSrcRect(new RectF(0, 0, params.width, params.height));
        photoViews[index].setDstMargins(dstMargins);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The null check skips the case where the views were never bound. After 200 ms, sizes are
        // recomputed and the banner is reloaded, while the photo slots keep their earlier layout.
        if (fullScreenImage != null) {
            fullScreenImage.postDelayed(() -> {
                calculateSizes();
                loadNavigationImage(MDUpsellManager.getInstance().getCurrentProduct().getResolvedBanner());
            }, 200);
        }
    }
}
