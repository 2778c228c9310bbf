/*
 * Handles many unrelated click behaviours through one View.OnClickListener, chosen by the integer
 * action code, with the three constructor slots first, second and third cast in each branch to the
 * types that branch expects. A caller must pass objects matching the code, or the cast throws
 * ClassCastException at click time. Several branches hand work on to further listener objects
 * built the same way with their own action numbers, such as DialogClickListener with 2,
 * HolidayAddListener with 1, NoArgDispatchingLambda with 14 and FragmentLambda with 3. No state is
 * kept beyond the constructor values, and any code without its own branch, including 5, launches
 * the upsell box activity.
 */
package app.clicks

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.gestures.NoArgDispatchingLambda
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alnoro.jallator.Cart
import com.alnoro.jallator.workflow.pages.account.DialogClickListener
import com.alnoro.jallator.workflow.pages.selectbox.SelectBoxUpsellActivity
import com.alnoro.jallator.workflow.pages.shoppingcart.AlertButtonColorListener
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummaryItem
import com.alnoro.jallator.workflow.pages.shoppingcart.NewCartItemUtil
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.android.GestureUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.calendar.info.CALTemplateCategoryInfo
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.mode.CalendarHolidayData
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundColor
import com.zalrolix.calendar.workflow.pages.calendarsize.CALAddHolidayDialog
import com.zalrolix.calendar.workflow.pages.calendarsize.CALMyCalendarActivity
import com.zalrolix.calendar.workflow.pages.calendarsize.HolidayAddListener
import com.zalrolix.calendar.workflow.pages.changelayout.CALTemplateCategoryView
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDesignPhotoBookActivity
import com.zalrolix.calendar.workflow.pages.designphotobook.CalAddAnotherDialog
import com.zalrolix.calendar.workflow.pages.designphotobook.CalQuantityPickerView
import com.zalrolix.calendar.workflow.pages.selectsize.CALBaseSelectBookSizeActivity
import com.zalrolix.calendar.workflow.pages.selectsize.CALSelectSizeActivity
import com.zalrolix.cancelorder.dialog.SnapshotDialogFragment
import com.zalrolix.fpie.R
import com.zalrolix.fplib.tools.Utils
import com.zalrolix.gallerylib.local.fragment.FragmentLambda
import com.zalrolix.gallerylib.smartalbum.AddressInfo
import com.zalrolix.gallerylib.smartalbum.SmartAlbum
import com.zalrolix.gallerylib.smartalbum.ui.PercentLabelMapper
import com.zalrolix.gallerylib.smartalbum.ui.SmartAlbumViewHolder
import com.zalrolix.mydeaslib.databinding.DialogRsvpBinding
import com.zalrolix.mydeaslib.databinding.UucdPdpOptionItemBinding
import com.zalrolix.screens.mydeals.featured.FeaturedMyDealConfig
import com.zalrolix.screens.mydeals.featured.FeaturedMyDealGate
import com.zalrolix.screens.mydeals.featured.FeaturedMyDealOverlayActivity
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout
import com.zalrolix.screens.mydeals.upsell.product.pcu.TilesListAdapter
import com.zalrolix.screens.mydeals.upsell.product.pcu.TilesPCUPreviewFragment
import com.zalrolix.screens.mydeals.upsell.product.photobundle.BackgroundManager
import com.zalrolix.screens.mydeals.upsell.product.photobundle.page.SelectBackgroundSheetFragment
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.tracklib.UCDPDPOptionClickedEvent
import com.zalrolix.ucd.editmenuview.UCDSelectRasterMenuView
import com.zalrolix.ucd.exp.popupSoldOut
import com.zalrolix.ucd.fragment.SuitePdpActionHandler
import com.zalrolix.ucd.fragment.UCDDesignFragmentCallback
import com.zalrolix.ucd.fragment.UcdPdpFragmentCallback
import com.zalrolix.ucd.fragment.adapter.UucdPdpOptionAdapter
import com.zalrolix.ucd.model.SuiteValue
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.model.UpsellProduct
import com.zalrolix.ucd.utils.UcdDialogFactory
import com.zalrolix.ucd.view.adapter.UpsaleSelectAdapter
import com.zalrolix.utils.MDAmplitudeEventHelper
import com.pelvobex.lib.network.responses.product.AttributeValue
import java.util.Locale
import kotlin.jvm.internal.Ref

