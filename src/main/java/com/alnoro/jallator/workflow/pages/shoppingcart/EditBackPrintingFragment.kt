/*
 * Shows a bottom-sheet dialog for editing a back-print caption. newInstance packs the caption and
 * hint into the arguments and makes the sheet non-cancelable, so only its buttons close it.
 * onCreateView inflates the binding, fills in the text and hint, limits input, and wires the
 * cancel and save buttons to listeners that receive this fragment.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.alnoro.jallator.main.databinding.FpLayoutEditBackprintCaptionBinding
import com.zalrolix.common.MyDealsExcludeFilter
import com.zalrolix.fpie.R

@StabilityInferred(parameters = 0)
class EditBackPrintingFragment : BottomSheetDialogFragment() {
    /**
     * Set in onCreateView; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FpLayoutEditBackprintCaptionBinding

    override fun getTheme(): Int {
        return R.style.Theme_EmailAppPicker
    }

    var caption: String = ""
    var callBack: EditCaptionCallBack? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FpLayoutEditBackprintCaptionBinding.inflate(inflater)
        caption = arguments?.getString("caption", "") ?: ""
        val hint = arguments?.getString("hint", "") ?: ""
        // An empty hint leaves the hint from the layout unchanged.
        if (hint.length > 0) {
            binding.editText.setHint(hint)
        }
        binding.editText.setText(caption)

        // MyDealsExcludeFilter runs before the 68-character length limit.
        binding.editText.filters = arrayOf<InputFilter>(
            MyDealsExcludeFilter(null),
            InputFilter.LengthFilter(68)
        )
        binding.cancelButton.setOnClickListener(ShoppingCartClickListener(this, 2))
        // The save listener also receives the binding, so it can read the edited text.
        binding.saveButton.setOnClickListener(CartActionClickListener(0, this, binding))
        return binding.getRoot()
    }

    interface EditCaptionCallBack {
    }

    companion object {
        @JvmStatic
        fun newInstance(caption: String?, hint: String?): EditBackPrintingFragment {
            val instance = EditBackPrintingFragment()
            val args = Bundle()
            args.putString("caption", caption)
            args.putString("hint", hint)
            // Back presses and touches outside the sheet do not dismiss it.
            instance.isCancelable = false
            instance.arguments = args
            return instance
        }
    }
}
