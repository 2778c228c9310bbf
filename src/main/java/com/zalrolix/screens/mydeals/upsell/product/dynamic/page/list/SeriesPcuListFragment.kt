/*
 * Hosts the series list page of the upsell flow. createContentView links a fragment-scoped
 * SeriesPcuListViewModel to the activity-scoped SeriesPcuViewModel, starts it, observes its UI
 * type and page state, and inflates the list layout. Building the menu and reacting to the page
 * being shown are handed to an optional Impl delegate, while onPrepareOptionsMenu decides whether
 * the next action is offered. Lifecycle callbacks are bracketed by start and stop trace calls, and
 * trackPageView sends a frame-selection view event.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.common.MDCommonOperationManager
import com.zalrolix.fpie.R
import com.zalrolix.screens.MDBaseStateFragment
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuViewModel
import com.zalrolix.tracklib.FramesSelectionViewEvent
import com.zalrolix.tracklib.TrackEventManager

/**
 * @Description use in pcu page ,show series list  fragment
 */
class SeriesPcuListFragment : MDBaseStateFragment() {
    lateinit var flowViewModel: SeriesPcuViewModel
    lateinit var contentContainer: ViewGroup
    lateinit var viewModel: SeriesPcuListViewModel

    override fun createContentView(
        inflater: LayoutInflater,
        contentContainer: ViewGroup?
    ): View {
        setOverlayColor()
        viewModel = ViewModelProvider(this)[SeriesPcuListViewModel::class.java]
        // Scoping to the activity shares this model with other fragments of the same activity, and
        // assigning it before initData means it is already set when initData runs.
        flowViewModel = ViewModelProvider(requireActivity())[SeriesPcuViewModel::class.java]
        viewModel.flowViewModel = flowViewModel
        viewModel.initData()
        // Observation is tied to viewLifecycleOwner, so updates stop once this fragment's view is
        // destroyed; each value is passed to DispatchFunction.
        viewModel.uiType.observe(viewLifecycleOwner) { DispatchFunction(this, 0)(it) }
        observePageState(viewModel.pageState)
        trackPageView()
        val root = View.inflate(activity, R.layout.md_fragment_series_list, null)
        this.contentContainer = root as ViewGroup
        return root
    }

    /**
     * Delegate for the page content; unless overridden, createMenu passes TXT_DONE and -1 to
     * CommonMenuCreation.
     */
    abstract class Impl {
        abstract fun onShown()
        open fun createMenu(menu: Menu, inflater: MenuInflater) {
            MDCommonOperationManager.CommonMenuCreation(menu, R.string.TXT_DONE, -1)
        }

        abstract fun getContentLayout(): ConstraintLayout
        abstract fun reload()
    }

    /**
     * When this is null, no menu items are added and onShown is never called.
     */
    var contentDelegate: Impl? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        // Without this, the options menu callbacks below are not invoked for this fragment.
        this.setHasOptionsMenu(true)
        stopOnCreateTrace()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        this.contentDelegate?.createMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        startOnCreateViewTrace(savedInstanceState)

        val view: View = super.onCreateView(inflater, container, savedInstanceState)

        stopOnCreateViewTrace()
        return view
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only the change from hidden to shown notifies the delegate.
        if (!hidden) {
            this.contentDelegate?.onShown()
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        for (i in 0 until menu.size()) {
            if (menu.getItem(i).itemId == R.id.navigate_next) {
                val supportSeries =
                    MyDealsSDKManager.isSeriesUpsellActive()
                // When series upsell is inactive, the next item is left as the menu created it.
                // Otherwise it is shown and enabled only when the order id is non-empty or the
                // upsell came from POST_PCU_BEFORE_CHECKOUT.
                if (supportSeries) {
                    val mdUpsell =
                        !TextUtils.isEmpty(MDUpsellManager.getInstance().orderId) || MDUpsellFrom.POST_PCU_BEFORE_CHECKOUT == MDUpsellManager.getInstance().upsellFromInternal
                    menu.getItem(i).isVisible = mdUpsell
                    menu.getItem(i).isEnabled = mdUpsell
                }
            }
        }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        startOnResumeTrace()

        super.onResume()

        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()

        stopOnStartTrace()
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        startOnViewCreatedTrace(savedInstanceState)

        super.onViewCreated(view, savedInstanceState)

        stopOnViewCreatedTrace()
    }

    override fun release() {
    }

    override fun trackPageView() {
        val isFromDrawer = MDUpsellFrom.isFromDrawer(MyDealsSDKManager.upsellFrom)
        val frameType = if (isFromDrawer) "Drawer" else "PCU"
        val trackEvent = FramesSelectionViewEvent().apply { this.frameType = frameType }
        TrackEventManager.dispatch(trackEvent)
        // If impl is still uninitialized, the caught exception turns it into null, so only the
        // page event is sent.
        val impl = try {
            viewModel.impl
        } catch (e: UninitializedPropertyAccessException) {
            null
        }
        impl?.trackItemView()
    }

}
