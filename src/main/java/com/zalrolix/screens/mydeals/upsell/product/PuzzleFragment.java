/*
 * Shows a single puzzle upsell: a ViewPager of cart preview images, a template frame holding the
 * customer's photo, a banner, a quantity selector and purchase and "no thanks" controls.
 * onCreateView binds the views, picks skuInfo from the cart item's slots or the product's first
 * SKU, and loads the banner, whose completion builds the image pager. displayTemplate and
 * displayPhoto size the frame and the photo cell and store the cell's container in layouts[0],
 * which isUpsellReady and setControlsEnabled then read. The purchase button calls isUpsellReady,
 * which writes the quantity into currentItem, locks the controls and registers this fragment with
 * MDUpsellManager. Its onAdded callback sets needsRefresh, so the next onResume runs
 * applyCartChanges and unlocks the controls.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.app.Activity;
import android.content.Context;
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

/**
 * Implementation of Puzzle single product.
 */
public class PuzzleFragment extends MDBaseDesignFragment implements MDUpsellManager.IUpsellAddAndRemoveListener {
    public static final int ZERO = 0;

    public TextView quantityText;
    public TextView quantityLabel;
    public Button purchaseButton;
    public TextView noThanksText;
    public LinearLayout quantityLayout;
    public RelativeLayout bannerLayout;
    public ImageView bannerImage;
    public ViewGroup controlsLayout;
    /**
     * Set true by isUpsellReady when a positive quantity is written and reset by applyCartChanges;
     * setControlsEnabled and onResume read it to decide whether the controls stay locked.
     */
    public boolean addedToCart = false;
    /**
     * Set by onAdded and consumed once in onResume, which runs applyCartChanges and clears it.
     */
    public boolean needsRefresh = false;
    /**
     * Raw list of MDProductFactory.MDSKUInfo taken from the current product and cast on each use;
     * onCreateView calls get(0), so it must hold at least one SKU.
     */
    public List skuInfos;

    @Override
    public final void onAdded() {
        needsRefresh = true;
        if (MDUpsellManager.getInstance().getCartItem() != null) {
            currentItem = MDUpsellManager.getInstance().getCartItem();
        }
    }

    @Override
    public final void onRemoved(boolean b) { }

