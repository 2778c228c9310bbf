/*
 * Runs once after the price text is laid out, then rewires its ConstraintLayout constraints and
 * the holder's value icon depending on whether the text fits. If it fits, the text ends at the
 * parent and the icon follows tv_discount; otherwise the text is squeezed to end at the icon. It
 * unregisters itself after that first call.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.adapter

import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper

class FirstLineLayoutListener(
    private val priceView: AppCompatTextView,
    private val holder: B2bUucdPriceListAdapter.FirstLineBinder.ViewHolder
): ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val textWidth = priceView.width
        // A parent that isn't a ConstraintLayout, or isn't measured yet, gives 0 and so takes the
        // else branch.
        val parentWidth = (priceView.parent as? ConstraintLayout)?.width ?: 0
        val paddings = ResHelper.getDimenPixelSize(R.dimen.dp_30)
        // E.g. parent 400 px, text 300 px, dp_30 resolving to 60 px: 400 > 360, so the text counts
        // as fitting.
        if (parentWidth > 0 && parentWidth > (textWidth + paddings)) {
            val params = priceView.layoutParams as ConstraintLayout.LayoutParams
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            priceView.layoutParams = params

            val iconParams = holder.compValueIcon.layoutParams as ConstraintLayout.LayoutParams
            iconParams.endToEnd = ConstraintLayout.LayoutParams.UNSET
            iconParams.startToEnd = R.id.tv_discount
            iconParams.marginStart = ResHelper.getDimenPixelSize(R.dimen.dp_10)
            holder.compValueIcon.layoutParams = iconParams
        } else {
            val iconParms2 = holder.compValueIcon.layoutParams as ConstraintLayout.LayoutParams
            iconParms2.marginEnd = ResHelper.getDimenPixelSize(R.dimen.dp_10)
            holder.compValueIcon.layoutParams = iconParms2

            val params = priceView.layoutParams as ConstraintLayout.LayoutParams
            // Width 0 means match constraints, so the text fills the space up to the icon.
            params.width = 0
            params.endToStart = R.id.comp_value_icon
            priceView.layoutParams = params
        }

        // 移除监听，防止重复触发
        priceView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
