package app.clicks

import android.app.Activity
import android.content.Intent
import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

// Click listener whose behaviour is chosen by [kind], acting on [target] with [argument].
class ClickDispatcher(val kind: Int, val target: Any?, val argument: Any?) : View.OnClickListener {

    /**
     * Each kind expects its own types for target and argument, and the casts below throw
     * ClassCastException on a mismatch. Any kind outside 0 to 28 is not ignored: it falls through
     * to the template adapter branch at the end.
     */
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val self = target as com.zalrolix.screens.mydeals.featured.FeaturedMyDealOverlayActivity
                val listInfo = argument as com.zalrolix.screens.mydeals.upsell.MDProductFactory.MDProductInfo
                val firstSkuKey = com.zalrolix.screens.mydeals.featured.FeaturedMyDealOverlayActivity.getFirstSkuKey(listInfo)
                val upsellType = listInfo.upsellType
                // A missing upsell type is tracked with an empty page name.
                val pageName = if (upsellType != null) upsellType.value else ""
                com.zalrolix.utils.MDAmplitudeEventHelper.getInstance()
                com.zalrolix.utils.MDAmplitudeEventHelper.trackFeaturedMyDeals(
                    "MyDeals.FeaturedProduct.NoThanks", pageName, firstSkuKey)
                com.alnoro.wrenda.commonlibrary.repository.TrackRepository.getInstance()
                com.alnoro.wrenda.commonlibrary.repository.TrackRepository.getInstance().trackEvent("pcu_featured_product_no_click", null)
                val listener = com.zalrolix.screens.mydeals.featured.FeaturedMyDealGate.showListener
                // The gate listener is told the overlay was shown before the activity finishes.
                listener?.onOverlayShown(self)
                self.finish()
            }
            1 -> {
                val self = target as com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.view.CALBookSizeContentView
                val sizeInfo = argument as com.zalrolix.calendar.info.CALSKU?
                val listener = self.listener
                // The clicked view's text must parse as an Int, otherwise NumberFormatException is
                // thrown. A null sizeInfo throws before the listener is called.
                listener?.onSkuQuantityChanged(sizeInfo!!, (view as TextView).text.toString().toInt())
            }
            2 -> {
                val listener = target as com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.view.CALBookSizeImageView.ViewPagerItemListener?
                val bookSizeInfo = argument as com.zalrolix.calendar.workflow.pages.selectsize.model.CALBookSizeInfo
                listener?.onBookSizeSelected(bookSizeInfo)
            }
            3 -> {
                val self = target as com.chad.library.adapter.base.viewholder.BaseViewHolder
                // A position of -1 is RecyclerView.NO_POSITION, which means the holder is not
                // bound to an adapter item at the time of the click.
                if (self.bindingAdapterPosition != -1) {
                    self.itemViewType
                    throw NullPointerException()
                }
            }
            4 -> {
                val holder = target as com.chad.library.adapter.base.viewholder.BaseViewHolder
                val adapter = argument as com.chad.library.adapter.base.BaseProviderMultiAdapter<Any?>
                val position = holder.bindingAdapterPosition
                // NO_POSITION (-1) is skipped because it cannot index adapter.b.
                if (position != -1) {
                    val viewType = holder.itemViewType
                    // The provider is looked up by the item's view type. If no provider is
                    // registered for that type, the lookup yields null and the cast to a non-null
                    // provider throws.
                    val provider = (adapter.r.value as SparseArray<*>)[viewType] as com.chad.library.adapter.base.provider.BaseItemProvider<Any?>
                    // View is nullable in onClick, and this call fails with NullPointerException
                    // when it is null.
                    provider.e(holder, view!!, adapter.b[position], position)
                }
            }
            5 -> {
                val holder = target as com.chuckerteam.chucker.internal.ui.transaction.TransactionAdapter.TransactionViewHolder
                val adapter = argument as com.chuckerteam.chucker.internal.ui.transaction.TransactionAdapter
                val id = holder.b
                if (id != null) {
                    // When adapter.e is set, a plain click is routed to the long-click callback
                    // and then to holder.b with the same id. Otherwise only the click callback
                    // runs. A null id does nothing.
                    if (adapter.e) {
                        adapter.onTransactionLongClick.invoke(id)
                        holder.b(id)
                    } else {
                        adapter.onTransactionClick.invoke(id)
                    }
                }
            }
            6 -> {
                val self = target as com.google.android.material.snackbar.Snackbar
                val listener = argument as View.OnClickListener
                // The caller's listener runs before the dismiss, so it still sees the snackbar on
                // screen.
                listener.onClick(view)
                self.dispatchDismiss(1)
            }
            7 -> {
                val self = target as com.alnoro.jallator.workflow.pages.account.MyOrderDetailActivity
                val item = argument as com.zalrolix.order.Item?
                if (item != null) {
                    // For product type 5, the order action runs instead of the full-screen photo
                    // view.
                    if (self.productTypeId == 5) {
                        self.handleOrderAction(0, false)
                    } else {
                        val intent = android.content.Intent(self, com.alnoro.jallator.workflow.pages.reviewphoto.FullScreenPhotosActivity::class.java)
                        intent.putExtra("thumbnail", item.thumbnail)
                        // The title extra is omitted entirely for a null or empty title.
                        if (!android.text.TextUtils.isEmpty(item.title)) {
                            // Only the first match of "<quantity> " is removed, wherever it
                            // occurs. For example, with quantity 3, the title "3 Prints" becomes
                            // "Prints". The quantity is used as a regex pattern, and the title is
                            // passed through unchanged when it does not contain that pattern.
                            intent.putExtra("title", item.title.replaceFirst("${item.quantity} ".toRegex(), ""))
                        }
                        self.startActivity(intent)
                        // The transition override follows startActivity so that it applies to this
                        // launch.
                        com.zalrolix.exp.ActivityUtils.overrideTransitionOpen(self, com.zalrolix.fpie.R.anim.slide_in_right, com.zalrolix.fpie.R.anim.no_animation)
                    }
                }
            }
            8 -> {
                val self = target as com.alnoro.jallator.workflow.pages.account.SignupFragment
                val refView = argument as View
                // The target offset is the container's top plus the first-name field's top within
                // it. For example, a container at 200 and a field at 40 give 240.
                self.scrollToView(self.mNameContainer.top + self.editFirstName.top, refView)
            }
            9 -> {
                val self = target as com.alnoro.jallator.workflow.pages.home.combine.HomeCombineFragment
                val activityInfo = argument as com.zalrolix.screens.mydeals.upsell.mc.McActivityModel
                val activity = self.getActivity()
                // The fragment may be detached (no activity) or its activity may be finishing.
                // Showing a dialog against a finishing activity can fail with a bad window token,
                // so the click is dropped.
                if (activity == null || activity.isFinishing) return
                val infoUrl = activityInfo.getInfoUrl()
                // A non-empty info URL shows the info overlay. Otherwise the free collections
                // modal is shown with the model's modal message.
                if (infoUrl != null && infoUrl.length != 0) {
                    val infoDialog = com.alnoro.jallator.workflow.pages.home.combine.InfoOverlayDialog(activity, activityInfo)
                    infoDialog.setCancelable(true)
                    infoDialog.show()
                    val deeplinkUrl = activityInfo.getDeepLinkUrl()
                    if (deeplinkUrl != null && deeplinkUrl.length != 0) {
                        // The click is tracked only for deep links containing the sweepstakes
                        // invite marker. Other deep links just show the overlay.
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
                // The dialog is dismissed before settings are opened, so it is gone when the user
                // comes back.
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
                // Showing the dialog on a finishing activity can fail, so nothing is shown in that
                // case.
                if (activity.isFinishing) return
                val freeDialog = com.alnoro.jallator.workflow.pages.home.view.FreeCollectionsDialog(activity, activityInfo.getModalMessage())
                freeDialog.show()
            }
            12 -> {
                val self = target as com.zalrolix.account.BaseSignUpFragment
                val label = argument as String?
                val ctx = self.activityRef
                // Without an activity reference, or once its referent is gone, the click does
                // nothing.
                if (ctx == null) return
                val activity = ctx.get() as com.zalrolix.account.BaseSignInActivity?
                if (activity == null) return
                // The label is matched against the localized display strings. A label equal to
                // neither the terms text nor the privacy text navigates nowhere.
                if (com.alnoro.wrenda.commonlibrary.data.Localize.getString(com.zalrolix.fpie.R.string.TXT_CREATE_ACCOUNT_TERMS) == label) {
                    activity.navigateAfterSignIn(activity,
                        com.zalrolix.fp.commonbusiness.web.WebPageHelper.getTermsUrl(),
                        com.alnoro.wrenda.commonlibrary.data.Localize.getString(com.zalrolix.fpie.R.string.TXT_CREATE_ACCOUNT_TERMS))
                    return
                } else if (com.alnoro.wrenda.commonlibrary.data.Localize.getString(com.zalrolix.fpie.R.string.TXT_CREATE_ACCOUNT_PRIVACY) == label) {
                    activity.navigateAfterSignIn(activity,
                        com.zalrolix.fp.commonbusiness.web.WebPageHelper.getPrivacyUrl(),
                        com.alnoro.wrenda.commonlibrary.data.Localize.getString(com.zalrolix.fpie.R.string.TXT_CREATE_ACCOUNT_PRIVACY))
                }
            }
            13 -> {
                val self = target as com.zalrolix.account.BaseSignUpFragment
                val refView = argument as View
                // Only the first-name field's own top is used here, with no container offset
                // added.
                self.scrollToField(self.editFirstName.top, refView)
            }
            14 -> {
                val entry = target as Map.Entry<String, Intent>
                val self = argument as com.zalrolix.account.EmailAppPickerDialogFragment
                val intent = entry.value
                val ctx = self.getContext()
                // Without an attached context the chosen app is not started, but the picker is
                // still dismissed.
                if (ctx != null) ctx.startActivity(intent)
                self.dismiss()
            }
            15 -> {
                val dispatch = target as com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.ActionDispatcher
                val category = argument as com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundCategory
                dispatch.invoke(category)
            }
            16 -> {
                val adapter = target as com.zalrolix.calendar.workflow.pages.calendarsize.CALMyCalendarActivity.ExpandableHolidaysAdapter
                val holiday = argument as com.zalrolix.calendar.mode.CalendarHolidayData.Holidays
                // The holiday is removed from the custom events in place, and the whole list is
                // redrawn afterwards.
                adapter.holidayData.getCustomEvents().remove(holiday)
                adapter.holidayData.hasSelectedHoliday()
                adapter.notifyDataSetChanged()
            }
            17 -> {
                val handler = target as com.zalrolix.calendar.workflow.pages.home.ThemeSelectionHandler
                val sku = argument as String
                handler.invoke(sku)
            }
            18 -> {
                val dispatch = target as androidx.compose.runtime.n
                val themeItem = argument as com.zalrolix.calendar.info.ThemeListItem
                dispatch.invoke(themeItem)
            }
            19 -> {
                val dispatch = target as androidx.compose.runtime.snapshots.d
                val categoryItem = argument as com.zalrolix.calendar.info.CategoryListItem
                dispatch.invoke(categoryItem)
            }
            20 -> {
                val binding = target as com.zalrolix.fplib.databinding.FplibViewSelectphotoBottombarBinding
                val self = argument as com.zalrolix.fplib.workflow.selectphoto.v2.BaseSelectPhotoView
                com.zalrolix.fplib.workflow.selectphoto.v2.BaseSelectPhotoView.initBottomBar2(binding, self, view)
            }
            21 -> {
                val dispatch = target as com.zalrolix.gallerylib.fragment.DispatchingLambda
                val media = argument as com.zalrolix.gallerylib.bean.BaseGalleryBean?
                dispatch.invoke(media)
            }
            22 -> {
                val dispatch = target as kotlin.jvm.functions.Function1<com.zalrolix.gallerylib.recentmonth.RecentMonthAlbum, *>
                val album = argument as com.zalrolix.gallerylib.recentmonth.RecentMonthAlbum
                dispatch.invoke(album)
            }
            23 -> {
                val adapter = target as com.zalrolix.screens.mydeals.upsell.holidaycard.MDEnvelopesFragment.EnvelopeStyleAdapter
                val info = argument as com.zalrolix.screens.mydeals.upsell.holidaycard.model.EnvelopeStyleInfo
                // The dialog is built on the adapter fragment's activity. requireActivity throws
                // if that fragment is not attached.
                val dialog = com.zalrolix.views.AddAnotherDialog(adapter.fragment.requireActivity(), null, com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage.MultiActionHandler(17))
                dialog.imageUrl = info.getPoInfo()
                dialog.skuLoaded = true
                val json = org.json.JSONObject()
                // JSONObject.put with a double throws only for NaN or infinite values. All values
                // here are finite, so the catch only logs.
                try {
                    json.put("add_more_btn_top", 0.846)
                    json.put("close_btn_width", 0.103)
                    json.put("close_btn_height", 0.08524)
                    json.put("close_btn_top", 0.01184)
                    json.put("close_btn_left", 8.855E-1)
                } catch (ex: Exception) {
                    com.alnoro.wrenda.commonlibrary.tools.LoggerUtil.logException("exception:", ex)
                }
                val viewParam = com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell.ViewParam(json)
                dialog.viewParam = viewParam
                dialog.show()
            }
            24 -> {
                val self = target as com.zalrolix.screens.mydeals.upsell.page.MDTShirtSelectStyleFragment
                val btn = argument as com.zalrolix.screens.mydeals.upsell.page.ButtonItem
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
                if (viewParam != null) {
                    // The addition object takes precedence. json is consulted only when addition
                    // is null, and no dialog is shown when both give null.
                    val url = (viewParam.addition?.optString("info_po_url") ?: viewParam.json?.optString("info_po_url"))
                    if (url != null) {
                        com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.TipsDialog.newInstance(url).show(fragment.getChildFragmentManager(), "TipsDialog")
                    }
                }
            }
            27 -> {
                val viewParam = target as com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell.ViewParam?
                val editBtn = argument as com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.EditButtonFactory
                // With replace set, the current item's first photo slot is replaced. If that item
                // has no slots, a null slot name is passed. Without replace, or with no view
                // param, a fresh photo selection starts.
                if (viewParam != null && viewParam.replace) {
                    val fragment = editBtn.fragment
                    val slotName = fragment.getCurrentItem().photoSlots.firstOrNull()?.slotName
                    fragment.photoPresenter.replacePhoto(fragment.pcuView, slotName, fragment.photoListener)
                } else {
                    editBtn.fragment.photoPresenter.selectPhoto(null)
                }
            }
            28 -> {
                val holder = target as RecyclerView.ViewHolder
                val adapter = argument as com.chad.library.adapter4.BaseQuickAdapter<Any, *>
                val position = holder.bindingAdapterPosition
                // NO_POSITION (-1) is skipped, so adapter.i only ever receives a bound position.
                if (position != -1) {
                    adapter.i(position, view!!)
                }
            }
            else -> {
                val adapter = target as com.zalrolix.screens.select.template.TemplateAdapter
                val holder = argument as com.zalrolix.screens.select.template.TemplateAdapter.TemplateViewHolder
                adapter.onClickListener.invoke(adapter.items[holder.bindingAdapterPosition])
            }
        }
    }
}
