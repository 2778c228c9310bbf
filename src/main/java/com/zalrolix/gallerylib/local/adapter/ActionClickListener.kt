/*
 * Handles clicks for several unrelated screens through one View.OnClickListener. actionType picks
 * a branch, and that branch casts target and extra to the types it expects and uses value as a
 * year, position, slot or index. The caller must pair each actionType with matching object types,
 * or the cast throws ClassCastException at click time. Both secondary constructors only reorder
 * arguments into the primary one, and the one taking a String and UcdPdpFragmentPcType fixes
 * actionType at 4. Any actionType outside 0 to 5 falls through to the thumbnail pager branch.
 */
package com.zalrolix.gallerylib.local.adapter

import android.app.Activity
import android.app.AlertDialog
import android.text.TextUtils
import android.view.View
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.ItemInfo
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.ink_stamp.DismissDialogListener
import com.zalrolix.screens.mydeals.upsell.product.MagnetFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.BaseItemUnit
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.ItemLayout
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.MixRoundButtonsByCandidatesFactory
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPngSlot
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.adapter.ThumbnailPagerAdapter
import com.zalrolix.ucd.event.MDDesignerShapeSelectedEvent
import com.zalrolix.ucd.event.RequestGotoReviewsEvent
import com.zalrolix.ucd.fragment.UcdPdpFragment
import com.zalrolix.ucd.fragment.UcdPdpFragmentPcType
import com.zalrolix.ucd.model.ReviewsData
import com.zalrolix.ucd.view.UCDCalendarView
import com.zalrolix.ucd.view.UCDDragAdapter
import com.zalrolix.utils.MDAmplitudeEventHelper
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus

