/*
 * Handles a tap on a size option for two pages, chosen by mode: mode 0 expects a
 * DynamicSizeViewHolder as owner, and any other mode expects a DynamicCollageCanvasSizeFragment.
 * Both paths move the adapter highlight, store the tapped SKU on the DynamicItem and in
 * DynamicPCUManager, and rebuild the owner's preview at its content layout's current size.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.view.View;

import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.views.dialog.entity.BlanketEntity;

import java.util.HashMap;

public final class SizeOptionClickListener implements View.OnClickListener {
    /**
     * Selects how owner is cast; passing a mode that does not match the owner's type makes the
     * cast in onClick fail.
     */
    public final int mode;

    public final Object owner;


    public final int position;


    public final BlanketEntity entity;


    public SizeOptionClickListener(Object owner, int position, BlanketEntity entity, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.position = position;
        this.entity = entity;
    }

    @Override
    public void onClick(View view) {
        switch (this.mode){
            case 0:
                DynamicSizeFragment.DynamicSizeViewHolder dynamicSizeViewHolder = (DynamicSizeFragment.DynamicSizeViewHolder) this.owner;
                DynamicSizeFragment outerFragment = dynamicSizeViewHolder.outerFragment;
                // Updates the highlight and selectedIndex before the SKU, so the rebuilt preview
                // uses the scale of the new position.
                outerFragment.sizeAdapter.selectedPosition = this.position;
                outerFragment.sizeAdapter.notifyDataSetChanged();
                outerFragment.selectedIndex = this.position;
                MDProductFactory.MDSKUInfo skuInfo = this.entity.skuInfo;
                if (skuInfo != null) {
                    // A null SKU still moves the highlight, but the item, the PCU selection and
                    // the preview stay unchanged.
                    DynamicItemManager.getInstance().getOrCreateItem(outerFragment.itemId).setSkuKey(skuInfo.getSku());
                    DynamicPCUManager.getInstance().selectSku(skuInfo.getSku());
                    if (outerFragment.contentLayout != null) {
                        outerFragment.buildDesignView(outerFragment.contentLayout.getWidth(), outerFragment.contentLayout.getHeight());
                    }
                }
                break;
            default:
                DynamicCollageCanvasSizeFragment outerFragment1 = (DynamicCollageCanvasSizeFragment) this.owner;
                if (outerFragment1.sizeAdapter != null) {
                    outerFragment1.sizeAdapter.selectedPosition = this.position;
                    outerFragment1.sizeAdapter.notifyDataSetChanged();
                }

                // The collage page stores the tapped position as its canvas size type.
                outerFragment1.canvasSizeType = this.position;
                DynamicItem item = DynamicItemManager.getInstance().getOrCreateItem(outerFragment1.templateId);
                MDProductFactory.MDSKUInfo selectedSku = null;
                if (entity != null) {
                    selectedSku = entity.skuInfo;
                }

                if (selectedSku != null) {
                    // With more than one template, every template entry is passed to a
                    // TemplateSizeSelector for the chosen SKU; with one or none this step is
                    // skipped.
                    if (DynamicPCUManager.getInstance().getTemplates().size() > 1) {
                         HashMap map = DynamicPCUManager.getInstance().getTemplates();
                         if (map != null) {
                            TemplateSizeSelector action = new TemplateSizeSelector(outerFragment1, selectedSku);
                            map.forEach(new SkuEntryConsumer(action));
                         }
                    }

                    // An item already stored under the template id in itemsByKey takes precedence;
                    // otherwise the item looked up above is stored under that key.
                    DynamicItem existingItem = (DynamicItem)DynamicItemManager.getInstance().itemsByKey.get(outerFragment1.templateId);
                    if (existingItem == null) {
                        if (item != null) {
                            DynamicItemManager.getInstance().putItem(item, outerFragment1.templateId);
                        }
                    } else {
                        item = existingItem;
                    }

                    if (item != null) {
                        item.setTemplateAndLayout(outerFragment1.templateId, item.layoutId);
                        item.setSkuKey(selectedSku.getSku());
                        DynamicPCUManager.getInstance().selectSku(selectedSku.getSku());
                        // After the SKU is set on the item and the PCU manager, the frame SKU is
                        // updated and the preview is rebuilt, unless the content layout is absent.
                        DynamicCollageCanvasSizeFragment.setFrameSku(outerFragment1, selectedSku);
                        if (outerFragment1.contentLayout != null) {
                            outerFragment1.buildDesignView(outerFragment1.contentLayout.getWidth(), outerFragment1.contentLayout.getHeight());
                        }
                    }
                }
        }
    }
}
