/*
 * Handles a button press in an upsell dialog raised by the template activity, with the constructor
 * mode choosing the outcome. Mode 0 abandons the current upsell: it resets the workflow, removes
 * the cart items of the current product's upsell type and shows the activity's error screen. Any
 * other mode either syncs pending dynamic-item state and checks out, or, when upsell is not
 * supported, copies the selected quantity into the current dynamic item and refreshes prices. The
 * dialog is dismissed before any of this runs.
 */
package com.zalrolix.screens.mydeals.upsell.page;

import android.content.DialogInterface;

import androidx.lifecycle.ViewModelProvider;

import com.zalrolix.MyDealStatusManager;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDProductJsonManager;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragmentViewModel;

public final class UpsellDialogClickListener2 implements DialogInterface.OnClickListener {
    // 0：移除当前类型的商品；其他：结账或刷新价格
    public final int mode;
    public final MDUpsellTemplateActivity activity;

    public UpsellDialogClickListener2(MDUpsellTemplateActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * The pressed button index i is never read, so every button wired to this listener behaves the
     * same and only mode decides the branch.
     */
    @Override
    public final void onClick(DialogInterface dialog, int i) {
        int DEFAULT_INDEX = MDUpsellTemplateActivity.DEFAULT_INDEX;
        dialog.dismiss();
        if (mode == 0) {
            MDProductJsonManager.INSTANCE.resetUpsellWorkflow();
            MDCart.getInstance().removeItemsByType(MDUpsellManager.getInstance().getCurrentProduct().getUpsellType());
            activity.showError();
            return;
        }
        if (MDProductJsonManager.INSTANCE.isUpsellSupportedApp()) {
            if (MDProductJsonManager.INSTANCE.cartSyncPending) {
                // The item for the activity's template is looked up first, with the manager's
                // current item as the fallback; if both are null, pendingResult gets the
                // "null_item" string instead of an item.
                DynamicItem targetItem = DynamicItemManager.getInstance().getOrCreateItem(activity.templateId);
                if (targetItem == null) {
                    targetItem = DynamicItemManager.getInstance().currentItem;
                }
                MDProductJsonManager.INSTANCE.pendingResult = targetItem != null ? targetItem : "null_item";
                MDProductJsonManager.INSTANCE.linkChildCartItems();

                MDProductJsonManager.INSTANCE.resetPendingState();

                // 确保 templateId 与当前 activeItem 的 templateName 一致
                DynamicItem activeItem = DynamicItemManager.getInstance().currentItem;
                // When the active item's templateName differs from the activity's templateId, the
                // activity takes the new name and passes it to a shown DynamicFragment so both use
                // the same template; a null in any of the three values skips this.
                if (activeItem != null && activity.templateId != null && activeItem.templateName != null) {
                    if (!activity.templateId.equals(activeItem.templateName)) {
                        activity.templateId = activeItem.templateName;
                        if (activity.getCurrentFragment() != null && activity.getCurrentFragment() instanceof DynamicFragment) {
                            ((DynamicFragment) activity.getCurrentFragment()).setTemplateId(activity.templateId);
                        }
                    }
                }
            }
            // The shown DynamicFragment is flagged as added to the order before checkout starts.
            if (activity.getCurrentFragment() != null && activity.getCurrentFragment() instanceof DynamicFragment) {
                ((DynamicFragment) activity.getCurrentFragment()).isAddedToOrder = true;
            }
            MyDealStatusManager.myDealsCheckOut(activity, false);
        } else {
            if (com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.B() == MD_UPSELL_TYPE.DYNAMIC) {
                // ViewModelProvider scoped to the activity returns the same
                // DynamicFragmentViewModel instance its fragments share, so the selected page read
                // here is the fragment's current selection.
                activity.setDynamicViewModel(new ViewModelProvider(activity).get(DynamicFragmentViewModel.class));
                DynamicItem item = DynamicItemManager.getInstance().getCurrentItem();
                if (item != null) {
                    item.setQuantity(activity.getDynamicViewModel().getSelectedPage().getValue());
                }
                MDUpsellTemplateActivity.removeEmptyDynamicItems();
            }
            activity.refreshPrices();
        }
    }
}
