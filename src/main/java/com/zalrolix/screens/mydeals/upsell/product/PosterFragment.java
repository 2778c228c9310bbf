/*
 * Runs a poster upsell screen with a banner, a pager of cart item previews, a framed poster
 * preview built from a template, and quantity, purchase and no-thanks controls. onCreateView binds
 * the views, picks the selected SKU and loads the banner, and each banner outcome leads to the
 * preview pager being shown. Pressing purchase runs isUpsellReady, which stores the chosen
 * quantity and the touch view's mask helper on the cart item, locks the controls and registers the
 * fragment as the upsell manager's add/remove listener. A later onAdded call sets pendingReturn,
 * and the next onResume then runs resetAfterEdit to drop that slot, unlock the controls and clear
 * the registration. hasAddedToCart decides whether the controls are enabled or locked at each of
 * these steps.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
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

import androidx.viewpager.widget.ViewPager;

import com.alnoro.jallator.workflow.pages.shoppingcart.CartActionListener;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.android.ViewUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil;
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.base.DisplayPhotoParams;
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.utils.NoDoubleClickListener;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PosterFragment extends MDBaseDesignFragment implements MDUpsellManager.IUpsellAddAndRemoveListener {
    /**
     * Index into skuList that is used when there is no cart item or the cart item has no slots for
     * the product type.
     */
    public static final int DEFAULT_SELECTION = 0;

    /**
     * Set by isUpsellReady once a positive quantity is stored, and cleared by resetAfterEdit;
     * updatePurchaseEnabled and onResume branch on it.
     */
    public boolean hasAddedToCart = false;
    /**
     * Set by onAdded and consumed once by the next onResume, which resets the edit and then clears
     * the flag.
     */
    public boolean pendingReturn = false;
    /**
     * Raw list of MDSKUInfo taken from the current product; loops over it cast it to that type.
     */
    public List skuList;

    public ViewGroup controlsLayout;
    public LinearLayout quantityLayout;
    public TextView noThanksText;
    public TextView quantityText;
    public TextView quantityHint;
    public Button purchaseButton;

    public ImageView bannerImage;
    public RelativeLayout bannerLayout;

    /**
     * Falls back to the manager's cart item when none is held, then removes the slot of the
     * selected SKU. hasAddedToCart must be cleared before updatePurchaseEnabled, because that
     * method branches on it to re-enable the controls.
     */
    public final void resetAfterEdit() {
        if (currentItem == null) {
            currentItem = MDUpsellManager.getInstance().getCartItem();
        }
        if (null != skuInfo) {
            currentItem.removeSlot(skuInfo.getSku());
        }
        hasAddedToCart = false;
        updatePurchaseEnabled();
        updateNoThanksState();
        // Unregisters without checking the current listener, unlike onDestroy.
        MDUpsellManager.getInstance().addAndRemoveListener = null;
    }

    /**
     * Needs skuInfo to be set whenever currentItem is non-null. Only a positive count replaces the
     * quantity text, so a count of zero leaves the text as it was. A positive count also calls
     * removeFinish for that SKU.
     */
    public final void updateQuantityDisplay() {
        int quantity = 0;
        if(null != currentItem) {
            quantity = currentItem.getSizeCount(skuInfo.getSku());
            if (0 < quantity) {
                quantityText.setText(String.valueOf(quantity));
                currentItem.removeFinish(skuInfo.getSku());
            }
        }
    }

    // IUpsellAddAndRemoveListener interface
    @Override
    public final void onAdded() {
        // Marks that onResume must run resetAfterEdit on the next resume.
        pendingReturn = true;
        // Keeps the current item when the manager has none.
        if(null != MDUpsellManager.getInstance().getCartItem())
            currentItem = MDUpsellManager.getInstance().getCartItem();
    }

    @Override
    public final void onRemoved(boolean shouldShowRemoveButton) {
        // Do nothing
    }

    /**
     * In normal mode, builds an edit helper for the poster size and attaches it to the touch view.
     * In select mode, draws an orientation template into the container for the current page.
     */
    @Override
    public final void displayPhoto(MDProductFactory.MDSKUInfo skuInfo, Bitmap bmp, ViewGroup itemView, ViewGroup.LayoutParams params, ImageTouchView imageTouchView, boolean isSelectMode, DisplayPhotoParams displayPhotoParams) {
        if (!isSelectMode) {
            float width = Float.parseFloat(skuInfo.getWidth());
            float height = Float.parseFloat(skuInfo.getHeight());
            // Area of the SKU size, truncated to an int. For example, width "8.5" and height "11"
            // give 93.5, which becomes 93.
            int shapeType = (int) (width * height);

            // Passes both the rounded dimensions and the exact float dimensions, together with the
            // constant 105, under the name "PosterSize".
            BaseSizeTypesHelper.SizeTypeDescription sizeTypeDescription = BaseSizeTypesHelper.createSizeDescription(
                    "PosterSize", shapeType,
                    Math.round(Float.parseFloat(skuInfo.getWidth())), Math.round(Float.parseFloat(skuInfo.getHeight())),
                    Float.parseFloat(skuInfo.getWidth()), Float.parseFloat(skuInfo.getHeight()),
                    105);
            // Without a cart item, nothing is attached to the touch view and the size description
            // is discarded.
            if (currentItem == null) {
                return;
            }
            // The helper combines the size description, the item view's layout params as the
            // display size, and the bitmap's pixel dimensions.
            MDPhotoEditHelper uHelper = currentItem.createEditHelper(sizeTypeDescription.name, sizeTypeDescription.width,
                    sizeTypeDescription.height, new SizeF(params.width, params.height), new PhotoEditHelperBase.BitmapObject(bmp.getWidth(), bmp.getHeight(), 4));
            PhotoEditHelperBase.ImageMeta meta = null;
            if (currentItem != null) {
                // Reads the fragment's own skuInfo field, not the skuInfo parameter that shadows
                // it.
                meta = currentItem.getSizeMeta(this.skuInfo.getSku());
            }
            // When saved meta exists, it is merged first and the image is then fitted to the
            // frame. Without it, the helper keeps its initial placement.
            if (meta != null) {
                uHelper.mergeMeta(meta);
                uHelper.fitImageToFrame();
            }
            setupTouchView(imageTouchView, uHelper, itemView, params);
            return;
        }

        // The container tag carries the page index as a suffix; for example, pageIndex 2 looks up
        // "select_size_image_container2".
        ViewGroup selectSizeLayout = viewPager.findViewWithTag("select_size_image_container" + pageIndex);
        if (selectSizeLayout == null ) {
            return;
        }

        BaseSizeTypesHelper.SizeTypeDescription currentSizeDescription = null;

        // Chooses a 1*1, 2*1 or 1*2 description from the item's orientation. With no cart item the
        // description stays null and is passed to the template as null.
        if (currentItem != null) {
            if (currentItem.isSquare()) {
                currentSizeDescription = BaseSizeTypesHelper.createSizeDescription("1*1", 1, 1, 1, 1, 1, 105);
            } else if (currentItem.isLandscape()) {
                currentSizeDescription = BaseSizeTypesHelper.createSizeDescription("2*1", 2, 2, 1, 2, 1, 105);
            } else {
                currentSizeDescription = BaseSizeTypesHelper.createSizeDescription("1*2", 2, 1, 2, 1, 2, 105);
            }
        }
        PhotoFrameTemplate template = PhotoFrameTemplate.createUpsellTemplate(null, currentSizeDescription, MDUpsellManager.getInstance().getCurrentProduct().getUpsellType());
        // The pager's current item is passed as pos, which indexes the layouts array.
        displayTemplate(selectSizeLayout, template, margin, borderWidth, viewPager.getCurrentItem(), null);
    }

    @Override
    public final boolean isUpsellReady() {
        // The quantity text must hold an integer; any other text makes parseInt throw
        // NumberFormatException.
        int toCartQuantity = Integer.parseInt(quantityText.getText().toString());

        // A quantity of zero skips storing and locking, but the no-thanks update and the listener
        // registration still run.
        if (toCartQuantity > 0) {
            // Reads the touch view from layouts[0], so displayTemplate must already have filled
            // that slot.
            ImageTouchView imageTouchView = layouts[0].findViewById(R.id.select_size_tshirt_add_image);
            currentItem.setSizeWithHelper(skuInfo.getSku(), toCartQuantity, imageTouchView.getMaskHelper());
            hasAddedToCart = true;
            updatePurchaseEnabled();
        }

        updateNoThanksState();
        MDUpsellManager.getInstance().addAndRemoveListener = this;
        // Returns true in every case that does not throw.
        return true;
    }

    @Override
    public final List getItems() {
        // Refreshes the inherited items from a cart snapshot on every call; showPhotoPager reads
        // the same list.
        items = MDCart.getInstance().getItemsSnapshot();
        return items;
    }

    /**
     * Sizes the template box to fit the container, starts the background image load, positions the
     * photo frame and sets up the add or edit state for page 0.
     */
    @Override
    public final void displayTemplate(ViewGroup selectSizeLayout, PhotoFrameTemplate template, int designPadding, int strokelineWidth, int pos, DisplayPhotoParams displayPhotoParams) {
        if (null == selectSizeLayout) {
            return;
        }
        final ViewGroup layoutBox = (ViewGroup) selectSizeLayout.findViewById(R.id.select_size_box);
        ProgressBar loading = (ProgressBar) selectSizeLayout.findViewById(R.id.loading);
        FrameLayout customizeFrame = (FrameLayout) layoutBox.findViewById(R.id.temp_bg_frame);

        //fit the template to the box
        int baseWidth = selectSizeLayout.getMeasuredWidth();
        int baseHeight = selectSizeLayout.getMeasuredHeight();
        // Removes padding and stroke from both sides. For example, a 600x800 container with
        // padding 10 and stroke 2 leaves 576x776 for the template.
        baseWidth -= (2 * designPadding + 2 * strokelineWidth);
        baseHeight -= (2 * designPadding + 2 * strokelineWidth);
        float scale = ViewUtil.getScaleForFitCenter(baseWidth, baseHeight, template.originX, template.originY);
        float newTemplateWidth = scale * template.originX;
        float newTemplateHeight = scale * template.originY;

        /* Remove the old CustomPhotoView */
        for (int i = 0; i < customizeFrame.getChildCount(); i++) {
            if (customizeFrame.getChildAt(i).getClass().equals(CustomPhotoView.class)) {
                customizeFrame.removeView(customizeFrame.getChildAt(i));
                break;
            }
        }
        FrameLayout.LayoutParams boxParams = (FrameLayout.LayoutParams) layoutBox.getLayoutParams();
        // Adds the stroke back on both sides. For example, a scaled template of 576x768 with
        // stroke 2 gives a 580x772 box.
        boxParams.width = (int) (newTemplateWidth + 2 * strokelineWidth);
        boxParams.height = (int) (newTemplateHeight + 2 * strokelineWidth);
        layoutBox.setLayoutParams(boxParams);

        ImageView tshirtBgImage = selectSizeLayout.findViewById(R.id.select_size_tshirt_bg);

        // The box is hidden and the spinner shown before the load starts; both views are handed to
        // ImageMatrixListener with the box params.
        layoutBox.setVisibility(View.GONE);
        loading.setVisibility(ImageView.VISIBLE);

        // Created lazily with a single slot.
        if(null == layouts) {
            layouts = new LinearLayout[1];
        }

        String url = template.imageUrl;
        MDResourceHelper.getInstance().loadImageFullSize(url, tshirtBgImage, new ImageMatrixListener(boxParams, layoutBox, loading, tshirtBgImage, 1));
        tshirtBgImage.setScaleType(ImageView.ScaleType.MATRIX);

        // The frame height and its left and top margins are the template frame's values multiplied
        // by scale, and the width comes from the helper call. The frame is pinned to the top-left
        // corner.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.b(template.frame, scale, 0.0F), (int) (template.frame.height() * scale + 0));
        lp.leftMargin = (int)(template.frame.left * scale-0);
        lp.topMargin = (int)( template.frame.top * scale-0);
        lp.gravity = Gravity.TOP | Gravity.LEFT;

        customizeFrame.setVisibility(View.GONE);

        ImageTouchView imageTouchView = selectSizeLayout.findViewById(R.id.select_size_tshirt_add_image);
        imageTouchView.setVisibility(View.VISIBLE);
        setFrameQuad(imageTouchView, template, scale);
        // The touch view's parent must be a LinearLayout; it is stored at layouts[pos] and
        // receives the frame params.
        layouts[pos] = (LinearLayout) imageTouchView.getParent();
        layouts[pos].setVisibility(View.VISIBLE);
        layouts[pos].setLayoutParams(lp);

        // With a cart item the frame is disabled; without one it is enabled so that tapping it can
        // add a photo.
        if (currentItem != null) {
            layouts[pos].setEnabled(false);
            layouts[pos].findViewById(R.id.select_size_tshirt_add_image).setEnabled(false);
        } else {
            layouts[pos].setEnabled(true);
            layouts[pos].findViewById(R.id.select_size_tshirt_add_image).setEnabled(true);
        }

        // Only the first page gets the add or edit handling.
        if (pos == 0) {
            if (currentItem == null) {
                // add
                LinearLayout ledt = (LinearLayout) imageTouchView.getParent();
                // Add state: the frame shows a transparent background and the add-photo drawable,
                // and a CartActionListener with code 9 handles taps.
                ledt.setBackgroundColor(0);
                imageTouchView.setImageResource(R.drawable.pcu_add_photo);
                ledt.findViewById(R.id.txt_add_image).setVisibility(View.INVISIBLE);
                TextView text = ledt.findViewById(R.id.txt_add_image);
                text.setText("");
                layouts[0].setEnabled(true);
                layouts[0].setOnClickListener(new CartActionListener(this, selectSizeLayout, imageTouchView, lp, 9));
                View addPhotoBottom = selectSizeLayout.findViewById(R.id.txt_add_image);
                addPhotoBottom.setVisibility(View.VISIBLE);
            } else {
                // edit
                ProgressBar loadingCustom = (ProgressBar) selectSizeLayout.findViewById(R.id.loading2);
                // Edit state: draws the existing photo, using the second spinner.
                displayTemplatePhoto(selectSizeLayout, imageTouchView, loadingCustom, lp, false, false, null);
            }
        }
    }

    @Override
    public final void refreshPager() {
        // Repeats the banner load and the width limits after the base class has refreshed the
        // pager.
        super.refreshPager();
        loadBanner();
        DeviceExtUtil.limitContentWidth(bannerLayout, getActivity(), true);
        DeviceExtUtil.limitContentWidth(controlsLayout, getActivity(), true);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        startOnCreateTrace();
        super.onCreate(bundle);
        stopOnCreateTrace();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        startOnCreateViewTrace(bundle);
        rootView = layoutInflater.inflate(R.layout.md_fragment_upsell_poster, viewGroup, false);
        rootView.setBackgroundColor(Color.WHITE);

        // When the upsell type does not match, the activity is finished and the inflated root is
        // returned with no views bound.
        if (!isUpsellTypeMatch()) {
            if (null != getActivity()) {
                getActivity().finish();
            }
            stopOnCreateViewTrace();
            return rootView;
        }

        quantityLayout = (LinearLayout) rootView.findViewById(R.id.choose_quantity_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        quantityText = (TextView) rootView.findViewById(R.id.choose_quantity);
        quantityHint = (TextView) rootView.findViewById(R.id.choose_quantity_text);
        purchaseButton = (Button) rootView.findViewById(R.id.button_purchase);
        noThanksText = (TextView) rootView.findViewById(R.id.txt_nothanks);
        bannerImage = (ImageView) rootView.findViewById(R.id.image_banner);
        bannerLayout = (RelativeLayout) rootView.findViewById(R.id.banner_layout);
        controlsLayout = (ViewGroup) rootView.findViewById(R.id.layout_ctrls);

        DeviceExtUtil.limitContentWidth(bannerLayout, getActivity(), true);
        DeviceExtUtil.limitContentWidth(controlsLayout, getActivity(), true);

        loadBanner();

        // Selects the SKU matching the first slot of the cart item for the product type. For
        // example, slots ["B"] and SKUs A, B select B. If the slot matches no SKU, skuInfo keeps
        // its earlier value.
        skuList = MDUpsellManager.getInstance().getCurrentProduct().getSkus();
        if (null != currentItem) {
            ArrayList<String> skuSlots = currentItem.getSlotsForType(MDUpsellManager.getInstance().getProductType());
            if (!skuSlots.isEmpty()) {
                String selectedSku = skuSlots.get(0);
                for (MDProductFactory.MDSKUInfo mdskuInfo : (List<MDProductFactory.MDSKUInfo>) skuList) {
                    if (TextUtils.equals(selectedSku, mdskuInfo.getSku())) {
                        skuInfo = mdskuInfo;
                        break;
                    }
                }
            } else {
                skuInfo = (MDProductFactory.MDSKUInfo) skuList.get(DEFAULT_SELECTION);
            }
        } else {
            skuInfo = (MDProductFactory.MDSKUInfo) skuList.get(DEFAULT_SELECTION);
        }

        // This runs after skuInfo is chosen, because it reads skuInfo.getSku().
        updateQuantityDisplay();

        // PosterClickListener receives code 0 for the quantity row and code 1 for no-thanks.
        quantityLayout.setOnClickListener(new PosterClickListener(this, 0));

        noThanksText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noThanksText.getPaint().setAntiAlias(true);
        // The no-thanks link is made visible only for NORMAL_POST_PCU; otherwise it keeps its
        // layout visibility.
        if (MDUpsellManager.getInstance().getUpsellFromInternal() == MDUpsellFrom.NORMAL_POST_PCU) {
            noThanksText.setVisibility(View.VISIBLE);
        }
        noThanksText.setOnClickListener(new PosterClickListener(PosterFragment.this, 1));

        purchaseButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // On an MDBaseUpsellActivity, the press works only while isResumed is false and
                // then sets it to true, so later presses do nothing until the flag is reset. Other
                // activities run the press every time.
                if (!(getActivity() instanceof MDBaseUpsellActivity)
                        || !((MDBaseUpsellActivity) getActivity()).isResumed) {
                    isUpsellReady();
                    if (getActivity() instanceof IBaseUpsell) {
                        ((IBaseUpsell) getActivity()).refreshPrices();
                    }
                    if(getActivity() instanceof MDBaseUpsellActivity) {
                        ((MDBaseUpsellActivity) getActivity()).isResumed = true;
                    }
                }
            }
        });
        // A non-empty designButtonName replaces the layout's button label.
        if (!TextUtils.isEmpty(designButtonName)) {
            purchaseButton.setText(designButtonName);
        }
        stopOnCreateViewTrace();

        return rootView;
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();
        // Unlocks the controls when nothing has been added yet; purchase is enabled only when a
        // cart item exists.
        if (!hasAddedToCart) {
            quantityText.setEnabled(true);
            quantityHint.setEnabled(true);
            quantityLayout.setEnabled(true);
            purchaseButton.setEnabled(currentItem != null);
        }

        // The quantity is re-read on every resume, before any pending reset runs.
        updateQuantityDisplay();

        if (pendingReturn) {
            resetAfterEdit();
            pendingReturn = false;
        }
        stopOnResumeTrace();
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    @Override
    public final void onDestroy() {
        // Clears the registration only if it still points to this fragment, so another listener is
        // left in place.
        if (MDUpsellManager.getInstance().addAndRemoveListener == this) {
            MDUpsellManager.getInstance().addAndRemoveListener = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        startOnViewCreatedTrace(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        stopOnViewCreatedTrace();
    }

    /**
     * Takes the banner URL after applying the top margin to the banner image. A URL that does not
     * end in jpg, jpeg or png is fetched as JSON for a live banner. An image URL is loaded into
     * the banner image with PosterImageListener, and an empty URL shows the pager straight away.
     */
    public final void loadBanner() {
        MDProductFactory.MDProductInfo mdProduct = MDUpsellManager.getInstance().getCurrentProduct();
        String bannerUrl = ViewUtils2.applyBannerTopMargin(mdProduct, bannerImage).getBannerUrlValue();
        if (!TextUtils.isEmpty(bannerUrl)) {
            // The suffix check is case-sensitive, so a URL ending in "PNG" takes the JSON path.
            if (!bannerUrl.endsWith("jpg") && !bannerUrl.endsWith("jpeg") && !bannerUrl.endsWith("png")) {
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(bannerUrl), new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        // When the fragment has no context, the banner view is skipped but the
                        // pager is still shown.
                        if (getContext() != null) {
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            // Removes any earlier live banner by its tag, so repeated loads such
                            // as refreshPager do not stack banners.
                            LiveBannerView liveBannerView = bannerLayout.findViewWithTag("text_live_banner");
                            if (liveBannerView != null) {
                                bannerLayout.removeView(liveBannerView);
                            }
                            liveBannerView = new LiveBannerView(getContext());
                            liveBannerView.setTag("text_live_banner");
                            if (object != null) {
                                // The banner view is added only when the response has a "value"
                                // object.
                                JSONObject banner = object.optJSONObject("value");
                                if (banner != null) {
                                    com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.r(bannerImage, 8, liveBannerView, banner, lp);
                                    bannerLayout.addView(liveBannerView);
                                }
                            }
                        }

                        showPhotoPager();
                    }

                    @Override
                    public void onFailure(String error) {
                        showPhotoPager();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
            } else {
                MDResourceHelper.getInstance().loadImageFullSize(bannerUrl, bannerImage, new PosterImageListener(this));
            }
        } else {
            showPhotoPager();
        }
    }

    public final void showPhotoPager() {
        // Resets an out-of-range page index to 0; for example, 3 items with pageIndex 3 reset it
        // to 0, and so does an empty list.
        if (pageIndex >= items.size()) {
            updatePageIndex(0);
        }
        ArrayList<String> previews = new ArrayList<String>();
        for (int i = 0; i < items.size(); i++) {
            MDCart.MDCartItem item = items.get(i);
            previews.add(item.previewPath);
        }
        // The adapter gets one preview path per cart item, in cart order.
        viewPager.setAdapter(new MDBaseUpsellFragment.ImagePagerAdapter(previews));
        viewPager.setCurrentItem(pageIndex);
        viewPager.setBackgroundColor(0xFF0000);
        viewPager.setBackgroundResource(R.drawable.empty);
    }

    /**
     * Enables or disables the same set of controls together, depending on hasAddedToCart.
     */
    public final void updatePurchaseEnabled() {
        if (!hasAddedToCart) {
            purchaseButton.setEnabled(true);
            quantityText.setEnabled(true);
            quantityHint.setEnabled(true);
            quantityLayout.setEnabled(true);
            // layouts or its first slot may not exist until displayTemplate has run; the exception
            // is logged so the other controls have already been updated.
            try {
                layouts[0].setEnabled(true);
                layouts[0].findViewById(R.id.select_size_tshirt_add_image).setEnabled(true);
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
        } else {
            purchaseButton.setEnabled(false);
            quantityText.setEnabled(false);
            quantityHint.setEnabled(false);
            quantityLayout.setEnabled(false);
            try {
                layouts[0].setEnabled(false);
                layouts[0].findViewById(R.id.select_size_tshirt_add_image).setEnabled(false);
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
        }
    }

    /**
     * Sums the stored counts over every SKU of the product. For example, counts 2 and 0 give 2,
     * which calls onRemoved(true). A total of zero resets the no-thanks text and calls
     * onRemoved(false).
     */
    public final void updateNoThanksState() {
        int addedToCart = 0;
        if (null != currentItem) {
            for (MDProductFactory.MDSKUInfo sku : (List<MDProductFactory.MDSKUInfo>) skuList) {
                addedToCart += currentItem.getSizeCount(sku.getSku());
            }
        }

        if (addedToCart> 0) {
            addRemoveListener.onRemoved(true);
        } else {
            noThanksText.setText(R.string.TXT_NO_THANKS);
            addRemoveListener.onRemoved(false);
        }
    }

}
