/*
 * A phone-number field built on AddressEditView that reformats what the user types against the
 * "smsFormatUS" patterns of PhoneNumberFormatter. afterTextChanged strips format characters and a
 * leading US country code, then tries each pattern in order. It writes back the first one that
 * fits. onFinishInflate sets the phone keyboard and the length limit. The field saves its text and
 * visibility in its own SavedState and restores them from it. A click shows a help dialog.
 */
package com.zalrolix.smsoptin

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.customview.view.AbsSavedState
import com.jallator.shippingaddress.addressutil.PhoneNumberFormatter
import com.jallator.shippingaddress.view.addressview.AddressEditView
import com.google.android.material.internal.CheckableImageButton
import com.zalrolix.fpie.R

class SMSPhotoEditText(context: Context?, attrs: AttributeSet?) : AddressEditView(context, attrs),
    View.OnClickListener {

    val phoneNumberFormatter : PhoneNumberFormatter = PhoneNumberFormatter()

    /**
     * Always valid, so this field never blocks the form.
     */
    override fun isValid(): Boolean {
        return true
    }

    fun getBackendFormatString(): String {
        val input = editText.text.toString()
        // The text with the "smsFormatUS" format characters removed, as the backend expects it.
        return PhoneNumberFormatter.filterFormatChars(input, "smsFormatUS")
    }

    override fun afterTextChanged(s: Editable) {
        super.afterTextChanged(s)

        // The listener is removed before setText below and added back at the end, so the rewrite
        // does not call this method again.
        editText.removeTextChangedListener(this)

        var output = s.toString()

        try {
            val template = phoneNumberFormatter.phonePatterns["smsFormatUS"] as Array<String>?
            if (template != null) {
                var input = PhoneNumberFormatter.filterFormatChars(output, "smsFormatUS")

                // Drops a leading US country code. For example, an 11-character "15551234567"
                // becomes "5551234567". The "+1" branch removes every "+1", not just the first.
                input = when {
                    input.startsWith("1(") -> input.replaceFirst("1", "")
                    input.startsWith("+1") -> input.replace("+1", "")
                    input.length == 11 && input.startsWith("1") -> input.replaceFirst("1", "")
                    else -> input
                }

                // Text of the first format that fits; the cleaned number when none fits
                var result: String? = null
                // Each pattern is tried in order; the pattern "&" keeps the typed text as it is.
                for (format in template) {
                    if (format == "&") {
                        result = output
                        break
                    }
                    var formatted = ""
                    var inputIndex = 0
                    var outputIndex = 0
                    // Walks the pattern and the input together. For the pattern "###" and the
                    // input "5551234", the loop stops after three digits, and the pattern is
                    // accepted as "555" because it is full.
                    while (inputIndex < input.length && outputIndex < format.length && formatted.length < format.length) {
                        var charC = format[outputIndex]
                        var isSame = PhoneNumberFormatter.isAllowedFormatChar(charC, "smsFormatUS")
                        val charI = input[inputIndex]

                        when {
                            charC == '$' -> {
                                // '$' copies the input character without moving along the pattern,
                                // so it takes the rest of the input.
                                --outputIndex
                                formatted += charI
                            }
                            charC == '#' -> {
                                if ('0' <= charI && charI <= '9') {
                                    formatted += charI
                                } else {
                                    inputIndex++
                                    break
                                }
                            }
                            charC == '*' -> {
                                if ('A' <= charI && charI <= 'Z') {
                                    formatted += charI
                                } else {
                                    break
                                }
                            }
                            charC == '?' -> {
                                val isDigit = '0' <= charI && charI <= '9'
                                val isLetter = 'A' <= charI && charI <= 'Z'
                                if (isDigit || isLetter) {
                                    formatted += charI
                                } else {
                                    inputIndex++
                                    break
                                }
                            }
                            // '@' takes digits and the characters ( ) - space + and stays on the
                            // same pattern position for each.
                            charC == '@' ->
                            {
                                if ('0' <= charI && charI <= '9' || charI == '(' || charI == ')' || charI == '-'
                                    || charI == ' ' || charI == '+'
                                ) {
                                    --outputIndex
                                    formatted += charI
                                } else {
                                    break
                                }
                            }

                            // A pattern character the formatter does not allow is inserted as a
                            // literal. If the input character differs, only the pattern moves on,
                            // so the same input character is tried at the next position.
                            !isSame -> {
                                formatted += charC
                                if (charI != charC) {
                                    outputIndex++
                                    continue
                                }
                            }

                            else -> {
                                if (charI == charC) {
                                    formatted += charI
                                } else {
                                    inputIndex++
                                    break
                                }
                            }
                        }
                        inputIndex++
                        outputIndex++
                    }

                    // A pattern fits when all the input was used or the pattern is full.
                    if (inputIndex == input.length || formatted.length == format.length) {
                        result = formatted
                        break
                    }
                }
                output = result ?: input
            }
        } catch (e: Exception) {
            // keep the text as it was typed
        }
        // The text is written back only when it changed, and the cursor then moves to the end.
        if (output != s.toString()) {
            editText.setText(output)
            editText.setSelection(output.length)
        }
        editText.addTextChangedListener(this)
    }

    /**
     * Shows the phone help text in a dialog with an OK button.
     */
    override fun onClick(v: View) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(resources.getString(R.string.TXT_PHONE_HELP_TITLE))
        builder.setPositiveButton(R.string.TXT_OK, null)
        builder.setMessage(resources.getString(R.string.TXT_PHONE_HELP_MSG))
        builder.create().show()
    }

    public override fun onFinishInflate() {
        super.onFinishInflate()
        editText.inputType = InputType.TYPE_CLASS_PHONE
        // The length limit comes from the "smsFormatUS" patterns.
        setMaxLength(phoneNumberFormatter.maxFormatLength("smsFormatUS"))
        // The cast needs the end-icon view to exist; without it this call fails.
        val helpBtn =
            findViewById<View>(com.google.android.material.R.id.text_input_end_icon) as CheckableImageButton
        helpBtn.setBackgroundColor(resources.getColor(R.color.transparent))
    }

    //state save and restore
    override fun onRestoreInstanceState(parcelable: Parcelable?) {
        // State of another type goes straight to the superclass.
        if (parcelable !is SavedState) {
            super.onRestoreInstanceState(parcelable)
            return
        }
        super.onRestoreInstanceState(parcelable.getSuperState())
        editText.setText(parcelable.text)
        this.visibility = parcelable.visibility
    }


    override fun onSaveInstanceState(): Parcelable {
        // Needs the superclass to return a state; a null throws here.
        val base = super.onSaveInstanceState()!!
        val savedState = SavedState(base)
        savedState.text = editText.text
        savedState.visibility = this.visibility
        return savedState
    }

    class SavedState : AbsSavedState {
        var text: Editable? = null
        var visibility = 0

        constructor(parcelable: Parcelable) : super(parcelable)

        // Reads in writeToParcel's order: the superclass state, text, then visibility.
        constructor(parcel: Parcel, loader: ClassLoader?) : super(parcel, loader) {
            text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)?.let { Editable.Factory.getInstance().newEditable(it) }
            visibility = parcel.readInt()
        }

        /**
         * The order written here must match the order the reading constructor uses.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            TextUtils.writeToParcel(text, out, flags)
            out.writeInt(visibility)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.ClassLoaderCreator<SavedState> {
                override fun createFromParcel(parcel: Parcel, loader: ClassLoader?): SavedState = SavedState(parcel, loader)

                override fun createFromParcel(parcel: Parcel): SavedState = SavedState(parcel, null)

                override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Forwards to the inner edit text, where editor actions arrive.
     */
    fun setOnEditorActionListener(l: TextView.OnEditorActionListener?) {
        editText.setOnEditorActionListener(l)
    }

}
