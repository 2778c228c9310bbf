/*
 * Shows a row of depth choices for the selected size and keeps that row in step with sku changes.
 * The items live in the static depthItems list. newInstance fills it from the caller, and
 * onSkuChanged rebuilds it from McRibDeluxeDataHelper's depthSkuMap. Both routes end in
 * applyDepthPrices, which marks the first item as included and prices the others against the thin
 * sku of the selected size. onCreate wraps the same list in a StaggeredAdapter and a recycler
 * container, so it must run before onSkuChanged or getRecyclerContainer. onAdded and onResume
 * together run onPurchaseCancelled once after each add.
 */
package com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.fp.commonbusiness.blockstore.SwitchingCallback;
import com.zalrolix.screens.mydeals.PCUOptionDisplayEntity;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.McRibDeluxeDepth;
import com.zalrolix.screens.mydeals.upsell.base.DisplayPhotoParams;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.StaggeredAdapter;
import com.zalrolix.views.StaggeredRecyclerViewContainer;
import com.zalrolix.views.dialog.DeluxeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeluxeDepthFragment extends BaseDesignDeluxeFragment {
    public StaggeredRecyclerViewContainer recyclerContainer2;

    public StaggeredAdapter adapter;

    /**
     * This list is static and shared by every instance, so each newInstance or onSkuChanged call
     * replaces its contents for all code that reads it.
     */
    public static final ArrayList depthItems = new ArrayList();

    /**
     * The passed items are added by reference and then relabeled in place, so the DeluxeItem
     * objects the caller holds also get the new subtitle and displayName.
     */
    public static DeluxeDepthFragment newInstance(List<DeluxeItem> depthItemIn) {
        DeluxeDepthFragment fragment = new DeluxeDepthFragment();
        depthItems.clear();
        depthItems.addAll(depthItemIn);
        applyDepthPrices(depthItems);
        return fragment;
    }

    /**
     * The helper's selectedSku must be set, and depthSkuMap must hold a THIN sku for its width and
     * height, because both are dereferenced without checks. Each call appends the localized depth
     * word to every subtitle once more and lowercases the result.
     */
    public static void applyDepthPrices(List<DeluxeItem> depthItemIn) {
        MDProductFactory.MDSKUInfo choice = McRibDeluxeDataHelper.getInstance().selectedSku;
        MDProductFactory.MDSKUInfo mainSKU = McRibDeluxeDataHelper.getInstance().findSkuInfo(choice.getWidth(), choice.getHeight(), McRibDeluxeDepth.THIN);
        // The base price is that of the THIN sku of the chosen size. For example, a 30 by 40
        // selection is priced against the THIN 30 by 40 sku, whatever depth is selected now.
        float basePrice = McRibDeluxeDataHelper.getPrice(mainSKU.getSku());

        for (int i = 0; i < depthItemIn.size(); i++) {
            PCUOptionDisplayEntity item = depthItemIn.get(i);

            CharSequence newDepth = TextUtils.concat(item.subtitle, " ", FPLocalize.getString(R.string.strDepth));
            item.subtitle = newDepth.toString().toLowerCase();
            // The item's sku is looked up again by its own width, height and depth, but only
            // positions after 0 use the result.
            MDProductFactory.MDSKUInfo skuInfo = McRibDeluxeDataHelper.getInstance().findSkuInfo(item.skuInfo.getWidth(), item.skuInfo.getHeight(), item.skuInfo.getSelectedDepth());

            // Position 0 always gets the included label, so callers must pass the items in depth
            // order, as onSkuChanged does after sorting.
            if (i == 0) {
                item.displayName = FPLocalize.getString(R.string.TXT_INCLUDED);
            } else {
                // For example, a base of 20.00 and a sku of 25.50 give 5.50 as region price text.
                // A difference at or below zero gives the free label.
                String diffPriceStr = McRibDeluxeDataHelper.getDiffPriceText(basePrice, skuInfo);
                item.displayName = TextUtils.concat(FPLocalize.getString(R.string.TXT_FREE_ONLY), " ", diffPriceStr, " ", FPLocalize.getString(R.string.TXT_MORE)).toString();
            }
        }
    }

    @Override
    public void refreshSizeBox(DisplayPhotoParams displayPhotoParams) {
        // The given params are ignored, and the base refresh always receives null.
        super.refreshSizeBox(null);
    }

    @Override
    public void onAdded() {
        super.onAdded();
        // onResume consumes this flag by running onPurchaseCancelled once and then clearing it.
        refreshPending = true;
    }

    @Override
    public void onRemoved(boolean forUpdate) {

    }

    @Override
    public void onSkuChanged(MDProductFactory.MDSKUInfo newSkuInfo) {
        McRibDeluxeDataHelper instance = McRibDeluxeDataHelper.getInstance();

        String origWidth = newSkuInfo.getWidth();
        String origHeight = newSkuInfo.getHeight();
        HashMap<McRibDeluxeDepth, ArrayList<MDProductFactory.MDSKUInfo>> depthSkuMap = instance.depthSkuMap;
        ArrayList<MDProductFactory.MDSKUInfo> targetInfos;
        // An empty map returns early and leaves both the list and the adapter untouched.
        if (depthSkuMap.isEmpty()) {
            targetInfos = null;
        } else {
            // Collect the infos of every depth that share the new sku's size
            targetInfos = new ArrayList<>();
            for (Map.Entry<McRibDeluxeDepth, ArrayList<MDProductFactory.MDSKUInfo>> depthEntry : depthSkuMap.entrySet()) {
                for (MDProductFactory.MDSKUInfo sizeInfo : depthEntry.getValue()) {
                    // Width and height match ignoring case, and every depth list is scanned, so a
                    // size stocked in three depths yields three entries.
                    if (origWidth.equalsIgnoreCase(sizeInfo.getWidth()) && origHeight.equalsIgnoreCase(sizeInfo.getHeight())) {
                        targetInfos.add(sizeInfo);
                    }
                }
            }
            // Sorting by the enum ordinal puts the depths in declaration order, and the first one
            // becomes the included option in applyDepthPrices.
            targetInfos.sort(new McRibDeluxeDataHelper.SkuInfoDepthComparator());
        }

        if (targetInfos == null) {
            return;
        }

        depthItems.clear();
        for (int i = 0; i < targetInfos.size(); i++) {
            MDProductFactory.MDSKUInfo skuInfo = targetInfos.get(i);

            String priceStr = McRibDeluxeDataHelper.getBasePriceText(skuInfo);

            // This subtitle is the sku's depth text followed directly by the size unit;
            // applyDepthPrices then adds the depth word.
            String thicknessStr = TextUtils.concat(skuInfo.depth, FPLocalize.getString(R.string.size_unit)).toString();

            int previewIconRes = R.drawable.img_mcrib_depth_item_thin;
            // Any depth other than THICK gets the thin preview icon.
            if (skuInfo.getSelectedDepth() == McRibDeluxeDepth.THICK) {
                previewIconRes = R.drawable.img_mcrib_depth_item_thick;
            }

            // addDepthItem stores previewIconRes in the item's quantity field.
            McRibDeluxeDataHelper.addDepthItem(depthItems, skuInfo, priceStr, thicknessStr, previewIconRes);
        }

        // This runs on freshly built items, so each subtitle gets the depth word exactly once
        // here.
        applyDepthPrices(depthItems);

        // The adapter's own list is refilled from depthItems and redrawn before the selection
        // moves.
        ArrayList data = adapter.items;
        data.clear();

        data.addAll(depthItems);
        adapter.notifyDataSetChanged();

        int selectedPosition = adapter.selectedPosition;
        // The first item whose sku equals the new sku, ignoring case, becomes the selected
        // position. If it is already selected, the position is left as it is and the loop goes on.
        for (int i = 0; i < depthItems.size(); i++) {
            DeluxeItem item = (DeluxeItem) depthItems.get(i);
            if (item.skuInfo != null)
                if (newSkuInfo.getSku().equalsIgnoreCase(item.skuInfo.getSku())) {
                    if(selectedPosition != i){
                        adapter.selectedPosition = i;
                        break;
                    }
                }
        }

        // A second redraw makes the moved selection highlight visible.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void displayTemplate(ViewGroup previewBoxContainer, PhotoFrameTemplate photoFrameTemplate, int frameLayoutWidth, int frameLayoutHeight, int imageRotation, DisplayPhotoParams displayPhotoParams) {
        super.displayTemplate(previewBoxContainer, photoFrameTemplate, frameLayoutWidth, frameLayoutHeight, imageRotation, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.md_fragment_upsell_mcribdeluxe_depth;
    }

    @Override
    public StaggeredRecyclerViewContainer getRecyclerContainer() {
        // The layout params are set on every call: full parent width, with the height wrapping the
        // cards.
        recyclerContainer2.setLayoutParams(new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return recyclerContainer2;
    }

    @Override
    public void onNoThanksSelected() {
        // The quantity is saved before moving on. proceedToNext gets false here, while the size
        // screen passes true in its size flow.
        saveCartQuantity();
        proceedToNext(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace();
        super.onCreate(savedInstanceState);
        // The adapter and container are built in onCreate, and the column count equals the item
        // count at this moment; later changes to the item count do not update it.
        adapter = new StaggeredAdapter(depthItems);
        adapter.itemClickListener = new SwitchingCallback(this, 16);
        recyclerContainer2 = new StaggeredRecyclerViewContainer(getContext());
        recyclerContainer2.setColumns(depthItems.size());
        recyclerContainer2.setAdapter(adapter);
        stopOnCreateTrace();
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
        startOnCreateViewTrace(savedInstanceState);
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        stopOnCreateViewTrace();
        return rootView;
    }

    @Override
    public void onResume() {
        startOnResumeTrace();
        super.onResume();
        // Every resume is treated as the fragment becoming visible.
        onHiddenChanged(false);
        if (refreshPending) {
            onPurchaseCancelled();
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
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        startOnViewCreatedTrace(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        stopOnViewCreatedTrace();
    }

    @Override
    public void release() {
    }

    @Override
    public void trackPageView() {
        McTrackingUtils.trackMcMenuDesignDepthView("design_deluxe_canvas_depth");
    }
}
