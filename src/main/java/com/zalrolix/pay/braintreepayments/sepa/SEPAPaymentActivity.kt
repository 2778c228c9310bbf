/*
 * Collects an IBAN and an account holder name for a SEPA payment and hands them back to the caller
 * as an activity result. The submit action added to the options menu checks both fields. If both
 * are filled, it returns a SepaInputData under the "sepa_data" extra with RESULT_OK and finishes.
 * Otherwise it shows a tip dialog and keeps the screen open. The toolbar also offers home
 * navigation and a live chat help sheet.
 */
package com.zalrolix.pay.braintreepayments.sepa

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.zalrolix.fp.commonbusiness.livechat.LiveChatManager
import com.zalrolix.fpie.R
import com.zalrolix.pay.databinding.PayActivitySepaPaymentBinding
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.ActionClickListener
import com.zalrolix.ucd.fragment.DialogDismissListener
import com.zalrolix.utils.ChatUtils

class SEPAPaymentActivity : BaseActivity() {
    lateinit var binding: PayActivitySepaPaymentBinding
    companion object {
        const val REQUEST_CODE = 0
    }

    override fun getChatParams(): LiveChatParams =
        LiveChatParams(
            "Payment",
            getString(R.string.title_activity_payment)
        )

    override fun getmToolbar(): Toolbar {
        return findViewById(R.id.toolbar)
    }

    /**
     * Both fields are trimmed at the ends only, so inner spaces in an IBAN stay: " AB 12 " is
     * returned as "AB 12". A name made only of spaces counts as empty and shows the dialog.
     */
    fun submitSepaData() {
        val iban = binding.paymentIbanEdt.text.trim()
        val name = binding.paymentNameEdt.text.trim()
        if(iban.isNotEmpty() && name.isNotEmpty()) {
            val data = SepaInputData(binding.paymentIbanEdt.text.trim().toString(), binding.paymentNameEdt.text.trim().toString())
            // The caller reads the result from the "sepa_data" extra as a parcelable
            // SepaInputData.
            val intent = Intent().putExtras(bundleOf("sepa_data" to data))
            setResult(Activity.RESULT_OK, intent)
            finish()
        }else{
            val builder = AlertDialog.Builder(this)
            builder.setPositiveButton(R.string.TXT_OK, DialogDismissListener(16))
            builder.setMessage(R.string.TXT_PAY_ACCOUNT_TIPS_INFO)
            builder.create().show()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // startOnCreateTrace runs before super.onCreate and stopOnCreateTrace after all setup, so
        // the traced span covers both.
        startOnCreateTrace(savedInstanceState)
        super.onCreate(savedInstanceState)
        binding = PayActivitySepaPaymentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.payLayout.setOnClickListener(
            ActionClickListener(this, 16)
        )
        stopOnCreateTrace()
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        ChatUtils.addLiveChatToMenu(menu)
        // Submit is always shown on the action bar rather than in the overflow menu.
        menu.add(
            Menu.NONE,
            R.id.action_submit,
            Menu.NONE,
            R.string.TXT_FEEDBACKQUESTION_SUBMIT)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedV2()
        } else if (item.itemId == 10001) {
            // The help sheet opens only when ChatUtils.gson is set; otherwise the tap does
            // nothing.
            if(ChatUtils.gson != null) {
                LiveChatManager.showHelpBottomSheet(this, chatParams)
            }
        }else if(item.itemId == R.id.action_submit){
            submitSepaData()
        }
        // Every item, recognised or not, is reported as handled.
        return true
    }


    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    override fun release() {
    }
}
