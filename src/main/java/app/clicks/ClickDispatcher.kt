/*
 * Routes each click to one screen-specific action chosen by the integer kind given at
 * construction, with target and argument supplying the objects that action works on. The listener
 * keeps no state of its own, so every click casts the same two fields again and acts
 * independently. The actions cover tracking events, opening dialogs, forwarding selections to
 * callbacks, scrolling a form, launching intents and starting photo selection. The caller must
 * pair each kind with the matching target and argument types.
 */
package app.clicks

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

// Click listener whose behaviour is chosen by [kind], acting on [target] with [argument]. Kinds that
// no caller builds, whose bodies stand in the libraries (adapters, the HTTP inspector, Snackbar) or
// in their screens' own click handlers, are left out.
class ClickDispatcher(val kind: Int, val target: Any?, val argument: Any?) : View.OnClickListener {

    /**
     * Each kind expects its own types for target and argument, and the casts below throw
     * ClassCastException on a mismatch. Any other kind does nothing.
     */
    override fun onClick(view: View?) {
        // Nothing is stored between clicks, so one instance can be attached to a view and fired
        // any number of times with the same effect.
        when (kind) {
            0 -> {
                val self = target as com.zalrolix.screens.mydeals.featured.FeaturedMyDealOverlayActivity
                val listInfo = argument as com.zalrolix.screens.mydeals.upsell.MDProductFactory.MDProductInfo
                val firstSkuKey = com.zalrolix.screens.mydeals.featured.FeaturedMyDealOverlayActivity.getFirstSkuKey(listInfo)
                val upsellType = listInfo.upsellType
                // A null upsellType gives an empty page name rather than skipping the event, so
                // the NoThanks event is still tracked.
                val pageName = if (upsellType != null) upsellType.value else ""
                com.zalrolix.utils.MDAmplitudeEventHelper.getInstance()
                com.zalrolix.utils.MDAmplitudeEventHelper.trackFeaturedMyDeals(
                    "MyDeals.FeaturedProduct.NoThanks", pageName, firstSkuKey)
                com.alnoro.wrenda.commonlibrary.repository.TrackRepository.getInstance()
                com.alnoro.wrenda.commonlibrary.repository.TrackRepository.getInstance().trackEvent("pcu_featured_product_no_click", null)
                // The gate's listener, if one is set, gets the overlay activity before finish() is
                // called on it.
                val listener = com.zalrolix.screens.mydeals.featured.FeaturedMyDealGate.showListener
                listener?.onOverlayShown(self)
                self.finish()
            }
            2 -> {
                // The target may be null, and then the safe call below makes the click do nothing.
                val listener = target as com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.view.CALBookSizeImageView.ViewPagerItemListener?
                val bookSizeInfo = argument as com.zalrolix.calendar.workflow.pages.selectsize.model.CALBookSizeInfo
                listener?.onBookSizeSelected(bookSizeInfo)
            }
            3 -> {
                val self = target as com.chad.library.adapter.base.viewholder.BaseViewHolder
                // A holder with no adapter position, -1, leaves the click doing nothing.
                if (self.bindingAdapterPosition != -1) {
                    self.itemViewType
                    throw NullPointerException()
                }
            }
            8 -> {
                val self = target as com.alnoro.jallator.workflow.pages.account.SignupFragment
                val refView = argument as View
                // The scroll offset adds the section's top to the field's top, because the field's
                // top is measured inside that section; a section at 400 with the field at 120
                // scrolls to 520.
                self.scrollToView(self.createAccountInformation.top + self.editFirstName.top, refView)
            }
            9 -> {
                val self = target as com.alnoro.jallator.workflow.pages.home.combine.HomeCombineFragment
                val activityInfo = argument as com.zalrolix.screens.mydeals.upsell.mc.McActivityModel
                val activity = self.getActivity()
                // Stops when the fragment has no activity or the activity is finishing, so neither
                // dialog is shown on a window that is going away.
                if (activity == null || activity.isFinishing) return
                val infoUrl = activityInfo.getInfoUrl()
                // A non-empty info URL opens the info overlay; a null or empty one falls through
                // to the free collections dialog with the modal message. For example, an infoUrl
                // of "" shows the free collections dialog.
                if (infoUrl != null && infoUrl.length != 0) {
                    val infoDialog = com.alnoro.jallator.workflow.pages.home.combine.InfoOverlayDialog(activity, activityInfo)
                    infoDialog.setCancelable(true)
                    infoDialog.show()
                    val deeplinkUrl = activityInfo.getDeepLinkUrl()
                    if (deeplinkUrl != null && deeplinkUrl.length != 0) {
                        // The sweepstakes info click is tracked only when the deep link contains
                        // the sweepstakes invite marker; any other deep link shows the overlay
                        // without this event.
                        if (activityInfo.getDeepLinkUrl().contains("jump=sweepstakes_invite")) {
                            com.alnoro.wrenda.commonlibrary.repository.TrackRepository.getInstance()
                            com.alnoro.wrenda.commonlibrary.repository.TrackRepository.trackEventWithScreen(
                                "click_sweepstakes_invite_info", "mcbanner_sweepstakes_invite")
                        }
                    }
                    return
                } else {
                    val freeDialog = com.alnoro.jallator.workflow.pages.home.view.FreeCollectionsDialog(activity, activityInfo.getModalMessage())
                    freeDialog.show()
                    return
                }
            }
            10 -> {
                val dialog = target as com.zalrolix.views.dialog.NotificationOptInPODialog
                val activity = argument as Activity
                // The opt-in dialog is dismissed before the notification settings are opened from
                // the passed activity, and the click event is tracked afterwards.
                dialog.dismiss()
                com.alnoro.jallator.workflow.pages.orderconfirm.NotificationHelper.openNotificationSettings(activity)
                com.alnoro.jallator.utilities.networking.JallaTorAPI.getsInstance()
                com.alnoro.jallator.utilities.networking.JallaTorAPI.trackScreenEvent(
                    "click_push_optin_po",
                    null,
                    null,
                    null
                )
            }
            11 -> {
                val self = target as com.alnoro.jallator.workflow.pages.orderconfirm.OrderConfirmActivity
                val activityInfo = argument as com.zalrolix.screens.mydeals.upsell.mc.McActivityModel
                val activity = self
                // Same early stop as kind 9, but here the target is the activity itself, so only
                // the finishing state is checked.
                if (activity.isFinishing) return
                val freeDialog = com.alnoro.jallator.workflow.pages.home.view.FreeCollectionsDialog(activity, activityInfo.getModalMessage())
                freeDialog.show()
            }
            14 -> {
                // Each entry pairs a key with the intent to launch; only the intent is used here.
                val entry = target as Map.Entry<String, Intent>
                val self = argument as com.zalrolix.account.EmailAppPickerDialogFragment
                val intent = entry.value
                val ctx = self.getContext()
                // Without a context the intent is not started, but the picker is still dismissed.
                if (ctx != null) ctx.startActivity(intent)
                self.dismiss()
            }
            15 -> {
                val dispatch = target as com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.ActionDispatcher
                val category = argument as com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundCategory
                // The category is handed to the dispatcher unchanged.
                dispatch.invoke(category)
            }
            16 -> {
                val adapter = target as com.zalrolix.calendar.workflow.pages.calendarsize.CALMyCalendarActivity.ExpandableHolidaysAdapter
                val holiday = argument as com.zalrolix.calendar.mode.CalendarHolidayData.Holidays
                // The holiday is removed from the adapter's custom events, and the whole list is
                // then redrawn, since the change is not reported for a single row.
                adapter.holidayData.getCustomEvents().remove(holiday)
                adapter.holidayData.hasSelectedHoliday()
                adapter.notifyDataSetChanged()
            }
            21 -> {
                val dispatch = target as com.zalrolix.gallerylib.fragment.DispatchingLambda
                // A null gallery item is passed on to the dispatcher as it is.
                val media = argument as com.zalrolix.gallerylib.bean.BaseGalleryBean?
                dispatch.invoke(media)
            }
            22 -> {
                val dispatch = target as kotlin.jvm.functions.Function1<com.zalrolix.gallerylib.recentmonth.RecentMonthAlbum, *>
                val album = argument as com.zalrolix.gallerylib.recentmonth.RecentMonthAlbum
                // Whatever the function returns is ignored.
                dispatch.invoke(album)
            }
            24 -> {
                val self = target as com.zalrolix.screens.mydeals.upsell.page.MDTShirtSelectStyleFragment
                val btn = argument as com.zalrolix.screens.mydeals.upsell.page.ButtonItem
                // The style click is tracked by button type before the button's template becomes
                // the selected style.
                self.trackStyleClick(btn.type)
                self.setSelectedStyle(btn.templateId)
            }
            25 -> {
                val self = target as android.widget.ImageView
                val fragment = argument as com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views.AIMessageFragment
                self.performHapticFeedback(6)
                (fragment.getActivity() as com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity).showCustomPrintMessage(0, fragment.messageArguments?.cardTemplateName)
            }
            26 -> {
                val viewParam = target as com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell.ViewParam?
                val fragment = argument as com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
                // A null view parameter makes the click do nothing.
                if (viewParam != null) {
                    // The addition object takes precedence. json is consulted only when addition
                    // gives no URL, and no dialog is shown when neither gives one.
                    val url = (viewParam.addition?.optString("info_po_url")?.takeIf { it.isNotEmpty() } ?: viewParam.json?.optString("info_po_url")?.takeIf { it.isNotEmpty() })
                    if (url != null) {
                        com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.TipsDialog.newInstance(url).show(fragment.getChildFragmentManager(), "TipsDialog")
                    }
                }
            }
            27 -> {
                val viewParam = target as com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell.ViewParam?
                val editBtn = argument as com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.EditButtonFactory
                // Only a parameter with replace set aims the photo picker at a slot; every other
                // case, including a null parameter, opens it with no slot name.
                if (viewParam != null && viewParam.replace) {
                    val fragment = editBtn.fragment
                    // With no photo slots, firstOrNull yields null, so the picker then gets the
                    // same null slot name as the else branch.
                    val slotName = fragment.getCurrentItem().photoSlots.firstOrNull()?.slotName
                    fragment.photoPresenter.openSelectPhoto(fragment.pcuView, slotName, fragment.photoListener)
                } else {
                    editBtn.fragment.photoPresenter.openSelectPhoto(editBtn.fragment.pcuView, null, editBtn.fragment.photoListener)
                }
            }
        }
    }
}
