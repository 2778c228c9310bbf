/*
 * Builds and runs a three-photo magnet design page. The device class picks one canvas geometry, a
 * banner is loaded, and then a pager page is filled with three rotated photo slots scaled onto
 * that canvas. Each slot is bound to a cart item under the key "sku##index". Picking a photo
 * creates that item, stores it under the slot key and redraws the slot. isUpsellReady lets the
 * order go ahead only when exactly three slots are counted, then registers the fragment for
 * onAdded, which makes the next onResume reload product data and reset the selection.
 * updateDeviceLayout must run before displayTemplate, and displayTemplate rebuilds photoParamsList
 * in slot order, which openPhotoPicker and isUpsellReady index by slot.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.android.ViewUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDProductJsonManager;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId;
import com.zalrolix.fplib.workflow.selectphoto.v2.BaseGallerysFragment;
import com.zalrolix.gallerylib.local.adapter.ActionClickListener;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.base.DisplayPhotoParams;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay;
import com.zalrolix.screens.mydeals.upsell.product.utils.AddAnotherUtil;
import com.zalrolix.screens.mydeals.upsell.product.utils.AddCopyUtil;
import com.zalrolix.screens.mydeals.upsell.product.utils.TaskRunnable;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.utils.MDAmplitudeEventHelper;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class MagnetFragment extends MDBaseDesignFragment implements MDUpsellManager.IUpsellAddAndRemoveListener  {
    /**
     * These view fields are bound in onCreateView only after the upsell type check passes; on the
     * early-return path they stay null.
     */
    public LinearLayout quantityLayout;
    public TextView quantityText;
    public Button purchaseButton;
    public TextView noThanksText;
    /**
     * Options for template overlays whose URL does not start with "http": memory cache only, no
     * disk cache.
     */
    public final FPDisplayImageOptions localImageOptions;
    /**
     * Options chosen in displayTemplate when the overlay URL starts with "http"; these also cache
     * on disk.
     */
    public final FPDisplayImageOptions remoteImageOptions;
    /**
     * Set true in isUpsellReady once the order goes ahead. While it is set, onResume leaves the
     * purchase button alone. resetSelection clears it.
     */
    public boolean orderInProgress;
    /**
     * Raised by the onAdded callback and consumed once by the next onResume, which reloads data
     * and then clears it.
     */
    public boolean needsRefresh;
    /**
     * Number of copies of the magnet set. It starts at 1 and is overwritten from the cart in
     * onCreateView. isUpsellReady applies it to every filled slot's item.
     */
    public int quantity;
    public boolean useSquareCrop;

    /**
     * Rotation in degrees for each slot, indexed like photoPositions. Loops run to
     * photoPositions.length and read this array at the same index, so all per-slot arrays must
     * keep the same length.
     */
    public static final float[] photoRotations = {9.0f, -7.15f, 8.88f};

    /**
     * Small geometry in canvas pixels. Positions are slot centres, because displayTemplate
     * subtracts half the box size from each. Sizes are width by height, so slot 0 is landscape
     * (428x287) and slots 1 and 2 are portrait.
     */
    public static final Point smallCanvasSize = new Point(750, 1334);
    public static final Point[] smallPhotoPositions = {new Point(523, 158), new Point(215, 425), new Point(499, 670)};
    public static final Point[] smallPhotoSizes = {new Point(428, 287), new Point(287, 428), new Point(287, 428)};

    /**
     * Medium geometry, with the same slot order and orientations as the small set, on a 1536x2048
     * canvas.
     */
    public static final Point mediumCanvasSize = new Point(1536, 2048);
    public static final Point[] mediumPhotoPositions = {new Point(932, 232), new Point(538, 596), new Point(919, 958)};
    public static final Point[] mediumPhotoSizes = {new Point(518, 347), new Point(347, 518), new Point(347, 518)};

    /**
     * Large geometry, with the same slot order and orientations, on a 1440x2960 canvas.
     */
    public static final Point largeCanvasSize = new Point(1440, 2960);
    public static final Point[] largePhotoPositions = {new Point(1009, 374), new Point(424, 908), new Point(997, 1454)};
    public static final Point[] largePhotoSizes = {new Point(765, 513), new Point(513, 765), new Point(513, 765)};

    /**
     * The active geometry set, pointed at one of the static sets by updateDeviceLayout. The arrays
     * are shared, not copied, so writing to them would change the static tables.
     */
    public Point canvasSize;
    public Point[] photoPositions;
    public Point[] photoSizes;
    /**
     * Canvas height used for vertical fitting and centring instead of canvasSize.y. For example,
     * the small set fits 880 rows of its 1334-row canvas.
     */
    public int canvasHeight;

    /**
     * Extra pixels added to every slot's top margin: 4dp on the two larger sets and 20dp on the
     * small set.
     */
    public int topOffset;
    /**
     * Factor that shrinks every slot after canvas scaling: 0.92 on the two larger sets and 0.8 on
     * the small set.
     */
    public float photoScale;

    /**
     * Both option sets show nothing for an empty URI, skip animation, and decode as ARGB_8888 with
     * integer in-sample scaling.
     */
    public MagnetFragment() {
        localImageOptions = new FPDisplayImageOptions.Builder()
                .showImageForEmptyUri(0)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .imageScaleType(FPImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .isIgnoreAnimation(true)
                .build();
        remoteImageOptions = new FPDisplayImageOptions.Builder()
                .showImageForEmptyUri(0)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .isIgnoreAnimation(true)
                .imageScaleType(FPImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        orderInProgress = false;
        needsRefresh = false;
        quantity = 1;
    }

    /**
     * Per-slot bundle of views and the slot's cart key, created in displayTemplate. The picker,
     * the readiness check and the snapshot all read it back by slot index.
     */
    public static class SelectPhotoParams {
        public ViewGroup container;
        public ImageTouchView touchView;
        public ProgressBar loadingBar;
        public LinearLayout warningLayout;
        public View warningImage;
        public View wandButton;
        public RelativeLayout.LayoutParams layoutParams;
        public String skuKey;
    }

    /**
     * Cleared and refilled in slot order by every displayTemplate call, so list index equals slot
     * index. Calling get(index) before a template has been shown throws IndexOutOfBoundsException.
     */
    public final CopyOnWriteArrayList<SelectPhotoParams> photoParamsList = new CopyOnWriteArrayList<>();

    /**
     * Chooses geometry from the device type's enum ordinal: ordinal 2 selects the large set,
     * ordinal 0 the medium set, and any other ordinal the small set.
     */
    public final void updateDeviceLayout() {
        switch (DeviceUtil.checkDeviceType(AppInfo.getApplication()).ordinal()) {
            case 2:
                canvasHeight = 1860;
                canvasSize = largeCanvasSize;
                photoPositions = largePhotoPositions;
                photoSizes = largePhotoSizes;
                photoScale = 0.92f;
                topOffset = DeviceUtil.dp2px(4f);
                break;
            case 0:
                canvasHeight = 1257;
                canvasSize = mediumCanvasSize;
                photoPositions = mediumPhotoPositions;
                photoSizes = mediumPhotoSizes;
                photoScale = 0.92f;
                topOffset = DeviceUtil.dp2px(4f);
                break;
            // The fallback also covers any device type not matched above, so the fields are never
            // left unset after this call.
            default:
                canvasHeight = 880;
                canvasSize = smallCanvasSize;
                photoPositions = smallPhotoPositions;
                photoSizes = smallPhotoSizes;
                photoScale = 0.8f;
                topOffset = DeviceUtil.dp2px(20f);
                break;
        }
    }

    /**
     * Geometry is set here, before any view exists, so the first displayTemplate call already has
     * canvas sizes and slot tables.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace();
        super.onCreate(savedInstanceState);
        updateDeviceLayout();
        stopOnCreateTrace();
    }

    /**
     * refreshPager recomputes geometry and schedules a relayout, so a rotation or size change
     * picks up the new device class.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshPager();
    }

    /**
     * Banner container and image, used by loadBanner. refreshPager also uses the container to
     * reapply the content width.
     */
    public ViewGroup bannerLayout;
    public ImageView bannerImage;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        startOnCreateViewTrace(savedInstanceState);
        rootView = inflater.inflate(R.layout.md_fragment_upsell_magnet, null);
        // When the type check fails, the activity is finished but the inflated root is still
        // returned, so the fragment has a view while the activity closes.
        if (!isUpsellTypeMatch()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            stopOnCreateViewTrace();
            return rootView;
        }

        quantityLayout = rootView.findViewById(R.id.choose_quantity_layout);
        viewPager = rootView.findViewById(R.id.pager);
        quantityText = rootView.findViewById(R.id.choose_quantity);
        purchaseButton = rootView.findViewById(R.id.button_purchase);
        noThanksText = rootView.findViewById(R.id.txt_nothanks);
        bannerImage = rootView.findViewById(R.id.image_banner);
        bannerLayout = rootView.findViewById(R.id.banner_layout);
        DeviceUtil.setContentWidth(bannerLayout, getActivity());
        loadBanner();

        // The current product must have at least one SKU, because each fallback below reads
        // items.get(0).
        final List<MDProductFactory.MDSKUInfo> items = MDUpsellManager.getInstance().getCurrentProduct().getSkus();
        // Get the current edited upsell item by checking what cartItem's slot
        try {
            // Example: if the first cart item has slot "magnetheart" for this product type,
            // currentItem becomes the item keyed "magnetheart##0" and skuInfo becomes the SKU
            // whose id equals "magnetheart".
            if (MDUpsellManager.getInstance().getAllCartItems() != null && !MDUpsellManager.getInstance().getAllCartItems().isEmpty()) {
                currentItem = MDUpsellManager.getInstance().getAllCartItems().get(0);
                final ArrayList<String> slots = currentItem.getSlotsForType(MDUpsellManager.getInstance().getProductType());
                if (!slots.isEmpty()) {
                    final String slot = slots.get(0);
                    // The slot-0 item becomes the edited item. Its isDuplicate flag is copied into
                    // useSquareCrop.
                    currentItem = MDUpsellManager.getInstance().getCartItemByKey(slot + "##0");
                    useSquareCrop = currentItem.isDuplicate;
                    for (MDProductFactory.MDSKUInfo skuItem: items) {
                        if (TextUtils.equals(slot, skuItem.getSku())) {
                            skuInfo = skuItem;
                            break;
                        }
                    }
                } else {
                    skuInfo = items.get(0);
                }
            } else {
                skuInfo = items.get(0);
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
            skuInfo = items.get(0);
        }

        // Take the quantity from the first cart item that has slots for this product type
        MDCart.MDCartItem quantityItem = null;
        // Scans all cart items in order and keeps the first one that has any slot for the product
        // type. That item may differ from currentItem.
        if (MDUpsellManager.getInstance().getAllCartItems() != null && !MDUpsellManager.getInstance().getAllCartItems().isEmpty()) {
            for (MDCart.MDCartItem item: MDUpsellManager.getInstance().getAllCartItems()) {
                if (!item.getSlotsForType(MDUpsellManager.getInstance().getProductType()).isEmpty()) {
                    quantityItem = item;
                    break;
                }
            }
        }
        if (quantityItem != null) {
            // The quantity comes from that item's count for the resolved SKU. The label reads the
            // localized text, a space and the number, for example "... 2".
            quantity = quantityItem.getSizeCount(skuInfo.getSku());
            quantityText.setText(FPLocalize.getString(R.string.TXT_UPSELL_QUANTITY) + " " + quantity);
            // This is the same removeFinish call that resetSelection makes for each slot item.
            quantityItem.removeFinish(skuInfo.getSku());
        } else {
            quantityText.setText(FPLocalize.getString(R.string.TXT_UPSELL_QUANTITY) + " " + quantity);
        }
        // Listener for choose qty button
        final UpsellButtonClickListener chooseQtyListener = new UpsellButtonClickListener(this, 0);
        quantityLayout.setOnClickListener(chooseQtyListener);
        quantityText.setOnClickListener(chooseQtyListener);

        // Listener for no thanks button
        noThanksText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noThanksText.getPaint().setAntiAlias(true);
        // The decline link is made visible only for the NORMAL_POST_PCU entry point; otherwise it
        // keeps the layout's own visibility.
        if (MDUpsellManager.getInstance().getUpsellFromInternal() == MDUpsellFrom.NORMAL_POST_PCU) {
            noThanksText.setVisibility(View.VISIBLE);
        }
        noThanksText.setOnClickListener(new UpsellButtonClickListener(this, 1));

        // Listener for click button
        final UpsellButtonClickListener buttonClickListener = new UpsellButtonClickListener(this, 2);
        purchaseButton.setOnClickListener(buttonClickListener);
        // A non-empty designButtonName overrides the label from the layout.
        if (!TextUtils.isEmpty(designButtonName)) {
            purchaseButton.setText(designButtonName);
        }
        stopOnCreateViewTrace();
        return rootView;
    }

    /**
     * The banner URL comes from the product through applyBannerTopMargin, which also receives the
     * banner image. It is replaced by the add-another banner when another item can be added.
     */
    public final void loadBanner() {
        String defaultBannerUrl = ViewUtils2.applyBannerTopMargin(MDUpsellManager.getInstance().getCurrentProduct(), bannerImage).getBannerUrlValue();
        if (MDBaseUpsellFragment.canAddAnotherItem()) {
            defaultBannerUrl = MDUpsellManager.getInstance().getCurrentProduct().getAddAnotherBanner();
        }
        if (!TextUtils.isEmpty(defaultBannerUrl)) {
            // The suffix test is case sensitive, so a URL ending in "PNG" takes the JSON path. The
            // image path returns without calling showDefaultTemplates here.
            if (defaultBannerUrl.endsWith("jpg") || defaultBannerUrl.endsWith("jpeg") || defaultBannerUrl.endsWith("png")) {
                MDResourceHelper.getInstance().loadImageFullSize(defaultBannerUrl, bannerImage, new MagnetImageListener(this));
                return;
            } else {
                // Any URL without an image suffix is fetched as JSON. Both the success and the
                // failure callbacks end by showing the templates, so the pager is filled whether
                // or not the request works.
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(defaultBannerUrl), new ApiCallback<JSONObject>() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(JSONObject res) {
                        // Without a context the fragment is detached, so banner views are skipped
                        // but the templates are still shown.
                        if (getContext() != null) {
                            final RelativeLayout.LayoutParams textLiveBannerParam = new RelativeLayout.LayoutParams
                                    (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            // Removes the banner added by an earlier response, found by its tag,
                            // so repeated loads do not stack banners.
                            final LiveBannerView liveBanner = bannerLayout.findViewWithTag("text_live_banner");
                            if (liveBanner != null) {
                                bannerLayout.removeView(liveBanner);
                            }
                            final LiveBannerView textLiveBanner = new LiveBannerView(getContext());
                            textLiveBanner.setTag("text_live_banner");
                            if (res != null) {
                                final JSONObject labelLiveValue = res.optJSONObject("value");
                                // The live banner is added only when the response has a "value"
                                // object; otherwise only the templates are shown.
                                if (labelLiveValue != null) {
                                    com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.r(bannerImage, View.GONE,
                                            textLiveBanner, labelLiveValue, textLiveBannerParam);
                                    // The banner's width is limited only on devices where the
                                    // content width must be constrained.
                                    if (DeviceExtUtil.needLimitContentWidth(getActivity())) {
                                        DeviceUtil.setContentWidth(textLiveBanner, getActivity());
                                    }
                                    bannerLayout.addView(textLiveBanner);
                                }
                            }
                        }
                        showDefaultTemplates();
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        showDefaultTemplates();
                    }
                });
                return;
            }
        }
        // Reached when the banner URL is empty. The pager is then filled at once.
        showDefaultTemplates();
    }

    /**
     * Builds a new adapter on each call and restores the page at pageIndex.
     */
    public final void showDefaultTemplates() {
        pagerAdapter = new TemplateImagePagerAdapter(this, "");
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(pageIndex);
        // The transparent colour is replaced at once by the drawable resource set on the next
        // line, so the drawable is the background that remains.
        viewPager.setBackgroundColor(0x00ff0000);
        viewPager.setBackgroundResource(R.drawable.empty);
    }

    /**
     * Not from add-photo: draws the bitmap into the slot through an edit helper. From add-photo:
     * rebuilds every slot instead. The SKU width and height strings must parse as floats, or
     * parseFloat throws.
     */
    @Override
    public final void displayPhoto(MDProductFactory.MDSKUInfo skuInfo, Bitmap bm, ViewGroup templateContainer, ViewGroup.LayoutParams layoutParams,
                             ImageTouchView photoView, boolean fromAddPhoto, DisplayPhotoParams displayPhotoParams) {
        if (!fromAddPhoto) {
            if (bm == null || currentItem == null) {
                return;
            }

            MDPhotoEditHelper helper;
            // Example: width "2" and height "1" give the size values 2 (width times height), 2 and
            // 1, along with the float sizes 2.0 and 1.0.
            final float imageWidth = Float.parseFloat(skuInfo.getWidth());
            final float imageHeight = Float.parseFloat(skuInfo.getHeight());
            final int minWidth = (int) (imageWidth * imageHeight);
            final int maxWidth = Math.round(Float.parseFloat(skuInfo.getWidth()));
            final int minHeight = Math.round(Float.parseFloat(skuInfo.getHeight()));
            final BaseSizeTypesHelper.SizeTypeDescription type = BaseSizeTypesHelper.createSizeDescription("MagnetSize", minWidth, maxWidth, minHeight
                    , imageWidth, imageHeight, 300);
            // Square items get a helper built with a frame. Both branches size the helper from the
            // slot layout params and the bitmap dimensions.
            if (currentItem.isSquare()) {
                helper = currentItem.createEditHelperWithFrame(type.name,
                        new SizeF(type.width, type.height),
                        new SizeF(layoutParams.width, layoutParams.height), new PhotoEditHelperBase.BitmapObject
                                (bm.getWidth(), bm.getHeight(), 4));
            } else {
                helper = currentItem.createEditHelper(type.name, type.width, type.height,
                        new SizeF(layoutParams.width, layoutParams.height), new PhotoEditHelperBase.BitmapObject
                                (bm.getWidth(), bm.getHeight(), 4));
            }

            // Metadata is looked up by the field skuInfo, not by the skuInfo parameter, which
            // shadows it.
            final PhotoEditHelperBase.ImageMeta meta = currentItem.getSizeMeta(this.skuInfo.getSku());
            if (meta != null) {
                helper.mergeMeta(meta);
                helper.fitImageToFrame();
            } else {
                currentItem.storeEditMeta(this.skuInfo.getSku(), helper);
            }
            // postAfterLayout follows setupTouchView and receives the container and the photo view
            // after the helper is installed.
            setupTouchView(photoView, helper, templateContainer, layoutParams);
            MDBaseUpsellFragment.postAfterLayout(templateContainer, photoView);
        } else {
            // The add-photo path ignores bm and currentItem and redraws all slots from the cart.
            refreshPhotoFrames(null);
        }
    }

    /**
     * Matrix scale type lets the mask helper drive the bitmap transform. Touch and multi-touch are
     * switched on for moving and zooming the photo.
     */
    @Override
    public final void setupTouchView(ImageTouchView multiView, MDPhotoEditHelper helper, ViewGroup templateContainer, ViewGroup.LayoutParams layoutParams) {
        multiView.setScaleType(ImageView.ScaleType.MATRIX);
        multiView.setEnabled(true);
        multiView.setInitialMaskHelper(helper);
        multiView.addTouchSupport();
        multiView.multiTouchEnabled = true;
    }

    /**
     * Recomputes geometry and the banner width first, because the delayed refresh lays slots out
     * from those fields.
     */
    @Override
    public final void refreshPager() {
        super.refreshPager();

        updateDeviceLayout();
        DeviceUtil.setContentWidth(bannerLayout, getActivity());

        // If the add-copy dialog is open, its photo views are cleared and laid out again, and a
        // TaskRunnable(1) is posted 200 ms later on its content layout.
        if (AddCopyUtil.dialog != null && AddCopyUtil.dialog.photoLayout != null) {
            AddCopyUtil.dialog.photoLayout.removeAllViews();
        }
        if (AddCopyUtil.dialog != null) {
            AddCopyUtil.dialog.layoutViews();
        }
        if (AddCopyUtil.dialog != null && AddCopyUtil.dialog.contentLayout != null) {
            AddCopyUtil.dialog.contentLayout.postDelayed(new TaskRunnable(1), 200);
        }
        // Any open add-another prompt is dismissed on each refresh.
        AddAnotherUtil.dismissCurrent();

        // The current page container is found by its tag. When it does not exist yet, no slot
        // refresh is scheduled.
        final View container = viewPager.findViewWithTag("select_size_image_container" + pageIndex);
        if (container != null) {
            container.postDelayed(new FragmentRefreshTask(this, 0), 200);
        }
    }

    /**
     * The purchase button is enabled only when at least one photo counts as selected. Example: an
     * empty itemIdMap with a non-empty localPhotoItemId counts as 1, so the button is enabled.
     */
    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();

        // The button is left alone while an order runs, because isUpsellReady already moved on.
        if (!orderInProgress) {
            final MDUpsellManager manager = MDUpsellManager.getInstance();
            final HashMap itemIdMap = manager.itemIdMap;
            int selectedCount;
            if (itemIdMap != null || TextUtils.isEmpty(manager.localPhotoItemId)) {
                if (itemIdMap.values().size() > 0) {
                    selectedCount = itemIdMap.values().size();
                } else if (TextUtils.isEmpty(manager.localPhotoItemId)) {
                    selectedCount = 0;
                } else {
                    selectedCount = 1;
                }
            } else {
                selectedCount = 1;
            }
            purchaseButton.setEnabled(selectedCount > 0);
        }

        // Runs once after onAdded. It flags the refresh, reloads and restores the current product
        // data, rebuilds the slots, and resets the selection.
        if (needsRefresh) {
            MDProductJsonManager.isRefreshingUpsell = true;
            MDProductJsonManager.loadData(MDProductJsonManager.currentDataId);
            MDProductJsonManager.restoreDataState(MDProductJsonManager.currentDataId);
            refreshPhotoFrames(null);
            resetSelection();
            needsRefresh = false;
        }
        stopOnResumeTrace();
    }

    /**
     * Opens the single-choice picker for one slot. index is a slot position and must be below
     * photoParamsList.size().
     */
    public final void openPhotoPicker(final FragmentActivity activity, int index) {
        final SelectPhotoParams params = photoParamsList.get(index);
        // Dynamic PCU is allowed when it is enabled globally or when the product is a T-shirt
        // upsell.
        final boolean allowDynamicPCU = MDBaseUpsellFragment.isDynamicPcuEnabled()
                || MDUpsellManager.getInstance().getCurrentProduct().getUpsellType() == MD_UPSELL_TYPE.TSHIRT;

        // The Dropbox source is offered exactly when upsellMode is false. Any internal picker
        // updater is cleared, and photo-update timing starts here and stops in photoSelected.
        final boolean enableDropbox = !com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.h().upsellMode;
        SelectPhotoPicker.setInternalSelectPhotoUpdater(null);
        MDAmplitudeEventHelper.getInstance().startUpdatePhotoTime();
        final com.zalrolix.fplib.workflow.selectphoto.SelectPhotoParams selectPhotoParams =
                new com.zalrolix.fplib.workflow.selectphoto.SelectPhotoParams();
        selectPhotoParams.fromMyDeals = true;
        // The selected photo is stored on the field selectedPhoto and also turned into a cart item
        // under this slot's key.
        SelectPhotoPicker.showForMyDeals(activity, SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE,
                selectPhotoParams, enableDropbox, allowDynamicPCU, true,
                new SelectPhotoPicker.SelectPhotoPickerListener() {
                    @Override
                    public void photoSelected(String guid, Photo photo, Album album, WDFaceResult wdFaceResult, boolean lowQualityImage) {
                        selectedPhoto = photo;
                        MDAmplitudeEventHelper.getInstance().stopUpdatePhotoTime();
                        MDCart.MDCartItem item;
                        // The local branch does not set a guid, lowResUri or photo id, which the
                        // other branches do.
                        if (photo.from == Source.Local) {
                            item = MDCart.getInstance().createItemFromPhoto(photo,
                                    photo.path, null, photo.path);
                            item.updateUpsellInfo();
                            MDUpsellManager.getInstance().putItemId(params.skuKey, item);
                        } else {
                            if (photo.from == Source.JallaTor) {
                                item = MDCart.getInstance().createItemFromJallaTor(photo.path, photo.lowResPath, photo);
                            } else if (photo.from == Source.Dropbox || photo.from == Source.DropboxListAll) {
                                item = MDCart.getInstance().createItemFromPhoto(photo,
                                        photo.path, null, photo.lowResPath);
                            } else {
                                item = MDCart.getInstance().createItemFromPhoto(photo,
                                        photo.path, photo.pathFallBack, photo.lowResPath);
                            }
                            // The low-resolution URI is set from the photo's name, not from
                            // lowResPath.
                            item.guid = guid;
                            item.lowResUri = photo.name;
                            item.setPhotoId(photo.id);
                            item.updateUpsellInfo();
                            MDUpsellManager.getInstance().putItemId(params.skuKey, item);
                        }

                        // An upload task is queued for every selection, including local photos.
                        ImageUploadManager.addTask(AppInfo.getApplication(), item.toUploadPhoto());
                        // A face result is attached to the item. It is also stored on the slot's
                        // cart item only when a face-detect interface is registered.
                        if (wdFaceResult != null) {
                            MDBaseUpsellFragment.attachFaceResult(wdFaceResult, item);
                            if (FPLib.getInstance().getFaceDetectInterface() != null) {
                                FPLib.getInstance().getFaceDetectInterface().onFaceDetected(wdFaceResult, selectedPhoto);
                                MDUpsellManager.getInstance().getCartItemByKey(params.skuKey).faceResult = wdFaceResult;
                            }
                        }
                    }

                    @Override
                    public void photoUnselected(Photo photo) {
                    }

                    @Override
                    public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode pickerMode, int count) {
                        return "";
                    }

                    @Override
                    public HashMap getDialogMessages() {
                        return null;
                    }

                    @Override
                    public void showSaveOrderDialog(Activity activity) {
                    }

                    // The preview list is delegated to the fragment's own getPreviewList.
                    @Override
                    public ArrayList getPreviewList() {
                        return MagnetFragment.this.getPreviewList();
                    }

                    // Returns null unless the upsell type's ordinal is 20. Otherwise it collects
                    // non-empty photo ids from the cart, skipping null items. Duplicates are
                    // dropped by equals, and first-seen order is kept.
                    @Override
                    public List getPreviewPhotoIdList() {
                        if (MDUpsellManager.getInstance().getCurrentProduct().getUpsellType().ordinal() != 20) {
                            return null;
                        }
                        // collect the distinct photo ids of the cart items
                        final ArrayList<UniquePhotoId> photoIds = new ArrayList<>();
                        for (MDCart.MDCartItem item : MDUpsellManager.getInstance().getAllCartItems()) {
                            if (item == null) {
                                continue;
                            }
                            final UniquePhotoId photoId = item.getUniquePhotoId();
                            if (!photoId.isEmpty() && !photoIds.contains(photoId)) {
                                photoIds.add(photoId);
                            }
                        }
                        return photoIds;
                    }

                    @Override
                    public void pickerCancelled() {
                    }

                    // The listener is removed before any early return, so the picker no longer
                    // calls back into this fragment.
                    @Override
                    public void pickerDismissed(Context context) {
                        SelectPhotoPicker.removeSelectPhotoPickerListener();
                        // update item position
                        if (MDUpsellManager.getInstance().getCartItemByKey(params.skuKey) == null) {
                            return;
                        }
                        // for mcribdeluxe, reset imageMeta
                        if (McRibDeluxeDataHelper.getInstance().isDeluxeWorkFlow()) {
                            McRibDeluxeDataHelper.getInstance().imageMeta = null;
                        }
                        // Before redrawing, each other filled slot that has no stored metadata
                        // keeps its on-screen edit by storing its touch view's helper. The slot
                        // just picked is skipped.
                        if (getActivity() != null) {
                            MDProductFactory.MDSKUInfo skuInfo = MagnetFragment.this.skuInfo;
                            // update all cart items
                            for (int i=0; i<photoPositions.length; ++i) {
                                final int listIndex = i;
                                final SelectPhotoParams param = photoParamsList.get(listIndex);
                                if (param != null && TextUtils.equals(param.skuKey, params.skuKey)) {
                                    continue;
                                }
                                final MDCart.MDCartItem item = MDUpsellManager.getInstance().getCartItemByKey(skuInfo.getSku() + "##" + listIndex);
                                // A slot is skipped when it has no item, no params, no touch view,
                                // or already has metadata, so existing metadata is never
                                // overwritten here.
                                if (item == null || param == null || param.touchView == null || item.getSizeMeta(skuInfo.getSku()) != null) {
                                    continue;
                                }
                                item.storeEditMeta(skuInfo.getSku(), param.touchView.getMaskHelper());
                            }
                            // update cur item layout
                            displayMagnetPhoto(params, true);
                        }
                    }

                    // Dismissal is always allowed. Whether a photo can be selected is decided by
                    // getSelectPhotoDialogType with an empty second argument.
                    @Override
                    public SelectPhotoPicker.PhotoWillSelectReturnType pickerWillDismissed() {
                        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
                    }

                    @Override
                    public SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo photo, CustomParams customParams) {
                        return getSelectPhotoDialogType(photo, "", this);
                    }

                    @Override
                    public void LaunchLoginViewWithinFlowEvent(Activity activity, Source selectPhotoPickerSource) {
                    }

                    // Next is handled only when the parent is a gallery fragment; any other parent
                    // is ignored.
                    @Override
                    public void ProcessingNextOperation(Fragment parentFragment) {
                        if (parentFragment instanceof BaseGallerysFragment) {
                            ((BaseGallerysFragment) parentFragment).onNextPressedDefault();
                        }
                    }

                    @Override
                    public boolean enterMultiTilesWorkflow() {
                        return false;
                    }

                    @Override
                    public boolean enterMydealsMultiSelectWorkflow() {
                        return false;
                    }

                    @Override
                    public ArrayList getSelectedPhotoIdList() {
                        return new ArrayList();
                    }

                });
    }

    /**
     * Rebuilds every slot on the current page with the inherited margin and border width. When the
     * page container is not laid out yet, nothing happens.
     */
    public final void refreshPhotoFrames(DisplayPhotoParams displayPhotoParams) {
        final ViewGroup container = viewPager.findViewWithTag("select_size_image_container" + pageIndex);
        if (container == null) {
            return;
        }
        displayTemplate(container, null, margin, borderWidth, viewPager.getCurrentItem(), null);
    }

    /**
     * Rebuilds all slots. Each slot gets an overlay template, a sized and rotated box, a touch
     * photo view, a warning overlay and, when the slot is empty, an add button.
     */
    @Override
    public final void displayTemplate(ViewGroup photoFrameLayout, PhotoFrameTemplate template, int margin, int borderWidth, int position, DisplayPhotoParams displayPhotoParams) {
        if (photoFrameLayout == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Example on the small set: screen 1080, container 1080x1100. defaultScale is 1080/750 =
        // 1.44 and currentScale is 1100/1.44/880 = 0.868. 0.868*1080 = 937.5 does not exceed 1080,
        // so scale = 1.44*0.868 = 1.25, which fits canvasHeight to the container.
        final int deviceWidth = DeviceUtil.getScreenWidth(getActivity());
        final float templateContainerWidth = photoFrameLayout.getWidth();
        final float templateContainerHeight = photoFrameLayout.getHeight();
        // defaultScale times currentScale equals container height over canvasHeight. So the height
        // fit is used unless it would push the width past the screen, in which case the width fit
        // is kept.
        float defaultScale = deviceWidth * 1.0f / canvasSize.x;
        float currentScale = templateContainerHeight / defaultScale / canvasHeight;
        float scale;
        if (currentScale * templateContainerWidth > deviceWidth) {
            scale = defaultScale;
        } else {
            scale = defaultScale * currentScale;
        }
        final ViewGroup photoViewLayout = photoFrameLayout.findViewById(R.id.photo_view_layout);
        // Old slot views and params are dropped, so the list index rebuilt below matches slot i.
        photoViewLayout.removeAllViews();
        photoParamsList.clear();
        for (int i = 0; i < photoPositions.length; i++) {
            float degree = photoRotations[i];
            Point viewOrigin = photoPositions[i];
            Point imageSize = photoSizes[i];
            // Cart keys are the SKU plus "##" plus the slot index, for example "sku##0" to
            // "sku##2".
            final String itemKey = skuInfo.getSku() + "##" + i;
            final MDCart.MDCartItem item = MDUpsellManager.getInstance().getCartItemByKey(itemKey);
            BaseSizeTypesHelper.SizeTypeDescription type = null;
            // An empty slot takes a 2:1 or 1:2 description from its own orientation. A filled slot
            // follows the item: a square item gives 1:1 and forces the slot tall, a landscape item
            // gives 2:1 and forces it wide, and any other item gives 1:2 and forces it tall.
            if (item == null) {
                if (imageSize.x > imageSize.y) {
                    type = BaseSizeTypesHelper.createSizeDescription("2*1", 2, 2, 1
                            , 2.0f, 1.0f, 300);
                } else {
                    type = BaseSizeTypesHelper.createSizeDescription("1*2", 2, 1, 2
                            , 1.0f, 2.0f, 300);
                }
            } else {
                // Example: small slot 0 is 428x287. A square or portrait item swaps it to 287x428.
                if (item.isSquare()) {
                    type = BaseSizeTypesHelper.createSizeDescription("1*1", 1, 1, 1
                            , 1.0f, 1.0f, 105);

                    if (imageSize.x > imageSize.y) {
                        imageSize = new Point(imageSize.y, imageSize.x);
                    }
                } else {
                    if (item.isLandscape()) {
                        type = BaseSizeTypesHelper.createSizeDescription("2*1", 2, 2, 1
                                , 2.0f, 1.0f, 105);
                        if (imageSize.x < imageSize.y) {
                            imageSize = new Point(imageSize.y, imageSize.x);
                        }
                    } else {
                        type = BaseSizeTypesHelper.createSizeDescription("1*2", 2, 1, 2
                                , 1.0f, 2.0f, 105);
                        if (imageSize.x > imageSize.y) {
                            imageSize = new Point(imageSize.y, imageSize.x);
                        }
                    }
                }
            }
            // Keys starting with "magnetheart" always use the wide 2:1 description, whatever the
            // item's shape.
            if (itemKey.startsWith("magnetheart")) {
                // the new magnetheart is a 2:1 template
                type = BaseSizeTypesHelper.createSizeDescription("2*1", 2, 2, 1
                        , 2.0f, 1.0f, 105);
                if (imageSize.x < imageSize.y) {
                    imageSize = new Point(imageSize.y, imageSize.x);
                }
            }

            final MDProductFactory.MDSKUInfo skuInfo = this.skuInfo;
            final MD_UPSELL_TYPE upsellType = MDUpsellManager.getInstance().getCurrentProduct().getUpsellType();
            final PhotoFrameTemplate photoFrameTemplate;
            // A SKU JSON with "overlays" supplies the template directly; otherwise a built-in
            // upsell template is created for the description and the upsell type. A SKU whose id
            // contains "heart" also turns the root background white.
            if (skuInfo != null && skuInfo.getRawJson().optJSONObject("overlays") != null) {
                photoFrameTemplate = new PhotoFrameTemplate();
                final JSONObject overlays = skuInfo.getRawJson().optJSONObject("overlays");
                DynamicOverlay horizontalOverlay = null;
                DynamicOverlay verticalOverlay = null;
                if (overlays != null) {
                    if (overlays.optJSONObject("horizontal") != null) {
                        horizontalOverlay = DynamicOverlay.fromJson(overlays.optJSONObject("horizontal"));
                    }
                    if (overlays.optJSONObject("vertical") != null) {
                        verticalOverlay = DynamicOverlay.fromJson(overlays.optJSONObject("vertical"));
                    }
                }
                if (skuInfo.getSku().contains("heart")) {
                    rootView.setBackgroundColor(0xFFFFFFFF);
                }
                DynamicOverlay templateOverlay;
                // Shape ordinal 0 selects the horizontal overlay and any other shape the vertical
                // one. When the chosen one is missing, vertical is tried before horizontal.
                switch (ImageUtil.getImageShape(type.width, type.height).ordinal()) {
                    case 0:
                        templateOverlay = horizontalOverlay;
                        break;
                    default:
                        templateOverlay = verticalOverlay;
                        break;
                }

                // At least one of "horizontal" or "vertical" must be present, because the fields
                // of templateOverlay are read next.
                if (templateOverlay == null) {
                    if (verticalOverlay != null) {
                        templateOverlay = verticalOverlay;
                    } else if (horizontalOverlay != null) {
                        templateOverlay = horizontalOverlay;
                    }
                }
                // The overlay's width and height become the template origin size, its edges become
                // the photo frame, and its margins become the colours.
                photoFrameTemplate.imageUrl = templateOverlay.url;
                photoFrameTemplate.bitmap = null;
                photoFrameTemplate.originX = (int) templateOverlay.width;
                photoFrameTemplate.originY = (int) templateOverlay.height;
                photoFrameTemplate.frame = new RectF(templateOverlay.left, templateOverlay.top,
                        templateOverlay.right, templateOverlay.bottom);
                photoFrameTemplate.colors = templateOverlay.margins;
            } else {
                photoFrameTemplate = PhotoFrameTemplate.createUpsellTemplate(null, type, upsellType);
            }
            // Reshapes the slot to the template's aspect ratio. Example: slot 287x428 (0.67) with
            // a 1:2 template (0.5) takes the else branch: 287/0.67 = 428, then width = 0.5*428 =
            // 214. The slot becomes 214x428, tall because the template is tall.
            int objWidth = photoFrameTemplate.originX;
            int objHeight = photoFrameTemplate.originY;
            int width = Math.min(imageSize.x, imageSize.y);
            int height = Math.max(imageSize.x, imageSize.y);
            float widthScale = imageSize.x * 1.0f / imageSize.y;
            float objRatio = 1.0f * objWidth / objHeight;
            // The dimension that is trimmed depends on whether the slot or the template is further
            // from square. Either way the result takes the less square of the two ratios.
            if (Math.abs(widthScale - 1.0f) > Math.abs(objRatio - 1.0f)) {
                float scaleHeight = height / Math.max(widthScale, objRatio);
                height = (int) (Math.min(widthScale, objRatio) * scaleHeight);
            } else {
                float scaleWidth = width / Math.max(widthScale, objRatio);
                width = (int) (Math.min(widthScale, objRatio) * scaleWidth);
            }
            // Orientation follows the template: a tall or square template keeps width as the
            // shorter side, and a wide template swaps the sides.
            if (objHeight >= objWidth) {
                imageSize = new Point(width, height);
            } else {
                imageSize = new Point(height, width);
            }
            String templateUrl = photoFrameTemplate.imageUrl;
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.md_item_upsell_template, photoViewLayout, false);
            final FrameLayout templateContainer = view.findViewById(R.id.template_container);
            final ImageView templateImage = view.findViewById(R.id.photo_overlay);
            final RelativeLayout layout = view.findViewById(R.id.photo_view_layout);
            final ViewGroup turnLayout = new RelativeLayout(getContext());
            final ProgressBar loading = view.findViewById(R.id.loading);
            // Slot pixels are canvas pixels times scale times photoScale. With scale 1.25 and the
            // small photoScale 0.8, a 214x428 slot stays 214x428.
            float temp = imageSize.x * scale * photoScale;
            float magnetWidth = temp;
            float temp2 = imageSize.y * scale * photoScale;
            float magnetHeight = temp2;
            // Offsets centre the scaled canvas in the container. In the 1080x1100 example, offsetX
            // = (1080-937.5)/2 = 71.25 and offsetY = 0.
            float offsetX = (templateContainerWidth - canvasSize.x * scale) / 2.0f;
            float offsetY = (templateContainerHeight - canvasHeight * scale) / 2.0f;
            RelativeLayout.LayoutParams imgLp = (RelativeLayout.LayoutParams) view.getLayoutParams();
            // The box is a square whose side is the slot's longer side, centred on the canvas
            // position.
            imgLp.width = (int) Math.max(magnetWidth, magnetHeight);
            imgLp.height = (int) Math.max(magnetWidth, magnetHeight);
            // Example, small slot 1 at (215,425) with a 428 box: left = 268.75-214+71.25 = 126,
            // and top = 531.25-214+0 = 317, plus topOffset.
            imgLp.leftMargin = (int) (viewOrigin.x * scale - imgLp.width / 2f + offsetX);
            imgLp.topMargin = (int) (viewOrigin.y * scale - imgLp.height / 2f + offsetY) + topOffset;
            photoViewLayout.addView(view, imgLp);

            // Remote options are chosen only for URLs starting with "http"; an empty URL uses the
            // local options.
            FPDisplayImageOptions tempOptions = localImageOptions;
            if (!TextUtils.isEmpty(templateUrl)
                    && templateUrl.startsWith("http")) {
                tempOptions = remoteImageOptions;
            }
            FPImageLoader.getInstance().displayImageFull(templateUrl, templateImage, null,
                    tempOptions, null, new FPSimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            templateImage.setVisibility(View.VISIBLE);
                        }
                    });
            // The whole slot box is rotated by the slot's angle. Its scale comes from the SKU JSON
            // "scale_android", default 1.0.
            view.setRotation(degree);
            view.setScaleX(this.skuInfo != null && this.skuInfo.getRawJson() != null ? (float) this.skuInfo.getRawJson().optDouble("scale_android", 1.0d) : 1.0f);
            view.setScaleY(this.skuInfo != null && this.skuInfo.getRawJson() != null ? (float) this.skuInfo.getRawJson().optDouble("scale_android", 1.0d) : 1.0f);
            FrameLayout.LayoutParams templateParams = (FrameLayout.LayoutParams) templateImage.getLayoutParams();
            templateParams.gravity = Gravity.CENTER;
            templateImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The warning overlay starts hidden with its text gone. Tapping it goes to
            // MagnetClickListener with mode 0 for this slot. The wand, when the layout has one,
            // goes to UpsellButtonClickListener code 3.
            final LinearLayout warningLayout = (LinearLayout) LayoutInflater.from(getActivity())
                    .inflate(R.layout.md_view_upsell_warning, layout, false);
            RelativeLayout.LayoutParams warnImgParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            warnImgParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            final View warningText = warningLayout.findViewById(R.id.warning_view_text);
            warningText.setVisibility(View.GONE);
            final int listIndex = i;
            warningLayout.setOnClickListener(new MagnetClickListener(this, listIndex, 0));
            final View wand = warningLayout.findViewById(R.id.iv_magic_wand);
            final View warningImage = warningLayout.findViewById(R.id.warning_view_image);
            if (wand != null) {
                wand.setOnClickListener(new UpsellButtonClickListener(MagnetFragment.this, 3));
            }
            warningLayout.setVisibility(View.GONE);
            turnLayout.addView(warningLayout, warnImgParam);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layout.getLayoutParams();
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(0, 0);
            }
            // The photo area is 2dp smaller than the slot on each axis and centred in the square
            // box by flooring half the leftover space.
            lp.width = (int) magnetWidth - DeviceUtil.dp2px(2);
            lp.height = (int) magnetHeight - DeviceUtil.dp2px(2);
            lp.topMargin = (int) Math.floor(1.0f * (imgLp.height - lp.height) / 2);
            lp.leftMargin = (int) Math.floor(1.0f * (imgLp.width - lp.width) / 2);
            layout.setLayoutParams(lp);
            // The warning container copies the photo area's params, so the overlay covers the same
            // region.
            FrameLayout.LayoutParams imgContainerParams = new FrameLayout.LayoutParams(lp);

            templateContainer.addView(turnLayout, imgContainerParams);
            // Use a new view so cropType can adjust to image container instead of entire page
            final Activity activity = getActivity();
            final ImageTouchView multiPhotoView = new ImageTouchView(activity, null);
            RelativeLayout.LayoutParams tplLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // set photo layout params
            // fix magnet layout with template
            final float masterScale = ViewUtil.getScaleForFitCenter((int) magnetWidth, (int) magnetHeight, photoFrameTemplate.originX, photoFrameTemplate.originY);
            // templateSafeWidth includes bleed but PCU specs exclude bleed, so this is necessary
            final float templateWidth, templateHeight, bleedWidth, bleedHeight;
            // Safe areas exclude bleed. When the frame's orientation differs from the safe area's,
            // width and height are swapped, and so are the x and y bleeds. Each bleed is twice the
            // safe-area offset.
            if ((photoFrameTemplate.frame.width() > photoFrameTemplate.frame.height()
                            && skuInfo.getSafeAreaWidth() < skuInfo.getSafeAreaHeight())
                    || (photoFrameTemplate.frame.width() < photoFrameTemplate.frame.height()
                            && skuInfo.getSafeAreaWidth() > skuInfo.getSafeAreaHeight())) {
                templateWidth = (float) (skuInfo.getSafeAreaHeight());
                templateHeight = (float) (skuInfo.getSafeAreaWidth());
                bleedWidth = (float) (skuInfo.getSafeAreaY() * 2.0);
                bleedHeight = (float) (skuInfo.getSafeAreaX() * 2.0);
            } else {
                templateWidth = (float) (skuInfo.getSafeAreaWidth());
                templateHeight = (float) (skuInfo.getSafeAreaHeight());
                bleedWidth = (float) (skuInfo.getSafeAreaX() * 2.0);
                bleedHeight = (float) (skuInfo.getSafeAreaY() * 2.0);
            }

            // Bleed is converted into frame units, with 0 when the safe dimension is 0. Example:
            // frame width 200, safe width 190, safeAreaX 5: 200/190*10 = 10.5 extra.
            float additionalWidth = templateWidth == 0 ? 0
                    : photoFrameTemplate.frame.width() / templateWidth * bleedWidth;
            float additionalHeight = templateHeight == 0 ? 0
                    : photoFrameTemplate.frame.height() / templateHeight * bleedHeight;
            // The photo view covers the frame plus bleed at masterScale and is centred in the
            // photo area. It can be larger than the area, which makes the margins negative.
            tplLp.width = (int) (masterScale * (photoFrameTemplate.frame.width() + additionalWidth));
            tplLp.height = (int) (masterScale * (photoFrameTemplate.frame.height() + additionalHeight));
            tplLp.leftMargin =  (lp.width - tplLp.width) / 2;
            tplLp.topMargin = (lp.height - tplLp.height) / 2;
            // update warning image position
            warnImgParam.leftMargin = tplLp.leftMargin;
            warnImgParam.bottomMargin = imgLp.height - tplLp.topMargin - tplLp.height;
            // The frame quad is set from the same template and masterScale used to size the view.
            setFrameQuad(multiPhotoView, photoFrameTemplate, masterScale);

            multiPhotoView.setBackgroundResource(R.color.clrWhite);
            // Taps on the view and on its image carry both the cart key and the slot index. Image
            // changes update this slot's warning, icon and wand views.
            multiPhotoView.setOnClickListener(new ActionClickListener(this, itemKey,
                    listIndex, 1));
            multiPhotoView.setImageOnClickListener(new com.facebook.internal.MagnetSlotImageClickListener(listIndex, this, itemKey));
            multiPhotoView.setImageChangeListener(new MagnetImageChangedListener(this, itemKey, multiPhotoView, warningLayout,
                    warningImage, wand));
            multiPhotoView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            layout.addView(multiPhotoView, tplLp);

            final Rect region = new Rect();
            region.left = tplLp.leftMargin;
            region.top = tplLp.topMargin;
            region.right = region.left + tplLp.width;
            region.bottom = region.top + tplLp.height;
            // Add an add button
            final FragmentActivity addPhotoActivity = getActivity();
            ImageView addPhoto = new ImageView(addPhotoActivity);
            // The add button is half the box size and centred. It is added only to empty slots and
            // opens MagnetClickListener with mode 1.
            int addPhotoWidth = imgLp.width / 2;
            int addPhotoHeight = imgLp.height / 2;
            RelativeLayout.LayoutParams addButtonParam = new RelativeLayout.LayoutParams(addPhotoWidth, addPhotoHeight);
            addButtonParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            addPhoto.setImageResource(R.drawable.pcu_add_photo_d);
            if (item == null) {
                layout.addView(addPhoto, addButtonParam);
                addPhoto.setOnClickListener(new MagnetClickListener(this, listIndex, 1));
            }
            // Params are added once per loop pass, so photoParamsList.get(listIndex) below returns
            // this slot's entry.
            SelectPhotoParams params = new SelectPhotoParams();
            params.container = (ViewGroup) view;
            params.touchView = multiPhotoView;
            params.loadingBar = loading;
            params.warningLayout = warningLayout;
            params.warningImage = warningImage;
            params.wandButton = wand;
            params.layoutParams = tplLp;
            params.skuKey = itemKey;
            photoParamsList.add(params);
            // A filled slot draws its stored photo right away, without the add-photo path.
            if (item != null) {
                displayMagnetPhoto(photoParamsList.get(listIndex), false);
            }
        }
    }

    /**
     * Calls removeFinish on each slot's item in order and stops at the first empty slot. It then
     * clears orderInProgress, enables purchasing and unregisters the add/remove listener.
     */
    public final void resetSelection() {
        MDProductFactory.MDSKUInfo skuInfo = this.skuInfo;
        if (skuInfo != null) {
            for (int i = 0; i < photoPositions.length; i++) {
                MDCart.MDCartItem item = MDUpsellManager.getInstance().getCartItemByKey(skuInfo.getSku() + "##" + i);
                if (item != null) {
                    item.removeFinish(skuInfo.getSku());
                } else {
                    break;
                }
            }
        }
        orderInProgress = false;
        purchaseButton.setEnabled(true);
        // Finish Order process
        MDUpsellManager.getInstance().addAndRemoveListener = null;
    }

    /**
     * Counts selected photos and decides whether to order. A count of 1 or 2 shows a warning and
     * returns false, exactly 3 commits the slots and returns true, and any other count returns
     * false with no dialog.
     */
    @Override
    public final boolean isUpsellReady() {
        MDProductFactory.MDSKUInfo sku = this.skuInfo;
        // count the selected photos
        final MDUpsellManager manager = MDUpsellManager.getInstance();
        final HashMap itemIdMap = manager.itemIdMap;
        int selectedCount;
        // When itemIdMap has entries, only keys that still have a cart item are counted. Example:
        // three keys with one item removed count 2, so the second warning is shown. An empty map
        // counts 1 if a current cart item exists.
        if (itemIdMap != null || manager.getCartItem() == null) {
            if (itemIdMap.values().size() > 0) {
                selectedCount = 0;
                for (Object key : itemIdMap.keySet()) {
                    if (manager.getCartItemByKey((String) key) != null) {
                        selectedCount++;
                    }
                }
            } else if (manager.getCartItem() == null) {
                selectedCount = 0;
            } else {
                selectedCount = 1;
            }
        } else {
            selectedCount = 1;
        }
        switch (selectedCount) {
            case 1:
                // selected 1
                showWarningDialog(R.string.TXT_MAGNET_SELECT_WARNING);
                return false;
            case 2:
                // selected 2
                showWarningDialog(R.string.TXT_MAGNET_SELECT_WARNING_2);
                return false;
            case 3:
                // selected 3
                for (int i = 0; i < photoPositions.length; i++) {
                    MDCart.MDCartItem item = MDUpsellManager.getInstance().getCartItemByKey(sku.getSku() + "##" + i);
                    if (item == null) {
                        break;
                    }
                    item.setCount(quantity, sku.getSku());
                    // In case the sku doesn't match, we need to set the index manually
                    item.index = "##" + i;
                    if (!photoParamsList.isEmpty() && i < photoParamsList.size()) {
                        final SelectPhotoParams param = photoParamsList.get(i);
                        if (param != null && param.touchView != null) {
                            item.setSizeWithHelper(sku.getSku(), quantity, param.touchView.getMaskHelper());
                        }
                    }
                }
                // The flag keeps onResume from re-enabling the button. handleFragmentBack needs
                // the activity to be an MDUpsellActivity, or the cast throws.
                orderInProgress = true;
                // finish current page
                if (getActivity() != null) {
                    ((MDUpsellActivity)getActivity()).handleFragmentBack();
                }
                // Finish Order process
                MDUpsellManager.getInstance().addAndRemoveListener = this;
                MDAmplitudeEventHelper.getInstance().orderItemsFlyDesign();
                return true;
        }
        return false;
    }

    /**
     * Shows the warning with an OK action aimed at the first empty slot, or slot 0 when every slot
     * is filled.
     */
    public final void showWarningDialog(int message) {
        int index = 0;
        try {
            final SelectPhotoParams params = photoParamsList.get(0);
            // get(0) above throws when no slots are built yet. The exception is caught and logged,
            // and no dialog is shown.
            for (int i=0; i < photoParamsList.size(); ++i) {
                final SelectPhotoParams param = photoParamsList.get(i);
                final MDCart.MDCartItem item = MDUpsellManager.getInstance().getCartItemByKey(param.skuKey);
                if (item == null) {
                    index = i;
                    break;
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(message);
            builder.setPositiveButton(R.string.TXT_OK, new DialogActionListener(this, index, 0)).show();
        } catch(Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    /**
     * Records each slot's warning layout with its current visibility in a map.
     */
    @Override
    public final Bitmap captureSnapshot(View currentLayout, HashMap originalMaskInformation) {
        // hide warning layouts when saving to cart items.
        final HashMap viewMaps = new HashMap();
        for (SelectPhotoParams params: photoParamsList) {
            viewMaps.put(params.warningLayout, params.warningLayout.getVisibility());
        }
        // The snapshot is taken from the adapter's first page view and passes the visibility map
        // in place of the mask information.
        return super.captureSnapshot(pagerAdapter.firstPageView, viewMaps);
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        startOnViewCreatedTrace(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        stopOnViewCreatedTrace();
    }

    /**
     * Add callback from the upsell manager, received after isUpsellReady registers this fragment.
     * It only raises the flag, and onResume does the work.
     */
    @Override
    public final void onAdded() {
        needsRefresh = true;
    }

    @Override
    public final void onRemoved(boolean clearState) {
        // do nothing
    }

    /**
     * Switching product resets the manager and moves to the next product. The activity is marked
     * not resumed and recreated, which rebuilds this fragment's views.
     */
    @Override
    public final void onAttachActivity(Activity activity) {
        MDUpsellManager.getInstance().resetState();
        MDUpsellManager.getInstance().changeToAnotherProduct();
        if (getActivity() != null) {
            ((MDBaseUpsellActivity) getActivity()).isResumed = false;
            getActivity().recreate();
        }
    }

}
