/*
 * Shows the shipping-label cancel form as a dialog. The notices held by CancelOrderHelper become
 * beans, each bean becomes a title, message or input view, and those views are added to the form's
 * content container. The binding is inflated once and reused; the showLowResIcon hook builds the
 * views and wires the cancel and continue buttons. submit sends non-empty content to
 * finalCancelOrder with the mode shipping_label.
 */
package com.zalrolix.cancelorder.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import com.zalrolix.cancelorder.CancelNoticeBean
import com.zalrolix.cancelorder.CancelOrderHelper
import com.zalrolix.cancelorder.dialog.CancelDialog.Companion.applyTopMargin
import com.zalrolix.cancelorder.dialog.CancelDialog.Companion.styleTextView
import com.zalrolix.mydeaslib.databinding.LayoutCancelFormDialogBinding
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.mapNotNull
import com.zalrolix.views.dialog.BaseDialogFragment
import kotlinx.coroutines.launch
import app.listeners.DispatchClickListener

class ShippingLabelDialogFragment : BaseDialogFragment() {
    lateinit var binding: LayoutCancelFormDialogBinding
    /**
     * Assigning a list adds each view to contentContainer and only then sets its top margin;
     * binding must already be initialized.
     */
    var inputViews : List<View>? = null
        set(value) {
            field = value
            inputViews?.forEach { view ->
                binding.contentContainer.addView(view)
                view.applyTopMargin() // 设置上边距
            }
        }
    private fun launchAnalysisDataManager(context: Context, data: List<CancelNoticeBean>?) {
        // Any type other than input, title or msg maps to null instead of a view. Example: types
        // title, msg, input give a bold 20sp title, an 18sp message and an 18sp email-type input
        // starting at the left.
        inputViews = data?.mapNotNull { bean ->
            when (bean.type) {
                "input" -> AppCompatEditText(context, null).apply {
                    textSize = 18f
                    styleTextView(bean.content)
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                }
                "title" -> TextView(context).apply {
                    textSize = 20f
                    styleTextView(bean.content)
                    setTypeface(null, Typeface.BOLD)
                }
                "msg" -> TextView(context).apply {
                    textSize = 18f
                    styleTextView(bean.content)
                }
                else -> null
            }
        }
    }

    internal fun submit(content: String?) {
        // Null or empty content returns without starting a request.
        if (content.isNullOrEmpty()) return
        lifecycleScope.launch {
            CancelOrderHelper.finalCancelOrder("shipping_label", content)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val dialog = object : CancelDialog(context) {
            override fun createContentView(): View {
                // The binding is inflated only once, so a recreated dialog reuses the same views.
                if (!this@ShippingLabelDialogFragment::binding.isInitialized) {
                    binding = LayoutCancelFormDialogBinding.inflate(layoutInflater)
                }

                return binding.root
            }

            override fun showLowResIcon() {
                // Each element of noticeArray is fetched by index with opt and passed to
                // CancelNoticeBean.fromJson; when noticeArray is null, null reaches
                // launchAnalysisDataManager.
                launchAnalysisDataManager(this.context, CancelOrderHelper.noticeArray?.let { notices -> List(notices.length()) { notices.opt(it) } }?.mapNotNull { CancelNoticeBean.fromJson(it) })
                binding.cancelButton.setOnClickListener(DispatchClickListener(this, 23))
                binding.continueButton.setOnClickListener(DispatchClickListener(this@ShippingLabelDialogFragment, 24))
            }

            override fun applyContentSize() {
                // Height wraps the content, so the dialog grows with the number of form views
                // added.
                binding.root.updateLayoutParams { height = ViewGroup.LayoutParams.WRAP_CONTENT }
            }
        }

        return dialog
    }
}
