/*
 * Shows a non-cancellable dialog whose header image, button texts, hint and footer all come from
 * SMSTextOptInHelper.smsTextOptInDataItem. Tapping subscribe sends the typed number through
 * SMSRepository.instance.updatePhoneNumber. A "true" result hands control to the shared
 * smsTextDialogListener and closes the dialog. Any other outcome shows an error alert and leaves
 * the dialog open. When the footer has exactly two link entries, each link opens
 * SMSWebViewActivity through startCommonWebViewActivity.
 */
package com.zalrolix.smsoptin

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.mydeaslib.databinding.MdSmsTextOverlayBinding
import org.json.JSONObject

/**
 * Dialog that asks for a phone number to opt in to SMS. All of its texts, the header image and the
 * footer links come from SMSTextOptInHelper.smsTextOptInDataItem.
 */
class SMSTextOptInOverlay protected constructor() : Dialog(null) {

    private val TAG: String? = null

    private val activity: Activity? = null

    private val layoutParameters = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )

    /**
     * Assigned in onCreate. Any access before that, including from a callback, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: MdSmsTextOverlayBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MdSmsTextOverlayBinding.inflate(LayoutInflater.from(context), null, false)
        setContentView(binding.root, layoutParameters)
        if (null != window) {
            window!!.setBackgroundDrawableResource(R.drawable.custome_dialog_bg)
        }

        if (AppInfo.getLocaleManager() != null) {
            AppInfo.getLocaleManager().applyLocale(AppInfo.getLocaleManager().currentCountry.currentLocale)
        }

        // cannot be cancelled with the back key
        setCancelable(false)

        // Only the PAD_3x4 device type uses headerUrlLarge. When the chosen URL is null or empty,
        // the spinner is never shown and no image load starts.
        var headerImageUrl =
            if (DeviceUtil.checkDeviceType(AppInfo.getApplication()) == DeviceUtil.DeviceType.PAD_3x4) SMSTextOptInHelper.smsTextOptInDataItem.headerUrlLarge else SMSTextOptInHelper.smsTextOptInDataItem.headerUrl
        if (!TextUtils.isEmpty(headerImageUrl)) {
            binding.loading.visibility = View.VISIBLE


            // header image, scaled down to at most 60% of the screen height
            val screenHeight = DeviceUtil.getScreenHeight(null).toFloat()
            val headerHeight = 0f
            val imgHeight = headerHeight
            var scaleFactor = 1f
            // An image taller than 60% of the screen is shrunk by screenHeight * 0.6 / imgHeight.
            // For example, a 2000 px screen and a 1500 px image give 1200 / 1500 = 0.8. Shorter
            // images keep a factor of 1.
            if (imgHeight > screenHeight * 0.6f) {
                scaleFactor = screenHeight * 0.6f / imgHeight
            }
            val imgSize =
                FPImageSize((headerHeight * scaleFactor).toInt(), (headerHeight * scaleFactor).toInt())

            MDResourceHelper.loadImage(headerImageUrl, imgSize, binding.imageViewLock, -1, null
            ) { _, _, bitmap ->
                if (bitmap != null) {
                    binding.imageViewLock.setImageBitmap(bitmap)
                }
                // The spinner is hidden even when no bitmap came, so a failed load
                // doesn't leave it spinning.
                binding.loading.visibility = View.GONE
            }

        }

        // no thanks button
        binding.txtNothanks.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        // Assigning flags replaces every paint flag, anti-aliasing included. This line must
        // therefore come after the flags assignment, or the anti-alias setting would be wiped.
        binding.txtNothanks.paint.isAntiAlias = true
        binding.txtNothanks.setText(SMSTextOptInHelper.smsTextOptInDataItem.noThanksBtnText)
        // Declining only closes the dialog. It makes no request and never calls the listener.
        binding.txtNothanks.setOnClickListener { dismiss() }

        // subscribe now button
        binding.btnSubscribe.setText(SMSTextOptInHelper.smsTextOptInDataItem.personalizedBtnText)

        binding.btnSubscribe.setTextCapWords(false)
        // The button stays disabled until onFinish, so repeated taps can't send duplicate requests
        // while one is pending.
        binding.btnSubscribe.setOnClickListener { v ->
            binding.smsSubscribeLoading.visibility = View.VISIBLE
            v.isEnabled = false

            // The text is sent exactly as typed. The only length check is on the keyboard path
            // below, and a button tap skips it. "POSTER" is the same source tag used in the view
            // tracking at the end of onCreate.
            SMSRepository.instance.updatePhoneNumber(binding.smsPhoneNumber.text.toString(),
                "POSTER",object: ApiCallback<JSONObject>() {
                    override fun onSuccess(response: JSONObject?) {
                        if (response != null) {
                            val result = response.optString("result")
                            // Success means the result field is exactly "true". optString yields
                            // an empty string when the key is missing, so a missing field falls
                            // through to the error alert.
                            if (result != null && result
                                    .compareTo("true") == 0
                            ) {
                                // smsTextDialogListener must be assigned before any success
                                // arrives, because a lateinit read throws otherwise. The return
                                // skips the error alert.
                                smsTextDialogListener.launchExistingPOActivity()
                                dismiss()
                                return
                            }
                        }
                        Log.i(TAG, " setOnClickListener finished = $response")
                        // The alert shows the server's message. A null response leaves the message
                        // null, so the alert shows only its title and OK button.
                        val message = response?.optString("message")
                        AlertDialog.Builder(activity!!).setTitle(
                            FPLocalize.getString(
                                R.string.DLG_TITLE_CART_ERROR
                            )
                        ).setPositiveButton(
                            R.string.TXT_OK, null
                        )
                            .setMessage(message).create().show()
                    }

                    override fun onFailure(msg: String) {
                        // The incoming msg is shadowed. The user always sees the localized
                        // network-error text, never the failure detail.
                        val msg = FPLocalize.getString(R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR)
                        AlertDialog.Builder(activity!!)
                            .setTitle(FPLocalize.getString(R.string.DLG_TITLE_CART_ERROR))
                            .setPositiveButton(R.string.TXT_OK, null)
                            .setMessage(msg)
                            .create()
                            .show()
                    }

                    // In the shown code, this is the only place that hides the spinner and
                    // re-enables the button.
                    override fun onFinish() {
                        binding.smsSubscribeLoading.visibility = View.GONE
                        v.isEnabled = true
                    }
                })
        }

        // phone number input
        binding.smsPhoneNumber.setHint(SMSTextOptInHelper.smsTextOptInDataItem.placeHolder)

        // Done or search hides the keyboard. The subscribe button is clicked only when more than 9
        // characters were entered: 10 digits submit, 9 do not.
        binding.smsPhoneNumber.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_SEARCH
            ) {
                val imm =
                    v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
                if ((binding.smsPhoneNumber.text?.length ?: 0) > 9) {
                    binding.btnSubscribe.performClick()
                }
            }
            // Returning false lets the editor's default action handling run as well.
            false
        }

        // footer privacy
        if (SMSTextOptInHelper.smsTextOptInDataItem.click.size == 2) {
            var agree = SMSTextOptInHelper.smsTextOptInDataItem.footer

            var key: String = SMSTextOptInHelper.smsTextOptInDataItem.click.get(0).key
            var link: String = SMSTextOptInHelper.smsTextOptInDataItem.click.get(0).link
            var key2: String = SMSTextOptInHelper.smsTextOptInDataItem.click.get(1).key
            var link2: String = SMSTextOptInHelper.smsTextOptInDataItem.click.get(1).link

            val spannableString = SpannableString(agree)

            try {
                // If the key is not in the footer, indexOf gives -1 and setSpan throws. The catch
                // below then stops further span setup. Spans already applied stay, so a missing
                // second key still leaves the first link working.
                var startIndexB1: Int = agree.indexOf(key)
                var endIndexB1 = startIndexB1 + key.length
                spannableString.setSpan(
                    UnderlineSpan(),
                    startIndexB1,
                    endIndexB1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(view: View) {
                            // The key text doubles as the web page title.
                            startCommonWebViewActivity(link, key)
                        }
                    },
                    startIndexB1,
                    endIndexB1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#8a000000")),
                    startIndexB1,
                    endIndexB1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                var startIndexB2: Int = agree.indexOf(key2)
                var endIndexB2 = startIndexB2 + key2.length
                spannableString.setSpan(
                    UnderlineSpan(),
                    startIndexB2,
                    endIndexB2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(view: View) {
                            startCommonWebViewActivity(link2, key2)
                        }
                    },
                    startIndexB2,
                    endIndexB2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#8a000000")),
                    startIndexB2,
                    endIndexB2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } catch (e: Exception) {
                // The failure is only logged. The footer is still set below, with whatever spans
                // were applied before the error.
                LoggerUtil.logException("exception:", e)
            }
            binding.smsTermsPrivacy.setText(spannableString)
            //Makes links clickable
            binding.smsTermsPrivacy.setLinksClickable(true)
            // ClickableSpan.onClick only fires when LinkMovementMethod routes touches.
            // setLinksClickable alone does not do this.
            binding.smsTermsPrivacy.setMovementMethod(LinkMovementMethod.getInstance())
            // The highlight color sets the background tint of a link while it is being tapped.
            binding.smsTermsPrivacy.setHighlightColor(context.getColor(R.color.color_white))
        } else {
            binding.smsTermsPrivacy.setText(SMSTextOptInHelper.smsTextOptInDataItem.footer)
        }

        // Tracked on every onCreate, before any user action.
        TrackRepository.trackEventWithScreen("SmsOpt-in dialog view", "POSTER")
    }

    /**
     * "WebData" and "Title" are the extra keys SMSWebViewActivity reads for the URL and the
     * toolbar title.
     */
    private fun startCommonWebViewActivity(link: String, title: String) {
        val intent = Intent(activity, SMSWebViewActivity::class.java)
        val bundle = Bundle()
        bundle.putString("WebData", link)
        bundle.putString("Title", title)
        intent.putExtras(bundle)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        activity!!.startActivity(intent)
    }

    companion object {
        /**
         * A single listener shared by every dialog instance. The last assignment wins.
         */
        lateinit var smsTextDialogListener: SMSTextDialogListener
    }
}
