/*
 * Hosts the shopping cart page in a fragment that owns a ShoppingCartViewModel built through a
 * custom factory. Restored bundle parameters pass the shipping address to the view model and
 * replay any cached cart response marked as restored. A lifecycle observer keeps the view model's
 * isRefreshing flag true only while the view is resumed. On back, the fragment first hands over to
 * MDUpsellManager when hasMyDealsUpsell() is true, then finishes the activity when editing,
 * restored or refreshing, and otherwise defers to the base fragment; a coroutine also finishes it
 * on start once addressChecked is set while a check is awaited.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.runtime.internal.composableLambdaInstance
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.fragment.compose.content
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.zalrolix.fpa.common.FPABaseFragment
import com.zalrolix.fpa.pages.activity.ShoppingCartPageConfig
import com.zalrolix.fpa.common.theme.FPATheme
import com.zalrolix.fpa.viewmodel.ShoppingCartViewModel
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.tracklib.ShoppingCartScreenDisplayedEvent
import com.zalrolix.tracklib.TrackEventManager
import kotlinx.coroutines.launch

/**
 * Composable lambdas built once when the file loads, each from a ComposeLambdaDispatcher entry
 * with a fixed key for the Compose runtime.
 */
internal val cartLambda1 = composableLambdaInstance(
    key = 133697192, tracked = false, block = ComposeLambdaDispatcher(3)
)

internal val cartLambda3 = composableLambdaInstance(
    key = 504936690, tracked = false, block = ComposeLambdaDispatcher(6)
)

internal val cartLambda4 = composableLambdaInstance(
    key = 915547056, tracked = false, block = ComposeLambdaDispatcher(7)
)

internal val cartLambda5 = composableLambdaInstance(
    key = -142401137, tracked = false, block = ComposeLambdaDispatcher(8)
)

internal val cartLambda6 = composableLambdaInstance(
    key = -1014811699, tracked = false, block = ComposeLambdaDispatcher(9)
)

internal val cartLambda10 = composableLambdaInstance(
    key = 1009840292, tracked = false, block = ComposeLambdaDispatcher(4)
)

internal val cartLambda11 = composableLambdaInstance(
    key = 747693659, tracked = false, block = ComposeLambdaDispatcher(5)
)

class ShoppingCartFragment : FPABaseFragment() {
    // This page shows no menu from the base fragment.
    override fun isMenuEnabled(): Boolean {
        return false
    }

    // Set once updateBundleParams runs and not cleared afterwards; while true, back finishes the
    // activity.
    private var hasRestoredConfig = false

    override fun updateBundleParams(intent: Bundle) {
        // The base call runs first so bundleParams already holds the new values read below.
        super.updateBundleParams(intent)
        hasRestoredConfig = true
        // The address is null when the parameters are not a ShoppingCartPageConfig.
        viewModel.addressJson = (this.bundleParams as? ShoppingCartPageConfig)?.shippingAddress
        // Republishes the cached cart as the current result, flagged fromRestore so observers can
        // tell it from a fresh load; nothing happens when there is no cached response.
        viewModel.cartResponse?.let { viewModel.result.value = it.copy(fromRestore = true) }
    }

    /**
     * Scoped to this fragment and built by ShoppingCartFragmentAction's factory, with the page's
     * shipping address.
     */
    val viewModel: ShoppingCartViewModel by viewModels {
        ShoppingCartFragmentAction(this, 0)() as ViewModelProvider.Factory
    }

    override fun getChatParams(): LiveChatParams {
        val chatEvent = getString(R.string.cart)
        return LiveChatParams("ShoppingCart", chatEvent)
    }

    override fun onBackPressed(): Boolean {
        // The upsell check comes first, so a pending hand-back wins over every other back
        // behaviour.
        if (ShoppingCartViewModel.hasMyDealsUpsell()){
            MDUpsellManager.getInstance().backToMyDeals(requireActivity())
            return true
        } else if (viewModel.isEditing || hasRestoredConfig || viewModel.isRefreshing) {
            requireActivity().finish()
            return true
        }

        return super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        startOnCreateViewTrace(savedInstanceState)
        val view = super.onCreateView(inflater, container, savedInstanceState)
        stopOnCreateViewTrace()
        return view
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        TrackEventManager.dispatch(ShoppingCartScreenDisplayedEvent())

        stopOnStartTrace()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)

        setHasOptionsMenu(true)
        setEditorTitle(getString(R.string.cart))
        requireActivity()
        // Each new view waits for one address check again.
        awaitingAddressCheck = true

        // Registered on the view's lifecycle, so the observer goes away with the view.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> viewModel.isRefreshing = true
                Lifecycle.Event.ON_PAUSE -> viewModel.isRefreshing = false
                else -> Unit
            }
        })
        // finish the host activity once the address check has completed

        lifecycleScope.launch {
            // The block runs each time the view reaches STARTED and checks the flags once, so an
            // addressChecked set while already started takes effect at the next start.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                if (addressChecked && awaitingAddressCheck) {
                    // The wait flag is cleared before finishing so the activity is finished only
                    // once.
                    awaitingAddressCheck = false
                    requireActivity().finish()
                }
            }
        }

        stopOnViewCreatedTrace()
    }

    private var awaitingAddressCheck = false
    // Public, and read only by the STARTED block; it matters only while awaitingAddressCheck is
    // true.
    var addressChecked = false

    // Returns a ComposeView from the fragment content() helper, with its tree wrapped in FPATheme.
    override fun getFragmentContent(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = content {
        FPATheme {

        }
    }

}
