/*
 * Base fragment for the product detail screens that fills one view wrapper from either of two
 * layouts and keeps the layout adapted to the window. onCreate gets an activity-scoped
 * PCDifferentDesignViewModel, resets it and starts the UucdViewModel fetch. onCreateView picks the
 * sticky layout when AppInfo.isSTA() is true and the plain one otherwise, copies their shared
 * views into FragmentUucdPdpBindingWrapper, runs the subclass hooks, then chooses a MotionLayout
 * scene and applies content width limits. adaptLayout and onHiddenChanged repeat that last step
 * later. Between onStart and onStop the fragment listens on the default EventBus, and a
 * CtaKeyboardListener watches global layout of the root.
 */
package com.zalrolix.ucd.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRatingBar
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.FragmentUucdPdpBinding
import com.zalrolix.mydeaslib.databinding.FragmentUucdPdpStickyBinding
import com.zalrolix.swbusiness.ui.RatingDataView
import com.zalrolix.ucd.event.UcdItemAddedToCartEvent
import com.zalrolix.ucd.fragment.viewmodels.UucdViewModel


import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Base for the PDP screens. Subclasses supply the setup* hooks, which onCreateView calls once the
 * binding wrapper is filled, so the hooks may use pdpBinding.
 */
abstract class BaseUucdPdpFragment : UCDBaseFragment() {


    companion object {
        @JvmStatic
        fun isTabletOrPad() : Boolean {
            return DeviceUtil.isPossibleTabletDevice(AppInfo.getApplication())
                    || DeviceUtil.checkDeviceType(AppInfo.getApplication()) == DeviceUtil.DeviceType.PAD_3x4
        }
    }


    class UucdPDPFragmentPageInfo

    /**
     * Scoped to this fragment, unlike pcDifferentDesignViewModel, which is scoped to the activity
     * and so shared with other fragments of that activity.
     */
    val uucdViewModel: UucdViewModel by viewModels { defaultViewModelProviderFactory }

    /** The view model under the name the product page subclasses read it by. */
    val model: UucdViewModel get() = uucdViewModel

    final override fun adaptLayout() {
        super.adaptLayout()
        // adaptLayout can run before onCreateView has set pdpBinding, or after the view is gone
        // (onHiddenChanged calls it), so both must be checked.
        if (this::pdpBinding.isInitialized && view != null) {
            applyContentWidthLimit()
            updateStickyScene()
        }

    }

    /**
     * Open so subclasses can limit more views. It reads pdpBinding, so it must only run after
     * onCreateView has filled the wrapper.
     */
    open fun applyContentWidthLimit() {
        DeviceExtUtil.limitContentWidth(pdpBinding.root, activity, true, true)
        DeviceExtUtil.limitContentWidth(
            pdpBinding.thumbnailContainer,
            activity,
            true,
            true,
            350f
        )

    }

    /**
     * Holds the width-limit state of the last scene decision, or null when no decision has been
     * made since the current view was created; onDestroyView puts it back to null.
     */
    private var lastLimitContentWidth: Boolean? = null
    /**
     * Loads a MotionLayout scene only when the width-limit need changes. For example, a first call
     * with true loads the folded scene; a later call with false loads the plain sticky scene; a
     * repeat of either value returns early.
     */
    fun updateStickyScene() {
        // Only the sticky layout has a MotionLayout, so for the plain layout this does nothing.
        val motionLayout = pdpBinding.motionLayout ?: return
        val activity = this.activity ?: return
        val needLimitContentWidth: Boolean = DeviceExtUtil.needLimitContentWidth(activity)
        if (lastLimitContentWidth == needLimitContentWidth) return
        // On the first decision, no limit means the scene the inflated layout declares is kept;
        // only the state is recorded.
        if (!needLimitContentWidth && lastLimitContentWidth == null) {
            lastLimitContentWidth = false
            return
        }

        lastLimitContentWidth = needLimitContentWidth
        val scene =
            if (needLimitContentWidth) R.xml.scene_uucd_pdp_sticky_folded else R.xml.scene_uucd_pdp_sticky
        // Posting defers the load to the view's message queue instead of doing it inside the
        // current call.
        motionLayout.post {
            motionLayout.loadLayoutDescription(scene)
        }
    }

    /**
     * Needs pcDifferentDesignViewModel to be assigned first, which onCreate does before calling
     * it.
     */
    fun loadPcDesignData() {
        uucdViewModel.fetchData(pcDifferentDesignViewModel.hasMultiplePages())
    }

    abstract fun setupOptions()

    abstract fun setupThumbnails()

    abstract fun setupHeader()
    lateinit var pcDifferentDesignViewModel: PCDifferentDesignViewModel
    abstract fun setupPrice()
    abstract fun setupCta()
    abstract fun setupBanner()

    lateinit var pdpBinding: FragmentUucdPdpBindingWrapper

    // common views
    lateinit var ctaButton: Button

    // common inner views
    lateinit var priceText: TextView
        private set
    lateinit var favouritePcReDesign: ImageView
        private set
    lateinit var thumbnailImage: ImageView
    lateinit var descriptionText: TextView
    lateinit var titleText: TextView
    lateinit var ratingsNumber: TextView
    lateinit var ratingBar: AppCompatRatingBar
    lateinit var badgeImage: ImageView
    var pageMode: Int = 0

