/*
 * Confirm action: shows a dialog repeating the current address from the view model under a bold
 * custom title. Both buttons go to ReprintAddressClickListener with a distinct int, 0 for edit and
 * 1 for keep.
 */
package com.zalrolix.myorders.orderdetail.reprint

import android.graphics.Typeface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.base.isActivityAlive
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.exp.resToString
import com.zalrolix.utils.dp2Px

class ShowAddressConfirmation(private val fragment: ReprintAddressFragment): () -> Unit {
    override operator fun invoke() {
        val activity = fragment.requireActivity() as? BaseActivity ?: return

        if (!activity.isActivityAlive) return

        val viewModel = fragment.viewModel
        val currentAddress = viewModel.addressState.value
        // Null parts are dropped before joining and trim removes outer spaces; with no address at
        // all, name stays null and the message shows the text null.
        val name = currentAddress?.let {
            listOfNotNull(it.firstName, it.lastName).joinToString(" ")
                .trim()
        }

        val message = "\n" +
                R.string.TXT_CHECK_ADDRESS_INFO.resToString() + "\n\n" +
                "$name\n" +
                "${currentAddress?.toAddressString()}\n"

        val title = TextView(activity)
        title.setText(R.string.TXT_CHECK_YOUR_ADDRESS)
        title.maxLines = 5
        title.setPadding(20.dp2Px(), 20.dp2Px(), 20.dp2Px(), 0)
        title.setTypeface(null, Typeface.BOLD)
        title.textSize = 18.0f
        title.setTextColor(activity.getColor(R.color.primary_text))

        // show returns at once; the choice arrives later through the listeners.
        AlertDialog.Builder(activity)
            .setCustomTitle(title)
            .setMessage(message)
            .setNegativeButton(
                R.string.title_edit_fragment,
                ReprintAddressClickListener(viewModel, activity, 0)
            )
            .setPositiveButton(
                R.string.TXT_KEEP_ADDRESS,
                ReprintAddressClickListener(viewModel, activity, 1)
            ).show()

    }
}
