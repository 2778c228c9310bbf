/*
 * One click listener serves three fragment dialogs, chosen by index. Each branch first casts
 * fragment to the type it needs, so a wrong pairing throws ClassCastException. Index 0 defers a
 * PDP action, index 1 checks a calendar's cover before its pages on add to cart, and any other
 * index picks one of three UcdPdpFragment responses.
 */
package com.zalrolix.ucd.fragment

import android.content.DialogInterface
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.tracklib.UCDDesignerAddToCartClickEvent
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.utils.UcdDialogFactory

class UCDDialogClickListener(val fragment: UCDBaseFragment, val index: Int)
    : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (index) {
            0 -> {
                fragment as B2BUucdPdpFragment
                // Posting makes PdpDeferredAction run later from the scroll view's message queue,
                // not inside this click.
                fragment.pdpBinding.scrollView.post(PdpDeferredAction(fragment, 2))
            }
            1 -> {
                fragment as UCDCalendarDesignFragment
                dialog?.dismiss()
                val itemId = fragment.viewModel.fullDataFlow.value?.ucdConfigurations?.itemId ?: ""
                TrackEventManager.dispatch(UCDDesignerAddToCartClickEvent())
                var mainTemplate: UCDSubTemplate? = null
                val actContext = fragment.activity
                fragment.viewModel.repository.fullData?.ucdTemplate?.let {
                    // Only the first sub-template whose isFront() is true is checked; with no
                    // template or no front page, the cover check is skipped.
                    mainTemplate = it.subTemplates?.firstOrNull { it.isFront() }
                }

                mainTemplate?.let {
                    val hasEmptyPhotoSlot = it.hasEmptyPhotoSlot()
                    // An empty cover slot with a live activity shows a warning whose Fix button
                    // runs UcdCalendarDesignAction index 0, and the return skips checkEmptyPages.
                    if (hasEmptyPhotoSlot && actContext != null) {
                        UcdDialogFactory.showNormalDialog(
                            actContext,
                            ResHelper.getString(R.string.ucd_calendar_missing_photo),
                            ResHelper.getString(R.string.ucd_empty_calendar_cover_msg),
                            txtNoThanks = ResHelper.getString(R.string.ucd_fix),
                            txtYes = ResHelper.getString(R.string.ucd_proceed_anyway),
                            onNoThanks = UcdCalendarDesignAction(fragment, 0))
                        return
                    }
                }
                fragment.checkEmptyPages()
            }
            else -> {
                fragment as UcdPdpFragment
                // Design and preview modes take priority, then the top info view, then the motion
                // layout pair; when none of them applies, nothing happens.
                if (fragment.isInDesignMode() || fragment.isInPreviewMode()) {
                    fragment.showSection(fragment.pdpBinding.contentSection())
                } else if (fragment.pdpBinding.topInfoView != null) {
                    val topInfo = fragment.pdpBinding.topInfoView
                    topInfo?.post(UcdPdpRunnable(fragment, 4))
                } else {
                    if (fragment.pdpBinding.motionLayout != null && fragment.pdpBinding.motionContent != null) {
                        fragment.pdpBinding.motionLayout?.w()
                    }
                }
            }
        }
    }
}