// 超级辅助点击监听器 - 将多个点击操作合并到一个监听器中
class MultiActionClickListener(
    val first: Any?, val action: Int, val second: Any?, val third: Any?) : View.OnClickListener {

    /**
     * The clicked view is read only by branches 1 and 9. Branch 4 declares its own local named
     * view that hides this parameter, and every other branch works only from first, second and
     * third.
     */
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val activity = first as FeaturedMyDealOverlayActivity
                val info = second as MDProductFactory.MDProductInfo
                val config = third as FeaturedMyDealConfig
                // 使用已有的静态方法获取第一个SKU
                val skuId = FeaturedMyDealOverlayActivity.getFirstSkuKey(info)
                // A missing upsellType, or a null value inside it, is tracked as an empty type
                // string rather than failing.
                val type = info.upsellType?.value ?: ""
                
                // 打点
                MDAmplitudeEventHelper.trackFeaturedMyDeals("MyDeals.FeaturedProduct.Clicked", type, skuId)
                // A second analytics event is sent with no properties after the Amplitude event,
                // so both trackers record each click.
                TrackRepository.getInstance().trackEvent("pcu_featured_product_click", null)
                
                // 执行选择回调
                FeaturedMyDealGate.showListener?.onFeaturedProductChosen(activity, config.sequenceName)
            }
            1 -> {
                val helper = first as BaseViewHolder
                val adapter = second as BaseProviderMultiAdapter<Any>
                val provider = third as BaseItemProvider<Any>
                // The position is read at click time rather than bind time, so the data item
                // looked up matches where the holder sits now. RecyclerView reports NO_POSITION
                // while the holder is not bound to a current adapter position, and that click is
                // dropped.
                val position = helper.getBindingAdapterPosition()
                if (position != RecyclerView.NO_POSITION) {
                    val data = adapter.data[position]
                    // The actual handling is left to the provider, which receives the holder, the
                    // clicked view, the data item and its position.
                    provider.onClick(helper, view, data, position)
                }
            }
            2 -> {
                val cellData = first as CartSummaryItem
                val upsellingCellsContainer = second as ViewGroup
                // The box view may be null here; it is passed through unchanged to the
                // positive-button listener.
                val fl_upSellBox = third as View?
                val builder = AlertDialog.Builder(NewCartItemUtil.shoppingCart.hostActivity!!)
                // The hostActivity!! above throws NullPointerException if the shopping cart has no
                // host activity when the remove button is tapped.
                builder.setMessage(R.string.TXT_CART_REMOVE_MSG)
                    .setNegativeButton(R.string.TXT_NO) { dialogInterface, _ -> dialogInterface.dismiss() }
                    .setPositiveButton(
                        R.string.TXT_YES,
                        DialogClickListener(cellData, 2, upsellingCellsContainer, fl_upSellBox)
                    )
                // Only Yes does any removal, through DialogClickListener with action 2 carrying
                // the item, its container and its box view. No only dismisses the dialog.
                val dialog = builder.create()
                // The colour listener is attached as the show listener so that it runs once the
                // dialog's buttons exist, which for an AlertDialog is only after show.
                dialog.setOnShowListener(AlertButtonColorListener(dialog, 1))
                dialog.show()
            }
            3 -> {
                val mContainer = first as LinearLayout
                // The box view arrives in a Kotlin Ref holder, so element is read at click time
                // and reflects whatever view was stored there last.
                val fl_upSellBox = second as Ref.ObjectRef<View>
                val cellData = third as CartSummaryItem
                mContainer.removeView(fl_upSellBox.element)
                // The cart state is changed before onCartChanged and refreshCart so that both see
                // the item already gone. A null upsellings map skips the removal, but the photo
                // box is still unchecked.
                Cart.getInstance().upsellings?.remove(cellData.upsellingKey)
                Cart.getInstance().setPhotoBoxChecked(cellData.upsellingKey, false)
                NewCartItemUtil.shoppingCart.onCartChanged()
                NewCartItemUtil.shoppingCart.refreshCart()
            }
            4 -> {
                val month = first as CALMyCalendarActivity.ExpandableHolidaysAdapter
                val view = second as ViewGroup
                val type = third as CalendarHolidayData.Holidays
                // The dialog's context must be a CALMyCalendarActivity, and its currentStartDate
                // must be set, or the cast or the !! below throws.
                val activity = view.context as CALMyCalendarActivity
                val dialog = CALAddHolidayDialog(view.context, month.holidayData, type, activity.currentStartDate!!, activity.monthOffset)
                // Adding a holiday reports back through HolidayAddListener with action 1 on the
                // expandable adapter.
                dialog.listener = HolidayAddListener(month, 1)
                dialog.show()
            }
            6 -> {
                val category = first as CALTemplateCategoryView
                val defaultCategory = second as CALTemplateCategoryInfo
                val adapter = third as CALTemplateCategoryView.CategoryAdapter
                
                // Reset all categories to unexpanded
                for (c in category.templateCategoryList) {
                    // After this loop and the next line, exactly one category, the clicked one, is
                    // expanded, provided it belongs to templateCategoryList.
                    c.expanded = false
                }
                
                // Set the clicked category to expanded
                defaultCategory.expanded = true
                
                // Notify adapter of data changes
                adapter.notifyDataSetChanged()
                
                // Notify the callback
                category.callBack?.onCategorySelected(defaultCategory)
            }
            7 -> {
                val calendarAddAnotherDialog = first as CALDesignPhotoBookActivity
                val numberText = second as CalQuantityPickerView
                val addAnotherDialog = third as CalAddAnotherDialog
                // The picker value plus one is assigned, replacing the old count. A picker showing
                // 2 gives a printQuantity of 3, whatever it was before.
                CALPhotoBookManager.getInstance().currentBook!!.printQuantity = (
                    numberText.getValue() + 1
                )
                // The picker dialog is closed first, and then the activity is asked to show the
                // add-another dialog.
                addAnotherDialog.dismiss()
                calendarAddAnotherDialog.showAddAnotherDialog()
            }
            8 -> {
                val addCopyPOEventManager = first as CALSelectSizeActivity
                val number = second as CalQuantityPickerView
                val addAnotherDialog = third as CalAddAnotherDialog
                // Unlike action 7, the picker value is added to the current count. A book at 2
                // copies with a picker showing 3 ends at 5.
                CALPhotoBookManager.getInstance().currentBook!!.printQuantity += (
                    number.getValue()
                )
                Log.i("CALAddMorePOEventManager", "onAddMailerClicked")
                addAnotherDialog.dismiss()
                // After the copy count is stored, the activity runs its next print-order step of
                // the AddCopy type.
                addCopyPOEventManager.runNextPoAction(CALBaseSelectBookSizeActivity.SelectCalendarPOType.AddCopy)
            }
            9 -> {
                val snapshots = first as SnapshotDialogFragment
                val container = second as LinearLayout?
                val childView = third as View?
                val filePath = view.getTag() as String
                snapshots.uploadPhotos.remove(filePath)
                // With a null container the path is still dropped from uploadPhotos, but the
                // thumbnail stays on screen.
                container?.removeView(childView)
            }
            10 -> {
                val album = first as SmartAlbumViewHolder
                val sa    = second as SmartAlbum
                val ai    = third as AddressInfo?
                val dbg = album.debugText

                // homeGPS
                val latitude = ai?.latitude
                val longitude = ai?.longitude
                // The format uses the device's default locale, so 40.712345 shows as "40.7123", or
                // with a comma as the separator in some locales.
                val gps = if (latitude != null && longitude != null) "%.4f, %.4f".format(latitude, longitude) else "N/A"

                // cities，count
                val totalPhotos = sa.photoCount.toDouble()
                // Percentages need a positive photo count, so an album with no cities or zero
                // photos shows N/A instead of dividing by zero.
                val cityLine = if (sa.cities.isNotEmpty() && totalPhotos > 0.0) {
                    sa.cities.joinToString(transform = PercentLabelMapper(totalPhotos, 0))
                } else {
                    "N/A"
                }

                // counties
                val countyCounts = sa.cities
                    .filterNot { it.location.county == null }
                    .groupBy { it.location.county!! }
                    .mapValues { (_, list) -> list.sumOf { it.photoCount } }
                val countyLine = if (countyCounts.isNotEmpty() && totalPhotos > 0.0) {
                    countyCounts.entries.joinToString(transform = PercentLabelMapper(totalPhotos, 1))
                } else {
                    "N/A"
                }

                val distF = sa.distanceFromHomeMiles
                // Distance is shown with one decimal, so 12.34 miles becomes "12.3", and a null
                // distance shows N/A.
                val distStr = distF?.let { "%.1f".format(it.toDouble()) } ?: "N/A"
                // homeCity
                val homeCity = ai?.city ?: "N/A"

                val info = buildString {
                    append("homeCity: ").append(homeCity).append('\n')
                    append("homeGPS: ").append(gps).append('\n')
                    append("cities: ").append(cityLine).append('\n')
                    append("counties: ").append(countyLine).append('\n')
                    // Each of the five lines ends in a newline, including the last, so the text
                    // ends with a trailing newline.
                    append("distanceFromHomeMiles: ").append(distStr).append('\n')
                }

                dbg.text = info
                // The debug text is filled in before being made visible, so it never appears empty
                // or stale.
                dbg.visibility = View.VISIBLE
            }
            11 -> {
                val slotLayout = first as DynamicLayout
                val adapter = second as TilesListAdapter
                val data = third as DynamicPhoto
                val firstPhotoSlot  = slotLayout.firstPhotoSlot
                // A layout with no first photo slot passes a null slot name to the picker request.
                val slotName = firstPhotoSlot?.slotName
                (adapter.fragment as TilesPCUPreviewFragment).onRequestPhotoPicker(data, slotName, adapter)
            }
            12 -> {
                val colorAdapter = first as SelectBackgroundSheetFragment.ColorAdapter
                val colorFromAdapter = second as MDProductFactory.MDSKUInfo.BackgroundInfo
                val fragment = third as SelectBackgroundSheetFragment
                for (color in BackgroundManager.getInstance().backgrounds) {
                    // Every background is cleared first so that only the clicked one is marked
                    // selected afterwards.
                    color.isSelected = false
                }
                colorFromAdapter.isSelected = true
                // previous must be read before select changes selected, otherwise it would record
                // the new choice instead of the old one.
                BackgroundManager.getInstance().previous = BackgroundManager.getInstance()
                    .selected
                BackgroundManager.getInstance().select(colorFromAdapter)
                fragment.colorSelectedCallBack.refreshBackground()
                MDAmplitudeEventHelper
                    .trackChooseBackground(colorFromAdapter.backgroundName)
                // The whole list is redrawn because the old selection's row changes as well as the
                // clicked one.
                colorAdapter.notifyDataSetChanged()
            }
            13 -> {
                val ucdSelectRasterMenuView = first as UCDSelectRasterMenuView
                val ucdDesignFragmentCallback = second as UCDDesignFragmentCallback
                val showNextSubTemplateValue = third as UCDSubTemplate
                val activity: Activity = if (ucdSelectRasterMenuView.context is Activity) {
                    ucdSelectRasterMenuView.context as Activity
                } else {
                    // When the view's context is not an Activity, the last known activity is used,
                    // and the !! throws if there is none.
                    BaseActivity.getLastPossibleActivity()!!
                }
                UcdDialogFactory.showNormalDialog(
                    activity, ucdSelectRasterMenuView.resources.getString(R.string.ucd_alert), ucdSelectRasterMenuView.resources.getString(R.string.uucd_delete_raster_message),
                    txtYes = ucdSelectRasterMenuView.resources.getString(R.string.TXT_DEL).uppercase(Locale.ROOT),
                    txtNoThanks = ucdSelectRasterMenuView.resources.getString(R.string.TXT_CANCEL).uppercase(Locale.ROOT),
                    onYes = { NoArgDispatchingLambda(ucdDesignFragmentCallback, 14, showNextSubTemplateValue, ucdSelectRasterMenuView)() })
            }
            14 -> {
                val holder1 = first as UucdPdpOptionAdapter.ItemBinder
                val holder2 = second as UucdPdpOptionAdapter.ItemBinder.ViewHolder
                val optionBinding = third as UucdPdpOptionItemBinding
                // Rapid repeat taps are ignored entirely, before any hint hiding or selection work
                // is done.
                if (Utils.isFastDoubleClick()) {
                    // Do nothing
                } else {
                    // The required and swipe hints are hidden on the first accepted tap, and only
                    // on PCA builds.
                    if (AppInfo.isPCA()) {
                        holder1.titleBinding.textOptionRequired.setVisibility(View.GONE)
                        holder1.titleBinding.textOptionSwipeHint.setVisibility(View.GONE)
                    }
                    // 获取真实选中位置
                    val position = holder2.adapterPosition
                    // NO_POSITION or a position past the end of values yields null and the click is
                    // dropped.
                    val selectedValue = if (position == RecyclerView.NO_POSITION || holder1.values.size <= position) null else holder1.values.get(position) as AttributeValue
                    if (selectedValue == null) return
                    val adapterValue = selectedValue
                    val feature = holder1.optionChangeListener
                    // A sold-out value is never selected. PCA builds show a popup over the item,
                    // and other builds ignore the tap.
                    if (holder1.soldOutValueIds.contains(adapterValue.valueId)) {
                        // Show SOLD OUT popup
                        if (AppInfo.isPCA()) {
                            popupSoldOut(optionBinding.itemBg)
                        }
                    } else {
                        // 检查是否需要更新UI
                        val previousIndex = holder1.values.indexOf(holder1.selectedValue)
                        // The key joins attrId and valueId with an underscore, so attrId "12" and
                        // valueId "7" give "12_7". A null part is appended as the text null.
                        val selectedKey = StringBuilder().append(adapterValue.attrId).append("_").append(adapterValue.valueId).toString()
                        val isSameValue =
                            feature.isValueSelected(selectedKey)
                        // Spaces are removed and case is ignored, so "Custom Color" and
                        // "customcolor" both count as the custom colour option.
                        val isCustomColor = "customcolor".equals(adapterValue.caption?.replace(" ", ""), ignoreCase = true)
                        // Re-tapping the value that is already selected returns early, except for
                        // the custom colour, so that its colour dialog can open again.
                        if (previousIndex == position && isSameValue && !isCustomColor) {
                            return
                        }
                        // 更新选中项并更新UI
                        val attributeId = adapterValue.attrId ?: ""
                        val valueId = adapterValue.valueId ?: "" // 避免空指针异常
                        val value = adapterValue.caption
                        val refreshPage = feature.selector
                        val currentQuantity = feature.finalizePdpSelection
                        val callback = feature.feature
                        val optionsViewModel = callback.uucdViewModel
                        val attribute = feature.attribute
                        // Track click event for option selection
                        TrackEventManager.dispatch(UCDPDPOptionClickedEvent())
                        
                        // 特殊处理 customcolor 情况：在 dispatch 完成后立即显示弹框
                        if ("customcolor".equals(value?.replace(" ", ""), ignoreCase = true)) {
                            // The dialog's result is handled by a FragmentLambda with action 3,
                            // which holds the attribute, value, quantity provider and page
                            // refresher.
                            val onColorSelected = FragmentLambda(callback, attributeId, valueId, currentQuantity, attribute, refreshPage, 3)
                            // Showing the dialog does not stop the steps below, so the custom
                            // colour value is written to the view model straight away.
                            callback.showCustomColorDialog(feature.context, optionsViewModel) { onColorSelected(it) }
                        }
                        
                        // 1. 更新ViewModel数据
                        optionsViewModel.updateSelectOption(attributeId, valueId, (currentQuantity.invoke() as Number).toInt())
                        // The quantity state for this attribute is set to false after every
                        // accepted selection.
                        optionsViewModel.setQuantityState(attribute.attrId, false)
                        // 2. 调用refreshPage更新页面上的其他部分
                        refreshPage.invoke()
                        // 3. 通知列表更新UI
                        holder1.selectValue(holder1.values.get(position) as AttributeValue) // 更新选中状态
                        // 显式调用更新，确保所有元素的UI都反映正确的状态
                        holder1.refreshOptions() // 刷新整个列表的UI
                    }
                }
            }
            15 -> {
                val onComplete = first as ((UpsellProduct?) -> Boolean?)?
                val adapter = second as UpsaleSelectAdapter
                val dialog = third as android.app.AlertDialog?
                var result: Boolean? = onComplete?.invoke(if (adapter.items.isEmpty() || adapter.selectedPosition < 0 || adapter.selectedPosition >= adapter.items.size) null else adapter.items.get(
                    adapter.selectedPosition
                ))
                // The dialog closes only when the callback returns true. A false or null result,
                // or a missing callback, leaves it open.
                if (result == true && dialog != null) {
                    dialog.dismiss()
                }
            }
            16 -> {
                val dialog = first as android.app.AlertDialog
                val binding = second as DialogRsvpBinding
                val itemHandler = third as SuitePdpActionHandler
                // The dialog is dismissed before the selection is read, whatever the tabs contain.
                dialog.dismiss()
                // With no tab selected the position is -1, and getTabAt returns null for an
                // out-of-range index, so nothing is selected.
                val selectedTab = binding.rsvpTableLayout.getTabAt(binding.rsvpTableLayout.selectedTabPosition)
                val selected = if (selectedTab != null) {
                    selectedTab.tag
                } else {
                    null
                }
                // Only a SuiteValue tag reaches the handler, and any other tag, or none, ends the
                // click after the dialog closes.
                if (selected is SuiteValue) {
                    itemHandler.invoke(selected)
                }
            }
            17 -> {
                val dialog = first as android.app.AlertDialog
                val binding = second as DialogRsvpBinding
                // This branch matches action 16, except that the chosen SuiteValue goes to a
                // UcdPdpFragmentCallback instead of a SuitePdpActionHandler.
                val callback = third as UcdPdpFragmentCallback
                dialog.dismiss();
                val selectedTab = binding.rsvpTableLayout.getTabAt(binding.rsvpTableLayout.selectedTabPosition);
                val selected = if (selectedTab != null) {
                    selectedTab.tag;
                } else {
                    null;
                };
                // As in action 16, a missing tab or a tag of another type only dismisses the
                // dialog.
                if (selected is SuiteValue) {
                    callback.invoke(selected);
                }
            }
            else -> {
                val activityResultLauncher = second as ActivityResultLauncher<Intent>
                val upSellContainer = first as LinearLayout
                val model = third as CartSummary.UpSellingCell
                val intent = Intent(upSellContainer.context, SelectBoxUpsellActivity::class.java)
                // The cell model travels to SelectBoxUpsellActivity under the "upsellItem" extra
                // key.
                intent.putExtra("upsellItem", model)
                // The activity is started through the launcher, so its result returns to whoever
                // registered that launcher, not to this listener.
                activityResultLauncher.launch(intent)
            }
        }
    }
}
