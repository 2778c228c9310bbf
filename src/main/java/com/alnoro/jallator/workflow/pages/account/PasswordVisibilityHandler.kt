/*
 * Switches SignupFragment's password field between visible and hidden text when the checkbox
 * changes. It keeps the cursor at the end of the text and stores the checkbox state.
 */
package com.alnoro.jallator.workflow.pages.account

import android.graphics.Typeface
import android.text.InputType
import android.widget.CompoundButton
import com.alnoro.jallator.tools.PersistData

/**
 * Show-password listener for SignupFragment
 */
class PasswordVisibilityHandler(
    val fragment: SignupFragment,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(
        buttonView: CompoundButton,
        isChecked: Boolean,
    ) {
        // Both branches reset the typeface after changing the input type, so both states use
        // Typeface.DEFAULT.
        if (isChecked) {
            fragment.editPassword.setInputType(
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
            )
            fragment.editPassword.setTypeface(Typeface.DEFAULT)
        } else {
            fragment.editPassword.setInputType(
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD,
            )
            fragment.editPassword.setTypeface(Typeface.DEFAULT)
        }
        // Re-sets the field's own text, then moves the cursor to its end. For example, with 8
        // characters the selection goes to 8.
        fragment.editPassword.setText(fragment.editPassword.getEditableText().toString())
        fragment.editPassword.setSelection(
            fragment.editPassword.getEditableText().length,
        )

        // save isChecked
        PersistData.instance().putBoolean(
            "createAccount_page_show_password",
            isChecked,
        )
    }
}
