/*
 * Builds a two-button Front/Back toggle row, 46dp high, from the cell's "front_back_toggle"
 * params. Both buttons sit in one horizontal container, and each gets a FrontBackClickListener
 * that carries this factory, the button, the container and an index: 0 for front and 1 for back.
 * highlightSelected restyles every child of such a container so that only the chosen one looks
 * checked. The initial state matches that styling, with Back drawn as checked and Front as
 * unchecked.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager

class FrontBackButtonFactory(properties: IDynamicControlLayoutViewFactory.Properties) :
    IDynamicControlLayoutViewFactory(properties) {
    override fun createView(layout: LinearLayout?): View {
        val param = designUiCell.params["front_back_toggle"]
        val ctx = LinearLayout(fragment.requireContext()).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
        }
        // The 14dp horizontal padding applied to both buttons.
        val linearLayoutParams = DeviceUtil.dp2px(14f)
        fragment.apply {
            // front button
            val left = AppCompatTextView(requireActivity(), null).apply {
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                setGravity(Gravity.CENTER)
                setMaxLines(1)
                // Front starts with the unchecked stroke and the secondary text colour, the same
                // styling highlightSelected gives an unselected button.
                setBackgroundResource(R.drawable.shape_button_stroke_unchecked)
                setTextColor(getResources().getColor(R.color.text_colors_secondary, null))
                // Only the front label comes from the param, defaulting to "Front". The back label
                // is always "Back".
                setText(
                    if (param?.text.isNullOrEmpty()) "Front" else param?.text
                )
                setPadding(linearLayoutParams, 0, linearLayoutParams, 0)
                setOnClickListener(
                    FrontBackClickListener(
                        this@FrontBackButtonFactory,
                        this,
                        ctx,
                        0
                    )
                )
            }
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
            )
            // A 24dp gap separates the two buttons. Each button is as wide as its text and fills
            // the row's height.
            layoutParams.marginEnd = DeviceUtil.dp2px(24f)
            ctx.addView(left, layoutParams)

            // back button
            val right = AppCompatTextView(requireActivity(), null).apply {
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                setGravity(Gravity.CENTER)
                setMaxLines(1)
                setBackgroundResource(R.drawable.shape_button_stroke_checked)
                // The param colour, if set, styles Back initially. Otherwise Back uses
                // colorPrimary, which is the colour highlightSelected gives a checked button.
                val textColor = param?.color
                setTextColor(
                    if (textColor.isNullOrEmpty()) requireActivity().resources.getColor(
                        R.color.colorPrimary,
                        null
                    ) else ColorUtil.colorWithHexString(textColor)
                )
                setText("Back")
                // Back is tagged with the item's layoutId when an item exists for templateId. With
                // no item, Back has no tag.
                val pcuItem = DynamicItemManager.getInstance()
                    .getOrCreateItem(templateId)
                if (pcuItem != null) {
                    setTag(pcuItem.layoutId)
                }
                setPadding(linearLayoutParams, 0, linearLayoutParams, 0)
                setOnClickListener(
                    FrontBackClickListener(
                        this@FrontBackButtonFactory,
                        this,
                        ctx,
                        1
                    )
                )
            }
            ctx.addView(
                right,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )

        }
        return ctx
    }

    override fun createLayoutParams(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DeviceUtil.dp2px(46f)
        )
    }

    companion object {
        @JvmStatic
        fun highlightSelected(container: LinearLayout, selectedView: AppCompatTextView) {
            // Every child is cast to AppCompatTextView, so any other child type throws
            // ClassCastException. The child equal to selectedView gets the checked stroke and
            // colorPrimary, and every other child gets the unchecked stroke and the secondary
            // colour.
            for (i in 0 until container.childCount) {
                val child = container.getChildAt(i) as AppCompatTextView
                if (child == selectedView) {
                    child.setBackgroundResource(R.drawable.shape_button_stroke_checked)
                    child.setTextColor(container.resources.getColor(R.color.colorPrimary, null))
                } else {
                    child.setBackgroundResource(R.drawable.shape_button_stroke_unchecked)
                    child.setTextColor(
                        container.resources.getColor(
                            R.color.text_colors_secondary,
                            null
                        )
                    )
                }
            }
        }
    }
}
