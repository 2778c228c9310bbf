/*
 * Shows a photo-tile upsell screen: a banner, a full-screen background, and a 3x3 grid of cart
 * photos revealed by an eleven-frame loop, with hand images on two frames. onCreate loads the
 * product and its first SKU and picks device-specific ratios and drawables in initLayoutConfig. It
 * then builds nine photo views with tile backs plus the hand, first and special views, and starts
 * the banner load whose listener sizes the grid and loads each photo. onResume schedules animTask
 * at a fixed rate; the task only posts a message, and AnimTaskHandler shows the next frame's tiles
 * on the handler's thread. Each layout pass gets a new time-based sessionId so loads begun for an
 * earlier pass are ignored.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;
import com.zalrolix.views.CustomPhotoView;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class PhotoTileGifPCUActivity extends MDBasePCUActivity {

    private static final String TAG = "PhotoBookGifPCUActivity";
    /**
     * Created in onCreate; animTask reads it on every tick.
     */
    public AnimTaskHandler animHandler;
    public ImageView bannerImageView;
    public ImageView fullScreenView;
    public Button personalizeButton;
    public View controlsLayout;
    public FrameLayout frameLayout;
    public CustomPhotoView[] photoViews;
    public CustomPhotoView firstPhotoView;
    public CustomPhotoView specialPhotoView;
    public ImageView leftHandView;
    public ImageView rightHandView;
    public ImageView[] tileBackViews;
    public MDCart.MDCartItem[] tileItems;
    /**
     * Created in onResume when null, then shut down and cleared in onPause.
     */
    public ScheduledExecutorService scheduler;

    /**
     * Fallback design size. initLayoutConfig replaces it with the SKU background size or a
     * per-device default, and $1 divides by designHeight to scale topOffset.
     */
    public int designWidth = 750;
    public int designHeight = 1334;
    public int screenWidth;
    public int screenHeight;
    public DeviceUtil.DeviceType deviceType;
    /**
     * The initializer also stores deviceType: 240 on 3x4 pads, 164 otherwise. initLayoutConfig
     * later replaces the value with 0 or the product's top margin.
     */
    public int topOffset = (deviceType = DeviceUtil.getDeviceType(AppInfo.getApplication())) == DeviceUtil.DeviceType.PAD_3x4 ? 240 : 164;

    public final FPDisplayImageOptions remoteImageOptions;

    public final FPDisplayImageOptions localImageOptions;

    {
        // The remote and local option sets differ only in cacheOnDisk; $1 picks one for each photo
        // path.
        FPDisplayImageOptions.Builder remoteBuilder = new FPDisplayImageOptions.Builder();
        remoteBuilder.imageForEmptyUrl = R.drawable.ic_empty;
        remoteBuilder.imageOnFail = R.drawable.ic_error;
        remoteBuilder.resetViewBeforeLoading = true;
        remoteBuilder.cacheInMemory = true;
        remoteBuilder.cacheOnDisk = true;
        remoteBuilder.considerExifParams = true;
        remoteBuilder.bitmapConfig = Bitmap.Config.RGB_565;
        remoteBuilder.imageScaleType = FPImageScaleType.IN_SAMPLE_POWER_OF_2;
        remoteImageOptions = remoteBuilder.build();

        FPDisplayImageOptions.Builder localBuilder = new FPDisplayImageOptions.Builder();
        localBuilder.imageForEmptyUrl = R.drawable.ic_empty;
        localBuilder.imageOnFail = R.drawable.ic_error;
        localBuilder.resetViewBeforeLoading = true;
        localBuilder.cacheInMemory = true;
        localBuilder.cacheOnDisk = false; //save for local resource
        localBuilder.considerExifParams = true;
        localBuilder.bitmapConfig = Bitmap.Config.RGB_565;
        localBuilder.imageScaleType = FPImageScaleType.IN_SAMPLE_POWER_OF_2;
        localImageOptions = localBuilder.build();
    }

    /**
     * Counter advanced on every animation tick; the shown frame is frameIndex % frameCount. It is
     * not reset on a configuration change, so the loop continues where it was.
     */
    public int frameIndex = 0;
    /**
     * Must match the number of rows in tileLayout, which is 11.
     */
    public int frameCount = 11;
    /**
     * Current time at onCreate and at each configuration change. Image listeners compare their own
     * copy with it to detect stale loads.
     */
    public long sessionId;
    /**
     * onCreate replaces this with skuInfo.getAnimationTime(). Values under 100 become 900.
     */
    public long animIntervalMs = 3000;

    /**
     * ──────────────── coord(0,0)
     * │                                            │
     * │                  topMargin                 │
     * │               ┌────────────┐               │
     * │               │     tMg    │               │
     * │   outerMargin │ tV◌tV◌tV  │               │
     * │        ┌─────┤ tV◌tV◌tV  ├─────┐         │
     * │        │. . .│ tV◌tV◌tV  │. . .│         │
     * │        │. w .└────────────┘. h .│         │
     * │        │. .real screen size.   .│         │
     * │        │. . . . . . . . . . . . │         │
     * │        │. . . . . . . . . . . . │         │
     * │        │. . . . . . . . . . . . │         │
     * │        │. . . ┌──────┐ . . . . .│         │
     * │        │. . . │. center .│. . . .│         │
     * │        │. . . └──────┘. . . . .│         │
     * │        │. .. . . . . . . . . . .│         │
     * │        └───────────────────────┘         │
     * │ canvas hmg                     canvas vmg│
     * │                                            │
     * │                                            │
     * │                                            │
     * ──────────────── .tMg, tMg:tileMargin
     * canvasW  tV:     tileCanvasViewSize
     * canvasH  hg, wg: handSize
     */

    // canvas.
    public float canvasWidth = 834;
    /**
     * Canvas sizes are in design units. Only the ratios derived from them, the center ratios and
     * the hand factors reach the screen layout; $1 recomputes center, outerSize, photoTileSize and
     * tileMargin in screen pixels.
     */
    public float canvasHeight = 1484;
    // matching values for all dimensions
    public float centerXRatio = 0.5f;
    /**
     * In the default layout the grid center sits at about 58.8% of the screen height.
     */
    public float centerYRatio = 0.58827496f;
    /**
     * Built from the ratio fields when the object is constructed; initLayoutConfig rebuilds it for
     * each device set.
     */
    public PointF centerRatio = new PointF(centerXRatio, centerYRatio);
    // absolute center point
    public PointF center = new PointF(canvasWidth * centerRatio.x, canvasHeight * centerRatio.y);

    /**
     * Instance initializers run in textual order, so outerSize = 834 - 2 * 72 = 690 and outerRatio
     * = 690 / 834 ≈ 0.827. $1 caps the grid width at that share of the screen width.
     */
    public float outerMargin = 72f;
    public float outerSize = canvasWidth - 2 * outerMargin;
    public float outerRatio = outerSize / canvasWidth;

    /**
     * tileToOuterRatio = 195 / 690 ≈ 0.283. $1 overwrites photoTileSize and tileMargin in screen
     * pixels before any tile is placed.
     */
    public float photoTileSize = 195f;
    public float tileToOuterRatio = photoTileSize / outerSize;
    public float tileMargin = 48f;

    /**
     * Fractions of the tile back's width and height by which it reaches left of and above its
     * photo; $3 reads left and top.
     */
    public final RectF maskInset = new RectF(0.027906977f, 0.03708134f, 0.09767442f, 0.06315789f);
    /**
     * Tile back width and height as multiples of the tile size.
     */
    public final SizeF tileBackScale = new SizeF(1.1405835f, 1.1087533f);

    /**
     * Hand sizes and offsets are multiples of photoTileSize. $3 multiplies them by the screen tile
     * size and moves each hand left and up from its tile's corner by the offset.
     */
    public SizeF leftHandSize = new SizeF(1.8238342f, 3.2227979f);
    public SizeF leftHandOffset = new SizeF(0.3626943f, 0.14507772f);
    public SizeF rightHandSize;
    public SizeF rightHandOffset;

    {
        // These come from pixel sizes measured against the 195 px default tile, e.g. 28 / 195 ≈
        // 0.144. The block must stay below the photoTileSize initializer, because it reads that
        // field.
        rightHandOffset = new SizeF(28f / photoTileSize, 48f / photoTileSize);
        rightHandSize = new SizeF(306f / photoTileSize, 616f / photoTileSize);
    }

    /**
     * Pixel height reserved for the buttons at the bottom; $1 keeps the grid above it.
     */
    public final float buttonContainerHeight;

    /**
     * Default drawables. The pad, 1x2 phone and 16/10 branches of initLayoutConfig swap in their
     * own, while the tile back stays the same on every device.
     */
    public int backgroundRes = R.drawable.tiles_animation_pca_bg_normal;
    public int leftHandRes = R.drawable.tiles_animation_hands_left_normal;
    public int rightHandRes = R.drawable.tiles_animation_hands_right_normal;
    public final int tileBackRes = R.drawable.tiles_bg;

    public MDProductFactory.MDSKUInfo skuInfo = null;
    public MDProductFactory.MDProductInfo productInfo = null;

    // tile positions shown in each animation frame
    public final int[][] tileLayout = new int[][]{
            {0},
            {0},
            {0, 1},
            {0, 1, 2},
            {0, 1, 2},// [3][2] is special
            {0, 1, 2, 3},
            {0, 1, 2, 3, 4},
            {0, 1, 2, 3, 4, 5},
            {1, 3, 4, 5, 7},
            {0, 4, 8},
            {1, 4, 7},
    };

    {
        // The button container height is the sum of five dimension resources: button height, CTA
        // margin, personalize bottom margin, no-thanks height and no-thanks bottom margin.
        int btnHeight = DeviceUtil.getDimensionPixelSize(AppInfo.getApplication(), R.dimen.app_button_height);
        buttonContainerHeight = btnHeight +
                DeviceUtil.getDimensionPixelSize(AppInfo.getApplication(), R.dimen.pcu_cta_layout_margin) +
                DeviceUtil.getDimensionPixelSize(AppInfo.getApplication(), R.dimen.pcu_personalize_bottom_margin) +
                DeviceUtil.getDimensionPixelSize(AppInfo.getApplication(), R.dimen.pcu_no_thanks_height) +
                DeviceUtil.getDimensionPixelSize(AppInfo.getApplication(), R.dimen.pcu_no_thanks_bottom_margin);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Every exit path, including the early returns below, pairs this start with
        // stopOnCreateTrace.
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_activity_phototiles_gif_pcu);

        bannerImageView = findViewById(R.id.image_navigation);
        fullScreenView = findViewById(R.id.image_full_screen);
        controlsLayout = findViewById(R.id.layout_ctrls);

        // Without a current product or first SKU, the screen goes back to My Deals before any
        // layout work.
        productInfo = MDUpsellManager.getInstance().getCurrentProduct();
        if (productInfo == null) {
            //something wrong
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

        // The order JSON is captured before skuInfo is replaced. The SKU is then rebuilt from its
        // raw JSON, and the captured order data is applied to it along with the launching intent.
        if (skuInfo.getRawJson() != null) {
            JSONObject json = skuInfo.orderJson;
            skuInfo = MDProductFactory.getInstance().createSkuInfo(skuInfo.getSku(), skuInfo.getRawJson());
            MDUpsellManager.getInstance().applyPcaOrderData(getIntent(), json, skuInfo);
        }

        // Stamp for this layout pass; the loads started below carry it.
        sessionId = System.currentTimeMillis();
        // Must follow the product and SKU setup, since it reads the SKU background size and the
        // product's smart crop settings. It also sets the screen size that loadBannerAndPhotos and
        // setupBackground use.
        initLayoutConfig();
        // The Handler binds to the thread running onCreate, so handleMessage's view changes run
        // there. The weak reference keeps a queued message from holding the activity.
        AnimTaskHandler handler = new AnimTaskHandler();
        handler.activityRef = new WeakReference<>(this);
        animHandler = handler;
        frameLayout = findViewById(R.id.frame_layout);
        personalizeButton = findViewById(R.id.button_personalize);

        photoViews = new CustomPhotoView[9];
        tileBackViews = new ImageView[9];
        animIntervalMs = skuInfo.getAnimationTime();
        if (animIntervalMs < 100) {
            animIntervalMs = 900; //default animation time
        }

        // Each photo view is added right before its tile back, so the back draws above its own
        // photo and below later tiles. All views start hidden until AnimTaskHandler shows them.
        for (int i = 0; i < photoViews.length; ++i) {
            photoViews[i] = new CustomPhotoView(this);
            tileBackViews[i] = new ImageView(this);

            photoViews[i].setVisibility(View.GONE);
            tileBackViews[i].setVisibility(View.GONE);

            frameLayout.addView(photoViews[i]);
            frameLayout.addView(tileBackViews[i]);
        }

        // The hands are added after every tile so they draw on top. The first and special views
        // are added by AnimTaskHandler only when their frame is first shown.
        leftHandView = new ImageView(this);
        leftHandView.setVisibility(View.GONE);
        rightHandView = new ImageView(this);
        rightHandView.setVisibility(View.GONE);
        firstPhotoView = new CustomPhotoView(this);
        specialPhotoView = new CustomPhotoView(this);
        firstPhotoView.setVisibility(View.GONE);
        specialPhotoView.setVisibility(View.GONE);

        frameLayout.addView(leftHandView);
        frameLayout.addView(rightHandView);

        // Starts the asynchronous banner load; its listener sizes the grid and then starts the
        // photo loads.
        loadBannerAndPhotos(sessionId);
        setupBackground();


        controlsLayout.setVisibility(View.VISIBLE);

        TextView strikeTextView = controlsLayout.findViewById(R.id.txt_nothanks);

        styleButton(skuInfo, personalizeButton);
        styleStrikePrice(skuInfo, strikeTextView);

        // Reports the SEEN choice for the product's upsell type.
        MDBasePCUActivity.postChoice(MDUpsellManager.getInstance().getCurrentProduct().getUpsellType(), "SEEN");
        stopOnCreateTrace();
    }

    public final void initLayoutConfig() {
        // 3x4 pads, 1x2 phones and default devices with a 16/10 aspect ratio each get their own
        // canvas ratios, hand factors and drawables. The 16/10 set repeats the pad values except
        // for the center height, 1057 of 2048. Any other device keeps the current field values.
        deviceType = DeviceUtil.getDeviceType(AppInfo.getApplication());

        if (deviceType == DeviceUtil.DeviceType.PAD_3x4) {
            canvasWidth = 1536;
            canvasHeight = 2048;
            centerXRatio = 0.5f;
            centerYRatio = 0.5649414f;
            centerRatio = new PointF(centerXRatio, centerYRatio);
            center = new PointF(canvasWidth * centerRatio.x, canvasHeight * centerRatio.y);

            outerMargin = 167f;
            outerSize = canvasWidth - 2 * outerMargin;
            outerRatio = outerSize / canvasWidth;
            photoTileSize = 337f;
            tileToOuterRatio = photoTileSize / outerSize;
            tileMargin = 78f;

            leftHandSize = new SizeF(1.9260355f, 3.168639f);
            leftHandOffset = new SizeF(0.49112427f, 0.06804734f);
            rightHandSize = new SizeF(1.7215569f, 3.1497006f);
            rightHandOffset = new SizeF(0.1497006f, 0.24550898f);

            backgroundRes = R.drawable.tiles_animation_pca_bg_pad;
            leftHandRes = R.drawable.tiles_animation_hands_left_pad;
            rightHandRes = R.drawable.tiles_animation_hands_right_pad;
        } else if (deviceType == DeviceUtil.DeviceType.PHONE_1x2) {
            canvasWidth = 700;
            canvasHeight = 1439;
            centerXRatio = 0.5f;
            centerYRatio = 0.5507297f;
            centerRatio = new PointF(centerXRatio, centerYRatio);
            center = new PointF(canvasWidth * centerRatio.x, canvasHeight * centerRatio.y);

            outerMargin = 51f;
            outerSize = canvasWidth - 2 * outerMargin;
            outerRatio = outerSize / canvasWidth;
            photoTileSize = 169f;
            tileToOuterRatio = photoTileSize / outerSize;
            tileMargin = 40f;

            leftHandSize = new SizeF(1.7559524f, 3.2202382f);
            leftHandOffset = new SizeF(0.29761904f, 0.13690476f);
            rightHandSize = new SizeF(1.5149701f, 3.1437125f);
            rightHandOffset = new SizeF(0.13333334f, 0.24848485f);

            backgroundRes = R.drawable.tiles_animation_pca_bg_s8;
            leftHandRes = R.drawable.tiles_animation_hands_left_s8;
            rightHandRes = R.drawable.tiles_animation_hands_right_s8;
        } else if (deviceType == DeviceUtil.DeviceType.DEFAULT &&
                "16/10".equals(deviceType.aspectRatio))
        {
            canvasWidth = 1536;
            canvasHeight = 2048;
            centerXRatio = 0.5f;
            centerYRatio = 1057.f / canvasHeight;
            centerRatio = new PointF(centerXRatio, centerYRatio);
            center = new PointF(canvasWidth * centerRatio.x, canvasHeight * centerRatio.y);

            outerMargin = 167f;
            outerSize = canvasWidth - 2 * outerMargin;
            outerRatio = outerSize / canvasWidth;
            photoTileSize = 337f;
            tileToOuterRatio = photoTileSize / outerSize;
            tileMargin = 78f;

            leftHandSize = new SizeF(1.9260355f, 3.168639f);
            leftHandOffset = new SizeF(0.49112427f, 0.06804734f);
            rightHandSize = new SizeF(1.7215569f, 3.1497006f);
            rightHandOffset = new SizeF(0.1497006f, 0.24550898f);

            backgroundRes = R.drawable.tiles_animation_pca_bg_pad;
            leftHandRes = R.drawable.tiles_animation_hands_left_pad;
            rightHandRes = R.drawable.tiles_animation_hands_right_pad;
        }

        // The design size comes from the SKU background. If either side is 0, a per-device default
        // is used, which keeps designHeight nonzero for the division in $1.
        designWidth = (int) skuInfo.getBackgroundSize().width;
        designHeight = (int) skuInfo.getBackgroundSize().height;
        screenWidth = DeviceUtil.getScreenWidth(this);
        screenHeight = DeviceUtil.getScreenHeight(this);
        if (designWidth == 0 || designHeight == 0) {
            if (deviceType == DeviceUtil.DeviceType.PAD_3x4) {
                designWidth = 1536;
                designHeight = 2048;
            } else if (deviceType == DeviceUtil.DeviceType.PHONE_1x2) {
                designWidth = 1440;
                designHeight = 2960;
            } else {
                designWidth = 750;
                designHeight = 1334;
            }
        }

        // topOffset ends as 0 unless smart crop is on, in which case it takes the product's top
        // margin.
        topOffset = 0;
        // Reset to the number of rows in tileLayout.
        frameCount = 11;

        if (productInfo.getSmartCrop()) {
            topOffset = productInfo.getTopMargin();
        }
    }

    /**
     * load banner & photos
     */
    public final void loadBannerAndPhotos(final long sessionId) {
        // The banner uses NONE_SAFE scaling and no disk cache, with the full screen as the target
        // size. The listener carries the session stamp so a result from an earlier pass skips
        // photo placement.
        FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder();
        builder.imageForEmptyUrl = R.drawable.ic_empty;
        builder.imageOnFail = R.drawable.ic_error;
        builder.resetViewBeforeLoading = true;
        builder.cacheInMemory = true;
        builder.cacheOnDisk = false; //disable disk cache
        builder.considerExifParams = true;
        builder.bitmapConfig = Bitmap.Config.RGB_565;
        builder.imageScaleType = FPImageScaleType.NONE_SAFE;
        FPDisplayImageOptions options = builder.build();

        FPImageLoader.getInstance().loadImage(MDUpsellManager.getInstance().getCurrentProduct().getResolvedBanner(),
                null, new FPImageSize(screenWidth, screenHeight), options, null,
                new PhotoTileGifPCUActivity$1(this, sessionId), true, false);
    }

    public final void setupBackground() {
        // Covers the screen with the background and centers it, cropping the overflow. A null
        // decode leaves the view unchanged.
        Bitmap backgroundBitmap = ImageUtil.decodeSafeImage(getResources(), backgroundRes, new BitmapFactory.Options(), false);
        if (backgroundBitmap != null) {
            fullScreenView.setImageBitmap(backgroundBitmap);
            float scaleX = (float) screenWidth / backgroundBitmap.getWidth();
            float scaleY = (float) screenHeight / backgroundBitmap.getHeight();

            // Taking the larger factor makes both sides at least fill the screen. For example, a
            // 750x1334 bitmap on a 1080x2340 screen gets scaleX 1.44 and scaleY ≈ 1.754; its width
            // becomes ≈ 1316, so deltaX ≈ 118 and deltaY = 0.
            float scale = Math.max(scaleX, scaleY);
            float currentWidth = backgroundBitmap.getWidth() * scale;
            float currentHeight = backgroundBitmap.getHeight() * scale;
            float deltaX = (currentWidth - screenWidth) / 2f;
            float deltaY = (currentHeight - screenHeight) / 2f;

            // Starts from the view's own transform matrix, then scales, then translates.
            // postTranslate applies after the scale, so the shift is in screen pixels.
            Matrix matrix = fullScreenView.getMatrix();
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.set(matrix);
            scaleMatrix.postScale(scale, scale);
            scaleMatrix.postTranslate(-deltaX, -deltaY);

            fullScreenView.setImageMatrix(scaleMatrix);
        }
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();

        // Reports the display event only when a product and its first SKU exist; onStop reports
        // the matching hide event.
        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getCurrentProduct();
        if (productInfo != null) {
            MDProductFactory.MDSKUInfo skuInfo = productInfo.getSkus().get(0);
            if (skuInfo != null) {
                AmplitudeEventHelper.PCADisplayed("Photo Tiles", skuInfo.getSku());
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
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();
        DeviceUtil.hideStatusBar(this);

        // startup animation here.
        try {
            // A new executor is made when onPause has cleared the old one. The first tick comes
            // after 300 ms and then one every animIntervalMs. A scheduling exception is logged,
            // and no animation runs until the next resume.
            if (null == scheduler) {
                scheduler = Executors.newSingleThreadScheduledExecutor();
            }
            scheduler.scheduleAtFixedRate(animTask, 300, animIntervalMs, TimeUnit.MILLISECONDS);

        } catch (final Exception ex) {
            LoggerUtil.logException("exception:", ex);
        }
        stopOnResumeTrace();
    }

    @Override
    public final void onPause() {
        super.onPause();

        // shutdown stops further periodic runs under the executor's default policy. A shut-down
        // executor rejects new tasks, so clearing the field makes onResume build a fresh one.
        if (null != scheduler) {
            scheduler.shutdown();
            scheduler = null;
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Nothing can be rebuilt without a SKU.
        if (skuInfo == null) {
            return;
        }

        // The order JSON is read before skuInfo is replaced, then applied to the rebuilt first
        // SKU.
        JSONObject productJson = skuInfo.orderJson;

        if (productInfo != null) {
            MDProductFactory.MDProductInfo tmpProductInfo = productInfo;
            // Rebuilds the product from its welcome JSON, then refreshes its UI type.
            productInfo = MDProductFactory.getInstance().createProductFromSkus(tmpProductInfo.getWelcomeJson(), true);
            if (productInfo != null) {
                skuInfo = productInfo.getFirstSku();
                if (skuInfo != null) {
                    MDUpsellManager.getInstance().applyPcaOrderData(getIntent(), productJson, skuInfo);
                }

                MDProductFactory.getInstance().updateUiType(productInfo);
            }
        }

        // If the rebuild produced no product or SKU, the previous layout stays as it was.
        if (productInfo == null || skuInfo == null) {
            Log.e(TAG, "product info is null return, productInfo = " + productInfo + " skuInfo = " + skuInfo);
            return;
        }

        Log.d(TAG, "onConfigurationChanged 1 : currentSessionId" + sessionId);

        // The new stamp makes $3 listeners from the previous pass return early and $1 listeners
        // skip photo loading. The same views are then laid out again for the new screen size.
        long currentSessionId = System.currentTimeMillis();
        sessionId = currentSessionId;

        Log.d(TAG, "onConfigurationChanged 2 : currentSessionId" + sessionId);

        initLayoutConfig();
        loadBannerAndPhotos(currentSessionId);
        setupBackground();


        controlsLayout.setVisibility(View.VISIBLE);
        TextView strikeTextView = controlsLayout.findViewById(R.id.txt_nothanks);

        styleButton(skuInfo, this.personalizeButton);
        styleStrikePrice(skuInfo, strikeTextView);

    }

    @Override
    public final void onBackPressedV2() {
        // Back is passed to the base class only when the screen was opened from My Deals;
        // otherwise the press is ignored.
        if (fromMyDeals) {
            super.onBackPressedV2();
        }
    }

    /**
     * Shows the next animation frame for each message it receives.
     */
    public static class AnimTaskHandler extends Handler {
        public WeakReference<PhotoTileGifPCUActivity> activityRef;

        @Override
        public final void handleMessage(Message msg) {
            // Does nothing once the activity has been garbage collected.
            if (null != activityRef && null != activityRef.get()) {
                PhotoTileGifPCUActivity activity = activityRef.get();
                int[][] tileLayout = activity.tileLayout;
                // Post-increment, then modulo: with frameIndex 13 and 11 frames, this shows frame
                // 2 and leaves frameIndex at 14.
                int currentFrameIndex = activity.frameIndex++ % activity.frameCount;

                Log.d("PhotoBookGIf", currentFrameIndex + "");

                // Everything is hidden first, so only the current frame's entries end up visible.
                for (int i = 0; i < activity.photoViews.length; ++i) {
                    activity.photoViews[i].setVisibility(View.GONE);
                    activity.tileBackViews[i].setVisibility(View.GONE);
                }
                activity.leftHandView.setVisibility(View.GONE);
                activity.rightHandView.setVisibility(View.GONE);
                activity.firstPhotoView.setVisibility(View.GONE);
                activity.specialPhotoView.setVisibility(View.GONE);

                for (int i = 0; i < tileLayout[currentFrameIndex].length; ++i) {
                    // Frame 3's third entry shows the tilted special view and the right hand
                    // instead of grid tile 2 and its back. This position test agrees with $3's
                    // column-2 test only while tileLayout[3][2] lies in column 2.
                    if (currentFrameIndex == 3 && i == 2) { //special slot
                        activity.specialPhotoView.setVisibility(View.VISIBLE);
                        activity.rightHandView.setVisibility(View.VISIBLE);

                        // Added on first use. Bringing the hand to the front keeps it above the
                        // photo just added.
                        if (activity.specialPhotoView.getParent() == null) {
                            activity.frameLayout.addView(activity.specialPhotoView);
                            activity.rightHandView.bringToFront();
                        }
                    } else if (currentFrameIndex == 0 && i == 0) { //top left
                        // Frame 0's single entry shows the first view with the left hand, with no
                        // tile back.
                        activity.firstPhotoView.setVisibility(View.VISIBLE);
                        activity.leftHandView.setVisibility(View.VISIBLE);

                        if (activity.firstPhotoView.getParent() == null) {
                            activity.frameLayout.addView(activity.firstPhotoView);
                            activity.leftHandView.bringToFront();
                        }
                    } else {
                        // Other entries show the grid photo and its tile back; requestLayout and
                        // invalidate make the photo measure and redraw.
                        activity.photoViews[tileLayout[currentFrameIndex][i]].setVisibility(View.VISIBLE);
                        activity.tileBackViews[tileLayout[currentFrameIndex][i]].setVisibility(View.VISIBLE);
                        activity.photoViews[tileLayout[currentFrameIndex][i]].requestLayout();
                        activity.photoViews[tileLayout[currentFrameIndex][i]].invalidate();
                    }
                }
            }
        }
    }

    /**
     * Runs on the scheduler thread and only posts message 0, so every view change happens on
     * animHandler's thread. animHandler is read at run time, after onCreate has set it.
     */
    public final Runnable animTask = new Runnable() {
        @Override
        public final void run() {
            animHandler.sendEmptyMessage(0);
        }
    };
}
