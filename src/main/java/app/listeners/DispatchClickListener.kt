package app.listeners

import android.app.Dialog
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import com.facebook.internal.WebDialog
import com.facebook.login.DeviceAuthDialog
import com.facebook.login.b_2
import com.facebook.login.widget.ToolTipPopup
import com.google.mlkit.vision.text.kotlin.CameraXLivePreviewActivity
import com.google.mlkit.vision.text.kotlin.LivePreviewActivity
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.jallator.workflow.pages.home.HomeBaseFragment
import com.alnoro.jallator.workflow.pages.home.combine.HomeCombineFragment
import com.alnoro.jallator.workflow.pages.home.view.FreeCollectionsDialog
import com.alnoro.jallator.workflow.pages.incentive.IncentiveAppsActivity
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.dialog.AbsOverlayDialog
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.account.EMailUtil
import com.alnoro.wrenda.commonlibrary.view.CustomPopListView
import com.alnoro.wrenda.commonlibrary.view.payment.AnimationButton
import com.zalrolix.MyDealStatusManager
import com.zalrolix.account.BaseSignInActivity
import com.zalrolix.account.BaseSignUpFragment
import com.zalrolix.account.DialogDismissListener
import com.zalrolix.account.EmailAppPickerDialogFragment
import com.zalrolix.account.ForgetPasswordActivity
import com.zalrolix.calendar.CALDrawerBaseActivity
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALColorWheelButton
import com.zalrolix.calendar.workflow.pages.edit.CALEditorActivity
import com.zalrolix.cancelorder.CancelOrderActivity
import com.zalrolix.cancelorder.CancelOrderItem
import com.zalrolix.cancelorder.CancelOrderTranslateHelp
import com.zalrolix.cancelorder.dialog.ShippingLabelContentDialog
import com.zalrolix.cancelorder.dialog.ShippingLabelDialogFragment
import com.zalrolix.cancelorder.dialog.SnapshotContentDialog
import com.zalrolix.config.AppConfigManager
import com.zalrolix.fp.commonbusiness.sweepstake.SweepstakeInfoDialog
import com.zalrolix.fp.commonbusiness.sweepstake.SweepstakesDrawerView
import com.zalrolix.fpa.common.FPABaseActivity
import com.zalrolix.fpa.common.FPABaseFragment
import com.zalrolix.fpa.pages.activity.ShoppingCartActivity
import com.zalrolix.fpie.R
import com.zalrolix.fplib.workflow.selectphoto.CustomGallerysFragment
import com.zalrolix.gallerylib.bean.GroupDivision
import com.zalrolix.gallerylib.bestphoto.ui.BestPhotoLoadingDialog
import com.zalrolix.gallerylib.exp.resToString
import com.zalrolix.gallerylib.fragment.BaseGalleryContentPagingFragment
import com.zalrolix.gallerylib.fragment.BaseSignInFragment
import com.zalrolix.gallerylib.tracking.GalleryAmplitudeHelper
import com.zalrolix.gallerylib.tracking.GalleryTrackHelper
import com.zalrolix.tracklib.BestPhotosLoadingPageCancelClickedEvent
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.utils.SimpleAlertDialogUtil
import com.zalrolix.views.dialog.BaseImagePO

/**
 * Shared click listener: [action] selects the handler that is run for [target].
 */
