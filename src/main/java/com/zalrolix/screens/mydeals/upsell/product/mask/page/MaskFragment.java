/*
 * Drives the design page for a mask product: it builds the mask preview, the background colour
 * buttons, the caption button, the quantity row and a top banner, and on purchase turns the design
 * into a cart item. The pieces share state through the MaskItemManager singleton (its current mask
 * item, itemMap and isShowing flag) and through the fields templateId, skuInfo, faceCount and
 * pageMode. onCreateView chooses skuInfo first, then getOrCreateMaskItem sets maskTemplate and
 * pageMode, which the colour, caption and enable logic all read, so that order must hold. The
 * purchase button runs isUpsellReady, then saveMaskItemToCart, which snapshots the view, fills the
 * cart and opens the add-another dialog, whose outcome returns through onAdded and onStateChanged.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.page;

import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDProductJsonManager;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.upload.imageupload.ImageUploadKt;
import com.zalrolix.fplib.upload.imageupload.UploadPhoto;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.MDBaseTemplateFragment;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.DisplayPhotoParams;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionSlot;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.DismissDialogListener;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell;
import com.zalrolix.screens.mydeals.upsell.product.mask.mc.McMaskDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskCaption;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItem;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskPhoto;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskColorBg;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskPhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplate;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.view.MaskLiveBannerView;
import com.zalrolix.screens.mydeals.upsell.product.mask.view.McMaskView;
import com.zalrolix.screens.mydeals.upsell.product.mask.view.WDCircleColorButton;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.utils.NoDoubleClickListener;
import com.zalrolix.views.AddAnotherDialog;
import com.zalrolix.views.ImageTouchView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the upsell manager's add/remove listener. saveMaskItemToCart registers it only after a
 * successful save and detaches it when it discards a pending item. It is also the click callback
 * of the add-another dialog it creates.
 */
public class MaskFragment extends MDBaseDesignFragment implements MDUpsellManager.IUpsellAddAndRemoveListener, AddAnotherDialog.ClickCallBack {

    // Default Values
    public static final int DEFAULT_INDEX = 0;

    /**
     * First measured size of the template group in displayTemplate. It is recorded only while
     * either value is still zero, so later layouts with the same width reuse the first height.
     */
    public int lastHeight = 0;
    public int lastWidth = 0;
    public LinearLayout chooseQuantityLayout;
    public LinearLayout chooseBackLayout;
    public LinearLayout selectColorLayout;
    public LinearLayout selectPatternLayout;
    public LinearLayout controlsLayout;
    public TextView quantityView;
    public TextView quantityTextView;
    public Button purchaseButton;
    public RelativeLayout bannerLayout;
    public ImageView bannerImage;

    // Content Layout
    public String templateId;
    /**
     * Created once per onCreateView with a null attribute set. displayTemplate moves it into the
     * current page container and binds it to the template.
     */
    public McMaskView mcMaskView;
    /**
     * Assigned by getOrCreateMaskItem from templateId and nulled when the item is removed.
     * populateColorButtons, updateCaptionButton and displayTemplate all read it.
     */
    public MaskTemplate maskTemplate;
    public LinearLayout controlsContainer;
    public AddAnotherDialog addAnotherDialog;

    // tabs for background colors
    public final ArrayList colorButtons = new ArrayList();
    /**
     * The mask item that was current when onAdded fired. saveMaskItemToCart takes its cart items
     * out of the cart and then sets it back to null.
     */
    public MaskItem pendingMaskItem;

    /**
     * Copied from maskTemplate.maskType. Modes 1, 4 and 5 always enable the controls and trigger
     * the snapshot save. Modes 2 and 6 add no colour buttons, and mode 5 picks the first
     * background without showing buttons.
     */
    public int pageMode = 1;
    /**
     * Quantity shown in the quantity row and written to each cart item on save. The restore paths
     * replace a stored 0 with 1, so the text reads one mask rather than zero.
     */
    public int faceCount = 1;

    /**
     * Overrides nothing. It is only handed to the photo picker when a slot is tapped in
     * displayTemplate.
     */
    public final McMaskView.PhotoLoadingListener photoLoadingListener = new McMaskView.PhotoLoadingListener() {
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override brackets its super call with the matching start and stop trace
        // call, so both ends of every trace run.
        startOnCreateTrace();

        super.onCreate(savedInstanceState);

        stopOnCreateTrace();
    }

    @Override
    public void onStart() {
        startOnStartTrace();

        super.onStart();

        stopOnStartTrace();
    }

