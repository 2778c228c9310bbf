/*
 * Handles the Continue button of the saved-order dialog. It tracks the click, migrates saved cart
 * items when the cart was created under an older app version, and records the price test result.
 * It then hands off to the square upgrade dialog, whose callback carries the flow on.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.content.DialogInterface;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.helper.SelectSizeHelper;
import com.alnoro.jallator.info.Price;
import com.alnoro.jallator.tools.PersistData;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;

import java.util.List;

class PreUpsellSaveOrderDialog$1 implements DialogInterface.OnClickListener {
    public final PreUpsellSaveOrderDialog dialog;

    public PreUpsellSaveOrderDialog$1(PreUpsellSaveOrderDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int id) {
        // With no activity set, the click is ignored entirely, including the tracking.
        if (this.dialog.activity == null) {
            return;
        }
        TrackRepository.getInstance().trackEventWithCallback("saved_dialog_continue_click", null);
        AmplitudeEventHelper.sendAmplitudeEvent("SelectPhoto.SavedDialog.Continue");
        // Each item is refreshed and saved again. The cart is then stamped with the running app
        // version both in memory and in persisted data, so this check sees the current version the
        // next time it runs.
        if (Cart.isNeedUpdate(Cart.getInstance().appVersionCartCreated, "4.5.0")) {
            for (Cart.CartItem item : Cart.getInstance().getItems()) {
                item.updateEditInfoForSku();
                Cart.getInstance().saveCartItem(item);
            }
            Cart instance = Cart.getInstance();
            instance.appVersionCartCreated = AppInfo.getVersionName();
            PersistData.instance().putString("app_version_cart_created", instance.appVersionCartCreated);
        }
        Price.trackPriceTestAbResult();

        SelectSizeHelper.showSquareUpgradeDialog(this.dialog.getActivity(), new PreUpsellSaveOrderDialog$1$1(this));
    }
}
