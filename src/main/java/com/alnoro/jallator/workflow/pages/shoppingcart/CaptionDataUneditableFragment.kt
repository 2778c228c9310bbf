/*
 * Shows a bottom sheet with the uneditable backprint date layout in the EmailAppPicker theme, and
 * its single button just closes the sheet.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.alnoro.jallator.main.databinding.FpLayoutBackprintDateUneditableBinding
import com.zalrolix.fpie.R

class CaptionDataUneditableFragment : BottomSheetDialogFragment() {

    interface CaptionDateCallBack

    override fun getTheme(): Int {
        return R.style.Theme_EmailAppPicker
    }

    /**
     * Assigned in onCreateView, so reading it before then throws.
     */
    lateinit var binding : FpLayoutBackprintDateUneditableBinding
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FpLayoutBackprintDateUneditableBinding.inflate(inflater)

        //按钮点击
        binding.button.setOnClickListener {
            // Allowing state loss lets the sheet close even after its state has been saved, where
            // a plain dismiss would throw.
            dismissAllowingStateLoss()
        }

        return binding.root
    }

    companion object{
    }
}
