/*
 * Reacts to a new quantity number on the product page, with behaviour chosen by actionId. Id 0
 * refreshes the quantity layout and then updates the item index; above 1 it first reloads the
 * design. Id 1 only updates the index. Other ids reload the design in design mode 2.
 */
package com.zalrolix.ucd.fragment

import android.view.View
import com.zalrolix.fpie.R
import com.zalrolix.ucd.view.UucdQuantityLayout

class B2CUucdPdpQuantityHandler(val fragment: B2CUucdPdpFragment, val actionId: Int): (newNumber: Int?) -> Unit {
    override fun invoke(it: Int?) {
        when (actionId) {
            0 -> {
                // A null number ends the call before the layout is refreshed or the index updated.
                if (it == null) return
                fragment.pdpBinding.root.findViewById<UucdQuantityLayout>(R.id.quantityLayout).updateQuantityState()
                if (it > 1) {
                    fragment.pdpBinding.pageWrapper.visibility = View.VISIBLE
                    fragment.pdpBinding.scrollView.scrollTo(0, 0)
                    fragment.uucdViewModel.templateId = null
                    fragment.loadPcDesignData()
                }
                fragment.updateItemIndex()
            }

            1 -> {
                if (it == null) return
                fragment.updateItemIndex()
            }

            else -> {
                // A null number also passes this check, so it forces mode 2 and a reload; only 0
                // and 2 skip it.
                if (it != 0 && it != 2) {
                    if (fragment.pcDifferentDesignViewModel.designMode.value != 2) {
                        fragment.pcDifferentDesignViewModel.designMode.value = 2
                    }
                    fragment.pdpBinding.pageWrapper.visibility = View.VISIBLE
                    fragment.pdpBinding.scrollView.scrollTo(0, 0)
                    fragment.uucdViewModel.templateId = null
                    fragment.loadPcDesignData()
                }
            }
        }
    }
}
