/*
 * Dispatches a view click by the type given at construction: 0 advances an MDCarouselFragment, 1
 * toggles an MDCarouselV2Fragment between one- and two-column previews, and any other value closes
 * an MDDesignerFragment. The fragment is cast to the expected class on every click, so the type
 * must match the fragment passed in or the cast throws.
 */
package com.zalrolix.ucd.fragment.carousel

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper
import com.zalrolix.ucd.fragment.UCDBaseFragment

class FragmentClickListener(val fragment : UCDBaseFragment?, type: Int) : View.OnClickListener {
    val type : Int = type

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                (fragment as MDCarouselFragment?)!!.onNext()
            }
            1 -> {
                (fragment as MDCarouselV2Fragment).isSingleColumn = !((fragment as MDCarouselV2Fragment).isSingleColumn)
                // The flag has already been flipped, so a fragment now in single-column mode shows
                // the list icon.
                val icon = if ((fragment as MDCarouselV2Fragment).isSingleColumn) {
                    R.drawable.ic_list_view
                } else {
                    R.drawable.ic_grid_view
                }
                val gridIcon = ResHelper.getDrawable(icon)
                (fragment as MDCarouselV2Fragment).binding.btSwitch.setImageDrawable(gridIcon)
                // Both margins come from dp_30 in single-column mode and dp_10 in two-column mode.
                val px40 = (fragment as MDCarouselV2Fragment).resources.getDimension(if ((fragment as MDCarouselV2Fragment).isSingleColumn)R.dimen.dp_30 else R.dimen.dp_10).toInt()
                val layoutManager = (fragment as MDCarouselV2Fragment).preViewRecyclerView.layoutManager as GridLayoutManager
                (layoutManager).spanCount = if ((fragment as MDCarouselV2Fragment).isSingleColumn)1 else 2

                // The params are changed in place and then assigned back so the RecyclerView picks
                // up the new margins.
                val layoutParams = (fragment as MDCarouselV2Fragment).preViewRecyclerView.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.marginStart = px40
                layoutParams.marginEnd = px40
                (fragment as MDCarouselV2Fragment).preViewRecyclerView.layoutParams = layoutParams

                (fragment as MDCarouselV2Fragment).carouselAdapter?.largeText = (fragment as MDCarouselV2Fragment).isSingleColumn
                (fragment as MDCarouselV2Fragment).carouselAdapter?.notifyDataSetChanged()
                (fragment as MDCarouselV2Fragment).preViewRecyclerView.requestLayout()
            }
            else -> {
                (fragment as MDDesignerFragment?)!!.onCloseClick()
            }
        }
    }
}
