/*
 * Shows an alert dialog whose body is a Compose wheel of menu styles, starting at a preselected
 * style, with OK and Cancel buttons. onCreate reads the items and the preselected id from the
 * fragment arguments. Scrolling the wheel overwrites selectedStyleItem, and the OK listener is
 * handed this fragment together with the dialog.
 */
package com.zalrolix.views

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.exp.resToString
import com.zalrolix.screens.mydeals.upsell.base.model.MenuStyleItem

class StylePickerDialog : DialogFragment() {
    /**
     * These fields are public so callers can assign them directly, but onCreate replaces
     * styleItems and selectedStyleItem whenever arguments are present.
     */
    @JvmField var styleItems = listOf<MenuStyleItem>()
    @JvmField var selectedStyleItem: MenuStyleItem? = null
    @JvmField var onStyleSelected: (MenuStyleItem) -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the fields keep whatever was assigned directly. With arguments, a
        // missing list becomes empty, and an id that matches no item leaves selectedStyleItem
        // null.
        arguments?.let { bundle ->
            styleItems = bundle.getParcelableArrayList(ARG_STYLE_ITEMS) ?: emptyList()
            val selectId = bundle.getString(ARG_SELECT_ID)
            selectedStyleItem = styleItems.firstOrNull { it.styleId == selectId }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity()
        val dialog = AlertDialog.Builder(activity).create()
        val view = ComposeView(activity).apply {
            setContent {
                // The wheel callback only records the new selection in the fragment; nothing is
                // confirmed until a button is pressed.
                StylePickerContent(styleItems, selectedStyleItem) { selectedStyleItem = it }
            }
        }
        dialog.setTitle("${R.string.TXT_Style.resToString()}:")
        dialog.setButton(
            DialogInterface.BUTTON_POSITIVE, getString(R.string.TXT_OK),
            StylePickerConfirmListener(
                this@StylePickerDialog,
                dialog
            )
        )
        dialog.setButton(
            DialogInterface.BUTTON_NEGATIVE, getString(R.string.TXT_CANCEL),
            DialogDismissListener(dialog)
        )
        dialog.setOnShowListener(AlertButtonColorListener(dialog, activity))
        dialog.setView(view)
        return dialog
    }

    companion object {
        private const val ARG_STYLE_ITEMS = "arg_style_items"
        private const val ARG_SELECT_ID = "arg_select_id"
    }
}
