/*
 * Shows a warning popup with cancel and confirm buttons, and takes its title and content from
 * AddressDirectionData only when that holds JSON. Both callbacks live in the companion, are shared
 * by all instances and must be set before showLowResIcon binds the clicks. Each button dismisses
 * first and then calls its callback if it is non-null.
 */
package com.jallator.shippingaddress.dialog

import android.view.View
import android.view.ViewGroup
import com.jallator.shippingaddress.data.AddressDirectionData
import com.jallator.shippingaddress.databinding.LayoutAddressValidationWarningBinding
import com.jallator.shippingaddress.view.ShippingAddressActivity

class ObraVioConfirmPO(activity: ShippingAddressActivity) : BaseAddressPO(activity) {

    lateinit var binding: LayoutAddressValidationWarningBinding

    override fun createContentView(): View {
        // Inflates once, so repeat calls return the same views.
        if (!::binding.isInitialized) {
            binding = LayoutAddressValidationWarningBinding.inflate(layoutInflater)
        }
        return binding.root
    }

    override fun showLowResIcon() {
        binding.run {
            if (AddressDirectionData.json != null) {
                titleView.text = AddressDirectionData.getString("warning_title")
                contentView.text = AddressDirectionData.getString("warning_content")
            }
            cancelButton.setOnClickListener {
                dismiss()
                onDismissClick?.invoke()
            }
            confirmButton.setOnClickListener {
                dismiss()
                onConfirmClick?.invoke()
            }
        }
    }

    /**
     * Sets the root height to wrap its content and keeps the existing width. The cast is non-null,
     * so it throws if the root has no layout params yet.
     */
    override fun applyContentSize() {
        binding.root.run {
            layoutParams = (layoutParams as ViewGroup.LayoutParams).apply {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    companion object {
        @JvmField var instance: ObraVioConfirmPO? = null
        var onConfirmClick: (() -> Unit)? = null
        var onDismissClick: (() -> Unit)? = null
    }
}
