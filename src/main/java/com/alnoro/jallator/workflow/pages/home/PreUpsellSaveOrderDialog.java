/*
 * Dialog fragment that asks whether to continue a saved order or start over, then routes a
 * continuing user onward. Continue runs through the $1 listener and its callbacks into
 * proceedWithSavedOrder. That method resets upsell and deals state, reloads the cart, and either
 * shows a featured overlay or calls goToShippingAddress. The caller must set the activity field;
 * the continue path checks it and stops when it is null.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import com.zalrolix.views.dialog.BaseDialogFragment;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.workflow.pages.login.SignInActivity;
import com.alnoro.jallator.workflow.pages.selectphoto.FPSelectPhotoActivity;
import com.alnoro.jallator.workflow.pages.shoppingcart.EmptyShoppingCartActivity;
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager;
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.common.MDProductJsonManager;
import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.fpie.R;

public class PreUpsellSaveOrderDialog extends BaseDialogFragment {
    /**
     * Set by whoever shows the dialog, separately from the fragment's host activity; the continue
     * flow navigates from this activity.
     */
    public Activity activity;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.DLG_TITLE_CONTINUE);
        builder.setMessage(R.string.saved_order_info);

        builder.setNegativeButton(R.string.start_over, new SaveOrderDialogClickListener(this, 0))
                .setPositiveButton(R.string.navigate_continue, new PreUpsellSaveOrderDialog$1(this));

        // Cancelling is disabled on both the builder and the fragment, so back presses and outside
        // touches leave the dialog up until a button is chosen.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new SaveOrderDialogShowListener(this, dialog));

        setCancelable(false);
        return dialog;
    }

    /**
     * Static so that both the deferred receiver and the upgrade callback can call it with the
     * dialog instance. It first dismisses any progress dialog left by the waiting path, then
     * resets upsell and deals state and reloads the cart from file. Deals start before checkout
     * only when products were loaded.
     */
    public static void proceedWithSavedOrder(PreUpsellSaveOrderDialog preUpsellSaveOrderDialog) {
        if (preUpsellSaveOrderDialog.activity != null) {
            if(preUpsellSaveOrderDialog.activity instanceof FPSelectPhotoActivity){
                FPSelectPhotoActivity activity = (FPSelectPhotoActivity) preUpsellSaveOrderDialog.activity;
                if(activity.progressDialog!=null){
                    activity.progressDialog.dismiss();
                }
            }
            Activity activity = preUpsellSaveOrderDialog.activity;
            UpsellManager.getInstance().resetToNormalFrom();
            MyDealsSDKManager.getInstance().resetMyDeals(true);
            MDProductJsonManager.INSTANCE.loadCartFromFile();
            if (MDProductJsonManager.hasProducts()) {
                MyDealsSDKManager.getInstance().startDealsBeforeCheckout();
            }

            // If showFeaturedOverlay returns false, the user goes straight to the shipping address
            // step; otherwise the DrawerSortConsumer passed in is left to continue.
            if (!MyDealsHelper.getInstance().showFeaturedOverlay(activity, new DrawerSortConsumer(preUpsellSaveOrderDialog))) {
                preUpsellSaveOrderDialog.goToShippingAddress(activity);
            }
        }
    }

    public final void goToShippingAddress(Activity activity) {
        // A signed-out user goes to sign-in with 1 and the string ShippingAddressActivity. A
        // signed-in user with cart items gets address selection, and one with an empty cart gets
        // the empty-cart screen.
        if (Account.hasLogin()) {
            Cart.getInstance();
            if (!Cart.getInstance().getItems().isEmpty()) {
                Account.getAddressBook().showAddressSelection(activity, true);
            } else {
                Intent intent = new Intent(activity, EmptyShoppingCartActivity.class);
                intent.addCategory("android.intent.category.DEFAULT");
                activity.startActivity(intent);
                ActivityUtils.overrideTransitionOpen(activity, R.anim.slide_in_right, R.anim.no_animation);

                // Uses the stored activity field rather than the parameter, closing the photo
                // selection screen behind the empty-cart screen.
                if (this.activity instanceof FPSelectPhotoActivity) {
                    this.activity.finish();
                }
            }
        } else {
            SignInActivity.startSignIn(1, "ShippingAddressActivity", activity);
        }
    }
}