    @Override
    public final void displayPhoto(MDProductFactory.MDSKUInfo skuInfo, final Bitmap previewBitmap, ViewGroup layout,
            ViewGroup.LayoutParams params, ImageTouchView cell, boolean isTemplatePage,
            DisplayPhotoParams displayPhotoParams) {

        if (isTemplatePage) {
            // The page container is found by a tag ending in pageIndex; if that page has not been
            // created yet, nothing is drawn.
            ViewGroup box = viewPager.findViewWithTag("select_size_image_container" + pageIndex);
            if (box == null) {
                return;
            }

            // The size description follows the current item's shape: 1*1 for square, 2*1 for
            // landscape, otherwise 1*2; with no current item the template gets null.
            PhotoFrameTemplate template = PhotoFrameTemplate.createUpsellTemplate(null,
                    currentItem != null ? currentItem.isSquare() ? BaseSizeTypesHelper.createSizeDescription("1*1", 1, 1, 1, 1.0F, 1.0F,
                            105) : currentItem.isLandscape() ? BaseSizeTypesHelper.createSizeDescription("2*1", 2, 2, 1, 2.0F, 1.0F,
                            105) : BaseSizeTypesHelper.createSizeDescription("1*2", 2, 1, 2, 1.0F, 2.0F,
                            105) : null, MDUpsellManager.getInstance().getCurrentProduct().getUpsellType());
            displayTemplate(box, template, margin, borderWidth, viewPager.getCurrentItem(), null);
        } else {
            // sizeMM is height times width of the SKU strings, e.g. width "20" and height "30"
            // give 600; a non-numeric string makes Float.parseFloat throw NumberFormatException.
            int sizeMM = (int) (Float.parseFloat(skuInfo.getHeight())
                    * Float.parseFloat(skuInfo.getWidth()));
            BaseSizeTypesHelper.SizeTypeDescription desc = BaseSizeTypesHelper
                    .createSizeDescription("PuzzleSize", sizeMM, Math.round(Float
                                    .parseFloat(skuInfo.getWidth())),
                            Math.round(Float.parseFloat(skuInfo.getHeight())), Float
                                    .parseFloat(skuInfo.getWidth()),
                            Float.parseFloat(skuInfo.getHeight()), 150);
            // The size description is built before this check, but nothing below runs without a
            // cart item.
            if (currentItem == null) {
                return;
            }
            // Square items get a frame-based helper sized by the description as SizeF; other
            // shapes pass width and height directly. Both read previewBitmap's dimensions, so it
            // must be non-null here.
            MDPhotoEditHelper photoEditHelper = currentItem.isSquare()
                    ? currentItem.createEditHelperWithFrame(desc.name,
                    new SizeF(desc.width,
                            desc.height),
                    new SizeF(params.width,
                            params.height), new PhotoEditHelperBase.
                            BitmapObject(previewBitmap.getWidth(), previewBitmap.getHeight(),
                            4))
                    : currentItem.createEditHelper(desc.name,
                            desc.width, desc.height, new SizeF(params.width,
                                    params.height), new PhotoEditHelperBase.
                                    BitmapObject(previewBitmap.getWidth(),
                                    previewBitmap.getHeight(), 4));

            if (currentItem != null) {
                // Looks up stored placement by the fragment's skuInfo field, not the parameter;
                // when meta exists it is merged and the image refitted to the frame, otherwise the
                // helper keeps its new placement.
                PhotoEditHelperBase.ImageMeta meta = currentItem.getSizeMeta(this.skuInfo.getSku());
                if (meta != null) {
                    photoEditHelper.mergeMeta(meta);
                    photoEditHelper.fitImageToFrame();
                }
            }

            setupTouchView(cell, photoEditHelper, layout, params);
            // Waits for select_size_box to be laid out before the cell is finalised, because the
            // touch view depends on measured sizes.
            MDBaseUpsellFragment.postAfterLayout(layout.findViewById(R.id.select_size_box), cell);
        }
    }

    @Override
    public final boolean isUpsellReady() {
        MDCart.MDCartItem cartItem = currentItem;
        MDProductFactory.MDSKUInfo sInfo = skuInfo;
        // The quantity comes from the displayed text, so a non-integer there throws
        // NumberFormatException.
        int amt = Integer.parseInt(quantityText.getText().toString());
        if (amt > 0) {
            ImageTouchView cell;
            // Requires displayTemplate to have filled layouts[0] and currentItem to be non-null;
            // the cell's mask helper carries the photo placement into the cart item.
            cell = (ImageTouchView) layouts[0].findViewById(R.id.select_size_tshirt_add_image);
            cartItem.setSizeWithHelper(sInfo.getSku(), amt, cell
                    .getMaskHelper());
            addedToCart = true;
            setControlsEnabled();
        }
        updateNoThanksText();
        // Registering here is what makes onAdded fire; applyCartChanges sets it back to null. The
        // method returns true whether or not anything was added.
        MDUpsellManager.getInstance().addAndRemoveListener = this;

        return true;
    }

    @Override
    public final List getItems() {
        // Refreshes the items field as well as returning it; showImagePager iterates that field.
        return items = MDCart.getInstance().getItemsSnapshot();
    }

