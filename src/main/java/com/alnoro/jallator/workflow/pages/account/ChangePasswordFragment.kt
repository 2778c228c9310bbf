/*
 * Runs the account settings screen, where the user edits first and last name, email, phone,
 * password and invite code, and in sign-in mode also manages a passkey, a saved card and logging
 * out. onCreateView binds every view and wires listeners, and onResume then fills the fields from
 * Account and calls updateViewState to apply the email verification status. InvalidTextWatcher and
 * updateViewState enable the update button when an entry differs from the saved account. Clicks go
 * through ChangePasswordClickListener, and goUpdateAccountInfo posts the change while the static
 * changingUserInfo flag stops onResume from overwriting the user's entries until onDetach clears
 * it.
 */
package com.alnoro.jallator.workflow.pages.account

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.braintreepayments.cardform.utils.CardType
import com.jallator.shippingaddress.addressutil.PhoneNumberFormatter
import com.alnoro.jallator.AddressFormatHelper
import com.alnoro.jallator.FBYActivity
import com.alnoro.jallator.FBYBaseFragment
import com.alnoro.jallator.PurpleRainApp
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.info.Preference
import com.alnoro.jallator.info.Price
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.jallator.utilities.networking.MultiAPIRepository
import com.alnoro.jallator.workflow.pages.home.StartActivity
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.device.ScreenUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiUtil
import com.zalrolix.fp.commonbusiness.passkey.PasskeyViewModel
import com.zalrolix.fpie.R
import com.zalrolix.pay.addpayment.AddPaymentInfo
import com.zalrolix.pay.addpayment.AddPaymentViewModel
import com.zalrolix.pay.addpayment.ui.CCAccountBottomListPopup
import com.zalrolix.utils.ChatUtils
import com.zalrolix.views.TextCapWordsButton
import org.json.JSONObject
import kotlin.math.min

/**
 * isSignInMode and fbyActivity are set by newInstance before the view exists, and onCreateView
 * reads isSignInMode to choose the layout. Every lateinit view is bound in onCreateView, so
 * onResume, updateViewState and the watchers depend on it having run first.
 */
class ChangePasswordFragment : FBYBaseFragment() {

    private lateinit var updateAddressNoticeText: TextView
    lateinit var firstNameEdit: EditText
    lateinit var lastNameEdit: EditText
    lateinit var emailEdit: EditText
    private lateinit var emailLastHint: TextView
    lateinit var clearButton: ImageButton
    lateinit var phoneNumberEdit: EditText
    lateinit var oldPasswordEdit: EditText
    lateinit var newPasswordEdit: EditText
    lateinit var confirmNewPasswordEdit: EditText
    lateinit var inviteCodeEdit: EditText
    private lateinit var inviteCodeLayout: View
    private var progressDialog: ProgressDialog? = null

    /**
     * Holds the email the user is submitting, so a follow-up step can reuse it.
     */
    var pendingEmail = ""
    var pendingOldPassword = ""

    private lateinit var forgetPasswordButton: TextView

    val phoneNumberFormatter = PhoneNumberFormatter()
    private lateinit var updateButton: TextCapWordsButton
    lateinit var passkeyButton: TextCapWordsButton
    lateinit var resendEmailButton: Button
    private lateinit var overlayView: Button
    var isSignInMode = false

    /**
     * Kept only so release can drop the reference to the popup.
     */
    var cardPopup: CCAccountBottomListPopup? = null

    private lateinit var cardNumberText: TextView
    private lateinit var cardTypeIcon: ImageView
    private lateinit var arrowIcon: ImageView
    /**
     * Holds the card number last passed to updateCardNumberDisplay, which overwrites it on each
     * call.
     */
    var cardNumber: String? = null
    /**
     * Only newInstance sets this, so a fragment built any other way keeps it null.
     */
    private var fbyActivity: FBYActivity? = null

