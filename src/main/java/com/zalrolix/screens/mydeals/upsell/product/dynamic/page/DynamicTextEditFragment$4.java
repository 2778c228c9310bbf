/*
 * Font-cache listener that, once fonts finish loading, hands the font list captured at
 * construction to the fragment's caption menu.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import com.zalrolix.common.MDFontCacheManager;
import com.zalrolix.screens.mydeals.upsell.menu.captionmenu.WDCaptionMenuManager;

import java.util.ArrayList;

class DynamicTextEditFragment$4 implements MDFontCacheManager.IFontCacheListener {
    public final DynamicTextEditFragment this$0;
    public final ArrayList val$fontList;

    public DynamicTextEditFragment$4(DynamicTextEditFragment dynamicTextEditFragment, ArrayList arrayList) {
        this.this$0 = dynamicTextEditFragment;
        this.val$fontList = arrayList;
    }

    @Override // com.zalrolix.common.MDFontCacheManager.IFontCacheListener
    public final void onCompleted() {
        WDCaptionMenuManager captionMenuManager = this.this$0.captionMenuManager;
        // Nothing happens when the fragment has no menu manager or its menu is not shown.
        if (captionMenuManager == null || !captionMenuManager.isMenuShown()) {
            return;
        }
        this.this$0.captionMenuManager.primaryMenuView.setFontMenuFontList(this.val$fontList);
    }
}
