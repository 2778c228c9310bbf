/*
 * Routes every click to one of many screen actions, chosen by the integer mode fixed at
 * construction, and casts the stored target to the type that mode expects. A target of the wrong
 * type for its mode fails with a ClassCastException on the first click. Any mode not matched by a
 * branch falls through to the last branch, which treats the target as an EditPhotoFragment. Most
 * branches only forward to the target: finishing or dismissing it, invoking its back handling, or
 * calling a callback it holds.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import com.alnoro.jallator.workflow.pages.reviewphoto.ViewOrderPhotosActivity
import com.alnoro.wrenda.commonlibrary.base.IBackPressable
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.exp.ActivityUtils
import com.zalrolix.fpa.pages.fragment.EditPhotoFragment
import com.zalrolix.fpie.R
import com.zalrolix.fplib.workflow.filter.FilterDialogFragment
import com.zalrolix.gallerylib.activity.GalleryWebViewActivity
import com.zalrolix.gallerylib.preview.activity.GalleryPreviewActivity
import com.zalrolix.pay.braintreepayments.sepa.SEPAPaymentActivity
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity
import com.zalrolix.screens.mydeals.upsell.ink_stamp.DismissDialogListener
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.adapter.B2bUucdPriceListAdapter
import com.zalrolix.screens.mydeals.upsell.product.pca.MDComboPbPtPCAActivity
import com.zalrolix.screens.sweepstakes.MDShareActivity
import com.zalrolix.screens.sweepstakes.SweepstakesActivity
import com.zalrolix.smsoptin.SMSOverlayDialog
import com.zalrolix.smsoptin.SMSTextOptInOverlay
import com.zalrolix.smsoptin.InitOverlayApiCallback
import com.zalrolix.swbusiness.containers.ToolbarFragment
import com.zalrolix.ucd.event.MdThumbnailPreviewEvent
import com.zalrolix.ucd.fragment.adapter.UucdPdpdThumbnailPagerAdapter
import com.zalrolix.ucd.fragment.view.overlay.WrappingPaperPreview
import com.zalrolix.ucd.view.adapter.UcdPdpViewPagerAdapter
import com.zalrolix.ucd.model.RecommendData
import com.zalrolix.ucd.view.adapter.UcdPdpYouMayAlsoLikeBinder
import com.zalrolix.ucdcontract.BaseToolbarFragment
import org.greenrobot.eventbus.EventBus

/**
 * @usage : shared onClickListener; [mode] selects the action run on [target]
 */
class ActionClickListener(val target: Any, val mode: Int): View.OnClickListener{


