/*
 * Hosts PrintsUpsellFragment and seeds the PrintsUpsellViewModel from the launching intent. The
 * fragment gets the same view model through activityViewModels, so the items and banner text
 * placed here are what the page draws.
 */
package com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.activity.viewModels

import com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell.model.PrintsUpsellResponse
import com.alnoro.wrenda.commonlibrary.base.BaseFragment
import com.zalrolix.fpa.common.FPABaseActivity

class PrintsUpsellActivity : FPABaseActivity() {
    companion object {
        const val INITIAL_VALUE = 0
    }
    private val viewModel by viewModels<PrintsUpsellViewModel>()

    override fun createFragment(): BaseFragment {
        return PrintsUpsellFragment()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The runnable is posted to the content view's message queue rather than run inline, so it
        // runs after the current configuration-change handling returns.
        findViewById<View>(android.R.id.content)
            ?.run {
                post(
                    com.google.mlkit.vision.text.TwoArgDispatchingRunnable(
                        12,
                        this,
                        this@PrintsUpsellActivity
                    )
                )
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any exception while reading the parcel becomes null. The view model is then left
        // untouched.
        runCatching {
            // From API 34 the typed overload is used. Older versions fall back to the deprecated
            // generic call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                intent.getParcelableExtra(
                    "extra_upsell_items",
                    PrintsUpsellResponse::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                (intent.getParcelableExtra<PrintsUpsellResponse>("extra_upsell_items"))
            }
        }.getOrNull()?.also {
            viewModel.apply {
                // This captures the view model's list before the local name items, declared next,
                // shadows the property.
                val list = items
                val items = it.upsellings
                // An empty upsellings list leaves both the list and the banner text as they were.
                // The banner text is replaced only when it is non-null and non-empty.
                if (items.isNotEmpty()) {
                    it.bannerInfo?.takeIf { t -> t.isNotEmpty() }
                        ?.also { s -> textState.value = s }
                    // The items replace the list; the fragment loads their prices when it resumes.
                    list.clear()
                    list.addAll(items)
                }
            }
        }
    }
}
