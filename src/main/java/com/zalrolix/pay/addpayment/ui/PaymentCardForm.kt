/*
 * Card entry form built on SaCardForm: three text watchers (card number, expiry, CVV) fill
 * formFieldStatusList, and after each edit cardFormStatusChange reports 1 or 0 through
 * cardFormStatusListener. fillCardDetails can show a saved card. It sets mCardNameStatus to 1 and
 * remembers the number, and any later edit that changes the number makes the card watcher call
 * clearFields and restart with only the newly typed text. arbitraryCardCanPass bypasses validation
 * in both isFormValid and the status check. The card icon comes from the detected CardType, or
 * from the saved payment info's type code when the number is masked.
 */
package com.zalrolix.pay.addpayment.ui

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import com.braintreepayments.cardform.utils.CardType
import com.google.android.material.textfield.TextInputLayout
import com.zalrolix.fpie.R
import com.zalrolix.pay.addpayment.AddPaymentInfo

class PaymentCardForm : SaCardForm {

    /**
     * These four names are compared case-insensitively with CardType enum names in setCardIcon, so
     * "MasterCard" matches MASTERCARD.
     */
    private val visaType: String = "Visa"
    private val amexType: String = "Amex"
    private val mastercardType: String = "MasterCard"
    private val discoverType: String = "Discover"
    internal lateinit var mCardNumberInputLayout: TextInputLayout
    private lateinit var mExplainCvv: LinearLayout
    private lateinit var mLLPostCode: LinearLayout
    private lateinit var mllCvv: LinearLayout
    lateinit var mCarTypeIcon: ImageView
    var mCardNameStatus: Int = 0 // 1 while a saved card number is filled in, 0 after clearFields()
    private var lastCardNumber: String? = null
    var mCardFormStatus: Int = 0
    /**
     * Written only by the three watchers in initViews and read as a whole by cardFormStatusChange.
     */
    val formFieldStatusList: MutableList<Boolean> =
        MutableList(3) { false } // index[0] is cardNumber, index[1] is expire, index[2] is cvv
    var addPaymentInfo: AddPaymentInfo? = null
    /**
     * Only assigning true has an effect: errors are blanked and all three fields become optional.
     * Assigning false afterwards leaves them optional.
     */
    var arbitraryCardCanPass: Boolean = false
        set(value) {
            field = value
            if (value) {
                setCardNumberError("")
                setCvvError("")
                setExpirationError("")
                cardEditText.isOptional = true
                expirationDateEditText.isOptional = true
                cvvEditText.isOptional = true
            }
        }