    /**
     * One instance is attached to each text field it watches, and the constructor argument tells
     * it which field fired. The email branches run only while the email field is enabled, so they
     * do nothing after onCreateView disables email for an account with neither a password nor a
     * passkey.
     */
    inner class InvalidTextWatcher(private val editText: EditText) : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            if (editText == emailEdit) {
                if (emailEdit.isEnabled) {
                    // Copies the first-name colors onto email, which clears the highlight color
                    // that updateViewState applies for statuses 1 and 3 as soon as the user edits.
                    emailEdit.setTextColor(firstNameEdit.textColors)
                    // Once the email differs from the saved one, resend is disabled and the
                    // overlay covers it. Typing the saved email back re-enables resend only if
                    // resendButtonEnabled is still true.
                    if (emailEdit.text.toString() != Account.getEmail()) {
                        resendEmailButton.isEnabled = false
                        overlayView.visibility = View.VISIBLE
                        overlayView.isEnabled = true
                    } else if (resendButtonEnabled) {
                        resendEmailButton.isEnabled = true
                        overlayView.visibility = View.GONE
                        overlayView.isEnabled = false
                    }
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (editText == emailEdit) {
                if (emailEdit.isEnabled) {
                    if (emailEdit.hasFocus()) {
                        // The clear button follows the text only while email has focus, so
                        // programmatic setText calls from onResume leave its visibility unchanged.
                        clearButton.visibility = if (s.isNotEmpty()) View.VISIBLE else View.GONE
                    }
                }
            }
            // Strips emoji from every watched field. The watcher is removed before setText,
            // because setText fires text watchers and would otherwise call this method again.
            val removedEmojiStr = EmojiUtil.removeEmoji(s.toString())
            val removedEmojiLength = s.toString().length - removedEmojiStr.length
            if (removedEmojiStr != s.toString()) {
                editText.removeTextChangedListener(this)
                editText.setText(removedEmojiStr)
                // Places the cursor after the kept part of the insert and caps it at the new
                // length. For example, typing a two-unit emoji after "hi" gives start=2, count=2
                // and removedEmojiLength=2, so the cursor lands at min(2, 2) = 2.
                editText.setSelection(min(start + count - removedEmojiLength, removedEmojiStr.length))
                editText.addTextChangedListener(this)
            }

            // With status 0 this check is skipped entirely. Otherwise the button is disabled when
            // name, email and phone match the account and the three password fields and the invite
            // code are empty.
            if (Account.getEmailStatus() != 0) {
                if (emailEdit.text.toString() == Account.getEmail()
                    && firstNameEdit.text.toString() == Account.getAccountFirstName()
                    && lastNameEdit.text.toString() == Account.getAccountLastName()
                    && phoneNumberEdit.text.toString() == Account.getAccountPhoneNumber()
                    && (TextUtils.isEmpty(oldPasswordEdit.text.toString())
                            && TextUtils.isEmpty(newPasswordEdit.text.toString())
                            && TextUtils.isEmpty(confirmNewPasswordEdit.text.toString())
                            && TextUtils.isEmpty(inviteCodeEdit.text.toString()))
                ) {
                    updateButton.isEnabled = false
                } else {
                    // Re-enables only while updateButtonEnabled allows it. Status 2 sets that to
                    // false, and status 3 sets it to Account.isUpdateButtonEnable().
                    if (updateButtonEnabled) {
                        updateButton.isEnabled = true
                    }
                }
            }
        }
    }

    // Whether the current email status lets the buttons be enabled again while editing
    private var updateButtonEnabled = true
    /**
     * updateViewState sets this to false for status 1 and to the opposite of
     * Account.isUpdateButtonEnable() for status 3. InvalidTextWatcher reads it before re-enabling
     * resend.
     */
    private var resendButtonEnabled = true

