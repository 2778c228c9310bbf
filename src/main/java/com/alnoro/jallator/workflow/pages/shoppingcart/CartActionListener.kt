/*
 * A single click listener that chooses its behaviour from mode and casts the four untyped slots to
 * the types that mode expects. A caller must pass objects of exactly those types in that order, or
 * the click throws ClassCastException. Mode 0 asks before removing a cart item, 1 handles an
 * upsell checkbox, and 2 toggles a calendar holiday and saves. Modes 3 to 15 open a single-photo
 * picker on one product fragment, and 16 shows a size picker dialog. Any other value toggles a
 * long-title checkbox and rebuilds the item's upsell list from a JSON array. Each branch acts
 * through the objects it was given and shared static holders, and the listener's own fields never
 * change.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import android.app.AlertDialog as PlatformAlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import com.zalrolix.calendar.databinding.CalItemHolidayBinding
import com.zalrolix.calendar.mode.CalendarHolidayData
import com.zalrolix.calendar.workflow.pages.calendarsize.CALHolidayLengthHelper
import com.zalrolix.calendar.workflow.pages.calendarsize.CALMyCalendarActivity
import com.zalrolix.calendar.workflow.pages.calendarsize.HolidayDialogClickListener
import com.zalrolix.calendar.workflow.pages.calendarsize.HolidayRefreshRunnable
import com.zalrolix.fpie.R
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.screens.mydeals.upsell.product.CanvasFragment
import com.zalrolix.screens.mydeals.upsell.product.EaselFragment
import com.zalrolix.screens.mydeals.upsell.product.GroceryFragment
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.BaseDesignDeluxeFragment
import com.zalrolix.screens.mydeals.upsell.product.OrnamentFragment
import com.zalrolix.screens.mydeals.upsell.product.PlateFragment
import com.zalrolix.screens.mydeals.upsell.product.PosterFragment
import com.zalrolix.screens.mydeals.upsell.product.PuzzleFragment
import com.zalrolix.screens.mydeals.upsell.product.TShirtFragment
import com.zalrolix.screens.mydeals.upsell.product.TileFragment
import com.zalrolix.screens.mydeals.upsell.product.ToteFragment
import com.zalrolix.screens.mydeals.upsell.product.WallFrameFragment
import com.zalrolix.screens.mydeals.upsell.product.WoodenHeartFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicUpsell
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.LongTitleCheckBoxView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.SizePickerDialogFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.DeviceAndModelSizePickedListener
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.DeviceAndModelTypePickerFactory
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.LongTitleCheckBoxFactory
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate
import com.zalrolix.views.ImageTouchView
import android.os.Bundle
import org.json.JSONArray
import kotlin.jvm.internal.Ref
import kotlin.ranges.coerceAtLeast

/**
 * The slot names carry no fixed meaning. In mode 0, for example, primary is the CartSummaryItem,
 * secondary a ViewGroup, tertiary a View and extra the item index as a String.
 */
