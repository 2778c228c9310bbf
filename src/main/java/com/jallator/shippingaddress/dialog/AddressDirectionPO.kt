/*
 * Shows a popup with the address text, an edit button and an optional proceed button, and fills
 * its title, header and content from AddressDirectionData only when that holds JSON. Callers pass
 * data through the companion fields. The address text and both click callbacks are read when
 * showLowResIcon runs, so they must be set before that. Each button dismisses the popup first and
 * then runs its callback if one is set.
 */
package com.jallator.shippingaddress.dialog

import android.text.SpannedString
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.jallator.shippingaddress.data.AddressDirectionData
import com.jallator.shippingaddress.databinding.LayoutAddressDirectionBinding
import com.jallator.shippingaddress.view.ShippingAddressActivity
import com.alnoro.wrenda.commonlibrary.tools.device.ScreenUtil

class AddressDirectionPO(context: ShippingAddressActivity, val showEditButton: Boolean) :
    BaseAddressPO(context) {
    lateinit var binding: LayoutAddressDirectionBinding

    override fun createContentView(): View {
        // Inflates only on the first call, so later calls return the same root and the views that
        // are already bound.
        if (!::binding.isInitialized) {
            binding = LayoutAddressDirectionBinding.inflate(layoutInflater)
        }
        return binding.root
    }

    override fun showLowResIcon() {
        binding.apply {
            ScreenUtil.scaleTextSizes(tvTitle, tvHeader, tvAddress, tvContent)
            if (AddressDirectionData.json != null) {
                tvTitle.text = AddressDirectionData.getString("direction_title")
                tvHeader.text = AddressDirectionData.getString("direction_header")
                tvContent.text = AddressDirectionData.getString("direction_content")
            }
            // With the proceed button gone, the edit button is widened to 88% of its constraint
            // width. Assigning the layoutParams back is what applies the changed percentage.
            if (showEditButton) proceedAnyway.visibility = View.VISIBLE
            else {
                proceedAnyway.visibility = View.GONE
                (editAddress.layoutParams as ConstraintLayout.LayoutParams).apply {
                    matchConstraintPercentWidth = 0.88f
                    editAddress.layoutParams = this
                }
            }
            tvAddress.text = addressText
            editAddress.setOnClickListener {
                dismiss()
                onEditClick?.invoke()
            }
            proceedAnyway.setOnClickListener {
                dismiss()
                onDismissClick?.invoke()
            }
        }
    }

    companion object {
        /**
         * Companion values are shared by every instance and keep their values across popups until
         * they are overwritten.
         */
        @JvmField var instance: AddressDirectionPO? = null
        var addressText: SpannedString? = null
        var sequence: Int = 0
        var onEditClick: (() -> Unit)? = null
        var onDismissClick: (() -> Unit)? = null
    }
}
