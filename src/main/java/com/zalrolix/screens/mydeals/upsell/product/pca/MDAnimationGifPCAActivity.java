/*
 * Upsell screen that cycles through pages of the customer's cart photos placed under cover images.
 * onCreate leaves for My Deals when there is no current product or SKU. Otherwise it styles the
 * buttons, reports SEEN and loads the banner, reporting PAINTED once when conditions hold. It
 * builds one frame per page, with photo views under a cover view, and assigns cart items to slots
 * by orientation. Cover loads start at the end of onCreate. Per-slot photo listeners schedule the
 * flip task, which then reposts itself on gifContainer until onDestroy removes it.
 */
package com.zalrolix.screens.mydeals.upsell.product.pca;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.SizeF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;
import com.zalrolix.views.CustomPhotoView;

import java.util.ArrayList;

public class MDAnimationGifPCAActivity extends MDBasePCUActivity {
    /**
     * Guards the PAINTED report so it is sent at most once.
     */
    public boolean paintedReported = false;
    // Set when the banner and the first page's photos have loaded; with both, and the screen
    // resumed, the upsell is reported as painted once.
    public boolean isDisabled;
    /**
     * Set when the banner image has loaded and been sized.
     */
    public boolean isReady;
    public FrameLayout gifContainer;
    /**
     * One container per page; index p matches coverViews[p], photoViews[p], loadedFlags[p] and
     * pageLoaded[p].
     */
    public ViewGroup[] pageContainers;
    public CustomPhotoView[] coverViews;
    public CustomPhotoView[][] photoViews;
    public MDCart.MDCartItem[][] cartItems;
    /**
     * Scale and offsets map crop-rect and mask coordinates to screen pixels when a slot's photo is
     * laid out; the defaults leave them unchanged.
     */
    public float scale = 1.0F;
    public float offsetX = 0.0F;
    public float offsetY = 0.0F;
    public Rect[][] cropRects;
    /**
     * Indexed [page][slot], each a flat array of coordinates that is scaled when a photo is bound.
     */
    public int[][][] maskPoints;
    public boolean[][] loadedFlags;
    public boolean[] pageLoaded;
    /**
     * Delay between page flips in milliseconds; onCreate replaces the default with the SKU's
     * animation time.
     */
    public long frameDurationMs = 3000L;
    /**
     * Grows by one on each flip; the page shown is this modulo the cover count.
     */
    public int flipIndex;
    public ImageView navigationImage;
    /**
     * The flip runnable currently posted, kept so onDestroy can cancel it.
     */
    public Runnable flipTask;

    /**
     * The two option sets differ only in disk caching, which this one enables and imageOptions2
     * does not.
     */
    public final FPDisplayImageOptions cachedImageOptions;

    public final FPDisplayImageOptions imageOptions2;

    public MDAnimationGifPCAActivity() {
        FPDisplayImageOptions.Builder cachedBuilder = new FPDisplayImageOptions.Builder();
        cachedBuilder.imageForEmptyUrl = R.drawable.ic_empty;
        cachedBuilder.imageOnFail = R.drawable.ic_error;
        cachedBuilder.resetViewBeforeLoading = true;
        cachedBuilder.cacheInMemory = true;
        cachedBuilder.cacheOnDisk = true;
        cachedBuilder.considerExifParams = true;
        cachedBuilder.bitmapConfig = Bitmap.Config.RGB_565;
        cachedBuilder.imageScaleType = FPImageScaleType.IN_SAMPLE_POWER_OF_2;
        cachedImageOptions = cachedBuilder.build();

        FPDisplayImageOptions.Builder builder2 = new FPDisplayImageOptions.Builder();
        builder2.imageForEmptyUrl = R.drawable.ic_empty;
        builder2.imageOnFail = R.drawable.ic_error;
        builder2.resetViewBeforeLoading = true;
        builder2.cacheInMemory = true;
        builder2.cacheOnDisk = false;
        builder2.considerExifParams = true;
        builder2.bitmapConfig = Bitmap.Config.RGB_565;
        builder2.imageScaleType = FPImageScaleType.IN_SAMPLE_POWER_OF_2;
        imageOptions2 = builder2.build();

        flipIndex = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The trace opens before super, so each early return below has to stop it as well.
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_activity_animation_gif_pca);
        Button personalizeBtn = (Button) findViewById(R.id.button_personalize);
        TextView skipBtn = (TextView) findViewById(R.id.txt_nothanks);
        navigationImage = (ImageView) findViewById(R.id.image_navigation);
        gifContainer = (FrameLayout) findViewById(R.id.gif_container);