    /**
     * Runs the single branch picked by mode on each click; target and mode never change after
     * construction, so a listener always does the same thing.
     */
    override fun onClick(v: View) {
        when (mode) {
            4 -> (target as UucdPdpdThumbnailPagerAdapter).apply {
                // The preview event is posted only when looping is enabled. Null default and
                // fallback urls become empty strings, and a null thumbnail list becomes an empty
                // list; otherwise each thumbnail info is mapped to its url, so three thumbnails
                // give a list of three url strings.
                if (loopEnabled) {
                    EventBus.getDefault().post(
                        MdThumbnailPreviewEvent(defaultUrl ?: "", fallbackUrl ?: "", thumbnails?.let { ArrayList(it.map { info -> info.url }) } ?: ArrayList<String>()))
                }
            }
            6 -> (target as B2bUucdPriceListAdapter.FirstLineBinder).apply {
                // A null item id is passed to the listener as an empty string.
                listener.invoke(itemId ?: "")
            }
            9 -> (target as ViewOrderPhotosActivity).onBackPressedV2()
            3 -> (target as SMSTextOptInOverlay).let {
                // Shows the loading indicator and disables the tapped view before any request
                // work, so the same view cannot be tapped again while it runs.
                it.binding.smsSubscribeLoading.visibility = View.VISIBLE
                Log.i(null, " setOnClickListener = ${it.binding.smsPhoneNumber.text}")
                v.isEnabled = false
                val apiCallback = InitOverlayApiCallback(it, v)
                // The number is read in the backend format rather than as the displayed text.
                val mobileNumber = it.binding.smsPhoneNumber.getBackendFormatString()
                val context = it.context
                val notificationManager = NotificationManagerCompat.from(context)
                if (notificationManager.areNotificationsEnabled()) {
                    // looks for a notification channel the user has blocked
                    notificationManager.notificationChannels.any { channel ->
                        channel.importance == NotificationManagerCompat.IMPORTANCE_NONE
                    }
                }
                ApiClient.getService(FPApiStores::class.java)
                throw NullPointerException()
            }
            2 -> (target as SMSOverlayDialog).dismiss()
            10 -> {
                val activity = (target as SweepstakesActivity)
                // Whenever the intent exists, message is overwritten with the "fromPage" extra,
                // which is null if the extra is absent.
                activity.intent?.let { activity.message = it.getStringExtra("fromPage") }
                // With fromPage "home" this tracks "click_invite_and_earn_home" and then the
                // generic "click_invite_and_earn"; with an empty or missing message only the
                // generic event is tracked.
                if (!TextUtils.isEmpty(activity.message)){
                    TrackRepository.trackEventWithScreen("click_invite_and_earn_" + activity.message, "invite_and_earn")
                }
                TrackRepository.trackEventWithScreen("click_invite_and_earn", "invite_and_earn")
                activity.startActivity(Intent(activity, MDShareActivity::class.java))
                // The transition override comes right after startActivity so that it applies to
                // the share screen opening.
                ActivityUtils.overrideTransitionOpen(activity, R.anim.slide_in_right, R.anim.no_animation)
            }
            17 -> target as UcdPdpViewPagerAdapter
            18 -> {
                (target as UcdPdpYouMayAlsoLikeBinder.ViewHolder).apply {
                    binder.let {
                        it.items?.let {
                            // Guards the index so that a negative position, or one at or past the
                            // end of a list that has shrunk, is skipped; with three items,
                            // position 3 does nothing.
                            if (boundPosition>=0 && it.size > boundPosition ) {
                                (it[boundPosition] as RecommendData?)?.let {
                                    // Only items whose favorite state is known are toggled, and
                                    // nothing happens if the binder has no listener.
                                    if (it.isFavorite != null) {
                                        binder.listener?.toggleRelatedFavorite(it)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // For this mode the target is itself a no-argument function, which is called directly.
            14 -> (target as () -> Unit).invoke()
            // Nothing happens if the fragment has no activity or the activity does not implement
            // IBackPressable.
            19 -> {
                (target as BaseToolbarFragment).activity?.apply { (this as? IBackPressable)?.onBackPressedV2() }
            }
            13 -> {
                (target as ToolbarFragment).activity?.apply { (this as? IBackPressable)?.onBackPressedV2() }
            }
            0 -> {
                    val fragment = (target as WarningIconFactory).fragment
                    // The dialog is built on the fragment's activity, so requireActivity throws if
                    // the fragment is detached.
                    val builder = AlertDialog.Builder(
                        fragment.requireActivity())
                    builder.setTitle(R.string.DLG_TITLE_WARNING_SMALL_PHOTO)
                    builder.setMessage(R.string.low_resolution_message)
                    builder.setPositiveButton(R.string.TXT_OK,
                        DismissDialogListener(18))
                    val dialog = builder.create()
                    dialog.show()
                    // The positive button is fetched only after show, because AlertDialog creates
                    // its buttons when it is shown and getButton returns null before that.
                    val positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    positive.setTextColor(fragment.requireActivity().resources
                        .getColor(R.color.colorPrimary, null))
            }
            1 -> {
                    (target as MDComboPbPtPCAActivity).run {
                        // A null upsell type skips the analytics event and is passed on to
                        // postChoice as null.
                        val upsellType: MD_UPSELL_TYPE? = MDUpsellManager.getInstance().getCurrentProduct().upsellType
                        upsellType?.let { AmplitudeEventHelper.PCANoThanksButtonTapped(
                            it.getProductCode()) }

                        // When opened from My Deals, upsell is switched off and the screen simply
                        // finishes; otherwise the "NOTHANKS" choice is posted before returning to
                        // My Deals.
                        if (fromMyDeals) {
                            MDUpsellManager.getInstance().upsellEnabled = false
                            finish()
                        } else {
                            MDBasePCUActivity.postChoice(upsellType, "NOTHANKS")
                            goBackToMyDeals(true)
                        }
                    }
                }
            // The overlay callback runs only if one has been set.
            15 -> {
                    (target as WrappingPaperPreview).onOverlayViewClicked?.invoke()
                }
            7 -> {
                    (target as FilterDialogFragment).run{
                        dismiss()
                    }
                }
            16 -> {
                    (target as SEPAPaymentActivity).run {
                        submitSepaData()
                    }
                }
            8 -> (target as GalleryWebViewActivity).run {
                finish()
            }
            12 -> (target as GalleryPreviewActivity).run {
                finish()
            }
            else -> (target as EditPhotoFragment)
                .activity?.apply { (this as? IBackPressable)?.onBackPressedV2() }
        }
    }

    // thumbnail adapters always use the preview action, whatever mode is passed
    constructor (adapter: UucdPdpdThumbnailPagerAdapter, i: Int): this(adapter as Any, 4)
}
