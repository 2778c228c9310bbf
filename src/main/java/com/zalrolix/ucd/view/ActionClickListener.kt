/*
 * Handles clicks for several edit views, with kind choosing the action and target, extra and
 * extra2 cast to the types that action needs; a mismatched type throws ClassCastException on
 * click. Kind 0 advances the design menu, after text or logo checks where the product needs them.
 * Kinds 1, 2 and the fallback show a delete confirmation and act only on yes. Kind 3 toggles a
 * holiday's selection. Kind 4 removes a custom holiday from both holiday structures held by the
 * menu view.
 */
package com.zalrolix.ucd.view

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.fpie.R
import com.zalrolix.swbusiness.utils.ResHelper
import com.zalrolix.ucd.model.BaseUCDPhotoSlot
import com.zalrolix.ucd.model.UCDHoliday
import com.zalrolix.ucd.utils.UcdDialogFactory
import com.zalrolix.ucd.utils.getFirstNoEditPhoto
import com.zalrolix.ucd.utils.hasNoEditPhoto
import com.zalrolix.ucd.utils.isJournalsProduct
import com.zalrolix.ucd.utils.isSingleCardProduct
import com.zalrolix.ucd.utils.isStockingProduct
import java.util.Locale

// Shared click listener; kind selects which view's action runs on the given targets.
class ActionClickListener(
        val target: Any?,
        val kind: Int,
        val extra: Any?,
        val extra2: Any?,
): View.OnClickListener {

    /**
     * The clicked view v is ignored; all inputs come from the constructor fields.
     */
    override fun onClick(v: View?) {
        when(kind) {
            0 ->{
                // Kind 0: target is the menu row holder, extra the design view and extra2 its menu
                // adapter.
                val hold = target as UCDEditDesignView.BaseMenuViewHolder
                val _that = extra as UCDEditDesignView
                val adapter = extra2 as UCDEditDesignView.MenuAdapter
                if (hold is UCDEditDesignView.FrontMenuViewHolder) {
                    // Stocking and journal products advance only when the text check reports true
                    // through the callback.
                    if (isStockingProduct(_that.ucdFullData?.ucdConfigurations) || isJournalsProduct(_that.ucdFullData?.ucdConfigurations)) {
                        _that.checkTextsBeforeProceed { if (it) adapter.moveToNextTab() }
                    } else if (_that.selectedIndex == adapter.itemCount-1 && adapter.itemCount > 1) {
                        // Only reached on the last tab when there is more than one tab; with a
                        // single tab the branch below runs instead.
                        _that.onNextClick?.invoke()
                    } else {
                        // For a single-card product whose front subtemplate still has a photo slot
                        // that cannot be edited, the add-photo action opens for the first such
                        // slot. The early return skips the logo check.
                        if (isSingleCardProduct(_that.ucdFullData)) {
                            val front = _that.ucdFullData?.ucdTemplate?.subTemplates?.find {
                                it.isFront()
                            }
                            if (front.hasNoEditPhoto()) {
                                front.getFirstNoEditPhoto()?.let { _that.getAddPhoto()?.invoke(it) }
                                return
                            }
                        }
                        // Otherwise the logo check runs, and callback code 3 decides what follows.
                        _that.checkLogoBeforeProceed(UCDEditDesignCallback(_that, 3))
                    }
                } else if (hold is UCDEditDesignView.UUCDMenuViewHolder) {
                    // The UUCD menu row runs the text check with callback code 4.
                    _that.checkTextsBeforeProceed(UCDEditDesignCallback(_that, 4))
                } else {
                    val panels = _that.ucdFullData?.ucdConfigurations?.panels
                    // getOrNull yields null for an index outside the panel list, so the key test
                    // fails and the index comparison decides.
                    val panel = panels?.getOrNull(_that.selectedIndex)
                    // The key match ignores case, so a panel keyed "Back" takes this path too.
                    if (panel?.key?.lowercase() == "back") {
                        _that.checkTextsBeforeProceed { if (it) adapter.moveToNextTab() }
                    } else if (_that.selectedIndex == adapter.itemCount-1) {
                        // Unlike the front branch, this has no item-count condition, so a
                        // single-tab menu finishes here.
                        _that.onNextClick?.invoke()
                    } else {
                        adapter.moveToNextTab()
                    }
                }
            }
            1 -> {
                // Kind 1: target is the asset border view, extra a Context and extra2 the delete
                // button, used only for its resources.
                val frameView = target as UCDAssetsBorderView
                val context = extra as android.content.Context
                val btnView = extra2 as ImageView
                // Without edit focus the click is only logged and no dialog appears.
                if (!frameView.canEdit()) {
                    com.alnoro.wrenda.commonlibrary.tools.Log.i("UCDAssetsBorderView", "delete can't be click when not focused")
                    return
                }
                // The tests run QR first, then logo, so an asset that is both gets the QR texts;
                // title and message follow the same order.
                val title = if (frameView.getAssetsObject()?.isQrCode() == true) R.string.ucd_delete_qr else if (frameView.getAssetsObject()?.isLogoType() == true) R.string.ucd_delete_logo else R.string.ucd_delete_asset_title
                val message = if (frameView.getAssetsObject()?.isQrCode() == true) R.string.ucd_delete_qr_message else if (frameView.getAssetsObject()?.isLogoType() == true) R.string.ucd_delete_logo_message else R.string.ucd_delete_asset_message
                // A non-Activity context falls back to the last known activity; the !! below
                // throws if that is null too.
                val activity = if (context is Activity) context else BaseActivity.getLastPossibleActivity()
                UcdDialogFactory.showNormalDialog(
                    activity!!,
                    btnView.resources.getString(title),
                    btnView.resources.getString(message),
                    txtNoThanks = btnView.resources.getString(R.string.TXT_CANCEL).uppercase(Locale.ROOT),
                    txtYes = btnView.resources.getString(R.string.TXT_DEL).uppercase(Locale.ROOT),
                    onYes = { ViewClickAction(frameView, 2)() }
                )
            }
            2 -> {
                // Kind 2: target is a Context, extra the cross button (used for resources) and
                // extra2 the raster border; yes runs action 5 on that border.
                val context = target as android.content.Context
                val imgButtonCross = extra as ImageView
                val rasterBorder = extra2 as UCDRasterBorderView
                val activity = if (context is Activity) context else BaseActivity.getLastPossibleActivity()
                UcdDialogFactory.showNormalDialog(
                    activity!!,
                    imgButtonCross.resources.getString(R.string.ucd_alert).uppercase(Locale.ROOT),
                    imgButtonCross.resources.getString(R.string.ucd_delete_raster_message),
                    txtNoThanks = imgButtonCross.resources.getString(R.string.TXT_CANCEL).uppercase(Locale.ROOT),
                    txtYes = imgButtonCross.resources.getString(R.string.TXT_DEL).uppercase(Locale.ROOT),
                    onYes = { ViewClickAction(rasterBorder, 5)() }
                )
            }
            3 -> {
                // Kind 3: target is the holiday, extra its row binding and extra2 the adapter.
                val holiday = target as UCDHoliday
                val holder = extra as com.zalrolix.mydeaslib.databinding.UcdCalendarHolidayItemViewBinding
                val adapter = extra2 as UCDSelectCalendarHolidaysMenuView.ExpandableHolidaysAdapter
                // Flips the flag and mirrors it on the check icon, e.g. unselected becomes
                // selected and the icon shows as checked.
                holiday.isSelected = !holiday.isSelected
                holder.ivCheck.isSelected = holiday.isSelected
                // notifyDataSetChanged redraws every row, not only the toggled one.
                adapter.notifyDataSetChanged()
            }
            4 -> {
                // Kind 4: target is the holidays menu view, extra the holiday to remove and extra2
                // the adapter.
                val view = target as UCDSelectCalendarHolidaysMenuView
                val holidayToDelete = extra as com.zalrolix.ucd.model.UCDHoliday
                val holidaysAdapter = extra2 as UCDSelectCalendarHolidaysMenuView.ExpandableHolidaysAdapter
                // This logs the number of groups; the removal below changes the lists inside the
                // groups, not this count.
                Log.d("UCDSelectCalendarHolidaysMenuView", "before delete holidays size = " + view.holidayGroups?.size)

                // Only groups whose religion equals customEventsTitle are touched, and remove
                // drops the first equal holiday in each.
                view.holidayGroups?.filter { it.religion == view.customEventsTitle }?.forEach {
                    it.holidays?.remove(holidayToDelete)
                }
                Log.d("UCDSelectCalendarHolidaysMenuView", "after delete holidays size = " + view.holidayGroups?.size)

                // The map lookup by the same title is a separate structure; a remove on a list
                // that no longer holds the holiday just returns false.
                val oldHolidayGroup =
                    view.groupsByReligion.get(view.customEventsTitle)
                oldHolidayGroup?.holidays?.remove(holidayToDelete)
                holidaysAdapter.notifyDataSetChanged()
            }
            else -> {
                val view = target as UUCDEditLogoMenuView
                // Erasure means the function type cannot be checked at runtime, so a wrong
                // function type fails only when it is invoked.
                @Suppress("UNCHECKED_CAST")
                val uiState = extra as (BaseUCDPhotoSlot) -> Unit
                // The slot is passed unchanged to the callback when the user confirms.
                val deleteEntry = extra2 as BaseUCDPhotoSlot
                val context = view.context
                val activity = if (context is Activity) context else BaseActivity.getLastPossibleActivity()
                UcdDialogFactory.showNormalDialog(
                    activity!!,
                    ResHelper.getString(R.string.uucd_delete_title_asset),
                    ResHelper.getString(R.string.uucd_delete_msg_asset),
                    txtNoThanks = ResHelper.getString(R.string.TXT_CANCEL),
                    txtYes = ResHelper.getString(R.string.strDelete).uppercase(Locale.ROOT),
                    onYes = { uiState(deleteEntry) }
                )
            }
        }
    }
}
