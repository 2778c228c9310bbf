/*
 * Runs the wall-frame upsell screen: onCreateView binds the controls, picks the starting SKU from
 * the current cart item's first slot or the product's first SKU, and wires the color, quantity,
 * no-thanks and purchase handlers. displayTemplate scales the frame template into its parent,
 * loads the SKU background and positions the photo inset over it, and displayPhoto builds a photo
 * edit helper once per cart item. Purchase calls isUpsellReady, which writes the quantity into the
 * cart item, locks the controls and registers this fragment with MDUpsellManager. A later onAdded
 * sets refreshPending, and the next onResume runs resetSelection to undo the slot and unlock the
 * controls. loadBanner loads the banner as an image or as JSON and then fills the pager through
 * showPhotos.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

import com.alnoro.jallator.workflow.pages.shoppingcart.CartActionListener;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.android.ViewUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil;
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDCart.MDCartItem;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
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

/**
 * Wall Frame Upsell.
 */
public class WallFrameFragment extends MDBaseDesignFragment
        implements MDUpsellManager.IUpsellAddAndRemoveListener {

    /**
     * Holds the button label of every SKU, appended in onCreateView in the order of skuInfoList.
     */
    public final ArrayList colorNames = new ArrayList();
    public LinearLayout chooseQuantityLayout;
    public LinearLayout chooseColorLayout;
    public TextView chooseQuantity;
    public TextView chooseColor;
    public TextView noThanksText;
    public ImageView bannerImage;
    public RelativeLayout bannerLayout;
    public ViewGroup controlsLayout;
    public List<MDSKUInfo> skuInfoList;
    /**
     * Set by isUpsellReady when a positive quantity was stored, and cleared by resetSelection.
     * updateControlsEnabled and onResume use it to decide whether the controls stay locked.
     */
    public boolean itemAdded = false;
    /**
     * Set by onAdded and consumed once in onResume, which then calls resetSelection.
     */
    public boolean refreshPending = false;
    public TextView chooseQuantityText;
    public TextView chooseColorText;
    public Button purchaseButton;
    /**
     * Index of the only slot in layouts, which displayTemplate allocates with length 1 when it is
     * null.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Keeps the reset for onResume by raising refreshPending, and adopts the manager's cart item
     * when it has one.
     */
    @Override
    public void onAdded() {
        refreshPending = true;
        if (MDUpsellManager.getInstance().getCartItem() != null) {
            currentItem = MDUpsellManager.getInstance().getCartItem();
        }
    }

    @Override
    public void onRemoved(boolean varSize) {
        // noop
    }

    @Override
    public void displayPhoto(MDSKUInfo skuInfo, Bitmap bmp, ViewGroup layout,
            ViewGroup.LayoutParams layoutParams, ImageTouchView imageWidget, boolean reset,
            DisplayPhotoParams displayPhotoParams) {
        // When reset is false the widget keeps its current state if its tag already equals this
        // item's id. Otherwise a new edit helper is built and the tag is set, so the next call
        // returns early.
        if (!reset) {
            if (imageWidget.getTag() != null && imageWidget.getTag().equals(currentItem.itemId)) {
                // same photo item, so keep current matrix, just enable it
                imageWidget.setEnabled(true);
                return;
            }
            // The SKU dimensions are strings parsed as floats, so non-numeric values throw.
            // Example: width "20" and height "30" give area 600 and rounded sizes 20 and 30.
            int area = (int) (Float.parseFloat(skuInfo.getHeight()) * Float.parseFloat(skuInfo.getWidth()));
            BaseSizeTypesHelper.SizeTypeDescription typeDescription = BaseSizeTypesHelper.createSizeDescription("WallFrameSize", area,
                    Math.round(Float.parseFloat(skuInfo.getWidth())),
                    Math.round(Float.parseFloat(skuInfo.getHeight())),
                    Float.parseFloat(skuInfo.getWidth()), Float.parseFloat(skuInfo.getHeight()), 105);
            MDPhotoEditHelper photoEditHelper = currentItem.createEditHelper(typeDescription.name, typeDescription.width,
                    typeDescription.height, new SizeF(layoutParams.width, layoutParams.height),
                    new PhotoEditHelperBase.BitmapObject(bmp.getWidth(), bmp.getHeight(), 4));
            if (currentItem != null) {
                // Restores the image meta saved for the selected SKU, if any, and then refits the
                // image into the frame.
                final PhotoEditHelperBase.ImageMeta imageMeta = currentItem.getSizeMeta(this.skuInfo.getSku());
                if (imageMeta != null) {
                    photoEditHelper.mergeMeta(imageMeta);
                    photoEditHelper.fitImageToFrame();
                }
            }
            setupTouchView(imageWidget, photoEditHelper, layout, layoutParams);
            imageWidget.setTag(currentItem.itemId);
            return;
        }

        // refresh the bitmap:
        refreshCurrentPhoto(null);
    }

    /**
     * Reads the quantity from the visible text, so non-numeric text throws NumberFormatException;
     * the purchase handler catches it. A quantity of 0 leaves the cart item and the controls
     * unchanged, and the method always returns true.
     */
    @Override
    public boolean isUpsellReady() {
        MDCartItem upsellItem = currentItem;
        MDSKUInfo selection = skuInfo;
        int quantity = Integer.parseInt(chooseQuantity.getText().toString());
        if (quantity > 0) {
            // layouts[0] is filled by displayTemplate; its touch view provides the mask helper
            // stored with the size.
            ImageTouchView imageWidget = layouts[0].findViewById(R.id.select_size_tshirt_add_image);
            upsellItem.setSizeWithHelper(selection.getSku(), quantity, imageWidget.getMaskHelper());
            itemAdded = true;
            updateControlsEnabled();
        }
        updateNoThanksLabel();

        // Registers so MDUpsellManager can call onAdded and onRemoved. resetSelection clears this
        // registration, and onDestroy clears it only when it still points here.
        MDUpsellManager.getInstance().addAndRemoveListener = this;
        return true;
    }

    @Override
    public List<MDCartItem> getItems() {
        // Refreshes the items field from a cart snapshot; showPhotos later reads that field.
        items = MDCart.getInstance().getItemsSnapshot();
        return items;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void displayTemplate(ViewGroup parent, PhotoFrameTemplate frameTemplate,
            int margin, int borderWidth, final int i, DisplayPhotoParams displayPhotoParams) {
        if (parent == null) {
            return;
        }
        ViewGroup sizeBox = parent.findViewById(R.id.select_size_box);
        ProgressBar progressBar1 = parent.findViewById(R.id.loading);
        FrameLayout tempFrame = sizeBox.findViewById(R.id.temp_bg_frame);

        // fit the template into the parent, leaving margin and border on each side
        final int screenWidth = parent.getMeasuredWidth();
        final int screenHeight = parent.getMeasuredHeight();
        int viewWidth = screenWidth - 2 * margin - 2 * borderWidth;
        int viewHeight = screenHeight - 2 * margin - 2 * borderWidth;
        float scale = ViewUtil.getScaleForFitCenter(viewWidth, viewHeight,
                frameTemplate.originX, frameTemplate.originY);
        float desiredWidth = frameTemplate.originX * scale;
        float desiredHeight = frameTemplate.originY * scale;

        // find and remove the previous photo view
        for (int iChild = 0; iChild < tempFrame.getChildCount(); iChild++) {
            View childView = tempFrame.getChildAt(iChild);
            if (childView.getClass().equals(CustomPhotoView.class)) {
                tempFrame.removeView(childView);
                break;
            }
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sizeBox
                .getLayoutParams();
        // The size box is the scaled template plus one border width on each side.
        layoutParams.width = (int) (desiredWidth + 2 * borderWidth);
        layoutParams.height = (int) (desiredHeight + 2 * borderWidth);
        sizeBox.setLayoutParams(layoutParams);

        final ImageView selectSizeBg = parent.findViewById(R.id.select_size_tshirt_bg);
        // padding around the inset rect, relative to the sku's physical size
        float paddingH = (0.5f * frameTemplate.frame.width() * scale) / Float.parseFloat(skuInfo.getWidth());
        float paddingV = (0.5f * frameTemplate.frame.height() * scale) / Float.parseFloat(skuInfo.getHeight());

        // start loading:
        sizeBox.setVisibility(View.GONE);
        progressBar1.setVisibility(View.VISIBLE);

        // The array is allocated with one slot, so the index i must be 0.
        if (layouts == null) {
            layouts = new LinearLayout[1];
        }
        String url = skuInfo.getBackground();
        // Landscape cart items take the SKU's landscape background instead of the default one.
        if (currentItem != null && currentItem.isLandscape()) {
            url = skuInfo.getLandscape();
        }
        MDResourceHelper.getInstance().loadImageFullSize(url, selectSizeBg,
                new ImageMatrixListener(layoutParams, sizeBox, progressBar1, selectSizeBg, 4));
        selectSizeBg.setScaleType(ImageView.ScaleType.MATRIX);
        FrameLayout.LayoutParams parentLayoutParams = new FrameLayout.LayoutParams(
                (int) (frameTemplate.frame.width() * scale + 2 * paddingH),
                (int) (frameTemplate.frame.height() * scale + 2 * paddingV));
        // offset of the inset rect inside the template:
        float relOffX = frameTemplate.frame.left * scale;
        float relOffY = frameTemplate.frame.top * scale;
        // adjust for the padding:
        parentLayoutParams.leftMargin = (int) (relOffX - paddingH);
        parentLayoutParams.topMargin = (int) (relOffY - paddingV);
        parentLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        tempFrame.setVisibility(View.GONE);

        final ImageTouchView imageView = parent
                .findViewById(R.id.select_size_tshirt_add_image);

        imageView.setVisibility(View.VISIBLE);
        setFrameQuad(imageView, frameTemplate, scale);

        // The touch view's parent must be a LinearLayout for this cast; it becomes the page's
        // photo slot.
        layouts[i] = (LinearLayout) imageView.getParent();
        layouts[i].setVisibility(View.VISIBLE);
        layouts[i].setLayoutParams(parentLayoutParams);

        // An existing cart item starts with touch disabled; displayPhoto re-enables it when the
        // widget's tag matches the item.
        if (currentItem != null) {
            layouts[i].setEnabled(false);
            layouts[i].findViewById(R.id.select_size_tshirt_add_image).setEnabled(false);
        } else {
            layouts[i].setEnabled(true);
            layouts[i].findViewById(R.id.select_size_tshirt_add_image).setEnabled(true);
        }
        if (i == DEFAULT_INDEX) {
            // Without a cart item the slot shows the add-photo image and a CartActionListener;
            // with one it loads the item's photo.
            if (currentItem == null) {
                // no selection yet, show add
                imageView.setImageResource(R.drawable.pcu_add_photo);
                LinearLayout ll = (LinearLayout) imageView.getParent();
                ll.findViewById(R.id.txt_add_image).setVisibility(View.INVISIBLE);
                ((TextView) ll.findViewById(R.id.txt_add_image)).setText("");
                layouts[0].setEnabled(true);
                ll.setBackgroundColor(Color.TRANSPARENT);
                layouts[0].setOnClickListener(new CartActionListener(this, parent, imageView, parentLayoutParams, 14));
                parent.findViewById(R.id.txt_add_image).setVisibility(View.VISIBLE);
            } else {
                // has selection, show photo
                final ProgressBar progressBar = parent.findViewById(R.id.loading2);
                displayTemplatePhoto(parent, imageView, progressBar, parentLayoutParams, false,
                        false, null);
            }
        }
    }


    @Override
    public void refreshPager() {
        // Reloads the banner and reapplies the content-width limit after the base pager refresh.
        super.refreshPager();
        loadBanner();
        DeviceExtUtil.limitContentWidth(bannerLayout, getActivity(), true);
        DeviceExtUtil.limitContentWidth(controlsLayout, getActivity(), true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace();
        super.onCreate(savedInstanceState);
        stopOnCreateTrace();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        startOnCreateViewTrace(savedInstanceState);
        rootView = inflater
                .inflate(R.layout.md_fragment_upsell_wallframe, container, false);
        rootView.setBackgroundColor(Color.WHITE);

        // A product of another upsell type finishes the activity and returns the inflated view
        // without binding any controls.
        if (!isUpsellTypeMatch()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            stopOnCreateViewTrace();
            return rootView;
        }

        chooseQuantityLayout = rootView.findViewById(R.id.choose_quantity_layout);
        chooseColorLayout = rootView.findViewById(R.id.choose_color_layout);
        viewPager = rootView.findViewById(R.id.pager);
        chooseQuantity = rootView.findViewById(R.id.choose_quantity);
        chooseQuantityText = rootView.findViewById(R.id.choose_quantity_text);
        chooseColor = rootView.findViewById(R.id.choose_color);
        chooseColorText = rootView.findViewById(R.id.choose_color_text);
        purchaseButton = rootView.findViewById(R.id.button_purchase);
        noThanksText = rootView.findViewById(R.id.txt_nothanks);
        bannerImage = rootView.findViewById(R.id.image_banner);
        bannerLayout = rootView.findViewById(R.id.banner_layout);
        controlsLayout = rootView.findViewById(R.id.layout_ctrls);
        DeviceExtUtil.limitContentWidth(bannerLayout, getActivity(), true);
        DeviceExtUtil.limitContentWidth(controlsLayout, getActivity(), true);

        loadBanner();

        // setup MDSKUInfo:
        skuInfoList = MDUpsellManager.getInstance().getCurrentProduct().getSkus();
        if (currentItem != null) {
            // read the selected sku, from this specific item:
            MDUpsellManager manager = MDUpsellManager.getInstance();
            // Matches the item's first slot name against the SKU codes; if nothing matches,
            // skuInfo keeps its previous value.
            List<String> skus = currentItem.getSlotsForType(manager.getProductType());
            if (!skus.isEmpty()) {
                String skuName = skus.get(0);
                for (MDSKUInfo skuInfo1 : skuInfoList) {
                    if (TextUtils.equals(skuName, skuInfo1.getSku())) {
                        skuInfo = skuInfo1;
                        break;
                    }
                }
            } else {
                skuInfo = skuInfoList.get(0);
            }
        } else {
            skuInfo = skuInfoList.get(0);
        }

        // Must run after skuInfo is chosen, because it reads skuInfo.getSku().
        refreshQuantityDisplay();

        // The loop variable hides the skuInfo field, so the field chosen above is not changed
        // here.
        for (MDSKUInfo skuInfo : skuInfoList) {
            colorNames.add(skuInfo.getButton());
        }

        chooseColor.setText(skuInfo.getButton());

        // WallFrameClickListener receives 0 for the color row, 1 for the quantity row and 2 for
        // the no-thanks text.
        chooseColorLayout.setOnClickListener(new WallFrameClickListener(this, 0));

        chooseQuantityLayout.setOnClickListener(new WallFrameClickListener(this, 1));

        noThanksText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noThanksText.getPaint().setAntiAlias(true);
        // Only the NORMAL_POST_PCU entry makes the no-thanks text visible; other entries keep the
        // visibility from the layout.
        if (MDUpsellManager.getInstance().getUpsellFromInternal() == MDUpsellFrom.NORMAL_POST_PCU) {
            noThanksText.setVisibility(View.VISIBLE);
        }
        noThanksText.setOnClickListener(new WallFrameClickListener(this, 2));

        purchaseButton.setOnClickListener(new NoDoubleClickListener() {

            // Debounced by NoDoubleClickListener. An exception from isUpsellReady is tracked and
            // ends the click before prices refresh, and the activity's isResumed flag is set only
            // after a successful call.
            @Override
            public void onDebouncedClick(View view) {
                // skip when the upsell was already added from this activity
                if (getActivity() instanceof MDBaseUpsellActivity && ((MDBaseUpsellActivity) getActivity()).isResumed) {
                    return;
                }
                try {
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
        });

        // A non-empty designButtonName replaces the purchase label from the layout.
        if (!TextUtils.isEmpty(designButtonName)) {
            purchaseButton.setText(designButtonName);
        }

        stopOnCreateViewTrace();
        return rootView;
    }

    @Override
    public void onResume() {
        startOnResumeTrace();
        super.onResume();
        // re-enable all buttons:
        if (!itemAdded) {
            chooseQuantity.setEnabled(true);
            chooseQuantityText.setEnabled(true);
            chooseColor.setEnabled(true);
            chooseColorText.setEnabled(true);
            chooseQuantityLayout.setEnabled(true);
            chooseColorLayout.setEnabled(true);
            purchaseButton.setEnabled(currentItem != null);
        }
        refreshQuantityDisplay();

        // Consumes the flag raised by onAdded so resetSelection runs once per add.
        if (refreshPending) {
            resetSelection();
            refreshPending = false;
        }
        stopOnResumeTrace();
    }

    @Override
    public void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    @Override
    public void onDestroy() {
        // Clears the manager's listener only when it still points here, leaving another fragment's
        // registration in place.
        if (MDUpsellManager.getInstance().addAndRemoveListener == this) {
            MDUpsellManager.getInstance().addAndRemoveListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        startOnViewCreatedTrace(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        stopOnViewCreatedTrace();
    }

    /**
     * Undoes the add: it takes the manager's cart item when none is set and removes the slot for
     * the selected SKU. It then unlocks the controls, refreshes the no-thanks state and drops the
     * manager's listener.
     */
    public void resetSelection() {
        if (currentItem == null) {
            currentItem = MDUpsellManager.getInstance().getCartItem();
        }

        MDCartItem upsellItem = currentItem;

        if (skuInfo != null) {
            upsellItem.removeSlot(skuInfo.getSku());
        }

        itemAdded = false;
        updateControlsEnabled();
        // force refresh the no thank you text:
        updateNoThanksLabel();

        // clear up the listener:
        MDUpsellManager.getInstance().addAndRemoveListener = null;
    }

    /**
     * Resets the color caption and copies the saved count for the selected SKU into the quantity
     * field. A count of 0 leaves the shown quantity as it was, and removeFinish is called only for
     * a positive count.
     */
    public void refreshQuantityDisplay() {
        chooseColorText.setText(Localize.getString(R.string.TXT_UPSELL_COLOR));
        MDCartItem upsellItem = currentItem;
        if (upsellItem != null) {
            int count = upsellItem.getSizeCount(skuInfo.getSku());
            if (count > 0) {
                chooseQuantity.setText(String.valueOf(count));
                upsellItem.removeFinish(skuInfo.getSku());
            }
        }
    }

    /**
     * URLs ending in jpg, jpeg or png (matched case-sensitively) are loaded straight into the
     * banner image. Any other non-empty URL is fetched as JSON, and an empty URL skips the banner.
     * Every path reaches showPhotos: directly, in both callback outcomes, or through the listener.
     */
    public void loadBanner() {
        final String url = ViewUtils2.applyBannerTopMargin(
                MDUpsellManager.getInstance().getCurrentProduct(), bannerImage).getBannerUrlValue();
        if (!TextUtils.isEmpty(url)) {
            if (!url.endsWith("jpg") && !url.endsWith("jpeg") && !url.endsWith("png")) {
                ApiCallback<org.json.JSONObject> callback = new ApiCallback<org.json.JSONObject>() {
                    @Override
                    public void onFailure(String message) {
                        showPhotos();
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(org.json.JSONObject object) {
                        // A null context skips building the banner view, but showPhotos still runs
                        // below.
                        if (getContext() != null) {
                            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                            // the call is async, replace any banner added earlier
                            LiveBannerView bannerView = bannerLayout.findViewWithTag("text_live_banner");
                            if (bannerView != null) {
                                bannerLayout.removeView(bannerView);
                            }
                            bannerView = new LiveBannerView(getContext());
                            bannerView.setTag("text_live_banner");
                            // The banner view is added only when the response holds a "value"
                            // object.
                            if (object != null) {
                                org.json.JSONObject value = object.optJSONObject("value");
                                if (value != null) {
                                    com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.r(bannerImage, View.GONE, bannerView,
                                            value, imageLayoutParams);
                                    bannerLayout.addView(bannerView);
                                }
                            }
                        }
                        showPhotos();
                    }
                };
                ApiStores apiStores = ApiClient.getService(ApiStores.class);
                ApiClient.request(apiStores.getJSONFromUrl(url), callback);
            } else {
                MDResourceHelper.getInstance().loadImageFullSize(url, bannerImage,
                        new WallFrameSizeCountListener(this, 0));
            }
        } else {
            showPhotos();
        }
    }

    public void showPhotos() {
        // A page index past the end is reset to 0, including when items is empty.
        if (pageIndex >= items.size()) {
            updatePageIndex(0);
        }
        ArrayList<String> images = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            images.add(items.get(i).previewPath);
        }
        viewPager.setAdapter(new MDBaseUpsellFragment.ImagePagerAdapter(images));
        viewPager.setCurrentItem(pageIndex);

        // The resource set on the next line replaces this background color.
        viewPager.setBackgroundColor(0x00FF0000);
        viewPager.setBackgroundResource(R.drawable.empty);
    }

    public void updateControlsEnabled() {
        // Mirrors itemAdded onto every control. The try blocks log the failure raised when layouts
        // or its slot is still unset before displayTemplate, so the other controls still update.
        if (!itemAdded) {
            purchaseButton.setEnabled(true);
            chooseQuantity.setEnabled(true);
            chooseQuantityText.setEnabled(true);
            chooseQuantityLayout.setEnabled(true);
            chooseColor.setEnabled(true);
            chooseColorText.setEnabled(true);
            chooseColorLayout.setEnabled(true);
            try {
                layouts[DEFAULT_INDEX].setEnabled(true);
                layouts[DEFAULT_INDEX].findViewById(R.id.select_size_tshirt_add_image).setEnabled(true);
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
        } else {
            purchaseButton.setEnabled(false);
            chooseQuantity.setEnabled(false);
            chooseQuantityText.setEnabled(false);
            chooseQuantityLayout.setEnabled(false);
            chooseColor.setEnabled(false);
            chooseColorText.setEnabled(false);
            chooseColorLayout.setEnabled(false);
            try {
                layouts[DEFAULT_INDEX].setEnabled(false);
                layouts[DEFAULT_INDEX].findViewById(R.id.select_size_tshirt_add_image).setEnabled(false);
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
        }
    }

    public void refreshCurrentPhoto(DisplayPhotoParams displayPhotoParams) {
        // Finds the current page by the tag built from pageIndex. Only when that page's image
        // holds a bitmap does it rebuild the template and rerun displayTemplate for the pager's
        // current item.
        ViewGroup container = (ViewGroup) viewPager
                .findViewWithTag("select_size_image_container" + pageIndex);
        if (container != null) {
            ImageView imageWidget = container
                    .findViewById(R.id.select_size_tshirt_add_image);
            Drawable drawable = imageWidget.getDrawable();
            if (drawable != null) {
                // The cast requires the image drawable to be a BitmapDrawable.
                Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
                if (bmp != null) {
                    PhotoFrameTemplate frameTemplate = PhotoFrameTemplate.createUpsellTemplate(bmp,
                            null, MDUpsellManager.getInstance().getCurrentProduct().getUpsellType());
                    displayTemplate(container, frameTemplate, margin, borderWidth,
                            viewPager.getCurrentItem(), null);
                }
            }
        }
    }

    public void updateNoThanksLabel() {
        int totalSize = 0;
        MDCartItem upsellItem = currentItem;
        if (upsellItem != null) {
            // Sums the stored counts of all SKUs. Example: counts 2 and 1 give 3, which is
            // positive, so onRemoved(true) is called and the label text is left as it is.
            for (MDSKUInfo skuInfo : skuInfoList) {
                int quantity = upsellItem.getSizeCount(skuInfo.getSku());
                totalSize += quantity;
            }
        }

        if (totalSize > 0) {
            addRemoveListener.onRemoved(true);
        } else {
            // A total of 0 resets the no-thanks text before reporting onRemoved(false).
            noThanksText.setText(R.string.TXT_NO_THANKS);
            addRemoveListener.onRemoved(false);
        }
    }
}