    /**
     * Called after every edit in any of the three watched fields, with 1 when the form may proceed
     * and 0 otherwise.
     */
    @JvmField var cardFormStatusListener: ((Int) -> Unit)? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Looks up the extra views and hides the card field's own type icon in favour of mCarTypeIcon.
     * It also wires an end icon that clears the number, refocuses it and reopens the keyboard.
     * Each watcher forwards every callback to the matching field's own handler, so that field's
     * formatting and validation still run before the status list is updated.
     */
    override fun initViews() {
        super.initViews()
        mCardNumberInputLayout = findViewById(R.id.til_card_number_input_layout)
        mExplainCvv = findViewById(R.id.ll_explain_cvv)
        mLLPostCode = findViewById(R.id.card_form_postal_code)
        mllCvv = findViewById(R.id.card_form_cvv)
        mCarTypeIcon = findViewById(R.id.iv_card_type_icon)
        cardEditText.displayCardTypeIcon(false)

        mCardNumberInputLayout.setEndIconOnClickListener {
            mCardNumberInputLayout.editText?.text?.clear()
            mCardNumberInputLayout.editText?.setFocusableInTouchModeAndRequestFocus()

            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(cardEditText, InputMethodManager.SHOW_IMPLICIT)
        }
        // Hidden at start; afterTextChanged shows it whenever the number field holds any text.
        mCardNumberInputLayout.isEndIconVisible = false

        cardEditText.addTextChangedListener(object : TextWatcher {

            // Holds the chunk inserted by the latest edit while a saved card is shown, so it can
            // be put back after clearFields empties the field.
            var previousText: String? = null

            override fun afterTextChanged(editable: Editable) {
                mCardNumberInputLayout.isEndIconVisible = editable.isNotEmpty()
                // Comparing with lastCardNumber lets fillCardDetails' own setText pass through the
                // else branch, while any user change to the saved number takes this branch.
                if (mCardNameStatus == 1 && editable.toString() != lastCardNumber) {
                    // Editing a filled-in saved card clears the form and keeps only the newly typed text
                    clearFields()
                    cardEditText.requestFocus()
                    // Example: with a saved number shown, typing "5" at the end stores "5" in
                    // onTextChanged, so the field restarts as "5" with the cursor after it. A
                    // deletion has count 0, so previousText is "" and the field stays empty.
                    previousText?.let { text ->
                        cardEditText.setText(text)
                        cardEditText.text?.let { cardEditText.setSelection(it.length) }
                    }

                    cardFormStatusChange()

                } else {
                    // A valid number, or any number when arbitraryCardCanPass is set, hides stale
                    // errors on the CVV and expiry fields and moves the focus on to the expiry.
                    if (arbitraryCardCanPass || cardEditText.isValid()) {
                        cvvEditText.textInputLayoutParent?.isErrorEnabled = false
                        expirationDateEditText.textInputLayoutParent?.isErrorEnabled = false
                        expirationDateEditText.isFocusable = true
                        expirationDateEditText.setFocusableInTouchModeAndRequestFocus()
                        formFieldStatusList[0] = true
                    } else {
                        formFieldStatusList[0] = false
                    }
                    cardEditText.afterTextChanged(editable)
                    cardFormStatusChange()
                }

            }

            override fun beforeTextChanged(
                editable: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
                cardEditText.beforeTextChanged(editable, start, count, after)
            }

            override fun onTextChanged(
                editable: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                cardEditText.onTextChanged(editable, start, before, count)
                if (mCardNameStatus == 1) {
                    // substring(start, start + count) is exactly the text this edit inserted;
                    // nothing is recorded unless a saved card is showing.
                    this.previousText = editable.substring(start, start + count)
                }
            }
        })
        expirationDateEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                expirationDateEditText.afterTextChanged(editable)
                // Because the test also requires the cursor at position 6, it comes down to
                // clearing focus only when the expiry shows no error message and isFormValid()
                // returns false.
                val expiretDateSelectionStart = expirationDateEditText.selectionStart
                // A complete expiry date drops the focus unless the whole form is already valid
                if (!((expiretDateSelectionStart == 4 && editable.toString()
                        .startsWith("20").not() || expiretDateSelectionStart == 6)
                            && isFormValid())
                    && expiretDateSelectionStart == 6
                    && expirationDateEditText.errorMessage == null
                ) {
                    expirationDateEditText.clearFocus()
                }
                // Index 1 follows the expiry field's own validity on every edit, whether or not
                // the focus was cleared.
                formFieldStatusList[1] = expirationDateEditText.isValid

                cardFormStatusChange()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                expirationDateEditText.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                expirationDateEditText.onTextChanged(s, start, before, count)
            }
        })
        cvvEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                cvvEditText.afterTextChanged(editable)
                // The CVV counts as done only when the cursor sits at the end of the text (or
                // arbitraryCardCanPass is set) and the whole form is valid. An empty field has
                // selectionStart 0 equal to length 0, so the result then rests on isFormValid().
                formFieldStatusList[2] =
                    (cvvEditText.selectionStart == editable.length || arbitraryCardCanPass) && isFormValid()

                cardFormStatusChange()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                cvvEditText.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                cvvEditText.onTextChanged(s, start, before, count)
            }
        })
        // The initial icon uses the saved payment info's type code. A null info, a null code or an
        // unlisted code gives the unknown icon.
        mCarTypeIcon.setImageResource(
            when (addPaymentInfo?.cardType) {
                "Visa" -> R.drawable.cc_icon_visa
                "MC" -> R.drawable.cc_icon_mastercard
                "Amex" -> R.drawable.cc_icon_amex
                "Discover" -> R.drawable.cc_icon_discover
                "Unknown" -> R.drawable.cc_icon_unknown
                else -> R.drawable.cc_icon_unknown
            }
        )
    }

    // Reports 1 to the listener when every field is valid, a saved card is filled in,
    // or only the expiry is needed and valid; 0 otherwise
    private fun cardFormStatusChange() {
        // Example: with a saved card filled in (status 1), the result is true even if all three
        // list entries are false. With status 2, only the expiry entry matters.
        val cardFormValidCheck =
            formFieldStatusList.all { it } || (mCardNameStatus == 1) || (mCardNameStatus == 2 && formFieldStatusList[1])
        if (arbitraryCardCanPass || cardFormValidCheck) {
            cardFormStatusListener?.invoke(1)
        } else {
            cardFormStatusListener?.invoke(0)
        }
    }

    /**
     * When arbitraryCardCanPass is true, the parent's checks are skipped entirely.
     */
    override fun isFormValid(): Boolean {
        return arbitraryCardCanPass || super.isFormValid()
    }


    /**
     * Any exception from enabling touch focus or requesting focus is swallowed, so callers get no
     * sign that the focus did not move.
     */
    fun View.setFocusableInTouchModeAndRequestFocus() {
        try {
            isFocusableInTouchMode = true
            requestFocus()
        } catch (e: Exception) {
        }
    }

    /**
     * The parent handler runs first with the detected type; only the icon choice below may use the
     * saved type instead.
     */
    override fun onCardTypeChanged(cardType: CardType) {
        super.onCardTypeChanged(cardType)
        var newCardType = cardType
        // Example: a masked number whose saved code is "MS" gives MAESTRO. setCardIcon("MAESTRO")
        // then falls through to the unknown icon, because setCardIcon has no Maestro branch.
        addPaymentInfo?.let {
            // A masked saved card number takes its type from the saved payment info
            if (!TextUtils.isEmpty(it.ccNumber) && cardNumber.contains("•")) {
                newCardType = when (it.cardType) {
                    "Visa" -> CardType.VISA
                    "MC" -> CardType.MASTERCARD
                    "MS" -> CardType.MAESTRO
                    "Amex" -> CardType.AMEX
                    "Disc" -> CardType.DISCOVER
                    else -> CardType.UNKNOWN
                }
            }
        }

        setCardIcon(newCardType.name)
    }

    /**
     * Returns the form to blank entry and undoes the GO action and editor listener set by
     * fillCardDetails. Each setText("") fires its field's watcher, so the status list and the
     * listener are refreshed. The CVV row is shown only when the saved ccNumber is null or empty.
     */
    fun clearFields() {
        mCardNameStatus = 0
        mCardFormStatus = 0
        cardEditText.imeOptions = EditorInfo.IME_ACTION_NEXT
        cardEditText.setImeActionLabel(imeActionLabel, EditorInfo.IME_ACTION_NONE)
        cardEditText.setOnEditorActionListener(null)

        cardEditText.setText("")
        cardEditText.textInputLayoutParent?.isErrorEnabled = false

        cvvEditText.setText("")
        cvvEditText.textInputLayoutParent?.isErrorEnabled = false

        expirationDateEditText.setText("")
        expirationDateEditText.textInputLayoutParent?.isErrorEnabled = false

        updateFieldVisibility(TextUtils.isEmpty(addPaymentInfo?.ccNumber))
    }

    /**
     * The CVV explanation row is always made visible, and the postal code row follows
     * postalCodeRequired.
     */
    fun updateFieldVisibility(needRequestFocus: Boolean) {
        mExplainCvv.visibility = View.VISIBLE
        mLLPostCode.visibility = if (postalCodeRequired) View.VISIBLE else View.GONE
        updateCvvVisibility(needRequestFocus)
    }

    /**
     * Example: with cvvRequired true and needRequestFocus false, the CVV row is GONE and the
     * expiry gets IME_ACTION_GO, so its keyboard action submits instead of moving on.
     */
    private fun updateCvvVisibility(needRequestFocus: Boolean) {
        val cvvVisibility = if (needRequestFocus && cvvRequired) {
            View.VISIBLE
        } else {
            View.GONE
        }
        mllCvv.visibility = cvvVisibility
        val imeOptions =
            if (cvvVisibility == View.VISIBLE && cvvEditText.isEnabled) EditorInfo.IME_ACTION_NEXT else EditorInfo.IME_ACTION_GO
        expirationDateEditText.imeOptions = imeOptions
    }

    /**
     * Expects a CardType enum name. Null, "MAESTRO" and any name outside the four fields give the
     * unknown icon.
     */
    private fun setCardIcon(cardType: String?) {
        val imageResources: Int = when {
            cardType.equals(visaType, true) -> {
                R.drawable.cc_icon_visa
            }
            cardType.equals(amexType, true) -> {
                R.drawable.cc_icon_amex
            }
            cardType.equals(mastercardType, true) -> {
                R.drawable.cc_icon_mastercard
            }
            cardType.equals(discoverType, true) -> {
                R.drawable.cc_icon_discover
            }
            else -> {
                R.drawable.cc_icon_unknown
            }
        }
        mCarTypeIcon.setImageResource(imageResources)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun setDefaultCardType(cardType: String) {
        setCardIcon(cardType)
    }

    /**
     * The whole filter array is replaced. True allows up to 9 upper-cased text characters; false
     * allows 5 characters with a numeric keyboard.
     */
    fun setPostCodeBilling(isBillingB: Boolean) {
        if (isBillingB) {
            postalCodeEditText.filters =
                arrayOf(
                    InputFilter.LengthFilter(9),
                    InputFilter.AllCaps()
                )
            postalCodeEditText.inputType = InputType.TYPE_CLASS_TEXT
        } else {
            postalCodeEditText.filters =
                arrayOf(InputFilter.LengthFilter(5))
            postalCodeEditText.inputType = InputType.TYPE_CLASS_NUMBER
        }
    }

    /**
     * A non-empty number shows it as a saved card. An empty number only focuses the number field
     * and opens the keyboard, leaving the fields and mCardNameStatus as they are.
     */
    fun fillCardDetails(
        number: String,
        expDate: String,
        postalCode: String
    ) {
        if (number.isNotEmpty()) {
            // Both must be set before setText below: the watcher then records the text and
            // compares it with this number instead of clearing the form.
            lastCardNumber = number
            mCardNameStatus = 1
            cardEditText.imeOptions = EditorInfo.IME_ACTION_GO
            mCardNumberInputLayout.editText?.isEnabled = true
            cardEditText.setImeActionLabel(
                imeActionLabel,
                EditorInfo.IME_ACTION_GO
            )
            // With IME_ACTION_GO, the form itself handles the keyboard action on the number field;
            // clearFields removes this listener again.
            cardEditText.setOnEditorActionListener(this)
            cardEditText.textInputLayoutParent?.isErrorEnabled =
                false


            cvvEditText?.let {
                it.isEnabled = true
            }

            mCardNumberInputLayout.editText?.setText(number)
            mCardNumberInputLayout.editText?.isFocusable = true
            mCardNumberInputLayout.editText?.let {
                it.setFocusableInTouchModeAndRequestFocus()
            }

            updateCvvVisibility(true)

            val imm =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(cardEditText, InputMethodManager.SHOW_IMPLICIT)
            mCardNumberInputLayout.editText?.setSelection("${mCardNumberInputLayout.editText?.text}".length)

            // Mask the postal code with one dot per character
            var dotString = ""
            // Only the length of the postal code is kept: "94105" becomes "•••••".
            for (i in 0 until postalCode.length) {
                dotString = "$dotString•"
            }
            postalCodeEditText.setText(dotString)
            mCardNumberInputLayout.isEndIconVisible = false
            mCardNumberInputLayout.isEnabled = false
        } else {
            mCardNumberInputLayout.editText?.isFocusable = true
            mCardNumberInputLayout.editText?.let {
                it.setFocusableInTouchModeAndRequestFocus()
            }
            val imm =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(cardEditText, InputMethodManager.SHOW_IMPLICIT)
            // The end icon reflects whatever text the field already holds, since nothing is
            // cleared in this branch.
            mCardNumberInputLayout.isEndIconVisible =
                "${mCardNumberInputLayout.editText?.text}".isNotEmpty()
        }
    }
}