class DispatchClickListener(val target: Any, val action: Int) :
    View.OnClickListener {

    /**
     * The branch is chosen by action alone, so target must be the exact type cast in that branch
     * or the click throws ClassCastException. Any action outside 0 to 28 falls to the last branch
     * and treats target as a BaseSignInFragment.
     */
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                (target as SweepstakesDrawerView).apply {
                    // With no sweepStake set, the click neither tracks nor shows a dialog.
                    sweepStake?.also { stake ->
                        TrackRepository.getInstance()
                        TrackRepository.trackEventWithScreen(
                            "click_sweepstakes_info",
                            "drawer_sweepstakes"
                        )
                        val dialog = SweepstakeInfoDialog(stake, context)
                        dialog.setCancelable(true)
                        dialog.show()
                    }
                }
            }
            1 -> {
                (target as FPABaseFragment).also {
                    FPABaseActivity.start(it.requireActivity(), ShoppingCartActivity::class.java)
                }
            }
            2 -> {
                (target as BaseImagePO).also {
                    it.dismiss()
                }
            }
            3 -> WebDialog.c(target as WebDialog, v)
            4 -> DeviceAuthDialog.A0(target as DeviceAuthDialog, v)
            5 -> ToolTipPopup.b(target as ToolTipPopup, v)
            6 -> {
                (target as Dialog).also {
                    AmplitudeEventHelper.addressScreenPrisonAddressContinueTapped()
                    it.dismiss()
                }
            }
            7 -> {
                CameraXLivePreviewActivity.r0(target as CameraXLivePreviewActivity, v)
            }
            8 -> {
                LivePreviewActivity.o0(target as LivePreviewActivity, v)
            }
            9 -> {
                (target as HomeCombineFragment).apply {
                    HomeBaseFragment.startSelectPhoto(activity)
                    JallaTorAPI.getsInstance()
                    JallaTorAPI.trackScreenEvent("click_getstart_of_home", "mc_home_view", null, null)
                }
            }
            10 -> {
                (target as FreeCollectionsDialog).also {
                    it.dismiss()
                }
            }
            11 -> {
                (target as IncentiveAppsActivity).apply {
                    MyDealsHelper.getInstance().goBackFromUpsell(
                        this,
                        MyDealStatusManager.GoBackUpSellType.PCU,
                        false
                    )
                }
            }
            12 -> {
                (target as AbsOverlayDialog).also {
                    it.dismiss()
                    it.onPrepared()
                }
            }
            13 -> {
                (target as CustomPopListView).also {
                    Log.d("CustomPopListView", "arrow onclick")
                    // Acts as a toggle: a showing popup is closed. Otherwise filteredItems is
                    // cleared and the adapter refreshed before opening, so a filter left from
                    // earlier is not shown.
                    if (it.popupWindow?.isShowing == true) {
                        it.dismissPopup()
                    } else {
                        it.adapter?.also { adapter ->
                            adapter.filteredItems = null
                            adapter.notifyDataSetChanged()
                        }

                        it.showPopupWindow()
                    }
                }
            }
            14 -> {
                (target as AnimationButton).apply {
                    // Nothing happens when no listener is set.
                    listener?.onButtonClick()
                }
            }
            15 -> {
                (target as BaseSignInActivity?)?.also {
                    val builder = AlertDialog.Builder(it)
                    builder.apply {
                        setTitle(R.string.str_invite_code_help_title)
                        setMessage(R.string.str_invite_code_help_msg)
                        setPositiveButton(
                            R.string.TXT_OK,
                            DialogDismissListener(6)
                        ).create().show()
                    }
                }
            }
            16 -> {
                (target as BaseSignUpFragment).apply {
                    // Tracking runs before validateInputs, so it is recorded even when the inputs
                    // fail.
                    trackEnterScreen("sign_up")
                    AmplitudeEventHelper.accountSignUpScreenSignUpButtonTapped()
                    validateInputs()
                }
            }
            17 -> {
                (target as EmailAppPickerDialogFragment).also {
                    it.dismiss()
                }
            }
            18 -> {
                (target as ForgetPasswordActivity).apply {
                    requestPasswordReset()
                }
            }
            19 -> {
                (target as CALDrawerBaseActivity).apply {
                    if (DrawerLayout.i(navigationView)) drawerLayout.c(false)
                    else {
                        drawerLayout.k(navigationView)
                        drawerContent.scrollTo(0, 0)
                    }
                }
            }
            20 -> {
                (target as CALColorWheelButton).apply {
                    // Passes the button itself as the clicked view, not v.
                    clickListener?.onClick(this)
                }
            }
            21 -> {
                (target as CALEditorActivity).apply {
                    onBackPressedV2()
                }
            }
            22 -> {
                (target as CancelOrderActivity).also {
                    // With every item selected the whole-order texts are used, and each missing
                    // translation falls back to a string resource.
                    if (it.allSelected) {
                        val builder = AlertDialog.Builder(it)
                        builder.apply {
                            setTitle(
                                CancelOrderTranslateHelp.getTextForKey("cancel_select_item_confirm_title")
                                    ?: resToString(R.string.cancel_order)
                            )
                            setMessage(
                                CancelOrderTranslateHelp.getTextForKey("cancel_confirm_msg")
                                    ?: resToString(R.string.cancel_order_message)
                            )
                            setPositiveButton(
                                R.string.TXT_BUTTON_CONTINUE,
                                b_2(it, 3)
                            )
                            setNegativeButton(
                                R.string.TXT_NO_THANKS,
                                DialogDismissListener(16)
                            ).create().show()
                        }
                    } else {
                        var title = resToString(R.string.cancel_item)
                        var msg = resToString(R.string.cancel_item_message)
                        // Collected in adapter order; this same list goes to the Continue handler.
                        val checkItemList = ArrayList<CancelOrderItem>()
                        for (e in it.adapter.items) {
                            if (e.isChecked) {
                                checkItemList.add(e)
                            }
                        }
                        var translated = false
                        if (checkItemList.isNotEmpty()) {
                            // The first checked item whose state is not 6 sets the texts and ends
                            // the loop. Items with state 6 are skipped here but stay in
                            // checkItemList.
                            for (e in checkItemList) {
                                if (e.state == 6) {
                                    continue
                                }
                                // localeKey is put back to initialLocaleKey, when that is set,
                                // before the texts are read, since the path below switches the
                                // language with setLanguage.
                                if (CancelOrderTranslateHelp.initialLocaleKey != null) {
                                    CancelOrderTranslateHelp.localeKey =
                                        CancelOrderTranslateHelp.initialLocaleKey!!
                                }
                                CancelOrderTranslateHelp.apply {
                                    // A null translation keeps the resource text set above.
                                    getCancelConfirmTitle()?.let { t -> title = t }
                                    getCancelConfirmMsgWithPartial()?.let { m -> msg = m }
                                }
                                translated = true
                                break
                            }
                        }
                        // No checked item gave its own texts: use the ones for returns
                        if (!translated) {
                            // This also runs when nothing is checked or when every checked item
                            // has state 6.
                            CancelOrderTranslateHelp.setLanguage("return")

                            var t: String? = null
                            // Both texts are keyed by cancelShippedType inside their JSON object.
                            // A failed lookup is logged and the resource text is kept.
                            try {
                                t = CancelOrderTranslateHelp.getCancelJson().getJSONObject("cancel_confirm_title")
                                    .getString(
                                        AppConfigManager.getInstance().cancelShippedType ?: ""
                                    )
                            } catch (e: Exception) {
                                Log.e("CancelOrderTranslateHelp", e.toString())
                            }
                            t?.let { title = it }

                            var m: String? = null
                            try {
                                m = CancelOrderTranslateHelp.getCancelJson()
                                    .getJSONObject("cancel_confirm_msg_partial").getString(
                                        AppConfigManager.getInstance().cancelShippedType ?: ""
                                    )
                            } catch (e: Exception) {
                                Log.e("CancelOrderTranslateHelp", e.toString())
                            }
                            m?.let { msg = it }
                        }

                        AlertDialog.Builder(it).apply {
                            setTitle(title)
                            setMessage(msg)
                            setPositiveButton(
                                R.string.TXT_BUTTON_CONTINUE,
                                b_2(checkItemList, 4)
                            )
                            setNegativeButton(
                                R.string.TXT_NO_THANKS,
                                DialogDismissListener(17)
                            ).create().show()
                        }
                    }
                }
            }
            23 -> {
                (target as ShippingLabelContentDialog).also {
                    it.dismiss()
                }
            }
            24 -> {
                (target as ShippingLabelDialogFragment).also {
                    // Only the first EditText in inputViews is read. With no such view, or with
                    // null inputViews or text, the click does nothing, not even an alert.
                    val email: String? =
                        it.inputViews?.firstOrNull { v -> v is EditText }?.let {
                            (it as EditText).text?.toString()
                        }

                    if (email != null) {
                        // An invalid address shows an alert and is not submitted.
                        if (EMailUtil.isValidEmail(email)) {
                            it.submit(email)
                        } else {
                            SimpleAlertDialogUtil.showAlertRes(
                                it.requireContext(),
                                R.string.DLG_TITLE_UNABLE_SIGN_UP,
                                R.string.DLG_TEXT_UNABLE_SIGN_IN_EMAIL
                            )
                        }
                    }
                }
            }
            25 -> {
                (target as SnapshotContentDialog).also {
                    it.dismiss()
                }
            }
            26 -> {
                CustomGallerysFragment.onBackClick(target as CustomGallerysFragment, v)
            }
            27 -> {
                val bestPhotoLoadingDialog = target as BestPhotoLoadingDialog
                val viewModel = bestPhotoLoadingDialog.viewModel.value.uiState.value
                val startMillis = viewModel.scoringStartedAtMillis
                // Whole seconds since scoring started, rounded down, and 0 when no start time was
                // recorded. Started at 10000 and clicked at 13750 gives 3750 ms, so 3. A negative
                // difference from a clock change becomes 0.
                var loadingTime = 0
                if (startMillis > 0L) {
                    loadingTime = ((System.currentTimeMillis() - startMillis)
                        .coerceAtLeast(0L) / 1000L).toInt()
                }

                // JallaTor sends a different event name from the other apps.
                GalleryTrackHelper.trackEvent(
                    if (AppInfo.appName == APP_NAME.JallaTor) {
                        "BestPhotos.LoadingPage.Cancel.Clicked"
                    } else {
                        "BestPhotos.LoadingPage.Canceled"
                    },
                    "BestPhotoLoadingDialog",
                    ""
                )

                val photoCount = viewModel.candidateTotalPhotoCount
                if (GalleryAmplitudeHelper.isJallaTorApp()) {
                    // selectedCount carries the loading time in seconds, not a photo count;
                    // totalCount carries the candidate photo count.
                    TrackEventManager.dispatch(
                        BestPhotosLoadingPageCancelClickedEvent().apply {
                            selectedCount = loadingTime
                            totalCount = photoCount
                        }
                    )
                } else {
                    GalleryAmplitudeHelper
                        .sendAmplitudeEvent("BestPhotos.LoadingPage.Canceled")
                }

                // Only an active job is cancelled, but the reference is cleared in every case, so
                // the view model keeps no finished job either.
                bestPhotoLoadingDialog.viewModel.value.apply {
                    bestPhotoJob?.also { job ->
                        if (job.isActive) {
                            Log.d("BestPhotoViewModel", "Cancelling photo selection")
                            job.cancel()
                        }
                    }

                    bestPhotoJob = null
                }

                // The dismiss listener runs before the dialog is dismissed.
                bestPhotoLoadingDialog.onDismissListener?.invoke()

                // Unlike dismiss, this does not throw when the fragment state has already been
                // saved.
                bestPhotoLoadingDialog.dismissAllowingStateLoss()
            }
            28 -> {
                val fragment = target as BaseGalleryContentPagingFragment
                // Nothing happens unless the tag of floatingAlbumView holds a GroupDivision.
                val tab =
                    fragment.floatingAlbumView.tag as? GroupDivision
                tab?.let {
                    fragment.onSelectAllButtonClick(it, true)
                }
            }
            else -> {
                (target as BaseSignInFragment).onSignInClicked()
            }
        }
    }
}
