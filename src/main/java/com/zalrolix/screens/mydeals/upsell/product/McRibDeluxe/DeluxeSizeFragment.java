/*
 * Shows a row of size choices for the current depth and reacts to sku changes and to the user
 * leaving the screen. The items live in the static sizeItems list. newInstance fills it, onCreate
 * builds the adapter and recycler container over it, and onSkuChanged refills it from the
 * depthSkuMap list for the new sku's depth. Refreshing on resume and the no-thanks action both
 * depend on McRibDeluxeDataHelper.isSizeWorkFlow(): in the size flow the screen saves the quantity
 * and moves on, otherwise the host activity accepts the upsell. applySizeSelection moves the cart
 * quantity from the old sku to a picked size and asks the host to reprice.
 */
package com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.common.util.CollectionUtils;
import com.zalrolix.fpie.R;
import com.zalrolix.fp.commonbusiness.blockstore.SwitchingCallback;
import com.zalrolix.gallerylib.fragment.ClickDispatchListener;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.McRibDeluxeDepth;
import com.zalrolix.screens.mydeals.upsell.base.DisplayPhotoParams;
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.StaggeredAdapter;
import com.zalrolix.views.StaggeredRecyclerViewContainer;
import com.zalrolix.views.dialog.DeluxeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeluxeSizeFragment extends BaseDesignDeluxeFragment {
    public StaggeredAdapter adapter;
    public StaggeredRecyclerViewContainer recyclerContainer3;

    /**
     * This list is static, so newInstance and onSkuChanged replace its contents for every code
     * path that reads it.
     */
    public static final ArrayList sizeItems = new ArrayList();

    public static DeluxeSizeFragment newInstance(List<DeluxeItem> sizeItemIn) {
        DeluxeSizeFragment fragment = new DeluxeSizeFragment();
        sizeItems.clear();
        // A null or empty input leaves the list empty instead of failing.
        if (!CollectionUtils.isEmpty(sizeItemIn)) {
            sizeItems.addAll(sizeItemIn);
        }
        return fragment;
    }

    @Override
    public void refreshSizeBox(DisplayPhotoParams displayPhotoParams) {
        // The given params are dropped, and the base refresh always receives null.
        super.refreshSizeBox(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace();
        super.onCreate(savedInstanceState);
        adapter = new StaggeredAdapter(sizeItems);
        adapter.itemClickListener = new SwitchingCallback(this, 17);
        recyclerContainer3 = new StaggeredRecyclerViewContainer(getContext());
        // The column count is fixed to the number of size items present when onCreate runs.
        recyclerContainer3.setColumns(sizeItems.size());
        recyclerContainer3.setAdapter(adapter);
        stopOnCreateTrace();
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
        startOnCreateViewTrace(savedInstanceState);
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The rotate_layout view is cast to LinearLayout and kept as the bottom bar, so the layout
        // must supply that id with that type.
        bottomBar = (LinearLayout) rootView.findViewById(R.id.rotate_layout);
        bottomBar.setOnClickListener(new ClickDispatchListener(this, 11));
        stopOnCreateViewTrace();
        return rootView;
    }

    @Override
    public void onResume() {
        startOnResumeTrace();
        // Outside the size flow only the base onResume runs, with no visibility callback and no
        // pending refresh.
        final boolean isDeluxeSizeFlow = McRibDeluxeDataHelper.getInstance().isSizeWorkFlow();
        if (isDeluxeSizeFlow) {
            super.onResume();
            onHiddenChanged(false);
            // onAdded sets refreshPending only in the size flow, so onPurchaseCancelled runs at
            // most once per add, and only in that flow.
            if (refreshPending) {
                onPurchaseCancelled();
                refreshPending = false;
            }
        } else {
            super.onResume();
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
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        startOnViewCreatedTrace(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        stopOnViewCreatedTrace();
    }

    @Override
    public void onAdded() {
        super.onAdded();

        final boolean isDeluxeSizeFlow = McRibDeluxeDataHelper.getInstance().isSizeWorkFlow();

        if (isDeluxeSizeFlow) {
            refreshPending = true;
        }
    }

    @Override
    public void onRemoved(boolean forUpdate) {

    }

    @Override
    public void onSkuChanged(MDProductFactory.MDSKUInfo newSkuInfo) {
        McRibDeluxeDataHelper instance = McRibDeluxeDataHelper.getInstance();

        HashMap<McRibDeluxeDepth, ArrayList<MDProductFactory.MDSKUInfo>> depthSkuMap = instance.depthSkuMap;
        List<MDProductFactory.MDSKUInfo> targetInfos;
        if (depthSkuMap.isEmpty()) {
            targetInfos = null;
        } else {
            // The sizes come from the list for the new sku's depth, in that list's order. A depth
            // with no entry yields null, and the method exits.
            targetInfos = depthSkuMap.get(newSkuInfo.getSelectedDepth());
        }
        if (targetInfos == null) {
            return;
        }

        sizeItems.clear();
        for (int i = 0; i < targetInfos.size(); i++) {
            MDProductFactory.MDSKUInfo skuInfo = targetInfos.get(i);

            String priceStr;
            int previewIconRes;
            // The index chooses only the preview icon: 0 is small, 1 is medium, and 2 or higher is
            // large. Every size uses the same base price text.
            if (i == 0) {
                priceStr = McRibDeluxeDataHelper.getBasePriceText(skuInfo);
                previewIconRes = R.drawable.img_mcrib_size_item_small;
            } else if (i == 1) {
                priceStr = McRibDeluxeDataHelper.getBasePriceText(skuInfo);
                previewIconRes = R.drawable.img_mcrib_size_item_medium;
            } else {
                priceStr = McRibDeluxeDataHelper.getBasePriceText(skuInfo);
                previewIconRes = R.drawable.img_mcrib_size_item_large;
            }


            // For example, width 30 and height 40 give 30×40 plus the unit, with the order and
            // spacing of the parts depending on the region in getSizeLabel.
            String sizeStr = McRibDeluxeDataHelper.getSizeLabel(skuInfo);

            // The depth helper is reused for sizes, so the icon resource ends up in the item's
            // quantity field.
            McRibDeluxeDataHelper.addDepthItem(sizeItems, skuInfo, priceStr, sizeStr, previewIconRes);
        }

        // Unlike the depth screen, adapter.items is not refilled here; the adapter is only moved
        // to the matching position and redrawn.
        int selectedPosition = adapter.selectedPosition;
        for (int i = 0; i < sizeItems.size(); i++) {
            DeluxeItem item = (DeluxeItem) sizeItems.get(i);
            if (item.skuInfo != null) {
                {
                    // The first item whose sku matches the new sku, ignoring case, becomes
                    // selected. A match that is already selected leaves the position unchanged.
                    if (newSkuInfo.getSku().equalsIgnoreCase(item.skuInfo.getSku())) {
                        if (selectedPosition != i) {
                            adapter.selectedPosition = i;
                            break;
                        }
                    }
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void displayTemplate(ViewGroup previewBoxContainer, PhotoFrameTemplate photoFrameTemplate, int frameLayoutWidth, int frameLayoutHeight, int imageRotation, DisplayPhotoParams displayPhotoParams) {
        super.displayTemplate(previewBoxContainer, photoFrameTemplate, frameLayoutWidth, frameLayoutHeight, imageRotation, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.md_fragment_upsell_mcribdeluxe_size;
    }

    @Override
    public StaggeredRecyclerViewContainer getRecyclerContainer() {
        // Full-width, wrap-content layout params are set each time the base class asks for the
        // container.
        recyclerContainer3.setLayoutParams(new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return recyclerContainer3;
    }

    @Override
    public void trackPageView() {
        McTrackingUtils.ampTrackMcMenuSizeView();
        // Each page view makes two tracking calls.
        McTrackingUtils.trackMcMenuDesignSizeView("design_deluxe_canvas_size");
    }

    @Override
    public void onNoThanksSelected() {
        // The size override is reported to the host before the flow check, so both branches report
        // it.
        if ((getActivity() instanceof IBaseUpsell)) {
            ((IBaseUpsell) getActivity()).onSizeSelected(sizeOverride);
        }

        final boolean isDeluxeSizeFlow = McRibDeluxeDataHelper.getInstance().isSizeWorkFlow();
        // In the size flow the quantity is saved, proceedToNext is called with true, and the
        // method stops there.
        if (isDeluxeSizeFlow) {
            saveCartQuantity();
            proceedToNext(true);
            return;
        }
        // Outside the size flow, the upsell is accepted and prices are refreshed only when the
        // activity implements IBaseUpsell.
        if ((getActivity() instanceof IBaseUpsell)) {
            ((IBaseUpsell) getActivity()).onUpsellAccepted();
            refreshCartPrice();
        }
    }

    @SuppressWarnings("unused")
    public static void applySizeSelection(DeluxeSizeFragment fragment, DeluxeItem deluxeItem) {
        // The old sku and its quantity are read before selectedSku is replaced, because
        // getSkuQuantity matches on the stored sku name.
        String oldSku = McRibDeluxeDataHelper.getInstance().selectedSku.getSku();
        int quantity = McRibDeluxeDataHelper.getInstance().getSkuQuantity(oldSku);
        // This single chained assignment points both the shared helper and this fragment at the
        // picked sku.
        fragment.skuInfo = McRibDeluxeDataHelper.getInstance().selectedSku = deluxeItem.skuInfo;

        // The old slot is removed before the new sku gets the count, which moves the quantity. For
        // example, an old sku with quantity 2 loses its slot, and the new sku gets count 2.
        fragment.currentItem.removeSlot(oldSku);
        fragment.currentItem.setCount(quantity, fragment.skuInfo.getSku());

        // Carry the quantity of the old sku over to the newly selected one
        McRibDeluxeDataHelper instance = McRibDeluxeDataHelper.getInstance();
        String newSku = fragment.skuInfo.getSku();
        // A quantity of 0, as when the old sku is not the one stored in skuQuantity, leaves the
        // stored pair unchanged. Otherwise the pair now names the new sku with the same quantity.
        if (!TextUtils.isEmpty(newSku) && quantity > 0) {
            McRibDeluxeDataHelper.SKUQuantity skuQuantity = instance.skuQuantity;
            skuQuantity.sku = newSku;
            skuQuantity.quantity = quantity;
        }

        // The redraw and repricing come last, once the sku and the quantity have both been moved.
        fragment.refreshSizeBox(null);
        fragment.refreshCartPrice();

    }

    /**
     * Asks the host screen to refresh its prices after the size or quantity in the cart changed.
     */
    public void refreshCartPrice() {
        if (getActivity() instanceof IBaseUpsell) {
            ((IBaseUpsell) getActivity()).refreshPrices();
        }
    }
}