class ActionClickListener(val target: Any?, val value: Int, val extra: Any?, val actionType: Int) :
    View.OnClickListener {
    constructor(value: Int, target: String, extra: UcdPdpFragmentPcType) : this(
        target,
        value,
        extra,
        4
    )

    constructor(target: Any?, extra: Any?, value: Int, actionType: Int) : this(
        target,
        value,
        extra,
        actionType
    )

    override fun onClick(v: View?) {
        when (actionType) {
            0 -> {
                // YearSelectAdapter
                val adapter = target as YearSelectAdapter
                val holder = extra as YearSelectAdapter.ViewHolder
                
                // The old index is read before selectedYear changes, so the previously highlighted
                // row can be redrawn as unselected; -1 means the old year is not in the list and
                // that row is skipped.
                val oldIndex = adapter.years.indexOf(adapter.selectedYear)
                adapter.selectedYear = value
                
                if (oldIndex >= 0) {
                    adapter.notifyItemChanged(oldIndex)
                }
                // The clicked row is redrawn through the holder's current adapter position rather
                // than by looking up value in years.
                adapter.notifyItemChanged(holder.adapterPosition)
                // The callback runs after the highlight update, so it sees selectedYear already
                // equal to value.
                adapter.onYearClick(value)
            }
            3 -> {
                // MixRoundButtonsByCandidatesFactory
                val factory = target as MixRoundButtonsByCandidatesFactory
                val png = extra as DynamicPngSlot
                // Type 3: the tint is applied only when the product view exists.
                factory.fragment.pcuView?.setPngSlotTint(
                    value,
                    png.slotName
                )
            }
            1 -> {
                // MagnetFragment
                val magnetFragment: MagnetFragment = target as MagnetFragment
                val newKey: String = extra as String
                // The picker opens only when the upsell manager still holds a cart item for the
                // key in extra; otherwise the click does nothing.
                if (null != MDUpsellManager.getInstance().getCartItemByKey(newKey)) {
                    magnetFragment.openPhotoPicker(
                        magnetFragment.activity,
                        value
                    )
                }
            }
            2 -> {
                // ItemLayout
                val unit: BaseItemUnit = target as BaseItemUnit
                val layout: ItemLayout = extra as ItemLayout
                // An out-of-stock unit is never selected; at most it shows an explanatory dialog.
                if (unit.info.outOfStock) {
                    val title: String? = unit.info.elementAddition?.optString("out_of_stock_title")
                    val message: String? = unit.info.elementAddition?.optString("out_of_stock_content")
                    // Without out_of_stock_content no dialog appears at all, even if a title
                    // exists; the title is optional.
                    if (!TextUtils.isEmpty(message)) {
                        val alertDialog =
                            AlertDialog.Builder(layout.getContext(), R.style.AlertDialogTheme)

                        if (!TextUtils.isEmpty(title)) {
                            alertDialog.setTitle(title)
                        }
                        alertDialog.setMessage(message)
                        alertDialog.setPositiveButton(R.string.TXT_OK, DismissDialogListener(17))
                        // Not cancelable, so only the OK button, wired to
                        // DismissDialogListener(17), closes the dialog.
                        alertDialog.setCancelable(false)
                        alertDialog.show()
                    }
                } else {
                    // Here value is compared with checkedPosition as a position before the loop
                    // finds the unit's real index; the will-selected hook receives the current
                    // item and the new info.
                    if (layout.checkedPosition != value) {
                        layout.willSelectedListener?.onWillSelected(layout.checkedItem, unit.info)
                    }

                    var i: Int = 0
                    val len: Int = layout.llSize.getChildCount()
                    // Walks every child of llSize: the child identical to unit becomes checked and
                    // highlighted, and every other child is cast to BaseItemUnit and
                    // unhighlighted, so the row must hold only BaseItemUnit views.
                    while (i < len) {
                        if (unit === layout.llSize.getChildAt(i)) {
                            // Analytics fire only when the selection moves, or on the first tap
                            // while firstInit is true; clearing firstInit keeps repeat taps on the
                            // same item silent.
                            if (layout.checkedPosition != i || layout.firstInit) {
                                layout.firstInit = false

                                val info: ItemInfo = unit.info

                                val itemUnitType: String? =
                                    layout.addition?.optString("item_unit_type")
                                // An item_unit_type of image logs a shape tap, a missing or empty
                                // type logs a size tap, and any other type logs nothing.
                                if (TextUtils.equals(itemUnitType, "image")) {
                                    val shape = info.shape
                                    // A shape unit with no shape string logs nothing and posts no
                                    // MDDesignerShapeSelectedEvent.
                                    if (shape != null && shape.length != 0) {
                                        MDAmplitudeEventHelper.getInstance()
                                        // The tracking-plan flag chooses between the plan helper's
                                        // fixed event and a map event carrying the shape value.
                                        if (AmplitudeEventHelper.isTrackingPlanEnabled) {
                                            AmplitudePlanEventHelper.myDealsDesignerShapeClicked()
                                        } else {
                                            val map = HashMap<String, String>()
                                            map["Shape"] = shape
                                            MDAmplitudeEventHelper.sendEventWithMap(
                                                "MyDeals.Designer.Shape.Tapped",
                                                map
                                            )
                                        }
                                        EventBus.getDefault().post(
                                            MDDesignerShapeSelectedEvent()
                                        )
                                    }
                                } else if (itemUnitType == null || itemUnitType.length == 0) {
                                    val size = info.size
                                    MDAmplitudeEventHelper.getInstance()
                                    if (AmplitudeEventHelper.isTrackingPlanEnabled) {
                                        AmplitudePlanEventHelper.myDealsDesignerSizeClicked()
                                    } else {
                                        val map = HashMap<String, String>()
                                        map["Size"] = size
                                        MDAmplitudeEventHelper.sendEventWithMap(
                                            "MyDeals.Designer.Size.Tapped",
                                            map
                                        )
                                    }
                                }
                            }

                            // checkedPosition is updated on every tap of the unit, whether or not
                            // analytics fired.
                            layout.checkedPosition = i
                            // A unit not yet checked reports a selection change; tapping the
                            // already checked unit reports a repeat click instead.
                            if (!unit.checked) {
                                layout.selectChangedListener?.onSelectChanged(unit.info)
                            } else {
                                layout.selectedClickListener?.onSelectedClick(unit.info)
                            }
                            unit.setHighlighted(true)
                        } else {
                            (layout.llSize.getChildAt(i) as BaseItemUnit).setHighlighted(false)
                        }
                        i++
                    }
                }
            }
            // Type 4: posts a go-to-reviews request carrying the design being edited.
            4 -> {
                // UcdPdpFragmentPcType
                val pcType: String = target as String
                val fragment: UcdPdpFragment = extra as UcdPdpFragmentPcType
                ReviewsData(0, value, pcType, null, null)
                // A null editDesignId is sent as an empty string, and the first event argument is
                // always the empty string.
                EventBus.getDefault().post(
                    RequestGotoReviewsEvent("", fragment.editDesignId ?: "")
                )
            }
            5 -> {
                // UCDDragAdapter
                val adapter = target as UCDDragAdapter
                val ucdView = extra as Ref.ObjectRef<UCDCalendarView>
                val templateSelectHandler = adapter.onSwapCallback
                // With no swap callback set the click does nothing; otherwise value is shifted to
                // zero-based, so value 3 passes 2, together with the top sub-template of the
                // calendar view the Ref holds at click time.
                if (null != templateSelectHandler) {
                    templateSelectHandler.invoke(
                        value - 1,
                        null,
                        null,
                        ucdView.element.getTopSubTemplate()
                    )
                }
            }
            else -> {
                // ThumbnailPagerAdapter
                val pagerAdapter = target as ThumbnailPagerAdapter
                val viewPager = extra as View
                // A non-selectable pager ignores taps entirely, including the keyboard hiding
                // below.
                if (pagerAdapter.selectable) {
                    val listener = pagerAdapter.listener
                    if (listener != null) {
                        listener.openPreview(
                            value,
                            pagerAdapter.title,
                            pagerAdapter.subtitle,
                            pagerAdapter.extraItems
                        )
                    }
                    // The keyboard is hidden only when the activity has a focused view; the view's
                    // context must be an Activity or the cast throws.
                    if ((viewPager.context as Activity).currentFocus != null) {
                        DeviceUtil.hideSoftKeyboard(viewPager.context, viewPager)
                    }
                }
            }
        }
    }
}
