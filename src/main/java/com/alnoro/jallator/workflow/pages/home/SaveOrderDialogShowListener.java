/*
 * When the save-order dialog appears, logs a view event with the cart's photo count to both the
 * track repository and Amplitude. It then tints the dialog's positive and negative buttons with
 * the primary color. The photo count is the size of the cart's item list, or 0 when that list is
 * null.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.jallator.Cart;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fpie.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class SaveOrderDialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog alertDialog;
    public final PreUpsellSaveOrderDialog dialog;

    public SaveOrderDialogShowListener(PreUpsellSaveOrderDialog preUpsellSaveOrderDialog, AlertDialog alertDialog) {
        this.dialog = preUpsellSaveOrderDialog;
        this.alertDialog = alertDialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        int count;
        Cart instance = Cart.getInstance();
        if (instance.getItems() != null) {
            count = instance.getItems().size();
        } else {
            count = 0;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("photo_count", Integer.valueOf(count));
        TrackRepository.getInstance();
        TrackRepository.trackEventWithExtras("saved_dialog_view", hashMap, null);
        // A JSON failure is only logged. The repository event above has already been sent, and the
        // button tinting below still runs.
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put("photo_count", count);
            AmplitudeEventHelper.sendAmplitudeEvent("SelectPhoto.SavedDialog.View", eventProperties);
        } catch (JSONException e) {
            LoggerUtil.logException("PreUpsellSaveOrderDialog", e);
        }
        PreUpsellSaveOrderDialog preUpsellSaveOrderDialog = this.dialog;
        if (preUpsellSaveOrderDialog.activity != null) {
            AlertDialog alertDialog = this.alertDialog;
            // -1 and -2 are DialogInterface's positive and negative button ids. The buttons exist
            // by the time onShow runs, and tinting is skipped when the wrapper has no activity.
            alertDialog.getButton(-1).setTextColor(preUpsellSaveOrderDialog.activity.getResources().getColor(R.color.colorPrimary));
            alertDialog.getButton(-2).setTextColor(preUpsellSaveOrderDialog.activity.getResources().getColor(R.color.colorPrimary));
        }
    }
}
