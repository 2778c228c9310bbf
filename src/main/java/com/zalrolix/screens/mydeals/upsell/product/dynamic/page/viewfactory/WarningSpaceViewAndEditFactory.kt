/*
 * Builds a vertical column holding a warning icon, a spacer and a 50dp-high row with the edit
 * button, each made by its own child factory. When the cell params contain warning_space_edit_qty,
 * a quantity square fills the rest of the row, becomes the fragment's ctaView and is updated by
 * view model LiveData observers. The lateinit fields are assigned in createView, and refresh only
 * delegates to the three child factories.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import androidx.lifecycle.Observer
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.Plural
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.QtyInfo
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.QtySquare

class WarningSpaceViewAndEditFactory(properties: IDynamicControlLayoutViewFactory.Properties) : IDynamicControlLayoutViewFactory(properties) {

    /**
     * All three child factories share this factory's properties, and refresh forwards to each of
     * them.
     */
    val warningIconFactory = WarningIconFactory(properties)
    val spaceViewFactory = SpaceViewFactory(properties)
    val editButtonFactory = EditButtonFactory(properties)

    /**
     * Assigned only in createView; reading these before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var warning: ImageView
    lateinit var space: Space
    lateinit var edit: View
    lateinit var linearLayout: LinearLayout

    override fun createView(layout: LinearLayout?): View {
        // The casts require the warning and space factories to return an ImageView and a Space,
        // otherwise a ClassCastException is thrown.
        warning = warningIconFactory.createView(layout) as ImageView
        space = spaceViewFactory.createView(layout) as Space
        edit = editButtonFactory.createView(layout)

        linearLayout = LinearLayout(fragment.requireActivity()).apply {
            gravity = Gravity.CENTER
            orientation = LinearLayout.VERTICAL
            addView(warning, warningIconFactory.createLayoutParams())
            addView(space, spaceViewFactory.createLayoutParams())

            addView(LinearLayout(fragment.requireActivity()).apply {
                gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL
                orientation = LinearLayout.HORIZONTAL
                addView(edit, editButtonFactory.createLayoutParams())

                // Only the presence of the key matters here; its value is never read.
                if (designUiCell.params.containsKey("warning_space_edit_qty")) {
                    val pcu = DynamicPCUManager.getInstance().getCurrentPcu()
                    // The singular and plural product names come from whatever PCU is current when
                    // the view is built.
                    val qtyInfo = QtyInfo(plural = Plural(pcu.productName, pcu.productNamePlural), max = 7)
                    val qtySquare = QtySquare(fragment.requireContext(), null)
                    qtySquare.bindData2(qtyInfo)
                    qtySquare.binding.title.setTextColor(fragment.requireActivity().resources.getColor(R.color.size_and_qty_title, null))
                    // Zero width with weight 1 makes the quantity square take all the row width
                    // left after the edit button.
                    val lp = LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT)
                    lp.weight = 1f
                    // 8dp from the EDIT button
                    lp.leftMargin = DeviceUtil.dp2px(8f)
                    addView(qtySquare, lp)
                    // Each createView call with the key set replaces the fragment's ctaView with
                    // the new square.
                    fragment.ctaView = qtySquare

                    val selectedPageObserver = Observer(QtySquareUpdater(2, qtySquare))
                    // Observers are tied to the fragment's lifecycle; every createView call
                    // registers a fresh pair.
                    viewModel.selectedPage.observe(fragment, selectedPageObserver)
                    val isVisibleObserver = Observer(QtySquareUpdater(3, qtySquare))
                    viewModel.isVisible.observe(fragment, isVisibleObserver)
                }
            }, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DeviceUtil.dp2px(50f)))
        }

        return linearLayout
    }

    /**
     * The quantity square is not refreshed here; it changes only through its two observers.
     */
    override fun refresh() {
        warningIconFactory.refresh()
        spaceViewFactory.refresh()
        editButtonFactory.refresh()
    }
}