    @Override
    public void onResume() {
        startOnResumeTrace();

        super.onResume();
        // Runs after onCreateView has bound the views and set maskTemplate. It refreshes the
        // enabled state, reloads the banner (which also rebuilds the pager adapter), rebuilds the
        // colour rows and re-applies the stored quantity.
        updateButtonsEnabled();
        loadBanner();
        populateColorButtons();
        restoreQuantity();

        stopOnResumeTrace();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        startOnCreateViewTrace(savedInstanceState);
        // Without a current product the fragment shows no view. The trace is still stopped so
        // start and stop stay paired.
        if (!finishIfNoUpsell()) {
            stopOnCreateViewTrace();
            return null;
        }

        // Set layout.
        rootView = inflater.inflate(R.layout.md_fragment_upsell_mask, container, false);
        rootView.setBackgroundColor(Color.WHITE);

        // A templateId assigned before the view is built wins over the "templateId" argument. The
        // argument is read only while the field is still null.
        if (templateId == null && getArguments() != null) {
            templateId = getArguments().getString("templateId");

        }

        Log.i("Mc_Mask", "onCreateView mTemplateId " + templateId);

        chooseQuantityLayout = rootView.findViewById(R.id.choose_quantity_layout);
        chooseBackLayout = rootView.findViewById(R.id.choose_back_layout);
        selectColorLayout = rootView.findViewById(R.id.select_color_layout);
        selectPatternLayout = rootView.findViewById(R.id.select_pattern_layout);
        controlsLayout = rootView.findViewById(R.id.layout_ctrls);
        // The same view is kept under two names. controlsContainer is the one whose width is
        // limited here and again in refreshPager.
        controlsContainer = controlsLayout;
        viewPager = rootView.findViewById(R.id.pager);

        quantityView = rootView.findViewById(R.id.choose_quantity);
        quantityTextView = rootView.findViewById(R.id.choose_quantity_text);
        purchaseButton = rootView.findViewById(R.id.button_purchase);

        bannerLayout = rootView.findViewById(R.id.banner_layout);
        bannerImage = rootView.findViewById(R.id.image_banner);
        mcMaskView = new McMaskView(this.getActivity(), null);

        DeviceExtUtil.limitContentWidth(bannerLayout, this.getActivity(), true);
        DeviceExtUtil.limitContentWidth(controlsContainer, this.getActivity(), true);

        // Reads the current product's SKU list. Index DEFAULT_INDEX is used whenever no saved cart
        // slot names a SKU.
        updateLayoutMargins();
        // Pick the SKU of the first cart item of the saved mask item, or the default SKU.
        ArrayList<MDProductFactory.MDSKUInfo> skuInfoList = MDUpsellManager.getInstance().getCurrentProduct().getSkus();
        MaskItem item = MaskItemManager.getInstance().itemMap.get(templateId);

        if (item != null && item.cartItems != null && !item.cartItems.isEmpty()) {
            MDCart.MDCartItem cartItem = item.getFirstCartItem();
            ArrayList<String> slots = cartItem.getSlotsForType(MDUpsellManager.getInstance().getProductType());

            // A saved item whose first cart item has no slots for this product type falls back to
            // SKU 0.
            if (slots.isEmpty()) {
                skuInfo = skuInfoList.get(DEFAULT_INDEX);
            } else {
                // The first slot string is matched against each SKU's code. The loop variable
                // shadows the field, hence this.skuInfo. If nothing matches, skuInfo keeps the
                // value it already had.
                String primarySKU = slots.get(0);
                for (MDProductFactory.MDSKUInfo skuInfo : skuInfoList) {
                    if (TextUtils.equals(primarySKU, skuInfo.getSku())) {
                        this.skuInfo = skuInfo;
                        break;
                    }
                }
            }
        } else {
            skuInfo = skuInfoList.get(DEFAULT_INDEX);
        }

        // Get Current or create mask item and create mask template.
        item = getOrCreateMaskItem();

        // This runs after getOrCreateMaskItem, so it reads this page's mask item.
        restoreQuantity();

        // Show the caption button when the template has a caption slot.
        updateCaptionButton();

        // Populate select color layout view.
        populateColorButtons();

        // Runs after getOrCreateMaskItem because the result depends on pageMode and on the current
        // mask item's first cart item.
        updateButtonsEnabled();

        // Handle click event for quantity
        chooseQuantityLayout.setOnClickListener(new MaskOptionClickListener(MaskFragment.this, item, 1));

        // handle click event for done button
        purchaseButton.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onDebouncedClick(View v) {
                // The boolean result is ignored. The click only triggers the warning dialog or the
                // save that isUpsellReady performs.
                isUpsellReady();
            }
        });

        // designButtonName replaces the layout's button text only when it is non-empty.
        if (!TextUtils.isEmpty(designButtonName)) {
            purchaseButton.setText(designButtonName);
        }

        stopOnCreateViewTrace();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        startOnViewCreatedTrace(savedInstanceState);

        super.onViewCreated(view, savedInstanceState);

        stopOnViewCreatedTrace();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // When the page is shown again, the mask item for the current templateId is re-fetched or
        // created and made current, then every control is rebuilt from it.
        if (!hidden) {
            MaskItem item = getOrCreateMaskItem();

            // Show the caption button when the template has a caption slot.
            updateCaptionButton();

            // Populate select color layout view.
            populateColorButtons();

            updateButtonsEnabled();

            // Update quantity text.
            faceCount = item.getQuantity(skuInfo.getSku());
            if (faceCount == 0) {
                faceCount = 1;
            }

            updateQuantityText(item, faceCount);

            // Handle click event for quantity
            chooseQuantityLayout.setOnClickListener(new MaskOptionClickListener(MaskFragment.this, item, 2));
            updateLayoutMargins();

            loadBanner();
        }
    }

    /**
     * Re-applies a stored quantity to the UI. With no current item, the current faceCount is
     * shown. A stored quantity of 0 or less keeps faceCount unchanged. Otherwise faceCount takes
     * the stored value (for example 3, shown as "3" masks), the value is written back, each cart
     * item drops its finish for this SKU, and the item's quantities map is cleared.
     */
    public final void restoreQuantity() {
        // Check if quantity of current item is valid and restore back for UI.
        MaskItem item = MaskItemManager.getInstance().getCurrentMaskItem();
        if (item == null) {
            updateQuantityText(null, faceCount);
            return;
        }

        ArrayList<MDCart.MDCartItem> cartItems = item.cartItems;
        if (item.getQuantity(skuInfo.getSku()) <= 0) {
            // Keep quantity for UI display.
            return;
        }

        int quantity = item.getQuantity(skuInfo.getSku());
        if (quantity == 0) {
            quantity = 1;
        }

        faceCount = quantity;
        updateQuantityText(item, quantity);

        if (cartItems != null && !cartItems.isEmpty()) {
            for (MDCart.MDCartItem cartItem : cartItems) {
                cartItem.removeFinish(skuInfo.getSku());
            }
        }

        // Clearing happens after the value was copied into faceCount, so the quantity shown in the
        // UI is kept.
        item.quantities.clear();
    }

    /**
     * Ends in showFallbackBanner on every path, including after a banner has been shown. A JSON
     * banner lays a live view over the banner area, and an image banner is sized to the content
     * width.
     */
    public final void loadBanner() {
        MDProductFactory.MDProductInfo mdProduct = MDUpsellManager.getInstance().getCurrentProduct();
        if (mdProduct == null) {
            return;
        }

        String bannerUrl = ViewUtils2.applyBannerTopMargin(mdProduct, bannerImage).getBannerUrlValue();
        if (MDUpsellManager.getInstance().skipUpsell) {
            // With skipUpsell set, the "free" banner variant is used when a mask is showing, or
            // when none is showing and the cart holds no mask items. For example "x_designer.json"
            // becomes "x_free_designer.json".
            if (!MaskItemManager.getInstance().isShowing && MDCart.getInstance().getItemsByType(MD_UPSELL_TYPE.MASK).size() == 0) {
                bannerUrl = bannerUrl.replace("_designer", "_free_designer");
            } else if (MaskItemManager.getInstance().isShowing) {
                bannerUrl = bannerUrl.replace("_designer", "_free_designer");
            }
        }

        if (!TextUtils.isEmpty(bannerUrl)) {
            // String.endsWith is case-sensitive, so only lower-case jpg, jpeg and png suffixes
            // take the image path. Every other URL is treated as a JSON config.
            if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
                MDResourceHelper.getInstance().loadImageFullSize(bannerUrl, bannerImage, new MDResourceHelper.OnImageLoadedListener() {

                    @Override
                    public void onImageLoaded(String url, View imageView, Bitmap bitmap) {
                        ViewGroup.LayoutParams param = imageView.getLayoutParams();
                        RelativeLayout.LayoutParams rlParam = (RelativeLayout.LayoutParams) param;
                        if (bitmap != null) {
                            rlParam.width = DeviceExtUtil.getMaxContentWidth(MaskFragment.this.getActivity());
                            // Keeps the aspect ratio, multiplying before dividing in int math. A
                            // 1000x500 bitmap with a content width of 800 gets a height of
                            // 500*800/1000 = 400.
                            rlParam.height = bitmap.getHeight() * rlParam.width / bitmap.getWidth();
                        }

                        imageView.setLayoutParams(rlParam);
                        ImageView view = (ImageView) imageView;
                        view.setScaleType(ImageView.ScaleType.FIT_XY);
                        showFallbackBanner();
                    }
                });
            } else {
                // The banner is a JSON config, cached by the hash of its URL.
                PersistData persistData = PersistData.instance();
                // The cache key is the decimal text of the URL's hashCode, which can be negative.
                // The same key is written in onSuccess below.
                String value = persistData.prefs.getString("" + bannerUrl.hashCode(), "");
                if (!TextUtils.isEmpty(value)) {
                    try {
                        JSONObject bannerJson = new JSONObject(value);
                        MaskFragment.this.showBanner(bannerJson);
                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    }
                    // A cached value skips the network. The fallback and return still run when the
                    // cached text fails to parse.
                    showFallbackBanner();
                    return;
                }

                // The URL is copied into a final local so the callback can rebuild the same cache
                // key.
                final String url = bannerUrl;
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(bannerUrl), new ApiCallback<JSONObject>() {

                    @Override
                    public void onFailure(String errorMessage) {
                        showFallbackBanner();
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(JSONObject data) {
                        // A fragment without a context is detached, so it shows nothing. Only a
                        // response carrying a "value" object is cached and shown.
                        if (MaskFragment.this.getContext() != null && data != null) {
                            JSONObject value = data.optJSONObject("value");
                            if (value != null) {
                                PersistData.instance().putString("" + url.hashCode(), value.toString());
                                MaskFragment.this.showBanner(value);
                            }
                        }
                        showFallbackBanner();
                    }
                });
            }
        } else {
            showFallbackBanner();
        }
    }

    /**
     * Get the current MaskItem instance or Create instance when necessary.
     */
    public final MaskItem getOrCreateMaskItem() {
        // Create template instance.
        MaskItem item = MaskItemManager.getInstance().itemMap.get(templateId);
        // templateId must resolve to a template, since maskType is read from it at once. pageMode
        // follows whatever template the current id names.
        maskTemplate = MaskTemplateManager.getMaskTemplate(templateId);
        pageMode = maskTemplate.maskType;

        // A new item is not put into itemMap here. It is only made current, and is added to the
        // manager on save.
        if (item == null) {
            // Create mask item
            item = new MaskItem();
            item.setTemplate(templateId);
            item.skuKey = skuInfo.getSku();
        } else {
            // Restore current cart item.
            currentItem = item.getFirstCartItem();
            // Reusing a saved item also restores the fragment's current cart item and the upsell
            // manager's cart item id from its first cart item.
            MDUpsellManager.getInstance().setCartItemId(item.getFirstCartItem());
        }

        // Either way, the returned item becomes the one that getCurrentMaskItem hands to the other
        // methods.
        MaskItemManager.getInstance().setCurrentMaskItem(item);
        return item;
    }

    public final void populateColorButtons() {
        // prepare background color buttons
        colorButtons.clear();
        chooseBackLayout.setVisibility(View.VISIBLE);
        selectColorLayout.removeAllViews();
        selectPatternLayout.removeAllViews();
        selectPatternLayout.setVisibility(View.VISIBLE);
        selectColorLayout.setVisibility(View.GONE);

        int maxPerLine = 6;
        final MaskItem item = MaskItemManager.getInstance().getCurrentMaskItem();
        // Works on a copy of the template's background list. With pageMode 2 or 6, or with no
        // backgrounds, the rows stay empty.
        ArrayList<MaskColorBg> bgs = new ArrayList(maskTemplate.backgrounds);
        if (pageMode != 2 && pageMode != 6 && !bgs.isEmpty()) {
            // Mode 5 silently assigns the first background's colour to the item and creates no
            // buttons.
            if (pageMode == 5) {
                MaskColorBg bg = bgs.get(DEFAULT_INDEX);
                item.colorName = bg.color;
                item.colorBg = bg;

            } else {
                for (MaskColorBg bg : bgs) {
                    String color = bg.color;
                    WDCircleColorButton button = new WDCircleColorButton(this.getContext(), ColorUtil.colorWithHexString(color));
                    button.setTag(bg);
                    button.setOnClickListener(new MaskOptionClickListener(MaskFragment.this, item, 0));
                    RelativeLayout owner = new RelativeLayout(getActivity());
                    // Each slot is one sixth of the content width minus 100dp. For example a
                    // 1080px width minus 300px (100dp at 3x) gives 780, so each slot is 130px. On
                    // ordinary phones the button is 90% of the slot, 117px.
                    int tempWidth = (DeviceExtUtil.getMaxContentWidth(getActivity()) - DeviceUtil.dipToPixels(getActivity(), 100.0F));
                    int itemWidth = tempWidth / maxPerLine;
                    LinearLayout.LayoutParams parentParams;

                    RelativeLayout.LayoutParams param;
                    // Tablets use a fixed 60dp button centred in its slot. PHONE_1x2 devices fill
                    // the slot with a square button.
                    if (DeviceUtil.isPossibleTabletDevice(AppInfo.getApplication())) {
                        int buttonWidth = DeviceUtil.dipToPixels(getActivity(), 60.0F);
                        parentParams = new LinearLayout.LayoutParams(itemWidth, buttonWidth);
                        param = new RelativeLayout.LayoutParams(buttonWidth, buttonWidth);
                        param.addRule(RelativeLayout.CENTER_HORIZONTAL);

                    } else if (DeviceUtil.checkDeviceType(AppInfo.getApplication()) == DeviceUtil.DeviceType.PHONE_1x2) {
                        parentParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
                        param = new RelativeLayout.LayoutParams(itemWidth, itemWidth);

                    } else {
                        int buttonWidth = (int) (itemWidth * 0.9f);
                        parentParams = new LinearLayout.LayoutParams(itemWidth, buttonWidth);
                        param = new RelativeLayout.LayoutParams(buttonWidth, buttonWidth);
                    }

                    // A background matching the saved colour is selected and clicked, so its
                    // listener runs again during the rebuild.
                    if (item.colorName != null && TextUtils.equals(item.colorName, bg.color)) {
                        button.setSelected(true);
                        button.performClick();
                    }

                    param.addRule(15);
                    colorButtons.add(button);
                    owner.addView(button, param);
                    // The first six buttons (size 1 to 6) go into the pattern row and the rest
                    // into the colour row. Eight backgrounds give 6 plus 2.
                    if (colorButtons.size() < maxPerLine + 1) {
                        selectPatternLayout.addView(owner, parentParams);

                    } else {
                        selectColorLayout.setVisibility(View.VISIBLE);
                        selectColorLayout.addView(owner, parentParams);
                    }
                }

                // With no saved colour, the first button is clicked, so the item gets a colour
                // whenever buttons exist. The non-empty check above guarantees index 0 exists.
                if (TextUtils.isEmpty(item.colorName)) {
                    ((WDCircleColorButton) colorButtons.get(DEFAULT_INDEX)).performClick();
                }

                // A single colour offers no choice, so its row is hidden.
                if (colorButtons.size() <= 1) {
                    selectPatternLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Show the caption when necessary, and populate texts if they are ready
     */
    public final void updateCaptionButton() {
        // Re-attaches the click listener on each call. The button shows only when the template has
        // a caption slot.
        View captionButton = rootView.findViewById(R.id.add_caption_layout);
        TextView textView = rootView.findViewById(R.id.btn_add_text);
        captionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openCaptionEditor();
            }
        });
        CaptionSlot captionSlot = maskTemplate.getFirstCaptionSlot();
        if (captionSlot != null) {
            captionButton.setVisibility(View.VISIBLE);
            MaskItem item = MaskItemManager.getInstance().getCurrentMaskItem();
            MDBaseCaption caption = item.getFirstCaption();
            // The "add text" label is used only when the slot has no default name and the caption
            // is missing or empty. Otherwise "edit text" is shown.
            if (TextUtils.isEmpty(captionSlot.slotName) && (caption == null || TextUtils.isEmpty(caption.getStr()))) {
                textView.setText(R.string.TXT_HC_ADD_TEXT);

            } else {
                textView.setText(R.string.TXT_MASK_EDIT_TEXT);
            }

        } else {
            captionButton.setVisibility(View.GONE);
        }
    }

    public final void updateButtonsEnabled() {
        // && binds tighter than ||, so modes 1, 4 and 5 are always enabled. Any other mode needs a
        // current mask item that already has a first cart item.
        boolean enabled = pageMode == 1
                || pageMode == 5
                || MaskItemManager.getInstance().getCurrentMaskItem() != null
                && MaskItemManager.getInstance().getCurrentMaskItem().getFirstCartItem() != null
                || pageMode == 4;

        quantityView.setEnabled(enabled);
        quantityTextView.setEnabled(enabled);
        chooseQuantityLayout.setEnabled(enabled);
        purchaseButton.setEnabled(enabled);
    }

    /**
     * Open the Custom caption page.
     */
    public final void openCaptionEditor() {
        // Reads the caption through the mask view. When present, its json is marked not initial
        // before the activity opens the editor for the current pager position and templateId.
        McMaskView mcMaskView = this.mcMaskView;
        MDBaseCaption caption = mcMaskView.getMaskCaption();
        if (caption != null) {
            try {
                caption.json.put("is_text_slot_initial", false);

            } catch (JSONException e) {
                LoggerUtil.logException("exception:", e);
            }
        }

        ((MDUpsellTemplateActivity) getActivity()).showCustomPrintMessage(viewPager.getCurrentItem(), templateId);
    }

    /**
     * Set selected quantity
     */
    public final void updateQuantityText(MaskItem item, int count) {
        // count is stored on the item for this SKU, but the text shows faceCount, so callers set
        // faceCount first or pass it in. A value above 1 selects the plural string.
        if (item != null) {
            item.setQuantity(count, skuInfo.getSku());
        }
        if (faceCount > 1) {
            quantityView.setText(getString(R.string.TXT_FACE_MASKS_SIZE, faceCount));
        } else {
            quantityView.setText(getString(R.string.TXT_FACE_MASK_SIZE, faceCount));
        }
    }

    /**
     * Set specific margin for different device.
     */
    public final void updateLayoutMargins() {
        // The cast assumes the quantity row sits in a LinearLayout. Ordinary phones get a 5dp top
        // margin and 10dp bottom padding, while tablets and PHONE_1x2 devices get 20dp and 34dp.
        ViewGroup.LayoutParams layoutParams = chooseQuantityLayout.getLayoutParams();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
        if (!DeviceUtil.isPossibleTabletDevice(AppInfo.getApplication()) && DeviceUtil.checkDeviceType(AppInfo.getApplication()) != DeviceUtil.DeviceType.PHONE_1x2) {
            params.topMargin = DeviceUtil.dp2px(5.0F);
            controlsLayout.setPadding(0, 0, 0, DeviceUtil.dp2px(10.0F));
        } else {
            params.topMargin = DeviceUtil.dp2px(20.0F);
            controlsLayout.setPadding(0, 0, 0, DeviceUtil.dp2px(34.0F));
        }
    }

    /**
     * Show warning dialog, with OK button
     */
    public final void showWarning(String content) {
        // Any exception while building or showing the dialog, such as a missing activity, is
        // logged and no dialog appears.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
            builder.setMessage(content);
            AlertDialog alterDialog = builder.setPositiveButton(R.string.TXT_OK, new DismissDialogListener(24)).create();
            alterDialog.setOnShowListener(new MaskDialogShowListener(MaskFragment.this, alterDialog, 1));
            alterDialog.show();
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }

    }

    /**
     * Show the live banner built from the JSON config.
     */
    public final void showBanner(JSONObject json) {
        // Hides the static image and replaces whatever the banner layout held with one live banner
        // view that fills its width.
        MaskLiveBannerView liveBanner = new MaskLiveBannerView(this.getContext());
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerImage.setVisibility(View.GONE);
        // A config holding both "add_another" and "free" is narrowed to one of them by the
        // add-another state (canAddAnotherItem). Otherwise the whole object is used.
        if (!json.isNull("add_another") && !json.isNull("free")) {
            if (MDBaseUpsellFragment.canAddAnotherItem()) {
                json = json.optJSONObject("add_another");
            } else {
                json = json.optJSONObject("free");
            }
        }

        liveBanner.bindConfig(json);
        liveBanner.setLayoutParams(param);
        bannerLayout.removeAllViews();
        bannerLayout.addView(liveBanner);
    }

    public final void showFallbackBanner() {
        // Rebuilds the pager adapter from templateId on every call. Because loadBanner always ends
        // here, each banner load resets the pager's adapter.
        MDBaseUpsellFragment.TemplateImagePagerAdapter adapter = new MDBaseUpsellFragment.TemplateImagePagerAdapter(MaskFragment.this, templateId);
        pagerAdapter = adapter;
        viewPager.setAdapter(pagerAdapter);
        viewPager.setBackgroundColor(0x00FF0000);
        viewPager.setBackgroundResource(R.drawable.empty);
    }

    @Override
    public final void onAdded() {
        // Called by the upsell manager. It records which mask item was added and sets isShowing
        // from it, which loadBanner and saveMaskItemToCart both read.
        pendingMaskItem = MaskItemManager.getInstance().getCurrentMaskItem();
        MaskItemManager.getInstance().isShowing = pendingMaskItem != null;
    }

    @Override
    public final void onRemoved(boolean removed) {
    }

    @Override
    public final void onStateChanged(boolean isRemoving) {
        // The dialog is dismissed first, so this expects saveMaskItemToCart to have created
        // addAnotherDialog. A detached fragment stops after the dismiss.
        addAnotherDialog.dismiss();
        if (getActivity() == null) {
            return;
        }

        // Removing the item resets the product JSON state, the current item, the template, the id
        // and every mapped mask item. It asks the mask pager fragment to reset its position and
        // stores a preview bitmap of the pager before showing the pager view.
        if (isRemoving) {
            MDProductJsonManager.initialize();
            MaskItemManager.getInstance().setCurrentMaskItem(null);
            maskTemplate = null;
            templateId = null;
            MaskItemManager.getInstance().itemMap.clear();
            MDUpsellTemplateActivity activity = (MDUpsellTemplateActivity) (getActivity());
            MDBaseTemplateFragment viewPagerFragment = activity.viewPagerFragment;
            if (viewPagerFragment != null && viewPagerFragment instanceof MaskViewPagerFragment) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("resetPosition", true);
                activity.viewPagerFragment.setArguments(bundle);
            }

            MDCart.getInstance().savePreviewBitmap(captureSnapshot(viewPager, null));
            ((MDUpsellTemplateActivity) getActivity()).showViewPagerForType();

        } else {
            ((MDUpsellTemplateActivity) getActivity()).refreshPrices();
            MDProductJsonManager.linkChildCartItems();
            MDProductJsonManager.resetPendingState();
        }
    }

    @Override
    public final boolean isUpsellReady() {
        // Show warning if there is no caption text.
        MaskItem activeTemplate = MaskItemManager.getInstance().getCurrentMaskItem();
        // A template that still needs caption text shows a Proceed/Back dialog and returns false.
        // The dialog's buttons decide what happens next.
        if (activeTemplate.needsText()) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
                builder.setMessage(R.string.TXT_MASK_WARNING_TXT_EDIT);
                AlertDialog dialog = builder.setPositiveButton(R.string.TXT_PROCEED, new MaskDialogClickListener(MaskFragment.this, 0))
                        .setNegativeButton(R.string.TXT_BACK, new MaskDialogClickListener(MaskFragment.this, 1)).create();
                dialog.setOnShowListener(new MaskDialogShowListener(this, dialog, 0));
                dialog.show();

            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
            return false;

        } else if (getActivity() instanceof MDBaseUpsellActivity && ((MDBaseUpsellActivity) getActivity()).isResumed) {
            return false;
        }

        saveMaskItemToCart();
        if (getActivity() instanceof MDBaseUpsellActivity) {
            ((MDBaseUpsellActivity) getActivity()).isResumed = true;
        }

        return true;
    }

    /**
     * Save mask template to cart items.
     */
    public final void saveMaskItemToCart() {
        try {
            // Handles the item captured in onAdded first. Its cart items are taken out of the cart
            // and lose this SKU's slot. If it is no longer the current item, its photos, caption
            // and colour are reset and it is dropped from the manager's list. Any exception is
            // logged and the save continues.
            MaskItem showingItem = pendingMaskItem;
            if (showingItem != null) {
                ArrayList<MDCart.MDCartItem> cartItems = showingItem.cartItems;
                if (cartItems != null && cartItems.size() > 0) {
                    for (MDCart.MDCartItem cartItem : cartItems) {
                        MDCart.getInstance().removeItem(cartItem);
                        cartItem.removeSlot(skuInfo.getSku());
                    }

                    if (showingItem != MaskItemManager.getInstance().getCurrentMaskItem()) {
                        if (cartItems != null) {
                            cartItems.clear();
                        }
                        ArrayList photos = showingItem.photos;
                        if (photos != null) {
                            photos.clear();
                        }
                        String showingId = showingItem.templateId;
                        MaskTemplate maskTemplate = MaskTemplateManager.getMaskTemplate(showingId);
                        if (maskTemplate != null) {
                            ArrayList captions = maskTemplate.captionSlots;
                            if (captions != null && captions.size() > 0) {
                                MaskCaption showingCaption = new MaskCaption(showingItem);
                                ArrayList captionItems = showingItem.captions;
                                captionItems.clear();
                                captionItems.add(showingCaption);
                            }
                        }

                        showingItem.colorName = "";
                        showingItem.colorBg = null;
                    }
                    MaskItemManager.getInstance().items.remove(showingItem);
                }
                // These resets run whenever a pending item existed, even if it had no cart items.
                MDUpsellManager.getInstance().addAndRemoveListener = null;
                pendingMaskItem = null;
                MaskItemManager.getInstance().isShowing = false;
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }

        // Save a snapshot of the design as a local cart photo.
        if (pageMode == 1 || pageMode == 4 || pageMode == 5) {
            Photo photo = new Photo();
            Bitmap bitmap = mcMaskView.getCachedBmpOfView();
            photo.width = bitmap.getWidth();
            photo.from = Source.Local;
            photo.timestamp = System.currentTimeMillis();
            photo.height = bitmap.getHeight();
            String localPath = ImageUtil.convertBitmapToJpgFile(bitmap, FileUtil.getCachePath(requireContext()) + File.separator + System.currentTimeMillis() + ".jpg");
            photo.path = FileUtil.addFileHeadForPath(localPath);
            File temp = new File(localPath);
            photo.name = temp.getName();
            long size = temp.length();
            // The file length in bytes is stored as text. The path with its file header also
            // serves as the photo id.
            photo.size = String.valueOf(size);
            photo.id = photo.path;

            MDCart.MDCartItem item = MDCart.getInstance().createItemFromPhoto(photo, photo.path, null, photo.path);
            item.updateUpsellInfo();
            MDUpsellManager.getInstance().setCartItemId(item);
            currentItem = MDUpsellManager.getInstance().getCartItem();
            currentItem.isSamplePhoto = true;
            MaskItem maskItem = MaskItemManager.getInstance().getCurrentMaskItem();
            if (maskItem.cartItems != null) {
                maskItem.cartItems.clear();
            }

            if (maskItem.photos != null) {
                maskItem.photos.clear();
            }

            MaskPhoto maskPhoto = new MaskPhoto();
            // The mask photo's id is the new cart item's id. The slot check below reads photoId to
            // decide whether the design is complete.
            maskPhoto.photoId = MDUpsellManager.getInstance().getCartItem().itemId;
            maskItem.addPhoto(maskPhoto);
            item = currentItem;
            maskItem.cartItems.add(item);
            maskItem.uid = currentItem.itemId;
            MaskItemManager.getInstance().setCurrentMaskItem(maskItem);
            UploadPhoto uploadPhoto = currentItem.toUploadPhoto();
            JSONObject json = ImageUploadKt.getSampleUploadJson();
            // Reports the snapshot as already uploaded, using the sample upload JSON instead of a
            // real upload result.
            MyDealsSDKManager.getInstance().onPhotoUploadFinished(uploadPhoto, json);
        }

        MaskItem item = MaskItemManager.getInstance().getCurrentMaskItem();
        if (item != null) {
            ArrayList photos = item.photos;

            // Check that every photo slot of the template is filled.
            boolean photosReady = false;
            // An empty templateId leaves photosReady false. Otherwise every photo slot needs a
            // photo with a non-empty id, and a template with no photo slots counts as ready.
            if (!TextUtils.isEmpty(item.templateId)) {
                photosReady = true;
                for (MaskPhotoSlot slot : MaskTemplateManager.getMaskTemplate(item.templateId).photoSlots) {
                    MaskPhoto photo = item.findPhoto(slot.name);
                    if (photo == null || TextUtils.isEmpty(photo.photoId)) {
                        photosReady = false;
                        break;
                    }
                }
            }

            if (photosReady) {
                // add item to cart for upsell
                if (skuInfo != null) {
                    // Each cart item gets faceCount as its quantity. An empty, unedited caption
                    // takes the slot's default name. A missing text colour comes from the
                    // background's default text colour, or else from the slot's colour.
                    Iterator cartItemIterator = item.cartItems.iterator();
                    while (cartItemIterator.hasNext()) {
                        MDCart.MDCartItem cartItem = (MDCart.MDCartItem) cartItemIterator.next();
                        int quantity = faceCount;
                        MDBaseCaption textEntity = item.getFirstCaption();
                        if (textEntity != null) {
                            try {
                                CaptionSlot slot = maskTemplate.getFirstCaptionSlot();
                                if (!textEntity.isLocalEdited() && TextUtils.isEmpty(textEntity.getStr())) {
                                    textEntity.setStr(slot.slotName);

                                }

                                if (TextUtils.isEmpty(textEntity.getColor())) {
                                    MaskColorBg colorBg = item.colorBg;
                                    if (colorBg != null && !TextUtils.isEmpty(colorBg.defaultTextColor)) {
                                        textEntity.setColor(colorBg.defaultTextColor);

                                    } else {
                                        textEntity.setColor(ColorUtil.hexStringForColor(slot.textColor));
                                    }
                                }
                            } catch (Exception e) {
                                LoggerUtil.logException("exception:", e);
                            }
                        }

                        MaskPhoto photo = (photos != null && photos.size() > 0) ? (MaskPhoto) photos.get(0) : null;
                        if (photo != null) {
                            MaskPhoto firstPhoto = (photos != null && photos.size() > 0) ? (MaskPhoto) photos.get(0) : null;
                            // Size metadata comes from the first mask photo. Without photos, only
                            // the item quantity is recorded.
                            cartItem.setSizeWithMeta(skuInfo.getSku(), quantity, firstPhoto.imageMeta);
                        }

                        item.setQuantity(quantity, skuInfo.getSku());
                        MDCart.getInstance().addItemIfAbsent(cartItem);
                        // Runs once per cart item, adding the same mask item each time.
                        MaskItemManager.getInstance().addMaskItem(item);
                    }

                    captureDesign();
                    // The id is read after captureDesign, which runs just before it.
                    String itemId = MDUpsellManager.getInstance().localPhotoItemId;
                    item.fallbackName = itemId;

                    // The extra items list is rebuilt once from every mask item's fallbackName,
                    // after this item's own fallbackName is assigned.
                    MDUpsellManager.getInstance().getExtraItems().clear();
                    Iterator itemIterator = MaskItemManager.getInstance().items.iterator();

                    while (itemIterator.hasNext()) {
                        MaskItem maskItem = (MaskItem) itemIterator.next();
                        MDUpsellManager.getInstance().getExtraItems().add(maskItem.fallbackName);
                    }
                }

                // Registered only after a complete save, so onAdded and onStateChanged fire for
                // this page.
                MDUpsellManager.getInstance().addAndRemoveListener = this;

                // Show add another dialog.
                if (saveMode) {
                    ((MDUpsellTemplateActivity) getActivity()).refreshPrices();
                } else {
                    AddAnotherDialog.AddAnotherTrackingParam trackingParam = AddAnotherDialog.generateTrackParam(skuInfo);
                    this.addAnotherDialog = new AddAnotherDialog(this.getActivity(), trackingParam, this);
                    JSONObject json = new JSONObject();
                    try {
                        json.put("add_more_btn_top", 0.76);
                        json.put("no_thanks_btn_top", 0.90);

                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    }

                    DynamicUiCell.ViewParam mParam = new DynamicUiCell.ViewParam(json);
                    addAnotherDialog.viewParam = mParam;
                    addAnotherDialog.show();
                }

                return;
            }

            // Incomplete designs get a warning with the number of empty slots. For example 3 slots
            // with 1 filled leaves 2, which is formatted into the plural text, while exactly 1
            // uses the singular string.
            MaskTemplate maskTemplate = MaskTemplateManager.getMaskTemplate(item.templateId);
            if (maskTemplate != null) {
                ArrayList slots = maskTemplate.photoSlots;
                if (slots != null && !slots.isEmpty()) {
                    int total = slots.size();
                    int finish = 0;
                    if (TextUtils.isEmpty(item.templateId)) {
                        finish = -1;
                    } else {
                        Iterator iterator = MaskTemplateManager.getMaskTemplate(item.templateId).photoSlots.iterator();
                        while (iterator.hasNext()) {
                            MaskPhotoSlot slot = (MaskPhotoSlot) iterator.next();
                            MaskPhoto photo = item.findPhoto(slot.name);
                            if (photo != null && !TextUtils.isEmpty(photo.photoId)) {
                                finish++;
                            }
                        }
                    }
                    int remain = total - finish;
                    if (remain == 1) {
                        // Select 1 more photo will be needed
                        showWarning(getResources().getString(R.string.TXT_MASK_SELECT_WARNING_2));
                    } else {
                        // Select % more photo will be needed
                        showWarning(String.format(getResources().getString(R.string.TXT_MASK_SELECT_WARNING), remain));
                    }
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Tells the mask pager fragment to keep its position, returns to the pager view and
        // reports the press as not consumed.
        MDUpsellTemplateActivity activity = (MDUpsellTemplateActivity) getActivity();
        MDBaseTemplateFragment viewPagerFragment = activity.viewPagerFragment;
        if (viewPagerFragment != null && viewPagerFragment instanceof MaskViewPagerFragment) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("resetPosition", false);
            activity.viewPagerFragment.setArguments(bundle);
        }

        ((MDUpsellTemplateActivity) getActivity()).showViewPagerForType();
        return false;
    }

    /**
     * Does nothing. The mask is drawn through displayTemplate instead.
     */
    @Override
    public final void displayPhoto(MDProductFactory.MDSKUInfo info, Bitmap bitmap, ViewGroup container, ViewGroup.LayoutParams layoutParams, ImageTouchView imageTouchView, boolean animate, DisplayPhotoParams displayParams) {
    }

    @Override
    public final void displayTemplate(ViewGroup group, PhotoFrameTemplate template, int index, int count, int flags, DisplayPhotoParams displayParams) {
        int height = group.getHeight();
        int width = group.getWidth();

        // Keeps the first recorded height while the width is unchanged. If the first layout was
        // 1080x900 and a later one is 1080x700, 900 is still used.
        if (lastHeight > 0 && lastWidth == width) {
            height = lastHeight;
        }

        if (lastHeight == 0 || lastWidth == 0) {
            lastHeight = height;
            lastWidth = width;
        }

        final FrameLayout templateView = group.findViewById(R.id.template_container);
        final RelativeLayout container = group.findViewById(R.id.photo_view_layout);
        templateView.setVisibility(View.VISIBLE);
        templateView.getLayoutParams().height = height;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        // The mask area is a square, min(height, width - 100dp). With a height of 900, a width of
        // 1080 and 100dp = 300px, that gives 780.
        int bottomHeight = width - DeviceUtil.dipToPixels(getContext(), 100.0F);
        int maxSize = Math.min(height, bottomHeight);
        params.width = maxSize;
        params.height = maxSize;
        // This replaces the bottom gravity set above, so the square ends up centred.
        params.gravity = Gravity.CENTER;


        McMaskView maskView = this.mcMaskView;
        maskView.viewWidth = maxSize;
        maskView.viewHeight = maxSize;

        container.removeAllViews();
        // A View can have only one parent, so the shared mask view is detached from its previous
        // page before being added here.
        ViewGroup maskViewParent = (ViewGroup) mcMaskView.getParent();
        if (maskViewParent != null) {
            maskViewParent.removeView(mcMaskView);
        }

        container.addView(mcMaskView);
        if (mcMaskView != null) {
            mcMaskView.bindTemplate(pageMode, MaskItemManager.getInstance().getCurrentMaskItem(), maskTemplate);
        }

        mcMaskView.setCallBack(new McMaskView.CallBack() {
            @Override
            public void onSlotChanged(String slotName) {
                // Tapping a slot opens a single-choice picker for that slot name. An edit request
                // opens the caption editor.
                SelectPhotoPicker.PickerMode pickerMode = SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE;
                showPhotoPicker(getActivity(), pickerMode, mcMaskView, templateId, slotName, photoLoadingListener);
            }

            @Override
            public void onEditRequested() {
                openCaptionEditor();
            }
        });
    }

    @Override
    public final void refreshPager() {
        super.refreshPager();
        // After the base refresh, the banner is reloaded, which also rebuilds the pager adapter,
        // and both width limits are applied again.
        loadBanner();
        DeviceExtUtil.limitContentWidth(bannerLayout, this.getActivity(), true);
        DeviceExtUtil.limitContentWidth(controlsContainer, this.getActivity(), true);
    }

    @Override
    public final void trackPageView() {
        // Logs a view of the mask size design screen under a fixed name.
        McTrackingUtils.trackMcMenuDesignView("design_mcmask_size");
    }
}
