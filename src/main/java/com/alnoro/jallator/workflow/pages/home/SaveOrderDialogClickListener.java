/*
 * Handles a dialog button press, where id chooses both the action and the type of object. Id 0
 * treats object as a PreUpsellSaveOrderDialog and starts the order over. It logs the choice,
 * records the cart change reason under the current cart id, clears the cart, resets the photo
 * selection screen if that is the host, and tells the bottom bar to refresh. Any other id treats
 * object as a StartActivity and opens sign-in with a slide-out animation, flagging that the home
 * fragment should open the drawer on return.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.app.Activity;
import android.content.DialogInterface;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.tools.MarketCollectTracker;
import com.alnoro.jallator.workflow.pages.login.SignInActivity;
import com.alnoro.jallator.workflow.pages.selectphoto.FPSelectPhotoActivity;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager;
import com.zalrolix.account.BaseSignInActivity;
import com.zalrolix.fpie.R;

public final class SaveOrderDialogClickListener implements DialogInterface.OnClickListener {
    public final int id;
    public final Object object;

    public SaveOrderDialogClickListener(Object object, int id) {
        this.id = id;
        this.object = object;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (this.id != 0) {
            StartActivity activity = (StartActivity) this.object;
            BaseSignInActivity.setBACK_HOME_FRAGMENT_OPEN_DRAW(true);
            SignInActivity.startSignIn(0, null, activity, Integer.valueOf(R.anim.slide_out_left));
        } else {
            PreUpsellSaveOrderDialog dialog = (PreUpsellSaveOrderDialog) this.object;
            // Without an attached activity the tap does nothing, with no tracking and no cart
            // change.
            if (dialog.activity != null) {
                TrackRepository.getInstance();
                TrackRepository.trackEventWithResult("saved_dialog_startover_click", null);
                AmplitudeEventHelper.sendAmplitudeEvent("SelectPhoto.SavedDialog.StartOver");
                MarketCollectTracker.getInstance();
                // The reason is recorded against the cart id read before clearCart runs.
                String cartId = Cart.getInstance().cartGuid;
                MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON reason = MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_FP_STARTOVER;
                MarketCollectTracker.saveCartChangeReason(cartId, reason);
                PurpleRainApp.getLastInstance().clearCart(PurpleRainApp.CLEARCARTTYPE.Default);
                Activity activity = dialog.activity;
                if (activity instanceof FPSelectPhotoActivity) {
                    ((FPSelectPhotoActivity) activity).startOver();
                }
                LocalEventManager.INSTANCE.sendEvent("refresh_bottom_bar");
            }
        }
    }
}
