/*
 * Runs the plate upsell screen: a banner, a pager of cart-item previews, a template image with the
 * customer's photo placed in its frame, a quantity selector and purchase and no-thanks controls.
 * onCreateView picks the SKU named by the current cart item's first slot for the product type,
 * falling back to the first SKU, then starts loadBanner, whose non-image and empty-URL paths end
 * by building the image pager. Tapping purchase calls isUpsellReady, which stores the quantity for
 * that SKU on the cart item, locks the controls and registers the fragment with the upsell
 * manager. The manager's onAdded sets pendingCartSync, and the next onResume runs
 * saveCartSelection, which clears the slot, unlocks the controls and unregisters the fragment.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alnoro.jallator.workflow.pages.shoppingcart.CartActionListener;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil;
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDCart.MDCartItem;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory.MDSKUInfo;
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

public class PlateFragment extends MDBaseDesignFragment implements MDUpsellManager.IUpsellAddAndRemoveListener {

    /**
     * Index of the SKU used when no cart slot names one, and the only layouts slot this fragment
     * reads.
     */
    public static final int DEFAULT_INDEX = 0;
    /**
     * Raw list of MDSKUInfo taken from the upsell manager's current product; the code casts its
     * elements to MDSKUInfo.
     */
    public List skuList;
    public TextView quantityText;
    public TextView quantityLabel;
    public LinearLayout quantityLayout;

    public TextView noThanksText;
    public Button purchaseButton;
    public ImageView bannerImage;
    public RelativeLayout bannerLayout;
    public ViewGroup controlsLayout;
    /**
     * Set by onAdded and consumed once by the next onResume, so saveCartSelection runs after the
     * screen comes back rather than inside the callback.
     */
    public boolean pendingCartSync = false;
    /**
     * True once isUpsellReady stores a positive quantity; updateEnabledState and onResume read it
     * to decide whether the controls are locked.
     */
    public boolean hasAddedItem = false;

    // region Lifecycle
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {startOnCreateTrace();
        super.onCreate(savedInstanceState);stopOnCreateTrace();
    }

    @Override
    public final void onStart() {startOnStartTrace();
        super.onStart();stopOnStartTrace();
    }

    @Override
    public final void onDestroy() {
        // The listener is cleared only while it still points to this fragment, so a listener
        // registered by another screen is left in place.
        if (MDUpsellManager.getInstance().addAndRemoveListener == this) {
            MDUpsellManager.getInstance().addAndRemoveListener = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {startOnViewCreatedTrace(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);stopOnViewCreatedTrace();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {startOnCreateViewTrace(savedInstanceState);
        // Each return path calls stopOnCreateViewTrace, so the trace started at entry is always
        // closed.
        rootView = inflater.inflate(R.layout.md_fragment_upsell_plate, container, false);
        rootView.setBackgroundColor(Color.WHITE);

        // On a mismatch, the inflated root is returned without looking up any views, so the view
        // fields stay null.
        if (!isUpsellTypeMatch()) {
            // Silently finish
            if (getActivity() != null) getActivity().finish();
            stopOnCreateViewTrace();return rootView;
        }

        skuList = MDUpsellManager.getInstance().getCurrentProduct().getSkus();
        // Default selection, kept when the loop below finds no SKU matching the slot id.
        skuInfo = (MDSKUInfo) skuList.get(DEFAULT_INDEX);

        quantityLayout = rootView.findViewById(R.id.choose_quantity_layout);
        viewPager = rootView.findViewById(R.id.pager);
        quantityText = rootView.findViewById(R.id.choose_quantity);
        quantityLabel = rootView.findViewById(R.id.choose_quantity_text);
        purchaseButton = rootView.findViewById(R.id.button_purchase);
        noThanksText = rootView.findViewById(R.id.txt_nothanks);
        bannerImage = rootView.findViewById(R.id.image_banner);
        bannerLayout = rootView.findViewById(R.id.banner_layout);
        controlsLayout = rootView.findViewById(R.id.layout_ctrls);

        DeviceExtUtil.limitContentWidth(bannerLayout, getActivity(), true);
        DeviceExtUtil.limitContentWidth(controlsLayout, getActivity(), true);

        loadBanner();
        skuList = MDUpsellManager.getInstance().getCurrentProduct().getSkus();

        if (currentItem != null) {
            List slots = currentItem.getSlotsForType(MDUpsellManager.getInstance().getProductType());

            if (!slots.isEmpty()) {
                // Only the first slot for the product type is used. For example, slots ["A"] and
                // SKUs [B, A] select A, while slots ["C"] leave the SKU at index 0 from the
                // earlier assignment.
                String outfitId = (String) slots.get(0);
                for (MDSKUInfo info : (List<MDSKUInfo>) skuList) {
                    if (TextUtils.equals(outfitId, info.getSku())) {
                        skuInfo = info;
                        break;
                    }
                }
            } else {

                skuInfo = (MDSKUInfo) skuList.get(DEFAULT_INDEX);
            }
        } else {

            skuInfo = (MDSKUInfo) skuList.get(DEFAULT_INDEX);
        }
        refreshQuantity();
        quantityLayout.setOnClickListener(new PlateClickListener(this, 0));
        // setFlags replaces every paint flag, which clears anti-aliasing, so the next line turns
        // it back on.
        noThanksText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noThanksText.getPaint().setAntiAlias(true);
        // The no-thanks link is made visible only for the NORMAL_POST_PCU entry point; otherwise
        // its visibility stays as the layout sets it.
        if (MDUpsellManager.getInstance().getUpsellFromInternal() == MDUpsellFrom.NORMAL_POST_PCU) {
            noThanksText.setVisibility(View.VISIBLE);
        }
        noThanksText.setOnClickListener(new PlateClickListener(this, 1));
        purchaseButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public final void onDebouncedClick(View v) {
                // The activity's isResumed flag acts as a one-time guard: when it is already true,
                // the tap does nothing, and it is set true only after isUpsellReady completes
                // without throwing.
                boolean clicked = false;
                if (getActivity() instanceof MDBaseUpsellActivity) {
                    clicked = ((MDBaseUpsellActivity) getActivity()).isResumed;
                }
                if (!clicked) {
                    try {
                        // Exceptions from isUpsellReady, such as a quantity text that is not a
                        // number, are recorded as doAddOrderError and end the tap before prices
                        // are refreshed or the guard is set.
                        isUpsellReady();
                    } catch (Exception e) {
                        TrackRepository.getInstance().trackError("doAddOrderError", e);
                        return;
                    }

                    if (getActivity() instanceof IBaseUpsell) {
                        ((IBaseUpsell) getActivity()).refreshPrices();
                    }
                    if (getActivity() instanceof MDBaseUpsellActivity) {
                        ((MDBaseUpsellActivity) getActivity()).isResumed = true;
                    }
                }
            }
        });
        // A non-empty designButtonName replaces the button's label from the layout.
        if (!TextUtils.isEmpty(designButtonName)) {
            purchaseButton.setText(designButtonName);
        }
        stopOnCreateViewTrace();return rootView;
    }

    @Override
    public final void onResume() {startOnResumeTrace();
        super.onResume();

        // While nothing has been added, the controls are re-enabled, but purchase stays disabled
        // until a cart item exists.
        if (!hasAddedItem) {
            quantityText.setEnabled(true);
            quantityLabel.setEnabled(true);
            quantityLayout.setEnabled(true);
            purchaseButton.setEnabled(currentItem != null);
        }
        refreshQuantity();
        // Runs the sync requested by onAdded once, then clears the flag so later resumes skip it.
        if (pendingCartSync) {
            saveCartSelection();
            pendingCartSync = false;
        }
        stopOnResumeTrace();
    }
    // endregion

    @Override
    public final void refreshPager() {
        super.refreshPager();
        // Reloading the banner also rebuilds the image pager on its non-image paths, and the width
        // limits are applied again for the new layout.
        loadBanner();
        DeviceExtUtil.limitContentWidth(bannerLayout, getActivity(), true);
        DeviceExtUtil.limitContentWidth(controlsLayout, getActivity(), true);
    }

    @Override
    public final List getItems() {
        // Replaces the items field with a fresh cart snapshot on every call, and showImagePager
        // reads that field.
        items = MDCart.getInstance().getItemsSnapshot();
        return items;
    }

    @Override
    public final void displayPhoto(MDSKUInfo info,
            Bitmap bitmap,
            ViewGroup container,
            ViewGroup.LayoutParams layoutParams,
            ImageTouchView imageView,
            boolean refresh,
            DisplayPhotoParams params) {
        // Width and height are SKU strings parsed with Float.parseFloat, so a non-numeric value
        // throws NumberFormatException. For width "8.5" and height "11", the description gets area
        // (int) 93.5 = 93, rounded sizes 9 and 11, and the raw floats 8.5 and 11.
        float width = Float.parseFloat(info.getWidth());
        BaseSizeTypesHelper.SizeTypeDescription description = BaseSizeTypesHelper.createSizeDescription("PlateSize",
                (int) (Float.parseFloat(info.getHeight()) * width),
                Math.round(Float.parseFloat(info.getWidth())),
                Math.round(Float.parseFloat(info.getHeight())),
                Float.parseFloat(info.getWidth()),
                Float.parseFloat(info.getHeight()),
                105);
        MDPhotoEditHelper helper = currentItem.createPhotoEditHelper(description.name,
                new SizeF(description.width, description.height),
                new SizeF(layoutParams.width, layoutParams.height),
                new PhotoEditHelperBase.BitmapObject(bitmap.getWidth(), bitmap.getHeight(), 4));
        // The saved meta is looked up by the fragment's selected skuInfo, not by the info
        // argument.
        PhotoEditHelperBase.ImageMeta meta = currentItem.getImageMeta(skuInfo.getSku());
        // Restore the crop saved for this SKU
        if (meta != null) {
            helper.applyImageMeta(meta);
        }
        setupTouchView(imageView, helper, container, layoutParams);
        // The photo is shown read-only on this screen once the helper is attached.
        imageView.editable = false;
    }

    @Override
    public final void displayTemplate(ViewGroup pager,
            PhotoFrameTemplate template,
            int edgeMarginPx,
            int photoGuidelineMarginPx,
            int itemIndex,
            DisplayPhotoParams params) {
        if (pager == null) {
            return;
        }

        ViewGroup frame = pager.findViewById(R.id.select_size_box);
        ProgressBar loading = pager.findViewById(R.id.loading);

        FrameLayout tempBgFrame = frame.findViewById(R.id.temp_bg_frame);

        int edgeMargin = edgeMarginPx;
        int lrEdgeMargin = edgeMarginPx;
        int margin = photoGuidelineMarginPx;

        // Both edge and guideline margins are taken off each side. For a 1080x1600 pager with edge
        // 40 and margin 20, maxWidth = 1080 - 80 - 40 = 960 and maxHeight = 1600 - 80 - 40 = 1480.
        int maxWidth = pager.getMeasuredWidth() - lrEdgeMargin * 2 - margin * 2;
        int maxHeight = pager.getMeasuredHeight() - edgeMargin * 2 - margin * 2;

        float tempWith, tempHeight;
        // Landscape templates take the smaller of maxWidth and maxHeight as their width and derive
        // the height from the template's aspect ratio.
        if (template.originX > template.originY) {
            tempWith = Math.min(maxWidth, maxHeight);
            tempHeight = (template.originY * tempWith) / template.originX;
        } else {
            // Portrait and square templates fit whichever bound is tighter. With origin 600x800
            // and bounds 960x1480, 600*1480 = 888000 exceeds 960*800 = 768000, so the width is 960
            // and the height is 960*800/600 = 1280.
            if ((template.originX * maxHeight) > (maxWidth * template.originY)) {
                tempHeight = (maxWidth * template.originY) / template.originX;
                tempWith = maxWidth;
            } else {
                tempWith = (template.originX * maxHeight) / template.originY;
                tempHeight = maxHeight;
            }
        }

        // Removes at most one child, and only one whose class is exactly CustomPhotoView, not a
        // subclass.
        for (int i = 0; i < tempBgFrame.getChildCount(); i++) {
            View v = tempBgFrame.getChildAt(i);
            if (v.getClass().equals(CustomPhotoView.class)) {
                tempBgFrame.removeView(v);
                break;
            }
        }
        FrameLayout.LayoutParams cropFrameParams = (FrameLayout.LayoutParams) frame.getLayoutParams();
        // The crop frame is the fitted template size plus the guideline margin on both sides.
        cropFrameParams.width = (int) (tempWith + margin * 2);
        cropFrameParams.height = (int) (tempHeight + margin * 2);
        frame.setLayoutParams(cropFrameParams);
        // Scale from template coordinates to screen pixels. With a template 600 wide shown at 960,
        // ratio is 1.6, so a frame left of 50 becomes a leftMargin of 80.
        float ratio = tempWith / (float) template.originX;
        ImageView ivTShirt = pager.findViewById(R.id.select_size_tshirt_bg);

        // The frame stays hidden and the spinner shown while the template image loads, and
        // ProductUpsellCallback is given both views.
        frame.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);

        // When this method creates the array, it has one slot, so only itemIndex 0 fits.
        if (layouts == null) {
            layouts = new LinearLayout[1];
        }
        String frontTemplate = template.imageUrl;
        ProductUpsellCallback callback = new ProductUpsellCallback(3, frame, loading);
        MDResourceHelper.getInstance().loadImageFullSize(frontTemplate, ivTShirt, callback);
        ivTShirt.setScaleType(ImageView.ScaleType.CENTER_CROP);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int) (ratio * template.frame.width()),
                (int) (ratio * template.frame.height()));
        layoutParams.leftMargin = (int) (template.frame.left * ratio);
        layoutParams.topMargin = (int) (template.frame.top * ratio);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        tempBgFrame.setVisibility(View.GONE);

        ImageTouchView addImage = pager.findViewById(R.id.select_size_tshirt_add_image);
        addImage.setVisibility(View.VISIBLE);
        setFrameQuad(addImage, template, ratio);

        layouts[itemIndex] = (LinearLayout) addImage.getParent();
        layouts[itemIndex].setVisibility(View.VISIBLE);

        layouts[itemIndex].setLayoutParams(layoutParams);

        // An existing cart item makes the photo slot non-interactive; without one, the slot stays
        // clickable so a photo can be added.
        if (currentItem != null) {
            layouts[itemIndex].setEnabled(false);
            layouts[itemIndex].findViewById(R.id.select_size_tshirt_add_image).setEnabled(false);
        } else {
            layouts[itemIndex].setEnabled(true);
            layouts[itemIndex].findViewById(R.id.select_size_tshirt_add_image).setEnabled(true);
        }

        if (itemIndex == DEFAULT_INDEX) {

            // With no cart item, the add-photo background is shown instead of the image view, and
            // tapping the slot is handled by CartActionListener.
            if (currentItem == null) {

                LinearLayout l = (LinearLayout) addImage.getParent();
                l.setBackgroundColor(Color.TRANSPARENT);
                l.setGravity(Gravity.CENTER_HORIZONTAL);
                View addPhotoView = l.findViewById(R.id.txt_add_image);
                addPhotoView.setVisibility(View.GONE);
                addImage.setVisibility(View.GONE);
                pager.findViewById(R.id.select_size_add_photo_bg).setVisibility(View.VISIBLE);
                layouts[0].setEnabled(true);
                layouts[0].setOnClickListener(
                        new CartActionListener(this, pager, addImage, layoutParams, View.GONE));
                addPhotoView = pager.findViewById(R.id.txt_add_image);
                addPhotoView.setVisibility(View.GONE);
            } else {
                // With a cart item, the saved photo is drawn into the slot using the second
                // spinner.
                displayTemplatePhoto(pager,
                        addImage,
                        (ProgressBar) pager.findViewById(R.id.loading2),
                        layoutParams,
                        false,
                        false,
                        null);
            }
        }
    }

    @Override
    public final boolean isUpsellReady() {
        MDCartItem cartItem = currentItem;
        // The SKU selected in onCreateView is used, so the count is stored under the shown SKU.
        MDSKUInfo skuInfo = this.skuInfo;

        ImageTouchView addImageView;
        // The quantity comes from the displayed text, so refreshQuantity's last value is what gets
        // stored.
        int quantity = Integer.parseInt(quantityText.getText().toString());
        // A quantity of 0 stores nothing and leaves the controls enabled, but the no-thanks text
        // is still updated and the listener still registered.
        if (quantity > 0) {
            addImageView = (ImageTouchView) layouts[0].findViewById(R.id.select_size_tshirt_add_image);
            cartItem.setSizeWithHelper(skuInfo.getSku(), quantity, addImageView.getMaskHelper());

            hasAddedItem = true;
            updateEnabledState();
        }
        updateNoThanksText();
        // Registering here lets the manager's onAdded reach this fragment. The method returns true
        // on every path that does not throw.
        MDUpsellManager.getInstance().addAndRemoveListener = this;
        return true;
    }

    @Override
    public final void onAdded() {
        // Only records the request; the cart work waits for onResume.
        pendingCartSync = true;
        if (MDUpsellManager.getInstance().getCartItem() != null) {

            // Adopts the manager's cart item when there is one, keeping the current one otherwise.
            currentItem =  MDUpsellManager.getInstance().getCartItem();
        }
    }

    @Override
    public final void onRemoved(boolean checked) {

    }

    /**
     * This clears skuInfo's slot, restores the editable state and unregisters the listener.
     * After this, onAdded no longer reaches this fragment.
     */
    public final void saveCartSelection() {
        // Falls back to the manager's cart item when onAdded did not supply one.
        if (currentItem == null) {
            currentItem = MDUpsellManager.getInstance().getCartItem();
        }
        MDCartItem cartItem = currentItem;
        MDSKUInfo skuInfo = this.skuInfo;
        if (skuInfo != null) {
            cartItem.removeSlot(skuInfo.getSku());
        }

        // hasAddedItem is cleared before updateEnabledState, so that call takes the enabling
        // branch.
        hasAddedItem = false;
        updateEnabledState();
        updateNoThanksText();

        MDUpsellManager.getInstance().addAndRemoveListener = null;
    }

    public final void refreshQuantity() {
        if (currentItem != null) {
            // Reads the stored count for the selected SKU, so skuInfo must be set whenever
            // currentItem is.
            int quantity = currentItem.getSizeCount(skuInfo.getSku());

            // A count of 0 leaves the quantity text unchanged and skips removeFinish.
            if (quantity > 0) {
                quantityText.setText(String.valueOf(quantity));
                currentItem.removeFinish(skuInfo.getSku());
            }
        }
    }

    public final void loadBanner() {
        String imageUrl = ViewUtils2.applyBannerTopMargin(MDUpsellManager.getInstance().getCurrentProduct(), bannerImage).getBannerUrlValue();
        if (!TextUtils.isEmpty(imageUrl)) {
            // The suffix test is case-sensitive and checks no dot, so a URL ending in "PNG" goes
            // down the JSON path.
            if (imageUrl.endsWith("jpg") || imageUrl.endsWith("jpeg") || imageUrl.endsWith("png")) {
                FPImageSize imageSize = new FPImageSize(1500, 311);
                MDResourceHelper.getInstance()
                        .loadImageForDensity(imageUrl, imageSize, bannerImage, -1, new PlateImageListener(this));
            } else {
                // Anything other than an image is a JSON live banner
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(imageUrl), new ApiCallback<JSONObject>() {
                    @Override
                    public final void onFailure(String errorMsg) {
                        // A failed request still builds the image pager, so the screen is not left
                        // without previews.
                        showImagePager();
                    }

                    @Override
                    public final void onFinish() {

                    }

                    @Override
                    public final void onSuccess(JSONObject jo) {
                        // A detached fragment skips the banner view but still builds the pager
                        // below.
                        if (getContext() != null) {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);

                            // Any banner from an earlier load is removed first, so repeated
                            // refreshPager calls do not stack banner views.
                            LiveBannerView liveBannerView = (LiveBannerView) bannerLayout.findViewWithTag("text_live_banner");
                            if (liveBannerView != null) {
                                bannerLayout.removeView(liveBannerView);
                            }
                            liveBannerView = new LiveBannerView(getContext());
                            liveBannerView.setTag("text_live_banner");
                            // The new banner view is added only when the response has a "value"
                            // object; otherwise no banner view is shown.
                            if (jo != null) {
                                JSONObject jv = jo.optJSONObject("value");
                                if (jv != null) {
                                    com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.r(bannerImage, 8, liveBannerView, jv, params);
                                    bannerLayout.addView(liveBannerView);
                                }
                            }
                        }
                        showImagePager();
                    }
                });
            }
        } else {
            showImagePager();
        }
    }

    public final void showImagePager() {
        // An out-of-range page is reset to 0. For example, with 3 items, pageIndex 3 becomes 0. An
        // empty list also resets to 0 and gives an empty adapter.
        if (pageIndex >= items.size()) {
            updatePageIndex(0);
        }

        ArrayList<String> paths = new ArrayList<>();
        // One preview path per cart item, in snapshot order.
        for (int i = 0; i < items.size(); i++) {
            paths.add(items.get(i).previewPath);
        }
        MDBaseUpsellFragment.ImagePagerAdapter imageAdapter = new MDBaseUpsellFragment.ImagePagerAdapter(paths);
        viewPager.setAdapter(imageAdapter);
        viewPager.setCurrentItem(pageIndex);
        viewPager.setBackgroundColor(0x00FF0000);
        // setBackgroundResource replaces the background color set on the line before.
        viewPager.setBackgroundResource(R.drawable.empty);
    }

    public final void updateEnabledState() {
        // hasAddedItem alone decides whether the purchase, quantity and photo-slot controls are
        // enabled.
        if (!hasAddedItem) {
            purchaseButton.setEnabled(true);
            quantityText.setEnabled(true);
            quantityLabel.setEnabled(true);
            quantityLayout.setEnabled(true);
            // layouts or its first slot may not exist before displayTemplate has run, so failures
            // here are logged instead of thrown.
            try {
                layouts[0].setEnabled(true);
                layouts[0].findViewById(R.id.select_size_tshirt_add_image).setEnabled(true);
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
        } else {
            purchaseButton.setEnabled(false);
            quantityText.setEnabled(false);
            quantityLabel.setEnabled(false);
            quantityLayout.setEnabled(false);
            try {
                layouts[0].setEnabled(false);
                layouts[0].findViewById(R.id.select_size_tshirt_add_image).setEnabled(false);
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
        }
    }

    public final void updateNoThanksText() {
        // Sums stored counts across every SKU of the product. For example, counts 2 and 0 give 2.
        int addedCount = 0;
        if (currentItem != null) {
            for (MDSKUInfo info : (List<MDSKUInfo>) skuList) {
                addedCount += currentItem.getSizeCount(info.getSku());
            }
        }
        // Any positive total reports onRemoved(true) without changing the text; only a zero total
        // resets the text to the default no-thanks string before reporting false.
        if (addedCount > 0) {
            addRemoveListener.onRemoved(true);
        } else {
            noThanksText.setText(R.string.TXT_NO_THANKS);
            addRemoveListener.onRemoved(false);
        }
    }
}
