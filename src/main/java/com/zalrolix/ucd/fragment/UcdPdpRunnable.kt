/*
 * Runs one deferred UI step on UcdPdpFragment, chosen by case. The steps are refreshing the option
 * adapters, sizing the bottom spacer to a footer container, hiding progress, or scrolling to the
 * first option list that has no selection.
 */
package com.zalrolix.ucd.fragment

import android.view.View
import com.zalrolix.ucd.view.adapter.PdpOptionAdapter

class UcdPdpRunnable(val fragment: UcdPdpFragment, val case: Int): Runnable {

    override fun run() {
        when (case) {
            0 -> {
                // Refreshes only while the fragment is attached and its view and binding both
                // exist.
                if (fragment.isAdded && fragment.view != null && fragment._binding != null )
                {
                    fragment.optionViews.forEach {
                        it.value.adapter?.notifyDataSetChanged()
                    }
                    with(fragment.binding) {
                        if (optionRecyclerView.visibility == View.VISIBLE) {
                            optionRecyclerView.adapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
            1 -> {
                with(fragment.binding) {
                    val layoutParams = bottomSpace.layoutParams
                    // The spacer height is the container height plus 10 px, so a 120 px container
                    // gives 130. Assigning layoutParams back requests the new layout.
                    layoutParams.height = notifyMeContainer.height + 10
                    bottomSpace.layoutParams = layoutParams
                }

            }
            2 -> {
                with(fragment.binding) {
                    val layoutParams = bottomSpace.layoutParams
                    layoutParams.height = bottomButtonContainer.height + 10
                    bottomSpace.layoutParams = layoutParams
                }
            }
            3 -> {
                fragment.hideProgress()
            }
            else -> {
                // Scroll to the first option list that has nothing selected yet
                var selectedView: NonScrollableRecyclerView? = null

                for ((_, value) in fragment.optionViews) {
                    val adapter = value.adapter
                    if (adapter !is PdpOptionAdapter) continue
                    val selection = adapter.getInitialSelection()
                    if (selection == null) {
                        selectedView = value
                        break
                    }
                }

                selectedView?.let { optionsList ->
                    val loc1 = IntArray(2)
                    optionsList.getLocationOnScreen(loc1)
                    val h = optionsList.measuredHeight
                    val loc2 = IntArray(2)
                    fragment.binding.scrollView?.getLocationOnScreen(loc2)
                    // The offset is the list's top minus the scroll view's vertical midpoint. A
                    // list top at 1500 with a scroll view at 200 and height 1000 gives 1500 - 700
                    // = 800, which scrolls the list up to mid-view.
                    val offset = loc1[1].minus(loc2[1]+(fragment.binding.scrollView?.measuredHeight ?: 0)/2)
                    // A list above the scroll view's top gives a negative offset and scrolls back.
                    // A list between the top and the midpoint is left where it is.
                    if (offset>0||loc1[1]-loc2[1]<0) fragment.binding.scrollView?.smoothScrollBy(0, offset)
                }
            }
        }
    }
}