    @Override
    public final void displayTemplate(ViewGroup box, PhotoFrameTemplate template, int marginPx,
                                   int borderWidthPx, int index, final DisplayPhotoParams params) {
        if (box == null) {
            return;
        }
        ViewGroup textBox = (ViewGroup) box.findViewById(R.id.select_size_box);
        ProgressBar bar = (ProgressBar) box.findViewById(R.id.loading);
        FrameLayout frame = (FrameLayout) textBox.findViewById(R.id.temp_bg_frame);

        // The box must already be measured, or every size here is 0. Example: box 1000x800 with
        // margin 10 and border 5 gives svHeight 800-20-10=770 and targetWidth 1000-10-20=970, and
        // the template's origin size is fit-centred inside that.
        int svWidth = box.getMeasuredWidth();
        int svHeight = box.getMeasuredHeight() - marginPx * 2 - borderWidthPx * 2;
        float contentWidth = template.originX;
        float contentHeight = template.originY;
        float targetWidth = svWidth - borderWidthPx * 2 - marginPx * 2;
        float targetHeight = svHeight;
        float scale = ViewUtil.getScaleForFitCenter((int) targetWidth,
                (int) targetHeight, (int) contentWidth, (int) contentHeight);
        float frameWidth = scale * contentWidth;
        float frameHeight = scale * contentHeight;
        // Only the first CustomPhotoView child is removed, because the loop breaks after one
        // removal.
        for (int i = ZERO; i < frame.getChildCount(); i++) {
            View child = frame.getChildAt(i);
            if (child.getClass().equals(CustomPhotoView.class)) {
                frame.removeView(child);
                break;
            }
        }
        FrameLayout.LayoutParams sizeMainLayoutParam = (FrameLayout.LayoutParams) textBox.getLayoutParams();
        // The text box is the scaled frame plus a border on each side; it is hidden and the
        // loading bar shown, and both are handed to the image listener together with the layout
        // params.
        sizeMainLayoutParam.width = (int) (frameWidth + borderWidthPx * 2);
        sizeMainLayoutParam.height = (int) (frameHeight + borderWidthPx * 2);
        textBox.setLayoutParams(sizeMainLayoutParam);
        textBox.setVisibility(View.GONE);
        bar.setVisibility(View.VISIBLE);
        // layouts is created with one slot, so any index other than 0 at the assignment below
        // throws ArrayIndexOutOfBoundsException unless the array was allocated larger elsewhere.
        if (layouts == null) {
            layouts = new LinearLayout[1];
        }

        ImageView mainTemplateImgView;
        String url = template.imageUrl;
        ImageMatrixListener listener;

        mainTemplateImgView = (ImageView) box.findViewById(R.id.select_size_tshirt_bg);

        listener = new ImageMatrixListener(sizeMainLayoutParam, textBox, bar,
                mainTemplateImgView, 2);

        MDResourceHelper.getInstance().loadImageFullSize(url, mainTemplateImgView, listener);
        mainTemplateImgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        frame.setVisibility(View.GONE);
        ImageTouchView cell = (ImageTouchView) box.findViewById(R.id.select_size_tshirt_add_image);

        cell.setVisibility(View.VISIBLE);
        setFrameQuad(cell, template, scale);
        // The SKU safe area gives the box size; each margin is doubled to cover both sides.
        float boxW = (float) skuInfo.getSafeAreaWidth();
        float boxH = (float) skuInfo.getSafeAreaHeight();
        float marginW = (float) (skuInfo.getSafeAreaX() * 2.0);
        float marginH = (float) (skuInfo.getSafeAreaY() * 2.0);
        // Swap the safe area dimensions when their orientation differs from the template's.
        if (template.frame.width() > template.frame.height() && boxW < boxH
                || template.frame.width() < template.frame.height()
                && boxW > boxH) {
            float tmp;
            tmp = marginW;
            marginW = marginH;
            marginH = tmp;
            tmp = boxW;
            boxW = boxH;
            boxH = tmp;
        }
        // Converts the safe-area margin into template frame units and subtracts 5; a zero box
        // dimension yields 0 instead of dividing by zero. Example: frame width 400, boxW 200,
        // marginW 20 give 400/200*20-5=35.
        float marginWidth = boxW == 0 ? 0 : template.frame.width() / boxW * marginW - 5;
        float marginHeight = boxH == 0 ? 0 : template.frame.height() / boxH * marginH - 5;

        // The photo container covers the frame plus the margin, scaled to screen pixels like the
        // frame itself.
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams((int)
                ((template.frame.width() + marginWidth) * scale),
                (int) ((template.frame.height() + marginHeight)
                        * scale));
        params2.leftMargin = (int) com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.A(marginWidth, 2.0F,
                template.frame.left, scale);
        params2.topMargin = (int) com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.A(marginHeight, 2.0F,
                template.frame.top, scale);
        // Top-left gravity makes the computed left and top margins offsets from the frame's
        // top-left corner.
        params2.gravity = Gravity.TOP | Gravity.LEFT;

        // The cell's parent is stored here; isUpsellReady and setControlsEnabled only read
        // layouts[0].
        layouts[index] = (LinearLayout) cell.getParent();
        layouts[index].setVisibility(View.VISIBLE);
        layouts[index].setLayoutParams(params2);

        // A cart item that already exists disables the cell; without one the cell stays enabled so
        // it can be tapped.
        if (currentItem != null) {
            layouts[index].setEnabled(false);
            layouts[index].findViewById(R.id.select_size_tshirt_add_image)
                    .setEnabled(false);
        } else {
            layouts[index].setEnabled(true);
            layouts[index].findViewById(R.id.select_size_tshirt_add_image)
                    .setEnabled(true);
        }
        // With no cart item the cell shows the add-photo drawable on a transparent background, its
        // caption is cleared, and a CartActionListener on the container handles taps.
        if (currentItem == null) {
            LinearLayout parent = (LinearLayout) cell.getParent();
            parent.setBackgroundColor(Color.TRANSPARENT);
            cell.setImageResource(R.drawable.pcu_add_photo_l);
            parent.findViewById(R.id.txt_add_image).setVisibility(View.INVISIBLE);
            TextView txt = (TextView) parent.findViewById(R.id.txt_add_image);
            txt.setText("");

            layouts[index].setEnabled(true);
            layouts[index].setOnClickListener(new CartActionListener(this, box, cell,
                    params2, 10));
            box.findViewById(R.id.txt_add_image).setVisibility(View.VISIBLE);
        } else {
            // An existing photo is drawn through displayTemplatePhoto using the second loading
            // bar.
            ProgressBar loadingPbr = (ProgressBar) box.findViewById(R.id.loading2);
            displayTemplatePhoto(box, cell, loadingPbr, params2, false, false, null);
        }
    }

