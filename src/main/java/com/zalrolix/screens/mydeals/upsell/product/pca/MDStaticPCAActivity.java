/*
 * Shows a full-screen upsell page for the current product's first SKU, made of a background image,
 * an optional banner and a set of photo slots filled from the user's cart photos. onCreate
 * resolves productInfo and skuInfo from the upsell manager and may rebuild the SKU from its raw
 * JSON. populateViews then picks the background, slot rects and margins, which can be fallback or
 * static variants depending on how many cart photos exist. It creates one CustomPhotoView per slot
 * and starts loading each photo, and every loaded bitmap returns through onItemImageLoaded to be
 * scaled, cropped and placed. The static design size and localImageIds that setupDeviceAssets
 * fills are read by both of those methods, so it must run first.
 */
package com.zalrolix.screens.mydeals.upsell.product.pca;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FoldableDeviceHelper;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fp.commonbusiness.blockstore.SwitchingCallback;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.ViewActionRunnable;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.SwitchableCallback;
import com.zalrolix.utils.ClarityUtil;
import com.zalrolix.utils.ViewUtilsKt;
import com.zalrolix.views.AddAnotherDialog;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.LiveBannerView;

import io.reactivex.rxjava3.internal.functions.Functions;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MDStaticPCAActivity extends MDBasePCUActivity {

    public ImageView fullScreenImage;
    public ImageView navigationImage;
    public FrameLayout photoContainer;
    public CustomPhotoView[] customPhotoViews;
    /**
     * Starts at 4 but populateViews replaces it with the length of the chosen rect array, and the
     * photo load listeners read it to decide how many slots exist.
     */
    public int photoCount = 4;
    /**
     * Slot rectangles in design-canvas pixels, indexed like customPhotoViews, scaled to the screen
     * in onItemImageLoaded.
     */
    public Rect[] photoRects = null;
    /**
     * One margin array per slot in design pixels, multiplied by the same width scale as the rects
     * before being handed to the photo view.
     */
    public int[][] photoDstMargins = null;

    /**
     * These are static and shared by every instance. setupDeviceAssets overwrites them for
     * tablets, unfolded foldables and tall phones; its regular-phone branch sets them to 750x1334.
     */
    public static float designWidth = 750;
    public static float designHeight = 1334;

    public MDProductFactory.MDProductInfo productInfo = null;
    public MDProductFactory.MDSKUInfo skuInfo = null;

    /**
     * Picks the design canvas from the device type. A PAD_3x4 device or an unfolded foldable gets
     * 1536x2048, PHONE_1x2 gets 1440x3200 and anything else gets 750x1334. For the UK locale it
     * also maps each remote background URL to a bundled drawable, so populateViews can decode the
     * image locally instead of downloading it. Entries are only ever added to the static map, so
     * they persist across activity instances.
     */
    public static void setupDeviceAssets() {
        DeviceUtil.DeviceType deviceType = DeviceUtil.getDeviceType(AppInfo.getApplication());

        if (deviceType == DeviceUtil.DeviceType.PAD_3x4 || FoldableDeviceHelper.isUnfolded()) {
            // Tablet or unfolded foldable
            designWidth = 1536;
            designHeight = 2048;

            if (Localize.isUK()) {
                localImageIds.put("https://cdn.freeprintsapp.com/assets/image/12/fpa_pca_a/ipad_pre/2/12-fpa_pca_a-ipad_pre.png", R.drawable.img_fpa_pca_a_ipad);
                localImageIds.put("https://cdn.freeprintsapp.com/assets/image/12/fpa_pca_a/ipad_static_pre/2/12-fpa_pca_a-ipad_static_pre.jpg", R.drawable.img_fpa_pca_a_ipad_static);

                localImageIds.put("https://cdn.freeprintsapp.com/assets/image/12/fpa_pca_b/ipad_pre/1/12-fpa_pca_b-ipad_pre.png", R.drawable.img_fpa_pca_b_ipad);
                localImageIds.put("https://cdn.freeprintsapp.com/assets/image/12/fpa_pca_b/ipad_static_pre/2/12-fpa_pca_b-ipad_static_pre.jpg", R.drawable.img_fpa_pca_b_ipad_static);
            }
        } else if (deviceType == DeviceUtil.DeviceType.PHONE_1x2) {
            // Tall phone
            designWidth = 1440;
            designHeight = 3200;

            if (Localize.isUK()) {
                localImageIds.put("https://cdn.freeprintsapp.com/assets/image/12/fpa_pca_a/aspect_pre/1/12-fpa_pca_a-aspect_pre.png", R.drawable.img_fpa_pca_a_aspect);
                localImageIds.put("https://cdn.freeprintsapp.com/assets/image/12/fpa_pca_a/aspect_static_pre/2/12-fpa_pca_a-aspect_static_pre.jpg", R.drawable.img_fpa_pca_a_aspect_static);

                localImageIds.put("https://cdn.freeprintsapp.com/assets/image/12/fpa_pca_b/aspect_pre/1/12-fpa_pca_b-aspect_pre.png", R.drawable.img_fpa_pca_b_aspect);
                localImageIds.put("https://cdn.freeprintsapp.com/assets/image/12/fpa_pca_b/aspect_static_pre/2/12-fpa_pca_b-aspect_static_pre.jpg", R.drawable.img_fpa_pca_b_aspect_static);
            }
        } else {
            // Regular phone
            designWidth = 750;
            designHeight = 1334;
            if (Localize.isUK()) {
                localImageIds.put("https://cdn.freeprintsapp.com/assets/image/12/fpa_pca_a/normal_pre/2/12-fpa_pca_a-normal_pre.png", R.drawable.img_fpa_pca_a_normal);
                localImageIds.put("https://cdn.freeprintsapp.com/assets/image/12/fpa_pca_a/normal_static_pre/2/12-fpa_pca_a-normal_static_pre.jpg", R.drawable.img_fpa_pca_a_normal_static);

                localImageIds.put("https://cdn.freeprintsapp.com/assets/image/12/fpa_pca_b/normal_pre/2/12-fpa_pca_b-normal_pre.png", R.drawable.img_fpa_pca_b_normal);
                localImageIds.put("https://cdn.freeprintsapp.com/assets/image/12/fpa_pca_b/normal_static_pre/2/12-fpa_pca_b-normal_static_pre.jpg", R.drawable.img_fpa_pca_b_normal_static);
            }
        }
    }

    /**
     * Maps a background image URL string to a drawable resource id. populateViews looks it up with
     * the chosen background value before falling back to a network load.
     */
    public final static HashMap<String, Integer> localImageIds = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);

        // Must run before populateViews and onItemImageLoaded, which size the background and scale
        // the slots from designWidth and designHeight.
        setupDeviceAssets();
        setContentView(R.layout.md_activity_upsell_ink_pca);

        productInfo = MDUpsellManager.getInstance().getCurrentProduct();

        // With no current product the page leaves at once. The trace is stopped before each early
        // return so it is always closed.
        if (productInfo == null) {
            goBackToMyDeals(true);
            stopOnCreateTrace();
            return;
        }

        skuInfo = productInfo.getSkus().get(0);

        if (skuInfo == null) {
            goBackToMyDeals(true);
            stopOnCreateTrace();
            return;
        }

        // When raw JSON is present, the SKU is rebuilt by the factory. The old object's orderJson
        // is kept first because skuInfo is reassigned on the next line, and applyPcaOrderData then
        // applies it to the new SKU.
        if (skuInfo.getRawJson() != null) {
            // Rebuild the SKU info from the processed JSON and apply the original order data to it
            JSONObject originOrderJson = skuInfo.orderJson;

            skuInfo = MDProductFactory.getInstance().createSkuInfo(skuInfo.getSku(), skuInfo.getRawJson());
            MDUpsellManager.getInstance().applyPcaOrderData(getIntent(), originOrderJson, skuInfo);
        }

        fullScreenImage = (ImageView) findViewById(R.id.image_full_screen);
        navigationImage = (ImageView) findViewById(R.id.image_navigation);
        photoContainer = (FrameLayout) findViewById(R.id.frame_layout);

        SizeF deviceSizeF = SizeF.fromAndroidSize(DeviceUtil.getScreenSizeF(this));
        String bannerUrl = MDUpsellManager.getInstance().getCurrentProduct().getResolvedBanner();
        // The banner uses the current product's resolved banner URL, measured against the full
        // screen size.
        loadBackgroundImage(bannerUrl, deviceSizeF);

        populateViews();

        Button personalizeButton = (Button) findViewById(R.id.button_personalize);

        TextView noThanksText = (TextView) findViewById(R.id.txt_nothanks);
        styleButton(skuInfo, personalizeButton);
        styleStrikePrice(skuInfo, noThanksText);

        // Records that the page was seen, keyed by the product's upsell type.
        postChoice(MDUpsellManager.getInstance().getCurrentProduct().getUpsellType(), "SEEN");

        stopOnCreateTrace();
    }

    @Override
    public void onResume() {
        startOnResumeTrace();
        super.onResume();

        DeviceUtil.hideStatusBar(this);
        stopOnResumeTrace();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change, action code 8 is posted with a 200 ms delay. The null
        // check covers an onCreate that returned early, before the views were looked up.
        if (fullScreenImage != null) {
            fullScreenImage.postDelayed(new ViewActionRunnable(this, 8), 200);
        }
    }

    /**
     * A URL ending in jpg, jpeg or png is loaded as an image into navigationImage. Any other
     * non-empty URL is fetched as JSON and turned into a LiveBannerView. A null or empty URL does
     * nothing.
     */
    public void loadBackgroundImage(String bannerUrl, SizeF deviceSizeF) {
        if (!TextUtils.isEmpty(bannerUrl)) {
            if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
                MDResourceHelper.getInstance()
                                .loadImageFullSize(bannerUrl, navigationImage, (url, view, bitmap) -> {
                                        if (bitmap != null) {
                                            float scale = deviceSizeF.height / bitmap.getHeight();

                                            android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
                                                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                                            params.width = (android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
                                            params.topMargin = (int) (-deviceSizeF.width * scale * 0.0f);
                                        }
                                });
            } else {
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(bannerUrl),
                                  new ApiCallback<JSONObject>() {
                                      @Override
                                      public void onFinish() {

                                      }

                                      @Override
                                      public void onFailure(String errMsg) {

                                      }

                                      @Override
                                      public void onSuccess(JSONObject jsonObject) {
                                          LiveBannerView liveBannerView = new LiveBannerView(MDStaticPCAActivity.this);
                                          liveBannerView.setTag("live_banner_view");

                                          android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
                                                  RelativeLayout.LayoutParams.MATCH_PARENT,
                                                  RelativeLayout.LayoutParams.WRAP_CONTENT);

                                          if (jsonObject != null) {
                                              // Only a response that carries a "value" object
                                              // changes the screen. Otherwise navigationImage
                                              // stays visible and no banner is added.
                                              JSONObject data = jsonObject.optJSONObject("value");
                                              if (data != null) {
                                                  liveBannerView.setVisibility(View.VISIBLE);
                                                  navigationImage.setVisibility(View.GONE);
                                                  liveBannerView.bindConfig(data);
                                                  liveBannerView.setLayoutParams(params);

                                                  final ViewGroup bannerContainer = MDStaticPCAActivity.this.findViewById(R.id.banner_layout);
                                                  // Earlier live banners with the same tag are removed
                                                  // first, so repeated successful fetches do not stack
                                                  // banners in the container.
                                                  ViewUtilsKt.removeViewsWithTag(bannerContainer, "live_banner_view");
                                                  bannerContainer.addView(liveBannerView);
                                              }
                                          }
                                      }
                                  });
            }
        }
    }

    /**
     * Chooses the background and slot layout from the SKU and the cart photo count, builds one
     * photo view per slot, then either shows a static page or starts loading the photos.
     */
    public void populateViews() {
        photoDstMargins = skuInfo.getPhotoMargins();
        photoRects = skuInfo.getPhotoRects();
        // The slot count always follows the chosen rect array, here and again if the fallback
        // rects are chosen below.
        photoCount = photoRects.length;

        List<MDCart.MDCartItem> items = MDBasePCUActivity.getCartItemsForUpsell();

        String bgImage = skuInfo.getBackground();
        // An empty background value falls back to the SKU's background URL.
        if (TextUtils.isEmpty(bgImage)) {
            bgImage = skuInfo.getBackgroundUrl();
        }

        // When the photo count matters, a static page or a fallback layout may replace the regular one
        boolean showStaticPage = false;
        if (skuInfo.getNeedCheckPhotoCount()) {
            // The static page is used only when there is no fallback image or no items, the items
            // are null or fewer than the slots, and a static image exists. For example, with 4
            // slots, 2 items and no fallback image but a static image, the page shows the static
            // image and loads no photos.
            if (items == null || items.isEmpty() || TextUtils.isEmpty(skuInfo.getFallbackImage())) {
                if ((items == null || items.size() < photoCount) && !TextUtils.isEmpty(skuInfo.getStaticImage())) {
                    showStaticPage = true;
                }

                bgImage = showStaticPage ? skuInfo.getStaticImage() : bgImage;
            } else {
                // Not enough photos: use the fallback background, rects and photo offsets.
                if (items.size() < photoCount) {
                    bgImage = skuInfo.getFallbackImage();
                    photoDstMargins = skuInfo.getFallbackPhotoMargins();
                    photoRects = skuInfo.getFallbackPhotoRects();
                    photoCount = photoRects.length;
                }
            }
        }

        // Try to look for the image resource as drawable first
        boolean resolved = false;
        // The lookup key is the final background value chosen above, so static and fallback images
        // can also come from bundled drawables.
        Integer localImageId = localImageIds.get(bgImage);
        if (localImageId != null) {

            android.graphics.Bitmap bitmap = BitmapFactory.decodeResource(getResources(), localImageId);
            // A decode that fails or yields a zero-size bitmap leaves resolved false, so the URL
            // load below still runs.
            if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                fullScreenImage.setImageBitmap(bitmap);
                resolved = true;
            }
        }

        // If not found as resource, try to use the image URL.
        if (!resolved) {
            // The remote background is requested at the design-canvas size, with callback action
            // code 25.
            MDResourceHelper.getInstance()
                            .loadImageForDensity(bgImage, new FPImageSize((int) designWidth, (int) designHeight), fullScreenImage, -1,
                                                 new SwitchingCallback(this, 25));
        }

        // Slot views from an earlier population are removed by tag, so calling this again does not
        // duplicate slots.
        ViewUtilsKt.removeViewsWithTag(photoContainer, "custom_photo");

        // The view array is indexed the same way as photoRects and photoDstMargins, and
        // onItemImageLoaded relies on that shared index.
        customPhotoViews = new CustomPhotoView[photoCount];

        for (int i = 0; i < photoCount; i++) {
            customPhotoViews[i] = new CustomPhotoView(this);
            customPhotoViews[i].setTag("custom_photo");
            photoContainer.addView(customPhotoViews[i]);
        }

        // The background view is raised to the top of its parent's drawing order after the slot
        // views have been added.
        fullScreenImage.bringToFront();

        // Empty URLs show ic_empty and failed loads show ic_error. Images are cached in memory and
        // on disk, decoded as RGB_565 and downsampled by powers of two.
        FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder();
        builder.imageForEmptyUrl = R.drawable.ic_empty;
        builder.imageOnFail = R.drawable.ic_error;
        builder.cacheInMemory = true;
        builder.cacheOnDisk = true;
        builder.considerExifParams = true;
        builder.resetViewBeforeLoading = true;
        builder.bitmapConfig = Bitmap.Config.RGB_565;
        builder.imageScaleType = FPImageScaleType.IN_SAMPLE_POWER_OF_2;
        imageOptions = builder.build();

        // A static page loads no cart photos at all.
        if (!showStaticPage) {
            if (skuInfo.getConsiderPhotoOrientation()) {
                // The orientation-aware path hands the items, slot count and rects to
                // loadItemImages.
                loadItemImages(items, photoCount, photoRects);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) navigationImage.getLayoutParams();
                // The 0.0f factor makes this top margin 0 for any screen height.
                params.topMargin = (int) (DeviceUtil.getScreenHeight(this) * 0.0f / designHeight);
                navigationImage.setLayoutParams(params);

                // At most photoCount items are loaded, each at 512x512. Every listener keeps its
                // own index, so loads can finish in any order and still fill the right slot.
                for (int i = 0; i < items.size(); i++) {
                    if (i >= photoCount) {
                        break;
                    }
                    MDCart.MDCartItem imageObject = items.get(i);
                    MDResourceHelper.getInstance()
                                    .displayImage(imageObject.previewPath, new FPImageSize(512, 512), imageOptions, null,
                                                  new MDStaticPCAActivity$3(this, items, i));
                }
            }
        }
    }

    @Override
    public void onItemImageLoaded(android.graphics.Bitmap loadedImage, int i, MDCart.MDCartItem imageObject) {

        // The scale is the screen width over the design width. For example, a 1080 px screen with
        // designWidth 750 gives 1.44, so a rect with left 100 and width 300 becomes leftMargin 144
        // and width 432.
        float scale = DeviceUtil.getScreenWidth(this) / designWidth;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) customPhotoViews[i].getLayoutParams();
        params.leftMargin = (int) (scale * photoRects[i].left);
        params.topMargin = (int) (scale * photoRects[i].top);
        params.width = (int) (scale * photoRects[i].width());
        params.height = (int) (scale * photoRects[i].height());
        customPhotoViews[i].setLayoutParams(params);

        ClarityUtil.maskViewClarity(customPhotoViews[i]);

        // The slot's margins are scaled by the same width factor as its rect.
        float[] dstMargins = new float[photoDstMargins[i].length];
        for (int j = 0; j < photoDstMargins[i].length; j++) {
            dstMargins[j] = photoDstMargins[i][j] * scale;
        }

        SizeF pageCellSize = new SizeF(params.width, params.height);
        SizeF  printSize = new SizeF(params.width, params.height);
        android.graphics.Bitmap bmpLoaded = loadedImage;
        // The edit helper is built with a "1x1" frame, and both the cell size and the print size
        // equal the slot's pixel size, measured against the loaded bitmap's dimensions.
        MDPhotoEditHelper photoEditHelper = imageObject.createEditHelperWithFrame("1x1", pageCellSize, printSize,
                                                                                    new PhotoEditHelperBase.BitmapObject(
                                                                                            bmpLoaded.getWidth(), bmpLoaded.getHeight(),
                                                                                            4));

        // When the item has count keys, the color effect from the first key's meta is copied into
        // the helper before its meta is duplicated.
        if (imageObject.getCountKeys().size() > 0) {
            PhotoEditHelperBase.ImageMeta meta = imageObject.getMeta(imageObject.getCountKeys().get(0));
            if (meta != null) {
                photoEditHelper.imageMeta.colorEffect = meta.colorEffect;
            }
        }

        PhotoEditHelperBase.ImageMeta newImageMeta = photoEditHelper.copyImageMeta();

        Matrix matrix = new Matrix(photoEditHelper.buildMatrix(newImageMeta));
        // The crop size is the slot size divided by the meta scale, and the crop start is the
        // absolute offset divided by that scale. For example, a 432 px slot at scale 2 gives
        // cropWidth 216, and offsetX -100 gives cropX 50.
        int cropWidth = (int) (params.width / newImageMeta.scale);
        int cropHeight = (int) (params.height / newImageMeta.scale);

        int cropX = (int) Math.abs((newImageMeta.offsetX / newImageMeta.scale));
        int cropY = (int) Math.abs((newImageMeta.offsetY / newImageMeta.scale));

        // A crop start past the bitmap edge is reset to 0.
        if (cropX >= loadedImage.getWidth()) {
            cropX = 0;
        }

        if (cropY >= loadedImage.getHeight()) {
            cropY = 0;
        }

        // The crop size is trimmed to fit inside the bitmap. For example, with a bitmap width of
        // 200, cropX 50 and cropWidth 216, the width becomes 150.
        if ((cropX + cropWidth) > loadedImage.getWidth()) {
            cropWidth = loadedImage.getWidth() - cropX;
        }

        if ((cropY + cropHeight) > loadedImage.getHeight()) {
            cropHeight = loadedImage.getHeight() - cropY;
        }

        // The cropped region is transformed by the helper's matrix, with filtering, into a new
        // bitmap.
        loadedImage = android.graphics.Bitmap.createBitmap(loadedImage, cropX, cropY, cropWidth, cropHeight, matrix, true);

        // The bitmap is drawn over a white ARGB_8888 copy, so transparent areas show white. If
        // that fails, the exception is logged and the transformed bitmap is used as it is.
        try {
            android.graphics.Bitmap mutableBitmap = loadedImage.copy(android.graphics.Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(mutableBitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(loadedImage, 0, 0, null);
            loadedImage = mutableBitmap;
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }

        customPhotoViews[i].setImageBitmap(loadedImage);

        // Effect 1 turns the slot's current drawable gray and effect 2 turns it sepia. Any other
        // value leaves the image unchanged.
        if (newImageMeta.colorEffect == 1) {
            BitmapDrawable bitmapDrawable = PhotoEditHelperBase.grayBitmap(
                    getResources(),
                    (BitmapDrawable) (customPhotoViews[i].getDrawable()));
            customPhotoViews[i].setImageDrawable(bitmapDrawable);
        } else if (newImageMeta.colorEffect == 2) {
            BitmapDrawable bitmapDrawable = PhotoEditHelperBase.sepiaBitmap(
                    customPhotoViews[i].getResources(),
                    (BitmapDrawable) (customPhotoViews[i].getDrawable()));
            customPhotoViews[i].setImageDrawable(bitmapDrawable);
        }

        // The view is switched to frame mode, with a source rect covering the whole slot and the
        // scaled margins.
        customPhotoViews[i].setCustomPhotoViewMode(CustomPhotoView.Mode.FRAME_MODE);
        customPhotoViews[i].setSrcRect(new RectF(0, 0, params.width, params.height));
        customPhotoViews[i].setDstMargins(dstMargins);
    }

    @Override
    public void onStart() {
        startOnStartTrace();
        super.onStart();

        // The current product and its first SKU are read again here, independently of the fields
        // set in onCreate, to log the display event with the PCA type and SKU.
        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getCurrentProduct();

        if (productInfo != null) {

            MDProductFactory.MDSKUInfo skuInfo = productInfo.getSkus().get(0);

            if (skuInfo != null) {
                AmplitudeEventHelper.PCADisplayed(skuInfo.getPcaType(), skuInfo.getSku());
            }
        }

        stopOnStartTrace();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the display event logged in onStart.
        AmplitudeEventHelper.PCAHidden();
    }

    @Override
    public void onBackPressedV2() {
        // Disable back button
    }

    /**
     * Created lazily on the first qualifying onViewInStore call and reused after that.
     */
    public AddAnotherDialog addAnotherDialog;

    @Override
    public void onViewInStore(MDProductFactory.MDSKUInfo sku) {

        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getCurrentProduct();
        MD_UPSELL_TYPE upsellType = productInfo.getUpsellType();

        if (upsellType == MD_UPSELL_TYPE.INK_EMAIL_AND_PO ||
            upsellType == MD_UPSELL_TYPE.DRAWER_INK_EMAIL_AND_PO) {

            MDProductFactory.MDProductInfo currentProduct = MDUpsellManager.getInstance().getCurrentProduct();

            if (addAnotherDialog == null) {
                addAnotherDialog = new AddAnotherDialog(this, null, new AddAnotherDialog.ClickCallBack() {
                    @Override
                    public void onStateChanged(boolean isChecked) {
                        TrackRepository.getInstance().trackEvent("close_inkcards_pca_md_po", null);

                        MDUpsellManager.getInstance().setUpsellEnabled(false);
                        addAnotherDialog.dismiss();
                        finish();
                    }
                });
                addAnotherDialog.setHasCloseButton(false);
                // The dialog image comes from the "po" key of the product's PCU JSON.
                addAnotherDialog.setImageUrl(currentProduct.getPcuJson().optString("po"));
                addAnotherDialog.setCancelable(false);
            }

            // The view event is tracked only when the dialog is newly shown. The email request
            // below is still sent on every qualifying call.
            if (!addAnotherDialog.isShowing()) {
                addAnotherDialog.show();
                TrackRepository.getInstance().trackEvent("view_inkcards_pca_md_po", null);
            }

            HashMap<String, Object> param = new HashMap<>();
            // login_hash is included only when a session key exists.
            if (!TextUtils.isEmpty(AppInfo.getSessionKey())) {
                param.put("login_hash", AppInfo.getSessionKey());
            }
            param.put("type", productInfo.getUpsellType().getValue());

            // The success and error results go to callback codes 5 and 6, and completion does
            // nothing.
            ApiClient.getService(FPApiStores.class).sendPcaEmail(param)
                     .subscribe(new SwitchableCallback(5), new SwitchableCallback(6), Functions.EMPTY_ACTION);
        } else {
            super.onViewInStore(sku);
        }
    }
}