    /**
     * Filled in onCreateView. Every lateinit field must be set there before any hook reads it.
     */
    class FragmentUucdPdpBindingWrapper {// similar with FragmentUucdPdpStickyBinding
        lateinit var root: FrameLayout
        lateinit var ctaButtonContainer: FrameLayout
        lateinit var pageWrapper: FrameLayout
        lateinit var containerBelowOpts: FrameLayout
        lateinit var optionContainer: LinearLayout
        lateinit var bannerContainer: FrameLayout
        lateinit var thumbnailContainer: FrameLayout
        lateinit var containerBetweenThumbOpts: FrameLayout
        lateinit var scrollView: NestedScrollView

        /**
         * Nullable because only the sticky binding supplies it.
         */
        var motionLayout: MotionLayout? = null
    }

    lateinit var optionsContainer: ViewGroup
        private set
    lateinit var ratingDataView: RatingDataView
    lateinit var badgeContainer: FrameLayout
        private set
    var isSticky = false

    /**
     * The shared model is reset before the fetch reads hasMultiplePages from it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pcDifferentDesignViewModel =
            ViewModelProvider(requireActivity())[PCDifferentDesignViewModel::class.java]
        pcDifferentDesignViewModel.reset()
        loadPcDesignData()
        uucdViewModel.options.observe(this) { optionsState ->

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Typed Any because the two generated binding classes share no common type; the when below
        // maps either of them onto the wrapper.
        val viewBinding: Any =
            if (AppInfo.isSTA()) {
                FragmentUucdPdpStickyBinding.inflate(inflater, container, false)
            } else {
                FragmentUucdPdpBinding.inflate(inflater, container, false)
            }

        this.pdpBinding = FragmentUucdPdpBindingWrapper().apply {

            when (viewBinding) {
                is FragmentUucdPdpBinding -> {
                    root = viewBinding.rootView
                    ctaButtonContainer = viewBinding.ctaButtonContainer
                    pageWrapper = viewBinding.pageWrapper
                    containerBelowOpts = viewBinding.containerBelowOpts
                    optionContainer = viewBinding.optionContainer
                    bannerContainer = viewBinding.bannerContainer
                    thumbnailContainer = viewBinding.thumbnailContainer
                    containerBetweenThumbOpts = viewBinding.containerBetweenThumbOpts
                    scrollView = viewBinding.scrollView
                }
                is FragmentUucdPdpStickyBinding -> {
                    root = viewBinding.rootView
                    ctaButtonContainer = viewBinding.ctaButtonContainer
                    pageWrapper = viewBinding.pageWrapper
                    containerBelowOpts = viewBinding.containerBelowOpts
                    optionContainer = viewBinding.optionContainer
                    bannerContainer = viewBinding.bannerContainer
                    thumbnailContainer = viewBinding.thumbnailContainer
                    containerBetweenThumbOpts = viewBinding.containerBetweenThumbOpts
                    scrollView = viewBinding.scrollView
                    motionLayout = viewBinding.motionLayout
                }
            }

        }

        // The hooks run after the wrapper is filled and before the width limit is applied.
        setupHeader()
        setupPrice()
        setupCta()

        setupBanner()
        setupThumbnails()
        setupOptions()

        // This runs after the wrapper is filled because it reads pdpBinding.motionLayout.
        updateStickyScene()

        this.pdpBinding.motionLayout?.run {
            addTransitionListener(object : MotionLayout.TransitionListener {
                override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {

                }

                override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) {
                }

                override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {

                }

                override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {
                }
            })
        }
        // Applied here too, because an earlier adaptLayout call returns early while pdpBinding is
        // not yet set.
        applyContentWidthLimit()

        return  this.pdpBinding.root
    }

    /**
     * Clearing the state makes the next view's first updateStickyScene decide its scene afresh.
     */
    final override fun onDestroyView() {
        lastLimitContentWidth = null
        super.onDestroyView()

    }

    /**
     * Redoes the width limit and scene choice each time the hidden state flips.
     */
    final override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        adaptLayout()
    }

    /**
     * False when there are no arguments or the key is absent; isUk works the same way.
     */
    fun isPc(): Boolean {
        return arguments?.getBoolean("is_pc") ?: false
    }

    fun isUk(): Boolean {
        return arguments?.getBoolean("is_uk") ?: false
    }

    fun showProgressDialog(
        title: String? = null,
        message: String? = null,
        cancelable: Boolean? = null,
        onShown: Runnable? = null
    ) {
        showProgress()
    }

    fun hideProgressDialog(onHidden: Runnable? = null) {
        hideProgress()
    }

    /**
     * Registration is paired with onStop, so events arrive only while the fragment is started. The
     * root view exists here because onCreateView has already run.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault()
            .register(this)
        pdpBinding.root.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    final override fun onStop() {
        super.onStop()
        EventBus.getDefault()
            .unregister(this)
        pdpBinding.root.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
    }
    /**
     * One instance is created with the fragment, so the listener removed in onStop is the same
     * object that onStart added.
     */
    private val layoutListener = CtaKeyboardListener(this)

    val mainHandler = Handler(Looper.getMainLooper())

    // an item was added to the cart: clear the template id
    @Subscribe
    fun onUcdItemAddedToCartEvent(e: UcdItemAddedToCartEvent?) {
        // The isAdded check means events that arrive while the fragment is not attached are
        // ignored.
        if (isAdded) uucdViewModel.templateId = null
    }


}