    /**
     * Supplies the page tag and title that onOptionsItemSelected passes when it opens live chat.
     */
    override fun getChatParams(): LiveChatParams {
        return LiveChatParams("AccountPage", getString(R.string.account_settings))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    /**
     * The menu is cleared and rebuilt each time. The logout entry always uses TXT_LOG_OUT as its
     * item id, but France and French-language Belgium get the TXT_SIGNOUT label.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        ChatUtils.addLiveChatToMenu(menu)
        if (isSignInMode) {
            if (Localize.isFR() ||
                (Localize.isBE() && Localize.isLaunguageFR())
            ) {
                menu.add(0, R.string.TXT_LOG_OUT, 0, Localize.getString(R.string.TXT_SIGNOUT))
            } else {
                menu.add(0, R.string.TXT_LOG_OUT, 0, Localize.getString(R.string.TXT_LOG_OUT))
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        startOnCreateViewTrace(savedInstanceState)
        setHasOptionsMenu(true)

        val v: View = inflater.inflate(R.layout.activity_changepassword, container, false)
        firstNameEdit = v.findViewById(R.id.accountsetting_firstname)
        // Replaces any filters declared in the layout with a name-character filter plus a length
        // filter for the first-name address field.
        firstNameEdit.filters = arrayOf(
            AddressFormatHelper.NameInputFilter(), AddressFormatHelper.LengthFilter(context, AddressFormatHelper.AddressFields.FIRST_NAME, firstNameEdit)
        )
        lastNameEdit = v.findViewById(R.id.accountsetting_lastname)
        lastNameEdit.filters = arrayOf(
            AddressFormatHelper.NameInputFilter(), AddressFormatHelper.LengthFilter(context, AddressFormatHelper.AddressFields.LAST_NAME, lastNameEdit)
        )
        emailEdit = v.findViewById(R.id.accountsetting_edtEmail)
        clearButton = v.findViewById(R.id.clear_button)
        emailLastHint = v.findViewById(R.id.email_last_hint)
        phoneNumberEdit = v.findViewById(R.id.accountsetting_phonenumber)
        oldPasswordEdit = v.findViewById(R.id.accountsetting_edtOldPass)
        newPasswordEdit = v.findViewById(R.id.accountsetting_edtNewPass)
        confirmNewPasswordEdit = v.findViewById(R.id.accountsetting_edtConfirmNewPass)
        inviteCodeEdit = v.findViewById(R.id.edtInviteCode)
        inviteCodeLayout = v.findViewById(R.id.rel_inviteCode)

        updateAddressNoticeText = v.findViewById(R.id.update_address_notice_title)
        resendEmailButton = v.findViewById(R.id.btnResendEmail)
        overlayView = v.findViewById(R.id.overlayView)

        updateButton = v.findViewById(R.id.btnChange)
        passkeyButton = v.findViewById(R.id.btnSavePasskey)

        // The integer picks the shared listener's action. By view, 0 is update, 8 is email clear,
        // 7 is passkey, 1 is invite-code help, 2 is the overlay, 3 is resend, 4 is forget
        // password, 5 is delete account and 6 is the payment row.
        updateButton.setOnClickListener(ChangePasswordClickListener(this, 0))
        // Code 0 of the focus listener is attached to email alone.
        emailEdit.onFocusChangeListener = AccountFieldFocusListener(this, 0)
        clearButton.setOnClickListener(ChangePasswordClickListener(this, 8))

        if (Localize.isNL() || Localize.isBE()) {
            updateButton.setTextCapWords(false)
        } else if (Localize.isUK() || Localize.isUS() || Localize.isCA()) {
            updateButton.setTextAllUpper(false)
        }

        passkeyButton.setOnClickListener(ChangePasswordClickListener(this, 7))

        if (Localize.isNL() || Localize.isBE()) {
            passkeyButton.setTextCapWords(false)
        } else if (Localize.isUK() || Localize.isUS() || Localize.isCA()) {
            passkeyButton.setTextCapWords(false)
        }

        // The label depends on whether a passkey already exists, and it is set once here, so it is
        // not refreshed on resume.
        if (Account.isPasskeyExist()) {
            passkeyButton.setText(R.string.TXT_SETTING_PASSKEY_UPDATE)
        } else {
            passkeyButton.setText(R.string.TXT_SETTING_PASSKEY_ADD)
        }

        // Without a password, the three password fields and their spacer are hidden. If there is
        // also no passkey, email is greyed with its hint color and disabled, which also turns off
        // the watcher's email branches.
        if (!Account.isPasswordExist()) {
            oldPasswordEdit.visibility = View.GONE
            newPasswordEdit.visibility = View.GONE
            confirmNewPasswordEdit.visibility = View.GONE
            v.findViewById<View>(R.id.accountsetting_blank).visibility = View.GONE

            if (!Account.isPasskeyExist()) {
                emailEdit.setTextColor(emailEdit.currentHintTextColor)
                emailEdit.isEnabled = false
            }
        }

        // Gives the password fields the same typeface as the email field.
        oldPasswordEdit.typeface = emailEdit.typeface
        newPasswordEdit.typeface = emailEdit.typeface
        confirmNewPasswordEdit.typeface = emailEdit.typeface

        firstNameEdit.addTextChangedListener(InvalidTextWatcher(firstNameEdit))
        lastNameEdit.addTextChangedListener(InvalidTextWatcher(lastNameEdit))
        emailEdit.addTextChangedListener(InvalidTextWatcher(emailEdit))

        val countryCode = Localize.getCountryCode()
        // The phone length cap is the longest formatted number for the current country, and this
        // filter array replaces any from the layout. Digit-only patterns also switch the keyboard
        // to numeric input.
        var inputLength = phoneNumberFormatter.maxFormatLength(countryCode)
        phoneNumberEdit.filters = arrayOf(InputFilter.LengthFilter(inputLength))
        if (phoneNumberFormatter.isDigitPattern(countryCode)) {
            phoneNumberEdit.inputType = InputType.TYPE_CLASS_NUMBER
        }
        // Phone formatting uses its own watcher rather than InvalidTextWatcher, yet its text still
        // takes part in the unchanged-values check.
        phoneNumberEdit.addTextChangedListener(PhoneNumberFormatWatcher(this))
        oldPasswordEdit.addTextChangedListener(InvalidTextWatcher(oldPasswordEdit))
        newPasswordEdit.addTextChangedListener(InvalidTextWatcher(newPasswordEdit))
        confirmNewPasswordEdit.addTextChangedListener(InvalidTextWatcher(confirmNewPasswordEdit))
        inviteCodeEdit.addTextChangedListener(InvalidTextWatcher(inviteCodeEdit))
        updateInviteCodeVisibility()
        val infoBtn = v.findViewById<View>(R.id.btnInviteCodeHelp)
        infoBtn.setOnClickListener(ChangePasswordClickListener(this, 1))

        // update resendEmailButton height
        if (Localize.isES() ||
            Localize.isDE() ||
            Localize.isAT() ||
            Localize.isFR() ||
            Localize.isIT() ||
            Localize.isNL() ||
            Localize.isBE()
        ) {
            // The cast assumes the resend button sits in a FrameLayout; any other parent makes it
            // throw ClassCastException. The height becomes 60dp in the listed locales.
            val layoutParams: ViewGroup.LayoutParams = resendEmailButton.layoutParams
            val params = layoutParams as FrameLayout.LayoutParams
            params.height = DeviceUtil.dp2px(60f)
            resendEmailButton.layoutParams = params
        }

        overlayView.setOnClickListener(ChangePasswordClickListener(this, 2))
        resendEmailButton.setOnClickListener(ChangePasswordClickListener(this, 3))


        // forgetPassword
        forgetPasswordButton = v.findViewById(R.id.btnForgetPassword)
        forgetPasswordButton.setOnClickListener(ChangePasswordClickListener(this, 4))

        // delete account
        val deleteAccountBtn = v.findViewById<TextView>(R.id.deleteAccount)
        // OR-ing the flag adds an underline and keeps the paint flags already set.
        deleteAccountBtn.paintFlags = deleteAccountBtn.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        deleteAccountBtn.setOnClickListener(ChangePasswordClickListener(this, 5))

        // The payment row appears only in sign-in mode, with the account-CC switch on and payment
        // shown for the account. On any other path addPaymentInfo stays null and
        // addPaymentViewModel unassigned, so reading the view model throws.
        if (Price.isSwitchAccountCcEnable && isSignInMode && Account.isShowPayment() ) {
            cardNumber = Account.getCCNumber()
            val ccCountry = Account.getCCCountry()
            val rechargeAgreementId = Account.getRechargeAgreementId()
            val zipCode = Account.getBillingZipCode()
            val cvv = ""
            val lookupResult = cardNumber
            val accountCardType = Account.getCardType()

            val isCardNumberEmpty = TextUtils.isEmpty(cardNumber)
            // The card type comes straight from Account, the cvv is always empty and the card
            // number doubles as the lookup result. The last argument records whether there is no
            // saved card.
            addPaymentInfo = AddPaymentInfo(ccCountry, rechargeAgreementId, zipCode, lookupResult, cvv, accountCardType, isCardNumberEmpty)

            // The view model is scoped to this fragment. Results arrive while the view lifecycle
            // is active and are handed to PaymentOrSizeFunction code 0.
            addPaymentViewModel = ViewModelProvider(this).get(AddPaymentViewModel::class.java)
            addPaymentViewModel.result.observe(viewLifecycleOwner) { PaymentOrSizeFunction(this, 0)(it) }

            var mPaymentView = v.findViewById<LinearLayout>(R.id.ll_payment)

            cardNumberText = v.findViewById<TextView>(R.id.txt_card_number)
            cardTypeIcon = v.findViewById<ImageView>(R.id.iv_card_type_icon)
            arrowIcon = v.findViewById<ImageView>(R.id.img_arrow_right)
            ScreenUtil.scaleTextSizes(cardNumberText)
            mPaymentView.visibility = View.VISIBLE
            mPaymentView.setOnClickListener(ChangePasswordClickListener(this, 6))
            // Draws the row from the saved card, showing the add-payment prompt when the number is
            // null or empty.
            updateCardNumberDisplay(cardNumber, cardNumber.isNullOrEmpty())
        }

        // When not in sign-in mode, the notice shows, the button reads "save changes" and the name
        // header, center and bottom sections and passkey button are hidden. updateViewState
        // applies the same notice and label rules again on each resume.
        updateAddressNoticeText.visibility = if (isSignInMode) View.GONE else View.VISIBLE
        if (!isSignInMode) {
            updateButton.text = getString(R.string.TXT_SAVE_CHANGES)
        }

        val centerButton = v.findViewById<LinearLayout>(R.id.ll_center_account)
        val bottomButton = v.findViewById<LinearLayout>(R.id.ll_bottom_account)
        val yourNameViewHeader = v.findViewById<LinearLayout>(R.id.ll_your_name)
        yourNameViewHeader.visibility = if (isSignInMode) View.VISIBLE else View.GONE
        centerButton.visibility = if (isSignInMode) View.VISIBLE else View.GONE
        bottomButton.visibility = if (isSignInMode) View.VISIBLE else View.GONE
        passkeyButton.visibility = if (isSignInMode) View.VISIBLE else View.GONE

        stopOnCreateViewTrace()
        return v
    }

    /**
     * The view model is created lazily on first use and scoped to this fragment. showPasskeyDialog
     * uses it to start the passkey login.
     */
    val passkeyViewModel: PasskeyViewModel by viewModels()

    override fun onDetach() {
        super.onDetach()
        // Clears the static flag so that the next instance's onResume refills its fields from
        // Account.
        changingUserInfo = false
    }

    /**
     * Stays null until onViewCreated registers it with PaymentResultCallback.
     */
    var activityResultLauncher: ActivityResultLauncher<Intent>? = null
    lateinit var addPaymentViewModel : AddPaymentViewModel
    var addPaymentInfo: AddPaymentInfo? = null

    /**
     * isEmpty is chosen separately from cardNumber and decides which look is applied. The empty
     * look is a blue right-aligned add-payment prompt with a blue arrow and no type icon. The
     * filled look is black masked text, a grey arrow and a type icon.
     */
    fun updateCardNumberDisplay(cardNumber: String?, isEmpty: Boolean) {
        this.cardNumber = cardNumber
        if (isEmpty) {
            cardNumberText.setText(R.string.TXT_ADD_PAYMENT)
            cardNumberText.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            cardNumberText.setTextColor(resources.getColor(R.color.blue_3874f4, null))
            cardTypeIcon.visibility = View.GONE

            val arrowDrawable = DrawableCompat.wrap(resources.getDrawable(R.drawable.arrow_right, null))
            DrawableCompat.setTintList(arrowDrawable,
                AppInfo.getApplication().resources.getColorStateList(R.color.blue_3874f4, null))
            arrowIcon.setImageDrawable(arrowDrawable)
        } else {
            var cardType = CardType.UNKNOWN
            // The type comes from the account's type string when one is set. An unrecognized
            // string leaves the type UNKNOWN, and only an empty string falls back to detecting it
            // from the number.
            if (TextUtils.isEmpty(Account.getCardType())) {
                cardType = CardType.forCardNumber(this.cardNumber)
            } else {
                when (Account.getCardType()) {
                    "Visa" -> cardType = CardType.VISA
                    "MS" -> cardType = CardType.MAESTRO
                    "MC" -> cardType = CardType.MASTERCARD
                    "Amex" -> cardType = CardType.AMEX
                    "Disc", "Discover" -> cardType = CardType.DISCOVER
                    "Unknown" -> cardType = CardType.UNKNOWN
                }
            }
            var displayText = ""
            if (!this.cardNumber.isNullOrEmpty()) {
                var cardTypeString = "Unknown"
                // A library type not listed here gets an empty label. A JCB card ending 1234, for
                // example, shows as ": •••• 1234".
                when (cardType) {
                    CardType.VISA -> cardTypeString = "Visa"
                    CardType.MASTERCARD -> cardTypeString = "MasterCard"
                    CardType.DISCOVER -> cardTypeString = "Discover"
                    CardType.AMEX -> cardTypeString = "AMEX"
                    CardType.MAESTRO -> cardTypeString = "Maestro"
                    CardType.UNKNOWN -> cardTypeString = "Unknown"
                    else -> cardTypeString = ""
                }

                // Only the last four characters are shown, and %S upper-cases them. For example,
                // "Visa" with 4111111111111111 shows "Visa: •••• 1111", and a number shorter than
                // four characters is shown whole.
                if (this.cardNumber!!.length >= 4) {
                    displayText = "$cardTypeString: \u2022\u2022\u2022\u2022 %S".format(this.cardNumber!!.substring(this.cardNumber!!.length - 4))
                } else {
                    displayText = "$cardTypeString: \u2022\u2022\u2022\u2022 %S".format(this.cardNumber)
                }
            }
            cardNumberText.text = displayText
            cardNumberText.gravity = Gravity.CENTER_VERTICAL

            cardNumberText.setTextColor(resources.getColor(R.color.black, null))
            cardTypeIcon.visibility = View.VISIBLE
            val arrowDrawable = DrawableCompat.wrap(resources.getDrawable(R.drawable.arrow_right, null))
            DrawableCompat.setTintList(arrowDrawable,
                AppInfo.getApplication().resources.getColorStateList(R.color.gray_a1a1a1, null))
            arrowIcon.setImageDrawable(arrowDrawable)
            // The icon is matched against the enum constant name, ignoring case. VISA, AMEX,
            // MASTERCARD and DISCOVER get their own icons, while MAESTRO and every other type get
            // the unknown icon.
            var ccTypeStr = cardType.name
            if (ccTypeStr.equals("Visa", ignoreCase = true)) {
                cardTypeIcon.setImageResource(R.drawable.cc_icon_visa)
            } else if (ccTypeStr.equals("Amex", ignoreCase = true)) {
                cardTypeIcon.setImageResource(R.drawable.cc_icon_amex)
            } else if (ccTypeStr.equals("MasterCard", ignoreCase = true)) {
                cardTypeIcon.setImageResource(R.drawable.cc_icon_mastercard)
            } else if (ccTypeStr.equals("Discover", ignoreCase = true)) {
                cardTypeIcon.setImageResource(R.drawable.cc_icon_discover)
            } else {
                cardTypeIcon.setImageResource(R.drawable.cc_icon_unknown)
            }
        }
    }

    /**
     * The invite code row shows only while the account has no referral invite code.
     */
    fun updateInviteCodeVisibility() {
        if (TextUtils.isEmpty(Account.getRefInviteCode())) {
            inviteCodeLayout.visibility = View.VISIBLE
        } else {
            inviteCodeLayout.visibility = View.GONE
        }
    }

    /**
     * The title is set only when non-empty, and messageId is shown as literal message text.
     * isError goes to the OK listener. Any exception, such as requireActivity throwing while
     * detached, is logged and not rethrown.
     */
    fun showMessageDialog(title: String?, messageId: String?, isError: Boolean) {
        try {
            val dialogBuilder = AlertDialog.Builder(requireActivity())

            if (!TextUtils.isEmpty(title)) {
                dialogBuilder.setTitle(title)
            }

            dialogBuilder.setMessage(messageId)
                .setPositiveButton(R.string.TXT_OK, FailedPhotoDialogListener(this, isError))

            val dialog = dialogBuilder.create()
            dialog.setOnShowListener(PrimaryColorDialogShowListener(dialog))
            dialog.show()
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }

    }

    /**
     * The password typed into the dialog is read when the dialog is dismissed, not when OK is
     * pressed. That is why all pending values go to PasswordDismissListener. The parameter order
     * differs from goUpdateAccountInfo, where email comes first.
     */
    fun showInputPasswordDialog(
        oldPassword: String,
        newPassword: String,
        email: String,
        firstName: String,
        lastName: String,
        addr: String
    ) {
        val dialogBuilder = AlertDialog.Builder(requireActivity())
        // The inflater needs fbyActivity to be non-null, so this dialog works only on instances
        // built by newInstance.
        val layoutInflater = LayoutInflater.from(fbyActivity)
        val v = layoutInflater.inflate(R.layout.dialog_input_password, null)

        val editText = v.findViewById<EditText>(R.id.accountsetting_edtOldPass)

        dialogBuilder.setView(v)
            .setPositiveButton(R.string.TXT_OK, DismissDialogListener(2))
            .setOnDismissListener(
                PasswordDismissListener(
                    editText,
                    this,
                    oldPassword,
                    newPassword,
                    email,
                    firstName,
                    lastName,
                    addr
                )
            )

        val dialog = dialogBuilder.create()
        // Code 3 selects the show-time behavior that ChangePasswordDialogShowListener applies to
        // this dialog.
        dialog.setOnShowListener(ChangePasswordDialogShowListener(dialog, this, 3))
        dialog.show()
    }

    /**
     * Returns without a dialog when detached. Continue starts the passkey login with the request
     * JSON and true. No Thanks goes to FragmentDialogClickListener code 0.
     */
    fun showPasskeyDialog(email: String, passkeyRequestJson: String) {
        val activity = activity ?: return
        val title = activity.getString(R.string.sign_in_your_passkey)
        val message = activity.getString(R.string.passkey_login_with_email).format(email)
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(R.string.TXT_NO_THANKS, FragmentDialogClickListener(this, 0))
            .setPositiveButton(R.string.navigate_continue) { _, _ -> passkeyViewModel.login(activity, passkeyRequestJson, true) }
            .create()
            .show()
    }

    /**
     * Nothing is shown when the fragment has no context. The title comes from the caller, but the
     * message is always the same string resource.
     */
    fun showProgressDialog(titleId: Int) {
        if (context != null) {
            progressDialog = ProgressDialog(context)
            progressDialog?.setTitle(titleId)
            progressDialog?.setMessage(Localize.getString(R.string.TXT_GETTING_HISTORY_MSG))
            progressDialog?.show()
        }
    }

    /**
     * Dismisses and drops the dialog only while it is showing.
     */
    fun updateDialogDismiss() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog?.dismiss()
            progressDialog = null
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Live chat opens only when the host activity is a BaseActivity. Otherwise the item falls
        // through to super.
        if (item.itemId == 10001) {
            if (activity != null && activity is BaseActivity) {
                fbyActivity?.startLiveChatActivity(activity as BaseActivity, getChatParams())
                return true
            }
        } else if (item.itemId == R.string.TXT_LOG_OUT || item.itemId == R.string.TXT_SIGNOUT) {
            // Logout hides the keyboard and clears the cart, which requires
            // PurpleRainApp.lastInstance to be non-null. It then refreshes home when hosted by
            // StartActivity, logs out and refetches the four data groups below.
            val activity = activity ?: return super.onOptionsItemSelected(item)
            DeviceUtil.hideSoftKeyboard(activity, activity.currentFocus)
            PurpleRainApp.lastInstance!!.clearCart(PurpleRainApp.CLEARCARTTYPE.Default)
            if (activity is StartActivity) {
                activity.refreshHomeAndMenu()
            }
            Account.logoutByUser()

            val tags = ArrayList<String>()
            tags.add("ab")
            tags.add("register")
            tags.add("activity")
            tags.add("preferences")
            MultiAPIRepository.getInstance().fetchMultiData(true, false, tags, null)

            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        val activity = activity ?: return
        DeviceUtil.hideSoftKeyboard(activity, activity.currentFocus)
    }

    /**
     * While an update request is pending, resume returns early so the user's typed values survive.
     */
    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        if (changingUserInfo) {
            stopOnResumeTrace()
            return
        }
        // Every field is blanked before refilling, so a logged-out account shows empty fields.
        // Each setText call also fires the attached watchers.
        firstNameEdit.setText("")
        lastNameEdit.setText("")
        emailEdit.setText("")
        phoneNumberEdit.setText("")
        inviteCodeEdit.setText("")
        clearPasswordFields()
        if (Account.hasLogin()) {
            firstNameEdit.setText(Account.getAccountFirstName())
            lastNameEdit.setText(Account.getAccountLastName())
            emailEdit.setText(Account.getEmail())
            phoneNumberEdit.setText(Account.getAccountPhoneNumber())
        }
        updateViewState()
        stopOnResumeTrace()
    }

