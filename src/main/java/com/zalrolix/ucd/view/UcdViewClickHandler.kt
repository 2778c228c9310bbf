/*
 * A click listener whose action is picked by mode, with its two untyped slots cast per branch.
 * Mode 0 shows a warning dialog about a low resolution photo. Mode 1 empties a text field, focuses
 * it and refreshes its clear icon. Mode 2 hides the logo menu and then runs a design action. Any
 * other mode opens the comp value dialog.
 */
package com.zalrolix.ucd.view

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import com.zalrolix.fpie.R
import com.zalrolix.ucd.fragment.CompValueDialog
import com.zalrolix.ucd.fragment.DesignFragmentAction
import com.zalrolix.ucd.fragment.DialogDismissListener
import com.pelvobex.lib.network.responses.product.TierDiscountRange

/**
 * Mode 0 warns about a low resolution photo, mode 1 clears a text field,
 * mode 2 hides the logo menu, any other mode shows the comp value dialog.
 */
class UcdViewClickHandler(
    val mode: Int,
    val first: Any?,
    val second: Any?,
) : View.OnClickListener {

    /**
     * Builds mode 1 from the text field and its clear icon.
     */
    constructor(
        uucdUniversalTextListView: UCDUniversalTextListView,
        editText: EditText,
        clearIcon: ImageView
    ) : this(1, editText, clearIcon)

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val context = first as Context
                val photoIcon = second as ImageView
                val builder = AlertDialog.Builder(context)
                // Strings come from the icon's resources, while the dialog itself is built on the
                // given context.
                val title = photoIcon.resources.getString(R.string.DLG_TITLE_WARNING_SMALL_PHOTO)
                val message = photoIcon.resources.getString(R.string.low_resolution_message)
                builder.setTitle(title).setMessage(message)
                    .setPositiveButton(R.string.TXT_OK, DialogDismissListener(10))
                builder.show()
            }
            1 -> {
                val editText = first as EditText
                val clearIcon = second as ImageView
                // If the text is null, the safe call makes clearing a no-op, but focus and icon
                // refresh still happen.
                editText.text?.clear()
                editText.requestFocus()
                // Run after clearing so the icon visibility reflects the now empty field.
                UCDUniversalTextListView.updateClearButtonVisibility(editText, clearIcon)
            }
            2 -> {
                val menuView = first as UUCDEditLogoMenuView
                val action = second as DesignFragmentAction
                // The menu is hidden before the action runs.
                menuView.visibility = View.GONE
                action.invoke()
            }
            else -> {
                val layout = first as UucdQuantityLayout
                val range = second as TierDiscountRange
                // A null at any step of this chain means no dialog is shown.
                val manager: FragmentManager? = layout.config?.callback?.fragmentManager()
                if (manager != null) {
                    val discountDesc = layout.nextDiscountInfo?.compValueDesc
                    // The layout's next-discount text wins unless it is null or empty; for
                    // example, "" with a range text of "X" gives "X", and both missing give "".
                    val compValueDesc = if (discountDesc.isNullOrEmpty()) {
                        range.compValueDesc ?: ""
                    } else {
                        discountDesc
                    }
                    CompValueDialog.newInstance(compValueDesc).show(manager, null)
                }
            }
        }
    }
}
