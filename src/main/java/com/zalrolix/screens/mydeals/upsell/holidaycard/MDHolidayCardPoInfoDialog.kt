package com.zalrolix.screens.mydeals.upsell.holidaycard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.bundleOf
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.EnvelopeStyleInfo

/** Shows an envelope style's promotion info page (its po_info address) in a dialog. */
class MDHolidayCardPoInfoDialog : AppCompatDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(inflater.context).apply { loadUrl(arguments?.getString(ARG_PO_INFO).orEmpty()) }

    companion object {
        private const val ARG_PO_INFO = "po_info"

        /** The address goes in the arguments, so a recreated dialog shows the same page. */
        fun newInstance(item: EnvelopeStyleInfo): MDHolidayCardPoInfoDialog =
            MDHolidayCardPoInfoDialog().apply { arguments = bundleOf(ARG_PO_INFO to item.poInfo) }
    }
}