    @Override
    public final void refreshPager() {
        super.refreshPager();
        loadBanner();
        DeviceExtUtil.limitContentWidth(bannerLayout, this.getActivity(), true);
        DeviceExtUtil.limitContentWidth(controlsLayout, this.getActivity(), true);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace();
        super.onCreate(savedInstanceState);
        stopOnCreateTrace();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        startOnCreateViewTrace(savedInstanceState);
        rootView = inflater.inflate(R.layout.md_fragment_upsell_puzzle, null);
        rootView.setBackgroundColor(Color.WHITE);

        // On a product type mismatch the activity is finished and the bare root returned; none of
        // the view fields below are bound on this path.
        if (!isUpsellTypeMatch()) {
            final Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
            stopOnCreateViewTrace();
            return rootView;
        }

        quantityLayout = (LinearLayout) rootView.findViewById(R.id.choose_quantity_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        quantityText = (TextView) rootView.findViewById(R.id.choose_quantity);
        quantityLabel = (TextView) rootView.findViewById(R.id.choose_quantity_text);
        purchaseButton = (Button) rootView.findViewById(R.id.button_purchase);
        noThanksText = (TextView) rootView.findViewById(R.id.txt_nothanks);
        bannerImage = (ImageView) rootView.findViewById(R.id.image_banner);
        bannerLayout = (RelativeLayout) rootView.findViewById(R.id.banner_layout);
        controlsLayout = (ViewGroup) rootView.findViewById(R.id.layout_ctrls);

        DeviceExtUtil.limitContentWidth(bannerLayout, this.getActivity(), true);
        DeviceExtUtil.limitContentWidth(controlsLayout, this.getActivity(), true);

        loadBanner();

        skuInfos = MDUpsellManager.getInstance().getCurrentProduct().getSkus();

        // With a cart item, the SKU matching its first slot for the product type is chosen; if no
        // SKU matches, skuInfo keeps its previous value. With no slots or no cart item, the first
        // SKU is used.
        if (currentItem != null) {
            ArrayList<String> productType = currentItem
                    .getSlotsForType(MDUpsellManager.getInstance().getProductType());
            if (!productType.isEmpty()) {
                String desSlot = productType.get(0);
                for (MDProductFactory.MDSKUInfo info : (List<MDProductFactory.MDSKUInfo>) skuInfos) {
                    if (TextUtils.equals(desSlot, info.getSku())) {
                        skuInfo = info;
                        break;
                    }
                }
            } else {
                skuInfo = (MDProductFactory.MDSKUInfo) skuInfos.get(0);
            }
        } else {
            skuInfo = (MDProductFactory.MDSKUInfo) skuInfos.get(0);
        }

        // Runs after skuInfo is chosen because it reads skuInfo.getSku() whenever currentItem is
        // set.
        refreshQuantityText();

        quantityLayout.setOnClickListener(new PuzzleClickListener(this, 0));
        // Set underline for "No Thanks" text.
        noThanksText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noThanksText.getPaint().setAntiAlias(true);
        // "No thanks" is made visible only for the NORMAL_POST_PCU entry point; otherwise its
        // layout visibility stands.
        if (MDUpsellManager.getInstance().getUpsellFromInternal() == MDUpsellFrom.NORMAL_POST_PCU) {
            noThanksText.setVisibility(View.VISIBLE);
        }
        noThanksText.setOnClickListener(new PuzzleClickListener(this, 1));
        purchaseButton.setOnClickListener(new NoDoubleClickListener() {
            @Override public void onDebouncedClick(View v) {
                // Runs only when the host is not an MDBaseUpsellActivity or its isResumed flag is
                // false; the handler then sets that flag to true, so later clicks do nothing until
                // something clears it.
                if (!(getActivity() instanceof MDBaseUpsellActivity)
                        || !((MDBaseUpsellActivity) getActivity()).isResumed) {
                    isUpsellReady();

                    // Prices are refreshed after isUpsellReady has written the quantity into the
                    // cart item.
                    if (getActivity() instanceof IBaseUpsell) {
                        ((IBaseUpsell) getActivity()).refreshPrices();
                    }

                    if (getActivity() instanceof MDBaseUpsellActivity) {
                        ((MDBaseUpsellActivity) getActivity()).isResumed = true;
                    }
                }
            }
        });

        // A non-empty designButtonName replaces the layout's purchase label.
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
        // While nothing has been added the quantity controls are unlocked, but purchase is enabled
        // only once a cart item exists.
        if (!addedToCart) {
            quantityText.setEnabled(true);
            quantityLabel.setEnabled(true);
            quantityLayout.setEnabled(true);
            purchaseButton.setEnabled(currentItem != null);
        }
        refreshQuantityText();
        // A pending refresh from onAdded is applied once and cleared.
        if (needsRefresh) {
            applyCartChanges();
            needsRefresh = false;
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
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        startOnViewCreatedTrace(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        stopOnViewCreatedTrace();
    }

    /**
     * currentItem must end up non-null here whenever skuInfo is set, or removeSlot throws.
     */
    public final void applyCartChanges() {
        // Falls back to the manager's cart item before removing the slot.
        if (currentItem == null) {
            currentItem = MDUpsellManager.getInstance().getCartItem();
        }

        if (skuInfo != null) {
            // Removes the selected SKU's slot, then unlocks the controls, recounts for the
            // no-thanks state and unregisters the listener so onAdded stops firing.
            currentItem.removeSlot(skuInfo.getSku());
        }
        addedToCart = false;
        setControlsEnabled();
        updateNoThanksText();
        MDUpsellManager.getInstance().addAndRemoveListener = null;
    }

    public final void refreshQuantityText() {
        if (currentItem != null) {
            // Copies the stored count only when it is positive, so a count of 0 leaves the
            // previous text in place; removeFinish is then called for the same SKU.
            int sizeCount = currentItem.getSizeCount(skuInfo.getSku());
            if (sizeCount > 0) {
                quantityText.setText(String.valueOf(sizeCount));
                currentItem.removeFinish(skuInfo.getSku());
            }
        }
    }

    public final void loadBanner() {
        // The banner URL comes from the object returned after the top margin is applied to
        // bannerImage.
        String url = ViewUtils2.applyBannerTopMargin(
                MDUpsellManager.getInstance().getCurrentProduct(),
                bannerImage).getBannerUrlValue();

        if (!TextUtils.isEmpty(url)) {
            // The extension check is case-sensitive, so "banner.PNG" takes the JSON branch. The
            // JSON, failure and empty-URL branches each call showImagePager; the image branch
            // hands the fragment to PuzzleImageListener.
            if (url.endsWith("jpg") || url.endsWith("jpeg") || url.endsWith("png")) {
                MDResourceHelper.getInstance().loadImageFullSize(url, bannerImage,
                        new PuzzleImageListener(PuzzleFragment.this));
            } else {
                ApiStores stores = ApiClient.getService(ApiStores.class);
                ApiClient.request(stores.getJSONFromUrl(url), new ApiCallback<JSONObject>() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(JSONObject json) {
                        Context context = getContext();
                        if (context != null) {
                            RelativeLayout.LayoutParams params =
                                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                            String tag = "text_live_banner";
                            // An earlier live banner is found by tag and removed, so repeated
                            // loads such as from refreshPager don't stack banners.
                            LiveBannerView banner = (LiveBannerView) bannerLayout.findViewWithTag(tag);
                            if (banner != null) {
                                bannerLayout.removeView(banner);
                            }
                            banner = new LiveBannerView(context);
                            banner.setTag(tag);
                            // The new banner is added only when the response has a "value" object.
                            if (json != null) {
                                JSONObject value = json.optJSONObject("value");
                                if (value != null) {
                                    com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.r(bannerImage, 8,
                                            banner, value, params);
                                    bannerLayout.addView(banner);
                                }
                            }
                        }
                        // Runs even when the fragment has no context, so the pager is still built.
                        showImagePager();
                    }

                    @Override
                    public void onFailure(String e) {
                        showImagePager();
                    }
                });
            }
        } else {
            showImagePager();
        }
    }

    public final void showImagePager() {
        // An out-of-range page resets to 0, e.g. pageIndex 5 with three items; items must already
        // be set by getItems.
        if (pageIndex >= items.size()) {
            updatePageIndex(0);
        }

        // One preview path per cart item, in cart order, feeds the pager adapter.
        ArrayList<Object> paths = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            MDCart.MDCartItem item = items.get(i);
            paths.add(item.previewPath);
        }
        viewPager.setAdapter(new MDBaseUpsellFragment.ImagePagerAdapter(paths));
        viewPager.setCurrentItem(pageIndex);
        viewPager.setBackgroundColor(0x00FF0000);
        // The background resource call replaces the colour set on the line before.
        viewPager.setBackgroundResource(R.drawable.empty);
    }

    public final void setControlsEnabled() {
        // Every control mirrors addedToCart: all enabled when nothing was added, all disabled
        // after.
        if (!addedToCart) {
            purchaseButton.setEnabled(true);
            quantityText.setEnabled(true);
            quantityLabel.setEnabled(true);
            quantityLayout.setEnabled(true);
            // layouts or its first slot may still be null before displayTemplate runs; the
            // exception is logged and the other controls keep their new state.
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
        MDCart.MDCartItem cartItem = currentItem;
        int count = 0;
        if (cartItem != null) {
            // Sums the cart item's counts over every SKU of the product; with no cart item the sum
            // stays 0.
            for (MDProductFactory.MDSKUInfo info : (List<MDProductFactory.MDSKUInfo>) skuInfos) {
                count += cartItem.getSizeCount(info.getSku());
            }
        }

        // A positive total reports onRemoved(true) to addRemoveListener; otherwise the text is
        // reset to the no-thanks string and onRemoved(false) is reported.
        if (count > 0) {
            addRemoveListener.onRemoved(true);
        } else {
            noThanksText.setText(R.string.TXT_NO_THANKS);
            addRemoveListener.onRemoved(false);
        }
    }
}
