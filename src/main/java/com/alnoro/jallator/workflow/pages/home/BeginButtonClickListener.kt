/*
 * Handles taps on the home screen's Begin button. It logs the tap, then either goes straight to
 * photo selection or first shows a choice dialog whose wording comes from the model resolved by
 * McUtils. Each of the dialog's two buttons gets a McDialogClickListener with the mcType, the
 * model and an index, 0 for positive and 1 for negative, so the action after a choice is decided
 * in that listener.
 */
package com.alnoro.jallator.workflow.pages.home

import android.content.DialogInterface
import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.jallator.workflow.pages.home.combine.HomeEventManager
import com.alnoro.jallator.workflow.pages.upsell.McType
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.mc.McUtils

import java.util.HashMap

internal class BeginButtonClickListener(@JvmField val activity: StartActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        AmplitudeEventHelper.homeScreenButtonTapped("Begin")
        JallaTorAPI.trackMarketEvent(
            "click_begin_of_home",
            null, null
        )
        // Localized strings are the defaults. textBody (the BUTTON_2 string) ends up on the
        // negative button and textNormal (BUTTON_1) on the positive one.
        var textBody = Localize.getString(R.string.TXT_BUTTON_2_CANVAS_BEGIN_DLG)
        var textTitle = Localize.getString(R.string.TXT_TITLE_CANVAS_BEGIN_DLG)
        var textNormal = Localize.getString(R.string.TXT_BUTTON_1_CANVAS_BEGIN_DLG)
        val mcType = HomeEventManager.getMcType()
        var isShowDialog = false
        val model = McUtils.getInstance().resolveModel()
        // A model text replaces its default only when it is non-empty, so blank model fields keep
        // the localized wording. With a null model, isShowDialog stays false and no dialog is
        // shown.
        if (model != null) {
            if (!TextUtils.isEmpty(model.getDialogButtonText())) textBody =
                model.getDialogButtonText()
            if (!TextUtils.isEmpty(model.getDialogButtonTitleText())) textTitle =
                model.getDialogButtonTitleText()
            if (!TextUtils.isEmpty(model.getDialogButtonNormalText())) textNormal =
                model.getDialogButtonNormalText()
            // Both conditions must hold: mcType must be McMenuOthersPCU and the model must ask for
            // the dialog button.
            isShowDialog = (mcType == McType.McMenuOthersPCU) && model.isShowDialogButton()
        }

        // With no dialog to show, or no combineFragment, go straight to photo selection.
        if (!isShowDialog || activity.combineFragment == null) {
            StartActivity.startSelectPhotoFlow(
                activity,
            )
            return
        }
        val dlg = AlertDialog.Builder(activity)
        // Not cancelable, so the dialog closes only through one of its two buttons.
        dlg.setCancelable(false)
        // The chain ends in show() so the negative button view can be looked up on the shown
        // dialog.
        val negativeButton = dlg.setTitle(textTitle)
            .setPositiveButton(textNormal, McDialogClickListener(this, mcType, model, 0))
            .setNegativeButton(textBody, McDialogClickListener(this, mcType, model, 1))
            .show().getButton(DialogInterface.BUTTON_NEGATIVE)
        // German and Austrian locales get a 15sp negative button text.
        if (negativeButton != null && (Localize.isDE() || Localize.isAT())) {
            negativeButton.textSize = 15f
        }


        // These dialog events are sent only on the dialog path, after the dialog is shown.
        AmplitudeEventHelper.homeBeginDlg()
        val data = HashMap<String?, String?>()
        // activity_name is added only for a non-empty model name; otherwise the extras map is sent
        // empty.
        if (!TextUtils.isEmpty(model?.getActivityName())) {
            data["activity_name"] = model?.getActivityName()
        }

        TrackRepository.trackEventWithExtras(
            "click_begin_dlg_of_home", data, null
        )
    }
}