        final MDProductFactory.MDProductInfo info = MDUpsellManager.getInstance().getCurrentProduct();
        if (info == null) {
            goBackToMyDeals(true);
            stopOnCreateTrace();
            return;
        }
        // Only the product's first SKU drives this screen.
        final MDProductFactory.MDSKUInfo skuInfo = info.getSkus().get(0);
        if (skuInfo == null) {
            goBackToMyDeals(true);
            stopOnCreateTrace();
            return;
        }
        styleButton(skuInfo, personalizeBtn);
        styleStrikePrice(skuInfo, skipBtn);

        // Recorded as soon as the screen is built, before any image has loaded.
        postChoice(MDUpsellManager.getInstance().getCurrentProduct().getUpsellType(), "SEEN");

        if (DeviceUtil.getDeviceType(AppInfo.getApplication()) == DeviceUtil.DeviceType.PAD_3x4) {
            //adjust the navigation image to a lower position
            RelativeLayout.LayoutParams navigationLayout = (RelativeLayout.LayoutParams) navigationImage.getLayoutParams();
            navigationLayout.topMargin = DeviceUtil.dipToPixels(this, 40.0F);

        }
        // Sizes the banner to fit the screen. A 1000x500 bitmap on a 1080x1920 screen gives height
        // 540 at full width. A 500x2000 bitmap would need 4320, so height stays 1920 and width
        // becomes 480.
        MDResourceHelper.getInstance().loadImageFullSize(MDUpsellManager.getInstance().getCurrentProduct().getResolvedBanner(), navigationImage, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onImageLoaded(String url, View view, Bitmap bmp) {
                // 处理banner
                int margin = navigationImage.getTop();
                // With smart crop the product's top margin replaces the view's current top.
                if (info.getSmartCrop()) {
                    margin = info.getTopMargin();
                }
                int height = DeviceUtil.getScreenHeight(MDAnimationGifPCAActivity.this);
                int width = DeviceUtil.getScreenWidth(MDAnimationGifPCAActivity.this);
                if (bmp != null) {
                    int scaledHeight = (int) (((float) width * bmp.getHeight()) / bmp.getWidth());
                    if (scaledHeight > height) {
                        width = (int) (((float) height * bmp.getWidth()) / bmp.getHeight());
                    } else {
                        height = scaledHeight;
                    }
                }
                RelativeLayout.LayoutParams navigationLayout = (RelativeLayout.LayoutParams) navigationImage.getLayoutParams();
                navigationLayout.topMargin = margin;
                navigationLayout.width = width;
                navigationLayout.height = height;
                navigationImage.setLayoutParams(navigationLayout);
                navigationImage.setScaleType(ImageView.ScaleType.FIT_XY);

                isReady = true;
                // PAINTED needs the screen resumed, isDisabled set and no earlier report.
                if (resumed && isDisabled && ! paintedReported) {
                    paintedReported = true;
                    postChoice(MDUpsellManager.getInstance().getCurrentProduct().getUpsellType(), "PAINTED");
                }
            }
        });

        // Arrays are sized by the SKU's page count; photoCounts[p] gives the slot count of page p,
        // and the SKU's rects, margins and preferences are indexed [page][slot].
        int count = skuInfo.getGifPositionCount();
        frameDurationMs = skuInfo.getAnimationTime();
        pageContainers = new ViewGroup[count];
        coverViews = new CustomPhotoView[count];
        photoViews = new CustomPhotoView[count][];
        loadedFlags = new boolean[count][];
        pageLoaded = new boolean[count];
        cropRects = skuInfo.getGifPhotoRects();
        maskPoints = skuInfo.getGifPhotoMargins();
        int[] photoCounts = skuInfo.getGifPhotoCounts();
        String[][] photoPrefers = skuInfo.getGifPhotoPrefers();

        // Photo views are added before the cover, so the cover draws above them; only page 0
        // starts visible.
        for (int p = 0; p < count; p++) {
            pageContainers[p] = new FrameLayout(this);
            photoViews[p] = new CustomPhotoView[photoCounts[p]];
            for (int i = 0; i < photoCounts[p]; i++) {
                photoViews[p][i] = new CustomPhotoView(this);
                pageContainers[p].addView(photoViews[p][i]);
            }
            coverViews[p] = new CustomPhotoView(this);
            coverViews[p].setScaleType(ImageView.ScaleType.CENTER_CROP);
            pageContainers[p].addView(coverViews[p]);
            gifContainer.addView(pageContainers[p]);
            pageContainers[p].setVisibility(p == 0 ? View.VISIBLE : View.GONE);
        }

        //cart
        ArrayList<MDCart.MDCartItem> items = MDCart.getInstance().getItemsCopy();
        int index = 0;
        // With an empty cart, cartItems stays null and the loadedFlags rows are never allocated.
        if (items.size() > 0) {
            cartItems = new MDCart.MDCartItem[count][];
            for (int i = 0; i < count; ++i) {
                loadedFlags[i] = new boolean[photoCounts[i]];
                cartItems[i] = new MDCart.MDCartItem[photoCounts[i]];
                // Each slot takes the first cart item from index onward that matches the slot's
                // preferred orientation. With none, it takes the item at index, clamped to the
                // last one. index then moves past the item taken, so a matched item is not picked
                // again by the next slot. With items [portrait, landscape] and two landscape slots,
                // both slots still get the landscape item, the second through the clamp.
                for (int j = 0; j < photoCounts[i]; ++j) {
                    MDCart.MDCartItem cartItem = null;
                    for (int k = index; k < items.size(); ++k) {
                        cartItem = items.get(k);
                        if (("landscape".equalsIgnoreCase(photoPrefers[i][j]) && cartItem.isLandscape())
                                || ("portrait".equalsIgnoreCase(photoPrefers[i][j]) && cartItem.isPortrait())
                                || ("square".equalsIgnoreCase(photoPrefers[i][j]) && cartItem.isSquare())) {
                            index = k;
                            break;
                        } else {
                            cartItem = null;
                        }
                    }
                    if (cartItem == null) {
                        // index can run past the end after earlier slots, hence the clamp to the
                        // last item.
                        cartItem = items.get(Math.min(index, items.size() - 1));
                    }
                    cartItems[i][j] = cartItem;
                    index++;
                    if (items.size() == 0) {
                        items = MDCart.getInstance().getItemsCopy();
                    }
                }
            }
        }

        // covers
        String[] bgs = skuInfo.getHandImages();
        SizeF screen = DeviceUtil.getScreenSizeF(this);
        // Cover i is requested at screen size into coverViews[i], with a listener that knows its
        // page index.
        for (int i = 0; i < bgs.length; ++i) {
            MDResourceHelper.getInstance().loadImageForDensity(bgs[i],
                    new FPImageSize((int) screen.getWidth(),(int) screen.getHeight()),
                    coverViews[i], -1, new GifPhotoLoadListener(this, i));
        }

        stopOnCreateTrace();
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removing the pending flip stops it from running again after the screen is gone.
        gifContainer.removeCallbacks(flipTask);
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();
        // Re-applied on each resume so the status bar stays hidden after returning to the screen.
        DeviceUtil.hideStatusBar(this);
        stopOnResumeTrace();
    }
}
