/*
 * Shows the cart's non-square photos in a pager and lets the user pick one of up to three frame
 * SKUs per photo, adding it to or removing it from that cart item. onCreateView reads the
 * product's SKUs, starts the banner load, binds the frame buttons and wires the listener classes.
 * Those listeners all work through the shared pageIndex, items, frameButtons and
 * selectedFramesByItem state. After each page or selection change, the update methods recompute
 * arrows, enabled buttons and the no-thanks label from the cart counts.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.screens.MDActivity;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.DisplayPhotoParams;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.ImageTouchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Deprecated
public class PhotoFrameFragment extends MDBaseDesignFragment {
    public static final int FRAME_INDEX = 0;

    /**
     * SKUs of the current upsell product. The first sets the background, and the first three back
     * the frame buttons.
     */
    public List skuInfos;
    public TextView noThanksText;
    /**
     * One button per SKU, at most three, each tagged with its MDSKUInfo.
     */
    public RadioButton[] frameButtons;
    public RadioGroup frameButtonGroup;
    public Button purchaseButton;
    /**
     * Maps a page index to a HashMap from SKU to count. The check listener writes 1, the no-thanks
     * removal deletes the entry, and isUpsellReady reads it.
     */
    public final HashMap selectedFramesByItem = new HashMap();


    @Override
    public final void onCreate(Bundle bundle) {
        // The trace brackets only the superclass call; the other lifecycle overrides follow the
        // same pattern.
        startOnCreateTrace();
        super.onCreate(bundle);
        stopOnCreateTrace();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        startOnCreateViewTrace(savedInstanceState);
        rootView = inflater.inflate(R.layout.md_fragment_upsell_photoframe, container, false);

        ((MDActivity)getActivity()).setTitle(R.id.editor_bar_title, R.string.TITLE_UPSELL_PHOTOFRAME);

        // A product of another upsell type closes the hosting activity and returns the bare
        // layout, and none of the button fields below are set.
        if (!isUpsellTypeMatch()) {
            if (null != getActivity()) {
                getActivity().finish();
            }
            stopOnCreateViewTrace();
            return rootView;
        }

        // sku info
        skuInfos = MDUpsellManager.getInstance().getCurrentProduct().getSkus();

        // Needs at least one SKU. A canvas-ship product gets -1, the colour int of opaque white.
        MDProductFactory.MDSKUInfo sku = (MDProductFactory.MDSKUInfo)skuInfos.get(0);
        if (sku.getUpsellType() == MD_UPSELL_TYPE.CANVAS_SHIP) {
            rootView.setBackgroundColor(-1);
        }

        // load live banner, update image pager when loaded
        overlayView = (ImageView) rootView.findViewById(R.id.image_navigation);
        String bannerUrl = ViewUtils2.applyBannerTopMargin(MDUpsellManager.getInstance().getCurrentProduct(), overlayView).getBannerUrlValue();
        // The URL ending picks the loader. jpg, jpeg or png is loaded as an image and sized by
        // PhotoFrameFragment$1, and anything else is fetched as JSON for PhotoFrameFragment$2. The
        // match is case-sensitive, so a URL ending in PNG takes the JSON path.
        if (!TextUtils.isEmpty(bannerUrl)) {
            if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg")
                    || bannerUrl.endsWith("png")) {
                MDResourceHelper.getInstance().loadImageFullSize(bannerUrl, overlayView, new PhotoFrameFragment$1(this));
            } else {
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(bannerUrl), new PhotoFrameFragment$2(this));
            }
        } else {
            updatePhotoPager();
        }

        frameButtonGroup = (RadioGroup) rootView.findViewById(R.id.layout_frame_buttons);

        // create frame buttons
        int btn_size = skuInfos.size() >= 4 ? 3 : skuInfos.size();
        // The SKU count capped at three: 2 SKUs give 2 buttons, and 5 give 3.
        frameButtons = new RadioButton[btn_size];
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        viewPager.setOnPageChangeListener(new PhotoFrameFragment$3(this));

        ImageButton leftArrow = (ImageButton) rootView.findViewById(R.id.leftButton);
        leftArrow.setOnClickListener(new PhotoFrameNavListener(this, 0));

        ImageButton rightArrow = (ImageButton) rootView.findViewById(R.id.rightButton);
        rightArrow.setOnClickListener(new PhotoFrameNavListener(this, 1));

        final int[] res = new int[]{R.id.button_style_1, R.id.button_style_2, R.id.button_style_3};
        // The layout holds three buttons. Those past the SKU count are hidden with GONE, so they
        // take no space.
        for (int i = 0; i < 3; ++i) {
            RadioButton btn = (RadioButton) rootView.findViewById(res[i]);
            if (i < frameButtons.length) {
                frameButtons[i] = btn;
                btn.setTag(skuInfos.get(i));
                frameButtons[i].setText(((MDProductFactory.MDSKUInfo) skuInfos.get(i)).getButton());
                frameButtons[i].setOnCheckedChangeListener(new PhotoFrameFragment$4(this));
            } else {
                btn.setVisibility(View.GONE);
            }
        }

        noThanksText = (TextView) rootView.findViewById(R.id.txt_nothanks);
        noThanksText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noThanksText.getPaint().setAntiAlias(true);
        noThanksText.setOnClickListener(new PhotoFrameFragment$5(this));

        purchaseButton = (Button) rootView.findViewById(R.id.button_purchase);
        purchaseButton.setOnClickListener(new PhotoFrameFragment$6(this));
        if (!TextUtils.isEmpty(designButtonName)) {
            purchaseButton.setText(designButtonName);
        }

        // The first button is checked either way. With one SKU the group is hidden, since there is
        // no choice to make. The check fires the listener bound above, so skuInfo and the page's
        // map hold the first SKU before the updates below.
        if (frameButtons.length == 1) {
            frameButtonGroup.setVisibility(View.GONE);
            frameButtons[0].setChecked(true);
        } else {
            frameButtons[0].setChecked(true);
        }

        // The pager runs first to clamp pageIndex. The enabled state and label then read the cart
        // for that page, and selectFrameButtonForItem last moves the check to a SKU already in the
        // cart.
        updatePhotoPager();
        updateAddToOrderButton();
        updateNoThanksButton();
        selectFrameButtonForItem();

        stopOnCreateViewTrace();
        return rootView;
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();
        stopOnResumeTrace();
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        startOnViewCreatedTrace(bundle);
        super.onViewCreated(view, bundle);
        stopOnViewCreatedTrace();
    }

    @Override
    public final void displayTemplate(ViewGroup parent, PhotoFrameTemplate template, int slotIndex, int requiredSlots, int requiredSpreads, DisplayPhotoParams displayPhotoParams) {

    }

    @Override
    public final void displayPhoto(MDProductFactory.MDSKUInfo skuInfo, Bitmap currentPageBitmap, ViewGroup layout, ViewGroup.LayoutParams params, ImageTouchView imageView, boolean isSquarePhoto, DisplayPhotoParams displayParams) {

    }

    @Override
    public final List getItems() {
        ArrayList cartItems = MDCart.getInstance().getItemsCopy();
        for (int i = 0; i < cartItems.size(); i++) {
            MDCart.MDCartItem item = (MDCart.MDCartItem) cartItems.get(i);
            if (!item.isSquare()) {
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public final boolean isUpsellReady() {
        if (items.size() < 1 || pageIndex >= items.size()) {
            Log.e("PhotoFrameFragment", "showConfirmDlg--->error! out of range!");
            return false;
        }

        final MDCart.MDCartItem curItem = items.get(pageIndex);
        final HashMap selectedProdMap = (HashMap) selectedFramesByItem.get(pageIndex);
        for (RadioButton btn : frameButtons) {
            if (btn.isChecked()) {
                final MDProductFactory.MDSKUInfo skuInfo = (MDProductFactory.MDSKUInfo) btn.getTag();
                int count = 1;
                if (null != selectedProdMap && null != skuInfo) {
                    Integer tempCount = (Integer) selectedProdMap.get(skuInfo.getSku());
                    if (null != tempCount) {
                        count = tempCount;
                    }
                }
                if (count > 0) {
                    PhotoEditHelperBase.ImageMeta imageMeta = curItem.getSizeMeta(MDUpsellManager.getInstance().getProductType().toString());
                    curItem.setSizeWithMeta(skuInfo.getSku(), count, imageMeta);
                    updateAddToOrderButton();
                }
            }
        }

        updateNoThanksButton();

        return true;
    }

    /**
     * The left arrow shows only when a page comes before the current one, the right arrow only
     * when one comes after it.
     */
    public final void updateArrowButtons() {
        // With no layout there is nothing to update.
        if (rootView == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the arrows' space. Example: with three items, page 0
        // shows only the right arrow and page 2 only the left.
        rootView.findViewById(R.id.leftButton).setVisibility(pageIndex > 0 ? View.VISIBLE : View.INVISIBLE);
        rootView.findViewById(R.id.rightButton).setVisibility(pageIndex < items.size() - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    public final void updatePhotoPager() {
        // An index past the end resets to page 0 before the pager is rebuilt. Example: index 4
        // with three items.
        if (pageIndex >= items.size()) {
            updatePageIndex(0);
        }
        ArrayList images = new ArrayList();
        for (int i = 0; i < items.size(); ++i) {
            MDCart.MDCartItem cart = items.get(i);
            images.add(cart.previewPath);
        }
        // A new adapter over the items' preview paths is set on every call, so each call rebuilds
        // all pages.
        viewPager.setAdapter(new MDBaseUpsellFragment.ImagePagerAdapter(images));
        viewPager.setCurrentItem(pageIndex);
        // The drawable resource set next replaces this colour as the background.
        viewPager.setBackgroundColor(0xFF0000);
        viewPager.setBackgroundResource(R.drawable.empty);
        updateArrowButtons();
    }

    // purchase and frame buttons stay enabled only while the current item has no frame in the cart
    public final void updateAddToOrderButton() {
        // The count sums every product SKU, not only those with buttons. Example: counts 0, 1 and
        // 0 give 1, which disables everything. An out-of-range page only logs and keeps the old
        // state.
        if (items.size() < 1 || pageIndex >= items.size()) {
            Log.e("PhotoFrameFragment", "updateAddToOrderButton--->error! out of range!");
        } else {
            MDCart.MDCartItem curItem = items.get(pageIndex);

            int qty = 0;
            for (MDProductFactory.MDSKUInfo skuInfo : (List<MDProductFactory.MDSKUInfo>) skuInfos) {
                qty += curItem.getSizeCount(skuInfo.getSku());
            }

            if (qty <= 0) {
                purchaseButton.setEnabled(true);
                for (RadioButton btn : frameButtons) {
                    btn.setEnabled(true);
                }
            } else {
                purchaseButton.setEnabled(false);
                for (RadioButton btn : frameButtons) {
                    btn.setEnabled(false);
                }
            }
        }
    }

    // returns true if a frame of the current item is already in the cart
    public final boolean selectFrameButtonForItem() {
        // Logs and returns false for an out-of-range page.
        if (items.size() < 1 || pageIndex >= items.size()) {
            Log.e("PhotoFrameFragment", "updateFrameButtons--->error! out of range!");
        } else {
            MDCart.MDCartItem curItem = items.get(pageIndex);

            // The first button in array order whose SKU has a cart count above zero wins. If it is
            // already checked, the group is cleared first so that the recheck fires the check
            // listener for the current page.
            for (final RadioButton btn : frameButtons) {
                MDProductFactory.MDSKUInfo skuInfo = (MDProductFactory.MDSKUInfo) btn.getTag();
                int qty = curItem.getSizeCount(skuInfo.getSku());
                if (qty > 0) {
                    if (btn.isChecked()) {
                        frameButtonGroup.clearCheck();
                    }
                    btn.setChecked(true);
                    return true;
                }
            }
        }
        return false;
    }

    // shows or hides the "no thanks" text depending on the frames in the cart
    public final void updateNoThanksButton() {
        if (items.size() < 1 || pageIndex >= items.size()) {
            Log.e("PhotoFrameFragment", "updateFrameButtons--->error! out of range!");
        } else {
            // Set when any item, on any page, holds slots of the current product's upsell type.
            boolean hasMoreUpsells = false;
            MD_UPSELL_TYPE curType = MDUpsellManager.getInstance().getCurrentProduct().getUpsellType();
            for (Object item : items) {
                if (((MDCart.MDCartItem) item).getSlotsForType(curType).size() > 0) {
                    hasMoreUpsells = true;
                    break;
                }
            }
            MDCart.MDCartItem curItem = items.get(pageIndex);

            int qty = 0;
            for (MDProductFactory.MDSKUInfo skuInfo : (List<MDProductFactory.MDSKUInfo>) skuInfos) {
                qty += curItem.getSizeCount(skuInfo.getSku());
            }
            // A framed current item keeps the label visible with its text unchanged and reports
            // true. An unframed one gets the no-thanks text, and is hidden and reports true when
            // any item has slots of this type. Otherwise it stays visible and reports false.
            if (qty > 0) {
                noThanksText.setVisibility(View.VISIBLE);
                addRemoveListener.onRemoved(true);
            } else {
                noThanksText.setText(R.string.TXT_NO_THANKS);
                if (hasMoreUpsells) {
                    noThanksText.setVisibility(View.INVISIBLE);
                    addRemoveListener.onRemoved(true);
                } else {
                    noThanksText.setVisibility(View.VISIBLE);
                    addRemoveListener.onRemoved(false);
                }
            }
        }
    }
}