    /**
     * Resets the buttons, notice, resend and hint to a baseline, then applies the email status.
     * Status 1 flags the email and blocks resend. Status 2 shows the sent notice with resend and
     * blocks update. Status 3 lets Account.isUpdateButtonEnable() decide which of update and
     * resend is active.
     */
    fun updateViewState() {
        if (Account.hasLogin()) {
            updateButton.isEnabled = true
            resendEmailButton.isEnabled = true
            overlayView.visibility = View.GONE

            updateAddressNoticeText.visibility = View.GONE
            resendEmailButton.visibility = View.GONE
            emailLastHint.visibility = View.GONE

            when (Account.getEmailStatus()) {
                0 -> {
                    // do nothing
                }
                1 -> {
                    updateAddressNoticeText.visibility = View.VISIBLE
                    updateAddressNoticeText.setText(R.string.TXT_ACCOUNT_VERIFY_EMAIL_NEEDED)
                    resendEmailButton.isEnabled = false
                    resendButtonEnabled = false
                    emailEdit.setTextColor(resources.getColor(R.color.update_address_missing_color))
                }
                2 -> {
                    updateAddressNoticeText.visibility = View.VISIBLE
                    updateAddressNoticeText.text = getString(R.string.TXT_ACCOUNT_VERIFY_TITLE_EMAIL_SENT, Account.getEmail())
                    resendEmailButton.visibility = View.VISIBLE
                    resendEmailButton.isEnabled = true
                    updateButton.isEnabled = false
                    updateButtonEnabled = false
                }
                3 -> {
                    updateAddressNoticeText.visibility = View.VISIBLE
                    resendEmailButton.visibility = View.VISIBLE

                    val toUpdate = Account.isUpdateButtonEnable()
                    updateButton.isEnabled = toUpdate
                    resendEmailButton.isEnabled = !toUpdate
                    updateButtonEnabled = toUpdate
                    resendButtonEnabled = !toUpdate

                    if (!Account.isVerifyEmailValid()) {
                        emailEdit.setTextColor(resources.getColor(R.color.update_address_missing_color))
                        updateAddressNoticeText.setText(R.string.TXT_ACCOUNT_VERIFY_EMAIL_NEEDED)
                    } else {
                        updateAddressNoticeText.text = getString(R.string.TXT_ACCOUNT_VERIFY_TITLE_EMAIL_SENT, Account.getEmail())
                    }
                }
                else -> {}
            }
        }
        // Forget password is shown exactly when the status left resend visible. This runs before
        // sign-in mode hides resend, so in sign-in mode the status still decides it.
        if (resendEmailButton.visibility == View.VISIBLE) {
            forgetPasswordButton.visibility = View.GONE
        } else {
            forgetPasswordButton.visibility = View.VISIBLE
        }

        if (isSignInMode) {
            updateAddressNoticeText.visibility = View.GONE
            resendEmailButton.visibility = View.GONE
            clearButton.visibility = View.GONE
        } else {
            updateAddressNoticeText.visibility = View.VISIBLE
            updateButton.text = getString(R.string.TXT_SAVE_CHANGES)

            // The overlay covers resend whenever resend is disabled, so a tap on the disabled
            // button goes to listener code 2.
            if (resendEmailButton.isEnabled) {
                overlayView.visibility = View.GONE
                overlayView.isEnabled = false
            } else {
                overlayView.visibility = View.VISIBLE
                overlayView.isEnabled = true
            }
        }

        // Repeats the watcher's unchanged-values check. Here the button is enabled whenever
        // something differs, without consulting updateButtonEnabled.
        if (Account.getEmailStatus() != 0) {
            if (emailEdit.text.toString() == Account.getEmail()
                    && firstNameEdit.text.toString() == Account.getAccountFirstName()
                    && lastNameEdit.text.toString() == Account.getAccountLastName()
                    && phoneNumberEdit.text.toString() == Account.getAccountPhoneNumber()
                    && (TextUtils.isEmpty(oldPasswordEdit.text.toString())
                            && TextUtils.isEmpty(newPasswordEdit.text.toString())
                            && TextUtils.isEmpty(confirmNewPasswordEdit.text.toString())
                            && TextUtils.isEmpty(inviteCodeEdit.text.toString()))
            ) {
                updateButton.isEnabled = false
            } else {
                updateButton.isEnabled = true
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        // Touching outside an input hides the keyboard.
        DeviceUtil.autoHideSoftKeyboardTouchOutSide(activity, view)

        // The result launcher is registered each time the view is created, and always before
        // onStart, as the activity result API requires.
        activityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            PaymentResultCallback(this)
        )
        stopOnViewCreatedTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    /**
     * Only the card popup reference is dropped.
     */
    override fun release() {
        cardPopup = null
    }

    /**
     * Called from onResume after the other fields are blanked.
     */
    fun clearPasswordFields() {
        oldPasswordEdit.setText("")
        newPasswordEdit.setText("")
        confirmNewPasswordEdit.setText("")
    }

    /**
     * Shows the progress dialog and sets changingUserInfo before posting, so onResume leaves the
     * fields alone while the request runs. GoUpdateAccountInfoCallback handles the reply.
     */
    fun goUpdateAccountInfo(
       email: String,
       oldPassword: String,
       newPassword: String,
       firstName: String,
       lastName: String,
       phone: String,
       invitationCode: String,
       passkeyInfoObject: JSONObject?
    ) {
        showProgressDialog(R.string.DLG_TITLE_CHANGING)
        changingUserInfo = true

        val apiHandler = JallaTorAPI.getsInstance()

        val oldPasswordParam = oldPassword
        val newPasswordParam: String
        // An empty new password sends the old one in both slots. For example, old "abc" with new
        // "" posts oldPassword and newPassword as "abc".
        if (TextUtils.isEmpty(newPassword)) {
            newPasswordParam = oldPassword
        } else {
            newPasswordParam = newPassword
        }
        JallaTorAPI.postCustomTypeRequest(
            JallaTorAPI.getMethodNameQueryMap(Preference.urlChangeInfo()),
            HashMap<String, Any>().apply {
                // The session key is added first, when one exists. invite_code is sent only when
                // non-empty and passkey_data only when passkey info is given.
                JallaTorAPI.addSessionKeyAsCustomTypeIfHave(this)
                put("email", email)
                put("oldPassword", oldPasswordParam)
                put("newPassword", newPasswordParam)
                put("first_name", firstName)
                put("last_name", lastName)
                put("phone", phone)
                if (!TextUtils.isEmpty(invitationCode)) {
                    put("invite_code", invitationCode)
                }
                if (passkeyInfoObject != null) {
                    put("passkey_data", passkeyInfoObject)
                }
            },
            GoUpdateAccountInfoCallback(this)
        )
    }

    companion object {
        /**
         * Shared by all instances. goUpdateAccountInfo sets it and onDetach clears it.
         */
        @JvmField var changingUserInfo = false
        @JvmStatic fun isChangingUserInfo() = changingUserInfo
        /**
         * The context must be an FBYActivity; any other value, including null, makes the cast
         * throw. This overload always selects sign-in mode.
         */
        @JvmStatic fun newInstance(context: Context?):ChangePasswordFragment{
            val changePasswordFragment = ChangePasswordFragment()
            changePasswordFragment.fbyActivity =  context as FBYActivity
            changePasswordFragment.isSignInMode = true
            return changePasswordFragment
        }
        /**
         * Same as the one-argument form, but the caller chooses sign-in mode.
         */
        @JvmStatic fun newInstance(context: Context?, useSignIn:Boolean):ChangePasswordFragment{
            val changePasswordFragment = ChangePasswordFragment()
            changePasswordFragment.fbyActivity =  context as FBYActivity
            changePasswordFragment.isSignInMode = useSignIn
            return changePasswordFragment
        }
    }
}
