package com.zalrolix.screens.mydeals.upsell.product.giftscorner;

import com.zalrolix.common.MDProductJsonManager;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.DynamicBottomButtonClickListener;
import com.zalrolix.views.AddAnotherDialog;

/**
 * Handles the Add Another dialog's choice.
 */
public final class AddAnotherCallback implements AddAnotherDialog.ClickCallBack {
    public final MDBaseDesignFragment fragment;
    public final AddAnotherDialog dialog;

    public AddAnotherCallback(MDBaseDesignFragment fragment, AddAnotherDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onStateChanged(boolean enabled) {
        MDBaseDesignFragment personalizeFragment = fragment;
        if (enabled) {
            // When enabled, the shared bottom-button listener handles the click and the dialog is
            // not dismissed here.
            DynamicBottomButtonClickListener.INSTANCE.onAddAnotherClick(
                    personalizeFragment,
                    dialog
            );
            return;
        }
        // Otherwise the dialog closes, data is marked loaded, prices refresh, child items are
        // linked and pending state is reset, in that order. The activity must be an attached
        // MDBaseUpsellActivity.
        dialog.dismiss();
        MDProductJsonManager.isDataLoaded = true;
        ((MDBaseUpsellActivity) personalizeFragment.getActivity()).refreshPrices();
        MDProductJsonManager.linkChildCartItems();
        MDProductJsonManager.resetPendingState();

    }
}
