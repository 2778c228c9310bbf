/*
 * Runs one tile upsell page: it picks the product SKU to offer, loads a banner (a plain image or a
 * live banner built from JSON), fills the pager with cart preview images and lays out a framed
 * "add photo" box over a template background. The purchase button calls isUpsellReady, which sizes
 * the current cart item for the SKU, sets hasAddedItem, disables the add controls and registers
 * this fragment with MDUpsellManager as its add/remove listener. A later onAdded callback only
 * sets needsRefresh, and the next onResume runs clearSelectedItem, which removes the SKU slot,
 * re-enables the controls and unregisters the listener. The flags hasAddedItem and needsRefresh,
 * the currentItem field and the layouts array carry state between these calls.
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
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.android.ViewUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.base.DisplayPhotoParams;
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.utils.NoDoubleClickListener;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TileFragment extends MDBaseDesignFragment implements MDUpsellManager.IUpsellAddAndRemoveListener {
    public static final int NO_SELECTION = 0;

    public Button purchaseButton;
    public TextView noThanksView;
    public ImageView bannerImage;
    public RelativeLayout bannerLayout;
    public ViewGroup controlsLayout;

    /**
     * True once the SKU has been applied, either through isUpsellReady or when onCreateView finds
     * a tile item already in the cart; while true, updateAddButtonsEnabled keeps the purchase
     * button and the add box disabled.
     */
    public boolean hasAddedItem;
    /**
     * Set by onAdded and consumed once by onResume, so clearing the selection is deferred until
     * the page is visible again.
     */
    public boolean needsRefresh;
    /**
     * Raw list of MDSKUInfo taken from the current product in onCreateView; updateNoThanksButton
     * walks it whenever currentItem is non-null.
     */
    public List skuList;


    public TileFragment() {
        hasAddedItem = false;
        needsRefresh = false;
    }

    @Override
    public void onAdded()
    {
        // Only marks the page for clearing; the slot removal itself happens in onResume.
        // currentItem is replaced only when the manager has a non-null cart item, otherwise the
        // previous one is kept.
        this.needsRefresh = true;
        if (MDUpsellManager.getInstance().getCartItem() != null)
        {
            this.currentItem = MDUpsellManager.getInstance().getCartItem();
        }
    }

    @Override
    public void onRemoved(boolean isLastItem)
    {
    }
    
    @Override
    public void displayPhoto(final MDProductFactory.MDSKUInfo sku, final Bitmap bitmap, final ViewGroup view, final ViewGroup.LayoutParams params, final ImageTouchView touchView, boolean showSizeBox, final DisplayPhotoParams displayPhotoParams) {
        if (!showSizeBox) {
            float maxRatio = Float.parseFloat(sku.getWidth());
            maxRatio = maxRatio * Float.parseFloat(sku.getHeight());
            // maxRatio is the area width × height, truncated to int, while the printed sides are
            // rounded: width "8.5" and height "11" give area 93 and sides 9 × 11. Any non-numeric
            // sku.getWidth() or sku.getHeight() throws NumberFormatException.
            BaseSizeTypesHelper.SizeTypeDescription size = BaseSizeTypesHelper.createSizeDescription("PosterSize", (int) maxRatio, Math.round(Float.parseFloat(sku.getWidth())), Math.round(Float.parseFloat(sku.getHeight())), Float.parseFloat(sku.getWidth()), Float.parseFloat(sku.getHeight()), 105);
            setupTouchView(touchView, currentItem.createEditHelper(size.name, size.width, size.height, new SizeF(params.width, params.height), new PhotoEditHelperBase.BitmapObject(bitmap.getWidth(), bitmap.getHeight(), 4)), view, params);
        }
        else {
            // The container is found by tag, so pageIndex 2 looks for
            // "select_size_image_container2"; if that page has not been created yet, nothing is
            // drawn.
            final ViewGroup containerLayout = (ViewGroup) viewPager.findViewWithTag("select_size_image_container" + pageIndex);
            if (containerLayout == null) {
                return;
            }
            // Template size follows the shape of the current cart item
            BaseSizeTypesHelper.SizeTypeDescription templateSize = null;
            // The template shape follows the item orientation (1*1, 2*1 or 1*2); with no current
            // item templateSize stays null and is passed on as null.
            if (currentItem != null) {
                if (currentItem.isSquare()) {
                    templateSize = BaseSizeTypesHelper.createSizeDescription("1*1", 1, 1, 1, 1.0F, 1.0F, 105);
                } else if (currentItem.isLandscape()) {
                    templateSize = BaseSizeTypesHelper.createSizeDescription("2*1", 2, 2, 1, 2.0F, 1.0F, 105);
                } else {
                    templateSize = BaseSizeTypesHelper.createSizeDescription("1*2", 2, 1, 2, 1.0F, 2.0F, 105);
                }
            }
            // margin and borderWidth become displayTemplate's x and y, and the pager's current
            // page becomes the index into layouts.
            displayTemplate(containerLayout, PhotoFrameTemplate.createUpsellTemplate(null, templateSize, MDUpsellManager.getInstance().getCurrentProduct().getUpsellType()), margin, borderWidth, viewPager.getCurrentItem(), null);
        }
    }
    
    @Override
    public boolean isUpsellReady() {
        currentItem.setSizeWithHelper(getSkuInfo().getSku(), 1, ((ImageTouchView) layouts[0].findViewById(R.id.select_size_tshirt_add_image)).getMaskHelper());

        hasAddedItem = true;
        updateAddButtonsEnabled();
        updateNoThanksButton();
        MDUpsellManager.getInstance().addAndRemoveListener = this;
        return true;
    }

    @Override
    public List getItems() {
        return (items = MDCart.getInstance().getItemsSnapshot());
    }
    
    @Override
    public void displayTemplate(ViewGroup view, PhotoFrameTemplate template,
                                   int x, int y, int itemIndex, final DisplayPhotoParams displayPhotoParams) {
        ViewGroup mainView = view;
        if (mainView == null) {
            return;
        }

        final ViewGroup templateView = mainView.findViewById(R.id.select_size_box);
        final ProgressBar progressBar = mainView.findViewById(R.id.loading);
        final FrameLayout bg = templateView.findViewById(R.id.temp_bg_frame);
        // Outside the US and UK the shadow width is 0, so the photo frame gets no extra padding or
        // offset.
        final float shadowWidth = Localize.isUS() ? 4.0344076F : Localize.isUK() ? 5.8708296F : 0.0F;

        // Set the photo background/mask size the same to the container and position
        int containerW = view.getMeasuredWidth();
        int containerH = view.getMeasuredHeight();

        // Calculate the fit-center scale for the template
        int canvasW = containerW - x * 2 - y * 2;
        int canvasH = containerH - x * 2 - y * 2;

        float w1 = template.originX;
        float h1 = template.originY;

        float ratio1 = ViewUtil.getScaleForFitCenter(canvasW, canvasH, (int) w1, (int) h1);
        float rw1 = w1 * ratio1;
        float rh1 = h1 * ratio1;

        // Remove photo image view
        for (int i=0; i<bg.getChildCount(); i++) {
            View child = bg.getChildAt(i);
            if (child.getClass().equals(CustomPhotoView.class)) {
                bg.removeView(child);
                break;
            }
        }

        FrameLayout.LayoutParams bgParams = (android.widget.FrameLayout.LayoutParams) templateView.getLayoutParams();
        bgParams.width = (int) (rw1 + y * 2);
        bgParams.height = (int) (rh1 + y * 2);
        templateView.setLayoutParams(bgParams);

        // Show background
        final ImageView bgImg = mainView.findViewById(R.id.select_size_tshirt_bg);
        // The box is hidden and the spinner shown before the background loads; this method never
        // reverses either, leaving that to the ImageMatrixListener it hands both views to.
        templateView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // Created lazily with a single slot, which isUpsellReady and updateAddButtonsEnabled read
        // as index 0.
        if (null == layouts) {
            layouts = new LinearLayout[1];
        }

        // Get image ratio for scaleType = matrix
        String imageUrl = template.imageUrl;
        MDResourceHelper.getInstance().loadImageFullSize(imageUrl, bgImg, new ImageMatrixListener(bgParams, templateView, progressBar, bgImg, 3));

        bgImg.setScaleType(ImageView.ScaleType.MATRIX);

        // Add an image
        float extraSpace = 2.0F * shadowWidth;
        int pw = (int) (ratio1 * template.frame.width() + extraSpace);
        int ph = (int) (ratio1 * template.frame.height() + extraSpace);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(pw, ph);
        int x1 = (int) (ratio1 * template.frame.left - shadowWidth);
        int y1 = (int) (ratio1 * template.frame.top - shadowWidth);
        lp.leftMargin = x1;
        lp.topMargin = y1;
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        bg.setVisibility(View.GONE);

        final ImageTouchView img2 = mainView.findViewById(R.id.select_size_tshirt_add_image);

        img2.setVisibility(View.VISIBLE);
        setFrameQuad(img2, template, ratio1);

        // The touch view's parent must be a LinearLayout; that parent is what gets positioned with
        // lp and later enabled or disabled.
        layouts[itemIndex] = (LinearLayout) img2.getParent();
        layouts[itemIndex].setVisibility(View.VISIBLE);
        layouts[itemIndex].setLayoutParams(lp);

        // The box can be tapped only while no cart item exists, so an existing photo cannot be
        // replaced from here.
        if (currentItem != null) {
            layouts[itemIndex].setEnabled(false);
            layouts[itemIndex].findViewById(R.id.select_size_tshirt_add_image).setEnabled(false);
        } else {
            layouts[itemIndex].setEnabled(true);
            layouts[itemIndex].findViewById(R.id.select_size_tshirt_add_image).setEnabled(true);
        }

        // Only page 0 renders content: an empty placeholder that opens the cart action on tap, or
        // the item's photo with its own loading spinner.
        if (itemIndex == 0) {
            if (currentItem == null) {
                // Show the empty "add photo" box
                View parent = (LinearLayout) img2.getParent();
                parent.setBackgroundColor(Color.TRANSPARENT);
                img2.setImageResource(com.zalrolix.fpie.R.drawable.pcu_add_photo);
                parent.findViewById(R.id.txt_add_image).setVisibility(View.INVISIBLE);
                ((TextView)parent.findViewById(R.id.txt_add_image)).setText("");
                layouts[0].setEnabled(true);
                layouts[0].setOnClickListener(new CartActionListener(this, mainView, img2, lp, 12));
                mainView.findViewById(R.id.txt_add_image).setVisibility(View.VISIBLE);
            } else {
                final ProgressBar progressBar2 = (ProgressBar) mainView.findViewById(R.id.loading2);
                displayTemplatePhoto(mainView, img2, progressBar2, lp, false, false, null);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        startOnCreateViewTrace(savedInstanceState);

        rootView = inflater.inflate(
                R.layout.md_fragment_upsell_title, container, false);
        rootView.setBackgroundColor(Color.WHITE);

        // On a type mismatch the activity is finished and the bare root view is returned, leaving
        // viewPager, the buttons and skuList unset.
        if (!isUpsellTypeMatch()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            stopOnCreateViewTrace();
            return rootView;
        }

        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        purchaseButton = (Button) rootView.findViewById(R.id.button_purchase);
        noThanksView = rootView.findViewById(R.id.txt_nothanks);
        bannerImage = rootView.findViewById(R.id.image_banner);
        bannerLayout = rootView.findViewById(R.id.banner_layout);
        controlsLayout = rootView.findViewById(R.id.layout_ctrls);
        MDBaseUpsellFragment.initBannerTopMargin(MDUpsellManager.getInstance().getCurrentProduct(), bannerImage);

        DeviceExtUtil.limitContentWidth(bannerLayout, getActivity(), true);
        DeviceExtUtil.limitContentWidth(controlsLayout, getActivity(), true);

        loadBannerImage();
        skuList = MDUpsellManager.getInstance().getCurrentProduct().getSkus();

        String skuName = null;
        // From My Deals with a tile item in the cart, the first such item becomes the manager's
        // cart item and its first tile slot names the SKU. This reads currentItem, so it must
        // already be non-null here.
        if (fromMyDeals) {

            MDCart.getInstance().getItemsForUpsell(MD_UPSELL_TYPE.TILE);
            if (MDCart.getInstance().getItemsForUpsell(MD_UPSELL_TYPE.TILE).size() > 0) {
                MDUpsellManager.getInstance().setCartItemId(MDCart.getInstance().getItemsForUpsell(MD_UPSELL_TYPE.TILE).get(0));
                skuName = currentItem.getSlotsForType(MD_UPSELL_TYPE.TILE).get(0);

                hasAddedItem = true;
                updateAddButtonsEnabled();
                updateNoThanksButton();
            } else {
                skuName = MDUpsellManager.getInstance().upsellSourceName;
            }
        } else {
            skuName = MDUpsellManager.getInstance().upsellSourceName;
        }

        // Picks the SKU whose name matches exactly. With duplicates the last match wins, and with
        // no match or an empty name skuInfo keeps its previous value.
        for(Object aSkuString : skuList) {
            MDProductFactory.MDSKUInfo aSku = (MDProductFactory.MDSKUInfo)aSkuString;
            if(skuName != null && !skuName.isEmpty()) {
                if(skuName.equals(aSku.getSku())) {
                    skuInfo = aSku;
                }
            }


        }

        // setFlags replaces all paint flags with underline only, which is why anti-aliasing is
        // switched back on afterwards.
        noThanksView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noThanksView.getPaint().setAntiAlias(true);
        noThanksView.setOnClickListener(new UpsellClickListener(this, 1));

        purchaseButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onDebouncedClick(final View v) {
                // The return value is ignored; after the item is sized, an activity that
                // implements IBaseUpsell is asked to refresh prices.
                isUpsellReady();
                if (getActivity() instanceof IBaseUpsell) {
                    ((IBaseUpsell) getActivity()).refreshPrices();
                }
            }
        });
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

        // While nothing has been added, purchasing needs a current item; after an add, the button
        // keeps the disabled state set by updateAddButtonsEnabled.
        if (!hasAddedItem) {
            purchaseButton.setEnabled(currentItem != null);
        }

        if (this.needsRefresh)
        {
            clearSelectedItem();
            this.needsRefresh = false;
        }
        stopOnResumeTrace();
    }

    @Override
    public void refreshPager() {
        super.refreshPager();
        DeviceExtUtil.limitContentWidth(bannerLayout, getActivity(), true);
        DeviceExtUtil.limitContentWidth(controlsLayout, getActivity(), true);

        loadBannerImage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override wraps the superclass call in a matching start and stop trace
        // pair, just as onCreateView stops its trace on both of its return paths.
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        startOnViewCreatedTrace(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        stopOnViewCreatedTrace();
    }

    /**
     * Undoes isUpsellReady: it falls back to the manager's cart item, removes the slot of the
     * chosen SKU, re-enables the add controls and unregisters this fragment, so further adds no
     * longer flag a refresh.
     */
    public void clearSelectedItem() {
        if(this.currentItem == null) {
            this.currentItem = MDUpsellManager.getInstance().getCartItem();
        }
        if (skuInfo != null) {
            this.currentItem.removeSlot(skuInfo.getSku());
        }
        hasAddedItem = false;
        updateAddButtonsEnabled();
        updateNoThanksButton();
        MDUpsellManager.getInstance().addAndRemoveListener = null;

    }

    public void loadBannerImage() {
        String bannerUrl = MDUpsellManager.getInstance().getCurrentProduct().getBannerUrlValue();
        if (!TextUtils.isEmpty(bannerUrl)) {
            // The extension check is case-sensitive, so a URL ending in "PNG" takes the JSON path.
            // The image path returns without calling showDefaultImages.
            if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
                MDResourceHelper.getInstance().loadImageFullSize(bannerUrl, bannerImage, new GroceryImageListener(this, 2));
                return;
            } else {
                // Not an image: the banner URL points to a live banner JSON description
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(bannerUrl), new ApiCallback<JSONObject>() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        // Any earlier live banner is found by tag and removed first, so repeated
                        // refreshPager calls do not stack banners. A new one is added only when
                        // the response has a "value" object, while showDefaultImages runs even
                        // when the fragment has no context.
                        if (getContext() != null) {

                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            LiveBannerView liveBannerView = bannerLayout.findViewWithTag("live_banner_view");
                            if(liveBannerView != null) {
                                bannerLayout.removeView(liveBannerView);
                            }
                            liveBannerView = new LiveBannerView(getContext());
                            liveBannerView.setTag("live_banner_view");
                            if(response != null) {
                                JSONObject value = response.optJSONObject("value");
                                if(value != null) {

                                    bannerImage.setVisibility(View.GONE);
                                    liveBannerView.bindConfig(value);
                                    liveBannerView.setLayoutParams(layoutParams);
                                    bannerLayout.addView(liveBannerView);
                                }
                            }

                        }
                        showDefaultImages();
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        showDefaultImages();
                    }
                });
            }
        } else {
            showDefaultImages();
        }

    }

    public void showDefaultImages() {
        // Resets to the first page when the saved index is past the end: with 3 items, pageIndex 3
        // becomes 0, and an empty list also resets it to 0.
        if (pageIndex >= items.size()) {
            updatePageIndex(0);
        }

        ArrayList pathList = new ArrayList<>();
        List itemList = items;

        for (int i = 0; i < itemList.size(); i++) {
            MDCart.MDCartItem item = (MDCart.MDCartItem) itemList.get(i);
            pathList.add(item.previewPath);
        }

        MDBaseUpsellFragment.ImagePagerAdapter adapter = new MDBaseUpsellFragment.ImagePagerAdapter(pathList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(pageIndex);

        viewPager.setBackgroundColor(0xff0000);
        viewPager.setBackgroundResource(R.drawable.empty);
    }

    /**
     * The purchase button and the add box are enabled exactly when nothing has been added. If
     * layouts or its first slot is still null, the exception is logged, so this can run before
     * displayTemplate.
     */
    public void updateAddButtonsEnabled() {
        if (!hasAddedItem) {
            purchaseButton.setEnabled(true);

            try {
                layouts[0].setEnabled(true);
                layouts[0].findViewById(R.id.select_size_tshirt_add_image).setEnabled(true);
            } catch (Exception exc) {
                LoggerUtil.logException("exception:", exc);
            }
        } else {
            purchaseButton.setEnabled(false);

            try {
                layouts[0].setEnabled(false);
                layouts[0].findViewById(R.id.select_size_tshirt_add_image).setEnabled(false);
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
        }
    }

    public void updateNoThanksButton() {
        // Sums the selected counts over every sku of the product. The link stays visible either
        // way, and only the reported state and the zero-count text differ.
        int count = 0;
        // With no current item the count stays 0. With two SKUs counting 1 and 0, the total is 1
        // and the listener gets onRemoved(true).
        if (currentItem != null) {
            for (Object aSkuString : skuList) {
                MDProductFactory.MDSKUInfo aSku = (MDProductFactory.MDSKUInfo) aSkuString;
                count += currentItem.getSizeCount(aSku.getSku());
            }
        }
        if(count > 0) {
            noThanksView.setVisibility(View.VISIBLE);
            addRemoveListener.onRemoved(true);

        }
        else {
            noThanksView.setText(R.string.TXT_NO_THANKS);
            noThanksView.setVisibility(View.VISIBLE);
            addRemoveListener.onRemoved(false);
        }
    }

}
