/*
 * A runnable for the gift blanket fragment that does one of four things, chosen by kind. Kind 0
 * posts a kind 3 copy of itself onto contentLayout. Kind 1 has the host template activity set up
 * the template for the item. Kind 2 uploads the cart photos and then goes to checkout. The default
 * branch rebuilds the preview: it fixes the layout size, resolves the template, layout and overlay
 * for the item, builds the view parameters and slot lists, and adds a newly created PCUView to
 * contentLayout.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.graphics.RectF;
import android.text.TextUtils;

import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicViewManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.pcuview.PCUView;

import java.util.ArrayList;
import java.util.HashMap;

public final class DynamicGiftBlanketRunnable implements Runnable {
    public final int kind;
    public final DynamicGiftBlanketPOFragment fragment;

    public DynamicGiftBlanketRunnable(DynamicGiftBlanketPOFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        DynamicGiftBlanketPOFragment this$0 = this.fragment;
        switch (kind) {
            case 0:
                // Posting to contentLayout moves the build onto that view's message queue, which
                // gives the layout a chance to be measured before the default branch reads its
                // size.
                this$0.contentLayout.post(new DynamicGiftBlanketRunnable(this$0, 3));
                break;
            case 1:
                // The cast assumes the fragment is hosted by MDUpsellTemplateActivity, and it
                // throws otherwise.
                MDUpsellTemplateActivity activity = (MDUpsellTemplateActivity) this$0.getActivity();
                activity.setupTemplate(this$0.itemId);
                break;
            case 2:
                // Uploads are started before checkout, in that order.
                this$0.uploadCartPhotos();
                this$0.proceedToCheckout();
                break;
            default:
                int parentWidth = this$0.contentLayout.getWidth();
                int parentHeight = this$0.contentLayout.getHeight();
                // If the layout has not been measured, the build stops here with nothing drawn,
                // and it does not retry.
                if (parentWidth <= 0 || parentHeight <= 0) {
                    return;
                }
                // The measured size is written into the layout params so the container keeps those
                // dimensions after the preview is added.
                this$0.contentLayout.getLayoutParams().width = parentWidth;
                this$0.contentLayout.getLayoutParams().height = parentHeight;
                // Earlier previews are removed first, so repeated runs do not stack views.
                this$0.contentLayout.removeAllViews();

                // getOrCreateItem guarantees an item, so its templateName and layoutId can be read
                // without a null check.
                DynamicItem item = DynamicItemManager.getInstance().getOrCreateItem(this$0.itemId);

                DynamicTemplate template = DynamicPCUManager.getInstance().getTemplate(this$0.itemId);
                DynamicLayout layout = DynamicPCUManager.getInstance().getLayout(item.templateName, item.layoutId);

                // When either the template or the layout cannot be resolved, the container is left
                // empty after the removeAllViews above.
                if (template != null && layout != null) {

                    int page = template.pageCount;
                    int version = template.version;

                    DynamicOverlay overlay;
                    // A named overlay on the layout takes precedence. Otherwise a default overlay
                    // is picked from the template's page count and version.
                    if (!TextUtils.isEmpty(layout.getOverlay())) {
                        overlay = DynamicPCUManager.getInstance().getOverlay(template, layout.getOverlay());
                    } else {
                        overlay = DynamicPCUManager.getInstance().getDefaultOverlay(page, version, template);
                    }
                    String overlayUrl = overlay.url;

                    // The overlay geometry is copied into a PhotoFrameTemplate. Its width and
                    // height are truncated to int, so 1200.7 becomes 1200, and its four edges
                    // become the frame rectangle.
                    PhotoFrameTemplate container = new PhotoFrameTemplate();
                    container.originX = (int) overlay.width;
                    container.originY = (int) overlay.height;
                    container.frame = new RectF(overlay.left, overlay.top, overlay.right, overlay.bottom);
                    container.colors = overlay.margins;

                    HashMap viewParamMap = DynamicViewManager.getInstance().buildViewParamMapForId(this$0.itemId, overlayUrl, parentWidth, parentHeight, container);

                    ArrayList photoSlots = DynamicViewManager.getInstance().getPhotoSlotIds(item.templateName, item.layoutId);
                    ArrayList captionSlots = DynamicViewManager.getInstance().getCaptionSlotIds(item.templateName, item.layoutId);

                    PCUView.ViewFlag flag = new PCUView.ViewFlag(true, true, false, false);
                    // The created view is kept on the fragment as pcuView as well as being added
                    // to contentLayout, so the fragment can reach it later.
                    this$0.pcuView = DynamicViewManager.getInstance().createViewById(this$0.getActivity(), this$0.itemId, viewParamMap, photoSlots, captionSlots, flag, null);

                    this$0.contentLayout.addView(this$0.pcuView);
                    break;
                } else {
                    return;
                }
        }
    }
}