class CartActionListener(
    val primary: Any?,
    val secondary: Any?,
    val tertiary: Any?,
    val extra: Any?,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            // Mode 0 removes nothing itself. Yes hands the same four objects to
            // CartDialogClickListener with mode 0, and No only dismisses.
            0 -> {
                val item = primary as CartSummaryItem
                val holder = secondary as ViewGroup
                val adapter = tertiary as View
                val itemIdx = extra as String

                // The ready flag is raised before the dialog appears, whatever the user then
                // answers.
                NewCartItemUtil.cartReady = true
                val hostActivity = NewCartItemUtil.shoppingCart.hostActivity
                // hostActivity is read from the shared shopping cart and must be set, or !! throws
                // before any dialog is built.
                val dialog = AlertDialog.Builder(hostActivity!!)
                    .setMessage(R.string.TXT_CART_REMOVE_MSG)
                    .setNegativeButton(R.string.TXT_NO, DialogInterface.OnClickListener { d, _ -> d.dismiss() })
                    .setPositiveButton(R.string.TXT_YES, CartDialogClickListener(item, holder, adapter, itemIdx, 0))
                    .create()
                // Registered before show() so that it runs when the dialog first appears.
                dialog.setOnShowListener(AlertButtonColorListener(dialog, 0))
                dialog.show()
            }
            // Mode 1 gives special handling only to the cell whose key is upgrade_back_printing.
            // Any other key opens the overlay with the tag string passed as extra.
            1 -> {
                val fragment = primary as ShoppingCartFragment
                val upSellingCell = secondary as CartSummary.UpSellingCell
                val chkUpSell = tertiary as CompoundButton
                val tagObj = extra as String
                ShoppingCartFragment.upsellPromptShown

                if ("upgrade_back_printing" == upSellingCell.key) {
                    // The action runs when the cell is enabled or has no alert text. A disabled
                    // cell that has a message shows that message instead.
                    if (upSellingCell.enabled || upSellingCell.alertessage.isNullOrEmpty()) {
                        if ("add_caption" == upSellingCell.uiType) {
                            // upSellingPoItem must be set on the fragment here, or !! throws. The
                            // showPoDialog branch passes it on as it is, possibly null.
                            fragment.showBackPrintingDialog(fragment.upSellingPoItem!!)
                        } else {
                            // The box is checked before the dialog opens, and the same box is
                            // handed to CheckboxCallBack.
                            chkUpSell.isChecked = true
                            fragment.showPoDialog(fragment.upSellingPoItem, CheckboxCallBack(fragment, chkUpSell, 0))
                        }
                    } else {
                        fragment.showUpsellAlert(upSellingCell)
                    }
                } else {
                    fragment.showOverlayDialog(tagObj, true)
                }
            }
            // The checks below read holiday.selected before it is flipped, so the not-selected
            // branch is the one that is about to select the holiday.
            2 -> {
                val adapter = primary as CALMyCalendarActivity.ExpandableHolidaysAdapter
                val holiday = secondary as CalendarHolidayData.Holidays
                val itemView = tertiary as View
                val mItemBinding = extra as CalItemHolidayBinding

                if (!holiday.selected) {
                    val names = adapter.holidayData.getHolidayNames(holiday.date, false, null)
                    // Only a newly selected holiday whose name would not be shown in full gets the
                    // warning dialog. That path posts no refresh here, and the OK button's
                    // HolidayDialogClickListener gets the adapter with mode 1.
                    if (!CALHolidayLengthHelper.isFullyDisplayed(names, holiday.name)) {
                        val ctx = itemView.context
                        PlatformAlertDialog.Builder(ctx)
                            .setTitle(R.string.cal_TITLE_EVENTS_TOO_LONG)
                            .setMessage(R.string.cal_TXT_MSG_HOLIDAY_TOO_LONG)
                            .setPositiveButton(R.string.cal_TXT_OK, HolidayDialogClickListener(adapter, 1))
                            .create()
                            .show()
                    } else {
                        // post() queues the refresh to run after this click handler returns, so
                        // the adapter sees the toggled state and the saved data.
                        itemView.post(HolidayRefreshRunnable(adapter))
                    }
                } else {
                    itemView.post(HolidayRefreshRunnable(adapter))
                }

                // The toggle and the save run on every path, even while the warning dialog is
                // still open, because that dialog does not block.
                holiday.selected = !holiday.selected
                mItemBinding.checkIcon.isSelected = holiday.selected

                adapter.hostActivity.saveData()
            }
            // Modes 3 to 15 differ only in the fragment type. Each opens the photo picker for the
            // tapped ImageTouchView inside its container, using the given layout params.
            3 -> {
                val fragment = primary as CanvasFragment
                val selectPhotoContainer = secondary as ViewGroup
                val photoView = tertiary as ImageTouchView
                val layParams = extra as FrameLayout.LayoutParams

                val dp = CanvasFragment.defaultPosition
                fragment.showPhotoPickerForTouchView(
                    fragment.getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE,
                    selectPhotoContainer, photoView, layParams
                )
            }
            4 -> {
                val fragment = primary as EaselFragment
                val selectPhotoContainer = secondary as ViewGroup
                val photoView = tertiary as ImageTouchView
                val layParams = extra as FrameLayout.LayoutParams

                val idx = EaselFragment.ZERO_INDEX
                fragment.showPhotoPickerForTouchView(
                    fragment.activity, SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE,
                    selectPhotoContainer, photoView, layParams
                )
            }
            5 -> {
                val fragment = primary as GroceryFragment
                val selectPhotoContainer = secondary as ViewGroup
                val photoView = tertiary as ImageTouchView
                val layParams = extra as FrameLayout.LayoutParams

                fragment.showPhotoPickerForTouchView(
                    fragment.activity, SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE,
                    selectPhotoContainer, photoView, layParams
                )
            }
            6 -> {
                val fragment = primary as BaseDesignDeluxeFragment
                val selectPhotoContainer = secondary as ViewGroup
                val photoView = tertiary as ImageTouchView
                val layParams = extra as FrameLayout.LayoutParams

                val idx = BaseDesignDeluxeFragment.DEFAULT_INDEX
                fragment.showPhotoPickerForTouchView(
                    fragment.activity, SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE,
                    selectPhotoContainer, photoView, layParams
                )
            }
            7 -> {
                val fragment = primary as OrnamentFragment
                val selectPhotoContainer = secondary as ViewGroup
                val photoView = tertiary as ImageTouchView
                val layParams = extra as FrameLayout.LayoutParams

                val zeroIdx = OrnamentFragment.ZERO
                fragment.showPhotoPickerForTouchView(
                    fragment.activity, SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE,
                    selectPhotoContainer, photoView, layParams
                )
            }
            8 -> {
                val fragment = primary as PlateFragment
                val selectPhotoContainer = secondary as ViewGroup
                val photoView = tertiary as ImageTouchView
                val layParams = extra as FrameLayout.LayoutParams

                val i = PlateFragment.DEFAULT_INDEX
                fragment.showPhotoPickerForTouchView(
                    fragment.activity, SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE,
                    selectPhotoContainer, photoView, layParams
                )
            }
            9 -> {
                val fragment = primary as PosterFragment
                val selectPhotoContainer = secondary as ViewGroup
                val photoView = tertiary as ImageTouchView
                val layParams = extra as FrameLayout.LayoutParams

                val i = PosterFragment.DEFAULT_SELECTION
                fragment.showPhotoPickerForTouchView(
                    fragment.activity, SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE,
                    selectPhotoContainer, photoView, layParams
                )
            }
            10 -> {
                val fragment = primary as PuzzleFragment
                val selectPhotoContainer = secondary as ViewGroup
                val photoView = tertiary as ImageTouchView
                val layParams = extra as FrameLayout.LayoutParams

                val i = PuzzleFragment.ZERO
                fragment.showPhotoPickerForTouchView(
                    fragment.activity, SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE,
                    selectPhotoContainer, photoView, layParams
                )
            }
            11 -> {
                val fragment = primary as TShirtFragment
                val selectPhotoContainer = secondary as ViewGroup
                val photoView = tertiary as ImageTouchView
                val layParams = extra as FrameLayout.LayoutParams

                // TShirtFragment is the only fragment among modes 3 to 15 whose picker opens with
                // MODE_SINGLECHOICE_NODUPLICATE instead of MODE_SINGLECHOICE.
                val i = TShirtFragment.DEFAULT_INDEX
                fragment.showPhotoPickerForTouchView(
                    fragment.activity, SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE,
                    selectPhotoContainer, photoView, layParams
                )
            }
            12 -> {
                val fragment = primary as TileFragment
                val selectPhotoContainer = secondary as ViewGroup
                val photoView = tertiary as ImageTouchView
                val layParams = extra as FrameLayout.LayoutParams

                val i = TileFragment.NO_SELECTION
                fragment.showPhotoPickerForTouchView(
                    fragment.getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE,
                    selectPhotoContainer, photoView, layParams
                )
            }
            13 -> {
                val fragment = primary as ToteFragment
                val selectPhotoContainer = secondary as ViewGroup
                val photoView = tertiary as ImageTouchView
                val layParams = extra as FrameLayout.LayoutParams

                val i = ToteFragment.NO_INDEX
                fragment.showPhotoPickerForTouchView(
                    fragment.getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE,
                    selectPhotoContainer, photoView, layParams
                )
            }
            14 -> {
                val fragment = primary as WallFrameFragment
                val selectPhotoContainer = secondary as ViewGroup
                val photoView = tertiary as ImageTouchView
                val layParams = extra as FrameLayout.LayoutParams

                val i = WallFrameFragment.DEFAULT_INDEX
                fragment.showPhotoPickerForTouchView(
                    fragment.getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE,
                    selectPhotoContainer, photoView, layParams
                )
            }
            15 -> {
                val fragment = primary as WoodenHeartFragment
                val selectPhotoContainer = secondary as ViewGroup
                val photoView = tertiary as ImageTouchView
                val layParams = extra as FrameLayout.LayoutParams

                val i = WoodenHeartFragment.INITIAL_INDEX
                fragment.showPhotoPickerForTouchView(
                    fragment.activity, SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE,
                    selectPhotoContainer, photoView, layParams
                )
            }
            // In mode 16, tertiary is a Ref.ObjectRef holding a JSONArray and extra is the
            // DynamicTemplate. Both reach the pick callback only when the dialog fragment is first
            // created.
            16 -> {
                val adapter = primary as DeviceAndModelTypePickerFactory
                val dynamicItm = secondary as DynamicItem
                val carvalData = tertiary as Ref.ObjectRef<*>  // holds a JSONArray
                val dynamicTemplate = extra as DynamicTemplate

                // An open picker is dismissed first so that show() below does not stack a second
                // copy. A null dialogFragment, or any exception from dismissNow, is ignored.
                runCatching { adapter.dialogFragment?.dismissNow() }

                val selValue = dynamicItm.size
                // indexOf gives -1 when the item's size is not in sizeValues, and coerceAtLeast(0)
                // turns that into the first entry. With sizeValues [S, M, L], size M selects 1 and
                // size XL selects 0.
                adapter.selectedIndex = adapter.sizeValues.indexOf(selValue).coerceAtLeast(0)

                // The fragment is built once and kept on adapter.dialogFragment. Later clicks
                // reuse it, rewrite only the selected index in its existing arguments, and keep
                // the callback set on the first click.
                var frag = adapter.dialogFragment
                if (frag == null) {
                    val titleList = adapter.sizeList
                    frag = SizePickerDialogFragment()
                    val bundle = Bundle()
                    bundle.putSerializable("list", titleList)
                    bundle.putInt("selected", adapter.selectedIndex)
                    // With cancelable set to false, back or a tap outside does not close the
                    // picker.
                    frag.setCancelable(false)
                    frag.setArguments(bundle)
                    adapter.dialogFragment = frag
                    frag.pickerCallback = DeviceAndModelSizePickedListener(adapter, carvalData, dynamicTemplate)
                } else {
                    frag.getArguments()?.putInt("selected", adapter.selectedIndex)
                }
                adapter.dialogFragment?.show(adapter.fragment.getParentFragmentManager(), "fragment_size_picker")
            }
            else -> {
                // Here primary is a long-title checkbox's ParamData and secondary its factory.
                // tertiary is a Ref.ObjectRef holding a JSONArray whose entries are read for
                // sku_key, and extra is the DynamicItem whose upsells are rewritten.
                val itemData = primary as LongTitleCheckBoxView.ParamData
                val factory = secondary as LongTitleCheckBoxFactory
                val carvalData = tertiary as Ref.ObjectRef<*>  // holds a JSONArray
                val upsells = (extra as DynamicItem).upsells

                // The checked state is flipped first and the factory's view rebound, so the view
                // and the upsell list below both follow the new state.
                itemData.checked = !itemData.checked
                val view = factory.longTitleCheckBoxView
                view.context
                view.bindData(itemData)

                if (!itemData.checked) {
                    // Unchecking removes every upsell on the item, not only those this checkbox
                    // added.
                    upsells.clear()
                } else {
                    // The array must be present, or !! throws. An empty array gives lastIdx -1 and
                    // the loop adds nothing, while three entries add three upsells at level 1.
                    val lastIdx = (carvalData.element as JSONArray?)!!.length() - 1
                    // Checking appends to whatever the list already holds, without clearing it
                    // first.
                    for (i in 0..lastIdx) {
                        val upsell = DynamicUpsell()
                        // An entry that is not a JSON object yields a null name, and an object
                        // without sku_key yields optString's default.
                        val key = (carvalData.element as JSONArray).optJSONObject(i)?.optString("sku_key")
                        upsell.name = key
                        upsell.level = 1
                        upsells.add(upsell)
                    }
                }
            }
        }
    }
}
