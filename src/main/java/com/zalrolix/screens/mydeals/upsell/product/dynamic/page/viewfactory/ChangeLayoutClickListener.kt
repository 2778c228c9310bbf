/*
 * Decides what a tap on the change-layout control does: it either opens the change-layout page at
 * once or first shows a confirmation dialog, naming the current PCU, when the layout has
 * photo-linked groups.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.utils.NoDoubleClickListener
import java.util.Locale

class ChangeLayoutClickListener(private val factory: ChangeLayoutFactory) : NoDoubleClickListener() {
    override fun onDebouncedClick(v: View) {
        val entry = factory.fragment.getCurrentItem()
        val pcuLayout = entry.getLayout()
        // Short-circuiting means photoLinkedSlots[0] is read only after hasPhotoLinkedGroups is
        // true. For an incomplete item with 3 photo slots and a first linked group of 3 slots, 3
        // <= 3 holds and the page opens directly.
        if (pcuLayout == null || !pcuLayout.hasPhotoLinkedGroups() || (!entry.isComplete() && pcuLayout.photoSlots.size <= pcuLayout.photoLinkedSlots[0].size)) {
            factory.fragment.openChangeLayout()
            return
        }
        val context = factory.fragment.requireContext()
        val builder = AlertDialog.Builder(context).apply {
            var string = factory.fragment.getString(R.string.TXT_CHANGE_LAYOUT_LINKED_WARNING)
            val pcu = DynamicPCUManager.getInstance().getCurrentPcu()
            // A missing PCU or name formats the warning with an empty string.
            string = string.format(pcu?.name.orEmpty())
            setMessage(string)
            setNegativeButton(factory.fragment.getString(R.string.TXT_CANCEL).uppercase(Locale.getDefault()), null)
            // Only Accept opens the page. Cancel has no listener, so it just closes the dialog.
            setPositiveButton(factory.fragment.getString(R.string.TXT_ACCEPT)) { _, _ ->
                factory.fragment.openChangeLayout()
            }
        }
        builder.create().show()
    }
}
