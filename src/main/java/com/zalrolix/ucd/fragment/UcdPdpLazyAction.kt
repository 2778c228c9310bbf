/*
 * Holds deferred actions for UcdPdpFragment, picked by a fixed mode. Mode 0 builds the view model
 * factory from the fragment's current ids and arguments, 1 and 2 resize the preview when needed, 3
 * closes the page, and any other mode shows the custom colour description dialog. Only mode 0
 * returns a real value; all other modes return Unit.
 */
package com.zalrolix.ucd.fragment

import android.app.AlertDialog
import com.bumptech.glide.Glide
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.DialogCustomColorDesBinding
import com.zalrolix.ucd.utils.DialogDismissClickListener
import com.pelvobex.lib.model.cart.ShopExtraResponse

class UcdPdpLazyAction(
    val fragment: UcdPdpFragment,
    val mode: Int,
) : Function0<Any> {
    override fun invoke(): Any {
        when (mode) {
            0 -> {
                // The shop extra response is read from the "shop_extra_response" argument and is
                // null when no arguments or no such entry exist.
                return UcdPdpViewModel.UcdPdpViewModelFactory(fragment.resolveDesignId(), fragment.productType, fragment.slug, fragment.optionParam, fragment.upsellParam, null, fragment.resolveSourceParam(), fragment.arguments?.getParcelable<ShopExtraResponse>("shop_extra_response"))
            }

            1 -> {
                // Resizing happens when either check holds; otherwise nothing is done.
                if (fragment.shouldResizePreview() || fragment.shouldResizeLayout()) {
                    fragment.resizePreview(fragment.pdpViews().previewContainer())
                }
            }

            2 -> {
                if (fragment.shouldResizePreview() || fragment.shouldResizeLayout()) {
                    fragment.resizePreview(fragment.pdpViews().previewContainer())
                }
            }

            3 -> {
                fragment.closePage()
            }

            else -> {
                // A detached fragment shows no dialog, since requireActivity would throw.
                if (fragment.isAdded) {
                    val requireActivity = fragment.requireActivity()
                    val binding = DialogCustomColorDesBinding.inflate(requireActivity.layoutInflater)
                    val create = AlertDialog.Builder(requireActivity, R.style.AlertDialogTheme)
                        .setView(binding.rootLayout)
                        .show()
                    // Touching outside the dialog also dismisses it.
                    create.setCanceledOnTouchOutside(true)
                    // Both close and done just dismiss the dialog; the listener gets a different
                    // number for each.
                    binding.btClose.setOnClickListener(DialogDismissClickListener(create, 10))
                    binding.done.setOnClickListener(DialogDismissClickListener(create, 11))
                    Glide.with(requireActivity).k().O(R.drawable.custom_color_des_photo).K(binding.ivPhoto)
                }
            }
        }
        return Unit
    }
}
