package com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels
import androidx.fragment.compose.content
import androidx.lifecycle.Lifecycle

import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.zalrolix.ucdcontract.BaseToolbarFragment

class PrintsUpsellFragment : BaseToolbarFragment() {
    private val viewModel by activityViewModels<PrintsUpsellViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to this fragment's lifecycle, so the live chat item appears only while it is
        // RESUMED and is removed once the fragment is destroyed.
        requireActivity().addMenuProvider(PrintsUpsellMenuProvider(this), this, Lifecycle.State.RESUMED)
        JallaTorAPI.getsInstance().logEvent("enter_screen", "upsell_page", null, null)
        AmplitudeEventHelper.sendAmplitudeEvent("Product.Upsell.Screen.Displayed")
    }

    override fun release() = Unit

    override fun getFragmentContent(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return content {
            // The next action goes through onNext so the view model receives this fragment.
            PrintsUpsellScreen(viewModel, this::onNext)
        }
    }

    private fun onNext() {
        viewModel.onNext(this)
    }
}
