package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.view.View;

import com.zalrolix.common.MDProductJsonManager;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;

/**
 * DynamicPageClickListener is a View.OnClickListener with two modes for DynamicViewPagerFragment:
 *
 * Mode 0: selects the template shown in the pager.
 *   - With more than one template, reads pagerSnapHelper.findSnapView(layoutManager) to get the snapped view,
 *   - then adapter.getPosition(pager.findContainingViewHolder(snappedView)),
 *   - then calls onTemplateSelected(position)
 *
 * Any other mode: leaves the upsell page.
 *   - MDProductJsonManager.cartSyncPending -> showExitDialog()
 *   - Else with no cart item and no dynamic items -> finishWithoutPurchase() for a PCA SKU, showError() otherwise
 *   - Else -> cancelUpsell()
 */
public final class DynamicPageClickListener implements View.OnClickListener {
    public final int mode;
    public final DynamicViewPagerFragment fragment;

    public DynamicPageClickListener(DynamicViewPagerFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: {
                // With no templates there is nothing to select.
                if (fragment.templateIds == null || fragment.templateIds.isEmpty()) {
                    return;
                }
                // A single template always selects position 0 and never reads the pager.
                int position = 0;
                if (fragment.templateIds.size() > 1) {
                    // With several templates, any missing pager part aborts the selection.
                    if (fragment.pagerSnapHelper == null || fragment.adapter == null || fragment.pager == null) {
                        return;
                    }
                    // Find the current visible snapped view
                    View snappedView = fragment.pagerSnapHelper.findSnapView(fragment.layoutManager);
                    // When no view is snapped, the position falls back to 0.
                    if (snappedView != null) {
                        position = fragment.adapter.getRealPosition(fragment.pager.findContainingViewHolder(snappedView));
                    }
                }
                fragment.onTemplateSelected(position);
                break;
            }
            default: {
                // Without the activity none of the exit paths can run.
                if (fragment.getUpsellActivity() == null) {
                    return;
                }
                // A pending cart sync takes priority: the exit dialog is shown instead of leaving.
                if (MDProductJsonManager.cartSyncPending) {
                    fragment.getUpsellActivity().showExitDialog();
                } else {
                    // Neither a cart item nor any dynamic item exists.
                    if (MDUpsellManager.getInstance().getCartItem() == null && DynamicItemManager.getInstance().dynamicItems.size() <= 0) {
                        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getCurrentProduct();
                        // Only the first SKU's isPca flag decides; a missing product, SKU list or
                        // first SKU falls through to showError.
                        if (productInfo != null && productInfo.getSkus() != null && productInfo.getSkus().size() > 0 && productInfo.getSkus().get(0) != null && productInfo.getSkus().get(0).isPca()) {
                            fragment.getUpsellActivity().finishWithoutPurchase();
                        } else {
                            fragment.getUpsellActivity().showError();
                        }
                    } else {
                        // Something is in the cart or the dynamic items, so the upsell is canceled
                        // rather than shown as an error.
                        fragment.getUpsellActivity().cancelUpsell();
                    }
                }
                break;
            }
        }
    }
}
