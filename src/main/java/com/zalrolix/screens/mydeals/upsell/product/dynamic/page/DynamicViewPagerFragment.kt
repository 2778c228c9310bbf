/*
 * Shows a carousel of product template previews between a banner and call-to-action controls, and
 * lets the user pick one design to continue the upsell flow. onCreateView builds templateIds and
 * applies the select_template cell, then loadBanner places a static or live banner, and each of
 * its branches schedules setupPager, which installs the adapter, layout manager, snap helper and
 * scroll listener. ImagePagerAdapter renders each id as one or more PCUView pages sized from the
 * pager, and in horizontal mode with two or more ids it exposes Int.MAX_VALUE positions that map
 * back to templateIds by modulo. currentPosition, pendingPosition, scrollLocked and pendingRefresh
 * are shared by the scroll listener, the snap helper and the lifecycle callbacks, so a
 * configuration change that happens while the fragment is hidden is replayed when it is shown and
 * the carousel returns to the same page.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page

import android.app.ProgressDialog
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.alnoro.wrenda.commonlibrary.view.applyBannerTopMargin
import com.zalrolix.common.MDFontCacheManager
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.fpie.R
import com.zalrolix.screens.MDBaseTemplateFragment
import com.zalrolix.screens.mydeals.MDPhotoEditHelper
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils
import com.zalrolix.screens.mydeals.upsell.mc.McUtils
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicViewManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.McDynamicDataHelperManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayoutWithOverlays
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPage
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateUtil
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell.ViewParam
import com.zalrolix.screens.mydeals.upsell.product.mask.view.MaskLiveBannerView
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate
import com.zalrolix.tracklib.CustomMessageDesignTappedEvent
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.views.ItemClickSupport
import com.zalrolix.views.pageindicator.GiftPagerIndicator
import com.zalrolix.views.pageindicator.GiftRecyclerViewAttach
import com.zalrolix.views.pcuview.PCUView

import java.util.stream.Collectors

import kotlin.math.ceil
import kotlin.math.max

import org.json.JSONObject

class DynamicViewPagerFragment : MDBaseTemplateFragment() {

    lateinit var rootView: View
    lateinit var bannerLayout: RelativeLayout
    lateinit var bannerImage: ImageView
    lateinit var pager: RecyclerView
    lateinit var controlsLayout: LinearLayout
    lateinit var pagerIndicator: GiftPagerIndicator

    @JvmField var layoutManager: LinearLayoutManager? = null
    @JvmField var adapter: ImagePagerAdapter? = null
    @JvmField var pagerSnapHelper: CustomPagerSnapHelper? = null
    /**
     * Adapter position of the last settled page. In looping mode it is a virtual index that can be
     * far larger than templateIds.size, not an index into templateIds. It is updated by the scroll
     * listener when scrolling goes idle and scrollLocked is false, and by scrollToItem. The snap
     * helper computes its fling targets from this value.
     */
    @JvmField var currentPosition: Int = 0
    /**
     * Set when a configuration change arrives while the fragment is hidden. onHiddenChanged
     * consumes it to rebuild the banner and pager on show, and onResume skips its adapter refresh
     * while it is set.
     */
    var pendingRefresh = false
    /**
     * True from the start of a deferred rebuild until scrollToItem or resetScrollState runs. While
     * it is set, idle scroll events do not overwrite currentPosition, and the delayed reveal in
     * setupPager leaves the pager invisible.
     */
    @JvmField var scrollLocked = false
    /**
     * -1 means unset. Otherwise it holds the position to restore after a deferred rebuild, and
     * setupPager's delayed re-centering prefers it over currentPosition.
     */
    @JvmField var pendingPosition = -1
    /**
     * Stored so removeScrollPreDrawListener can detach it. The previous listener is removed before
     * a new one is registered, so only one is on the observer at a time.
     */
    var scrollPreDrawListener: ViewTreeObserver.OnPreDrawListener? = null
    private var pagerScrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Holds the ScrollToItemPreDrawListener registered by setupPager(true). The listener removes
     * itself through this field once the pager has a size.
     */
    @JvmField var layoutPreDrawListener: ViewTreeObserver.OnPreDrawListener? = null
    var upsellActivity: MDUpsellTemplateActivity? = null
    /**
     * Runs the 100 ms snap-helper attach and reveal in setupPager. release clears its queue and
     * sets it to null, and setupPager creates a new Handler when it finds null.
     */
    @JvmField var handler: Handler? = Handler()

    /**
     * Carousel order of template ids. The same list object is handed to ImagePagerAdapter as its
     * items, so any change here must be followed by an adapter notification.
     */
    @JvmField val templateIds: ArrayList<String> = ArrayList()
    /**
     * Read once when the fragment object is constructed. When it is null, onCreateView skips all
     * control setup, including the calls that schedule setupPager.
     */
    val selectCell: DynamicUiCell? = DynamicPCUManager.getInstance().getUiCell("select_template")

    /**
     * Taken from the use_different_design parameter. When true, each PCU template id is swapped
     * for its design template id, both in the id list and at bind time.
     */
    var useDifferentDesign = false
    /**
     * Read from the ShowTemplateDesc preference. It adds a group description under each page, but
     * only when the carousel holds more than three templates.
     */
    var showTemplateDesc = false
    /** Set by the host to start the carousel at TemplateManager's current template (kept, or restored on return). */
    @JvmField var keepCurrentTemplate = false
    @JvmField var restoreCurrentTemplate = false

    /**
     * Linear layout manager with horizontal scrolling turned off in two cases: vertical mode, and
     * horizontal mode with fewer than two templates, so a single page cannot be dragged. Vertical
     * scrolling comes from LinearLayoutManager's default vertical orientation, which setupPager
     * switches to HORIZONTAL for the carousel.
     */
    private class ScrollLayoutManager(private val fragment: DynamicViewPagerFragment, private val vertical: Boolean) :
        LinearLayoutManager(fragment.activity) {

        override fun canScrollHorizontally(): Boolean {
            return if (vertical) false else {
                fragment.templateIds.size > 1
            }
        }
    }

    /**
     * Snap helper that centers the target page in the pager and limits each fling to the neighbour
     * of the fragment's currentPosition. setupPager creates a new instance on every call and
     * attaches it only in horizontal mode.
     */
    inner class CustomPagerSnapHelper : PagerSnapHelper() {

        /**
         * Both helpers are created lazily from the first layout manager passed in and then reused
         * by every method of this instance.
         */
        var horizontalHelper: OrientationHelper? = null
        var verticalHelper: OrientationHelper? = null

        /**
         * Returns the x and y scroll distances still needed to center targetView. Any axis the
         * layout manager cannot scroll gets 0.
         */
        override fun calculateDistanceToFinalSnap(
            layoutManager: RecyclerView.LayoutManager,
            targetView: View,
        ): IntArray {
            val out = IntArray(2)
            if (layoutManager.canScrollHorizontally()) {
                if (horizontalHelper == null) {
                    horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
                }
                out[0] = distanceToCenter(layoutManager, targetView, horizontalHelper!!)
            } else {
                out[0] = 0
            }
            if (layoutManager.canScrollVertically()) {
                if (verticalHelper == null) {
                    verticalHelper = OrientationHelper.createVerticalHelper(layoutManager)
                }
                out[1] = distanceToCenter(layoutManager, targetView, verticalHelper!!)
            } else {
                out[1] = 0
            }
            return out
        }

        // Moves at most one page from the last settled position, whatever the fling velocity.
        override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
            val itemCount = layoutManager.itemCount
            // No items means there is no target, so the fling is left to RecyclerView's default
            // handling.
            if (itemCount == 0) return RecyclerView.NO_POSITION

            // The attached child nearest the start edge (the leftmost one when horizontal) stands
            // for the current page. It is null when no children are attached or when neither axis
            // can scroll.
            val snapView: View? = if (layoutManager.canScrollVertically()) {
                if (verticalHelper == null) {
                    verticalHelper = OrientationHelper.createVerticalHelper(layoutManager)
                }
                findTopmostView(layoutManager, verticalHelper!!)
            } else if (layoutManager.canScrollHorizontally()) {
                if (horizontalHelper == null) {
                    horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
                }
                findTopmostView(layoutManager, horizontalHelper!!)
            } else null

            if (snapView == null) return RecyclerView.NO_POSITION

            var currentPosition = layoutManager.getPosition(snapView)
            if (currentPosition == RecyclerView.NO_POSITION) return RecyclerView.NO_POSITION

            // A positive velocity counts as forward, toward higher positions. A velocity of zero
            // counts as backward.
            val direction = if (layoutManager.canScrollHorizontally())
                if (velocityX > 0) 1 else -1
            else if (velocityY > 0) 1 else -1

            val forward = direction > 0
            // When moving forward, the local position is advanced to the last attached child,
            // which is the page entering from the end.
            if (forward) {
                currentPosition += layoutManager.childCount - 1
            }
            // Both branches yield the fragment's currentPosition plus or minus one, because
            // whenever the comparison fails the local position already equals that value. For
            // example, with currentPosition 20002 a forward fling targets 20003 and a backward
            // fling targets 20001, however many pages the gesture crossed.
            return if (forward) {
                if (this@DynamicViewPagerFragment.currentPosition - currentPosition != -1)
                    this@DynamicViewPagerFragment.currentPosition + 1
                else
                    currentPosition
            } else {
                if (this@DynamicViewPagerFragment.currentPosition - currentPosition != 1)
                    this@DynamicViewPagerFragment.currentPosition - 1
                else
                    currentPosition
            }
        }

        /**
         * Signed pixel distance from the child's center to the container's center. With
         * clipToPadding the container center is measured inside the padding; otherwise it is half
         * the end coordinate. Example: start 100 and width 600 give a child center of 400; with no
         * padding and a total space of 1080 the container center is 540, so the result is -140 and
         * the snap scrolls back by 140 px.
         */
        fun distanceToCenter(
            layoutManager: RecyclerView.LayoutManager,
            targetView: View,
            helper: OrientationHelper,
        ): Int {
            val childStart = helper.getDecoratedStart(targetView)
            val childCenter = childStart + helper.getDecoratedMeasurement(targetView) / 2
            val containerCenter: Int
            if (layoutManager.clipToPadding) {
                val containerStart = helper.startAfterPadding
                containerCenter = containerStart + helper.totalSpace / 2
            } else {
                containerCenter = helper.end / 2
            }
            return childCenter - containerCenter
        }

        /**
         * Returns the attached child with the smallest decorated start, or null when nothing is
         * attached. Because the comparison is strict, a tie keeps the child with the lower index.
         */
        fun findTopmostView(
            layoutManager: RecyclerView.LayoutManager,
            helper: OrientationHelper,
        ): View? {
            val childCount = layoutManager.childCount
            if (childCount == 0) return null

            var topmostView: View? = null
            var topmostStart = Int.MAX_VALUE
            for (i in 0 until childCount) {
                val child = layoutManager.getChildAt(i)
                val childStart = helper.getDecoratedStart(child)
                if (childStart < topmostStart) {
                    topmostStart = childStart
                    topmostView = child
                }
            }
            return topmostView
        }
    }

    /**
     * Clears all deferred-refresh state and makes the pager visible again. It runs when a deferred
     * rebuild is abandoned and during teardown, so a lock does not leave the pager hidden.
     */
    fun resetScrollState() {
        pendingRefresh = false
        pendingPosition = -1
        scrollLocked = false
        if (::pager.isInitialized) {
            pager.visibility = View.VISIBLE
        }
    }

    /**
     * Constrains the banner and the controls to DeviceUtil's content width. It runs before every
     * banner rebuild and on every configuration change, including while the fragment is hidden.
     */
    fun updateContentWidth() {
        DeviceUtil.setContentWidth(bannerLayout, activity)
        DeviceUtil.setContentWidth(controlsLayout, activity)
    }

    /**
     * Computes the offset that places a page in the middle of the pager, for use with
     * scrollToPositionWithOffset. It measures the view at position if that view is attached,
     * otherwise the current snap view, otherwise the first child, and uses that view's size. It
     * returns 0 before the pager is bound or when nothing is attached. Example: a 1080 px pager
     * and an 890 px page give (1080 - 890) / 2 = 95.
     */
    fun computeCenterOffset(position: Int): Int {
        if (!::pager.isInitialized) return 0

        var targetView = layoutManager?.findViewByPosition(position)
        if (targetView == null && pagerSnapHelper != null && layoutManager != null) {
            targetView = pagerSnapHelper!!.findSnapView(layoutManager)
        }
        if (targetView == null && pager.childCount > 0) {
            targetView = pager.getChildAt(0)
        }
        if (targetView == null) return 0

        val isVertical = layoutManager?.canScrollVertically() == true
        return if (isVertical) {
            max(0, (pager.height - targetView.height) / 2)
        } else {
            max(0, (pager.width - targetView.width) / 2)
        }
    }

    fun scrollToItem(position: Int) {
        if (::pager.isInitialized && layoutManager != null) {
            val offset = computeCenterOffset(position)
            // Stops any running fling before the jump, so the fling cannot carry the pager away
            // from the requested position afterwards.
            pager.stopScroll()
            layoutManager!!.scrollToPositionWithOffset(position, offset)
            pager.visibility = View.VISIBLE
        }
        // These assignments run even when the pager or layout manager is not ready, so the stored
        // position and the unlocked state always match the last request.
        currentPosition = position
        pendingPosition = -1
        scrollLocked = false
    }

    fun onTemplateSelected(position: Int) {
        // upsellActivity is only set in onAttach, so before attachment this method does nothing.
        if (upsellActivity != null) {
            // position must be a real index into templateIds, not a virtual adapter position.
            // Custom prints open the custom-message editor and never call setupTemplate.
            val templateId = DynamicPCUManager.getStartTemplateId(templateIds[position])
            upsellActivity!!.templateId = templateId
            if ("custom_print" == DynamicPCUManager.getInstance().productType) {
                upsellActivity!!.showCustomPrintMessage(0, templateId)
                TrackEventManager.dispatch(CustomMessageDesignTappedEvent())
                return
            }
            upsellActivity!!.setupTemplate(templateId)
        }
    }

    /**
     * Tears down pager state in this order: the pre-draw listeners are removed while the pager can
     * still be reached, scroll state is reset, queued handler work is dropped, and references are
     * cleared. A later setupPager(false) recreates the adapter, layout manager and snap helper,
     * and setupPager creates a new handler because this one is null.
     */
    override fun release() {
        removeScrollPreDrawListener()
        removeLayoutPreDrawListener()
        resetScrollState()
        handler?.removeCallbacksAndMessages(null)
        adapter = null
        layoutManager = null
        pagerSnapHelper = null
        handler = null
    }

    /**
     * Detaches the stored listener only while the observer is alive, because removing a listener
     * from a dead ViewTreeObserver throws. The field is cleared in every case, so the next
     * registration starts clean.
     */
    fun removeScrollPreDrawListener() {
        val view = if (::pager.isInitialized) pager else null
        val listener = scrollPreDrawListener
        if (view != null && listener != null) {
            val observer = view.viewTreeObserver
            if (observer.isAlive) {
                observer.removeOnPreDrawListener(listener)
            }
        }
        scrollPreDrawListener = null
    }

    /**
     * Same pattern as removeScrollPreDrawListener, applied to the listener that re-centers the
     * pager after a rebuild.
     */
    fun removeLayoutPreDrawListener() {
        val view = if (::pager.isInitialized) pager else null
        val listener = layoutPreDrawListener
        if (view != null && listener != null) {
            val observer = view.viewTreeObserver
            if (observer.isAlive) {
                observer.removeOnPreDrawListener(listener)
            }
        }
        layoutPreDrawListener = null
    }

    /**
     * Waits for the first pre-draw after the pager has a non-zero width and height. It then
     * detaches itself through removeLayoutPreDrawListener, which only works when this object is
     * the one stored in layoutPreDrawListener, and scrolls to targetPosition. If the fragment has
     * been detached by then, it only clears the lock and shows the pager. Every call returns true,
     * so the frame is never cancelled.
     */
    class ScrollToItemPreDrawListener(
        private val fragment: DynamicViewPagerFragment,
        private val targetPosition: Int,
    ) : ViewTreeObserver.OnPreDrawListener {

        override fun onPreDraw(): Boolean {
            if (fragment::pager.isInitialized && fragment.pager.width > 0 && fragment.pager.height > 0) {
                fragment.removeLayoutPreDrawListener()
                if (fragment.activity != null && fragment.isAdded) {
                    fragment.scrollToItem(targetPosition)
                    return true
                }
                fragment.resetScrollState()
            }
            return true
        }
    }

    /**
     * Builds the banner and then schedules setupPager, passing loadNotify as its fromConfigChanged
     * flag. True means a rebuild: banner_layout's old children are removed and the existing
     * adapter is kept.
     */
    fun loadBanner(loadNotify: Boolean) {
        val currentProduct = MDUpsellManager.getInstance().currentProduct
        // applyBannerTopMargin also adjusts bannerImage. When the designer cell has a
        // designBannerUrl, that URL replaces the one returned here.
        var bannerUrl: String? = applyBannerTopMargin(currentProduct, bannerImage)?.bannerUrlValue

        val designerCell = DynamicPCUManager.getInstance().getUiCell("designer")
        if (designerCell != null) {
            val bannerParams = designerCell.bannerParams
            if (!TextUtils.isEmpty(bannerParams.designBannerUrl)) {
                bannerUrl = bannerParams.designBannerUrl
            }
        }

        if (!TextUtils.isEmpty(bannerUrl)) {
            // A URL that does not end in jpg, jpeg or png is treated as a live banner config. The
            // config is either taken from the local liveBanners map or fetched as JSON from the
            // URL.
            if (!bannerUrl!!.endsWith("jpg") && !bannerUrl.endsWith("jpeg") && !bannerUrl.endsWith("png")) {
                val normalParams: JSONObject?
                if (McDynamicDataHelperManager.getInstance().isAvailable) {
                    bannerUrl = bannerUrl.replace("_designer", "_free")
                    normalParams = DynamicPCUManager.getInstance().liveBanners["free"] as JSONObject?
                } else {
                    // Otherwise _designer is dropped only when the product's bannerTemplate
                    // contains %@, and the normal live config is used.
                    if (currentProduct.bannerTemplate!!.contains("%@")) {
                        bannerUrl = bannerUrl.replace("_designer", "")
                    }
                    normalParams = DynamicPCUManager.getInstance().liveBanners["normal"] as JSONObject?
                }
                // The add-another banner replaces the URL only for the fetch below. The local
                // liveBanners path returns before the URL is used.
                if ((DynamicPCUManager.getInstance().isAddAnother || MDProductJsonManager.AddAnotherItem.isAddAnotherAllowed) && !TextUtils.isEmpty(currentProduct.addAnotherBanner)) {
                    bannerUrl = currentProduct.addAnotherBanner
                }

                // A local config renders at once without a network request. The static image is
                // hidden, and on a rebuild the old banner children are removed before the live
                // view is added.
                if (normalParams != null) {
                    val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                    val liveBannerView = MaskLiveBannerView(context)
                    bannerImage.visibility = View.GONE
                    liveBannerView.bindConfig(normalParams)
                    liveBannerView.layoutParams = layoutParams
                    val parent = rootView.findViewById<ViewGroup>(R.id.banner_layout)
                    if (loadNotify) {
                        parent.removeAllViews()
                    }
                    parent.addView(liveBannerView)
                    // Posted rather than called directly, so setupPager runs after the current
                    // call stack has returned and the banner view is in place.
                    Handler().post { setupPager(loadNotify) }
                    return
                }

                // Fetches the live banner JSON, whose value object configures the banner.
                // setupPager is posted on both success and failure, so the carousel is built even
                // when the banner cannot be shown.
                ApiClient.request(ApiClient.getService(ApiStores::class.java).getJSONFromUrl(bannerUrl), object : ApiCallback<JSONObject>() {
                    override fun onSuccess(response: JSONObject?) {
                        val frag = this@DynamicViewPagerFragment
                        // The response can arrive after the fragment has lost its context. In that
                        // case no banner view is created, but setupPager is still posted below.
                        if (frag.context != null) {
                            val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                            val liveView = MaskLiveBannerView(frag.context)
                            if (response != null) {
                                val jsonObject = response.optJSONObject("value")
                                if (jsonObject != null) {
                                    frag.bannerImage.visibility = View.GONE
                                    liveView.bindConfig(jsonObject)
                                    liveView.layoutParams = lp
                                    // On folded devices the live banner gets the same
                                    // content-width limit as the rest of the layout.
                                    if (DeviceUtil.isFoldedDevice(AppInfo.getApplication())) {
                                        DeviceUtil.setContentWidth(liveView, frag.activity)
                                    }
                                    val bannerLayout = frag.rootView.findViewById<ViewGroup>(R.id.banner_layout)
                                    if (loadNotify) {
                                        bannerLayout.removeAllViews()
                                    }
                                    bannerLayout.addView(liveView)
                                }
                            }
                        }
                        Handler().post { frag.setupPager(loadNotify) }
                    }

                    override fun onFailure(errorMsg: String?) {
                        Handler().post { setupPager(loadNotify) }
                    }

                    override fun onFinish() {}
                })
                return
            }

            // A plain image sets the pager up once it has loaded, as the live banner does.
            MDResourceHelper.getInstance().loadImageFullSize(bannerUrl, bannerImage) { _, _, _ -> setupPager(loadNotify) }
            return
        }

        // With no banner URL only the pager is set up. The call is posted, as on the other paths.
        Handler().post { setupPager(loadNotify) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be an MDUpsellTemplateActivity. Any other non-null activity makes this
        // cast throw.
        upsellActivity = activity as MDUpsellTemplateActivity?
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // While hidden, only the widths are updated. The banner and pager rebuild is deferred to
        // onHiddenChanged through pendingRefresh.
        if (isHidden) {
            pendingRefresh = true
            updateContentWidth()
            return
        }

        updateContentWidth()
        // When visible, the banner is rebuilt at once. That path ends in setupPager(true), which
        // re-centers the current page after the new layout.
        loadBanner(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        startOnCreateViewTrace(savedInstanceState)
        rootView = inflater.inflate(R.layout.md_fragment_upsell_dynamic_viewpager, parent, false)
        rootView.setBackgroundColor(Color.WHITE)
        scaleLayoutHeight(rootView)
        bannerLayout = rootView.findViewById(R.id.banner_layout)
        bannerImage = rootView.findViewById(R.id.image_banner)
        pager = rootView.findViewById(R.id.pager)
        val layoutPager = rootView.findViewById<RelativeLayout>(R.id.pager_layout)
        controlsLayout = rootView.findViewById(R.id.layout_ctrls)
        val btnPurchase = rootView.findViewById<AppCompatButton>(R.id.button_purchase)
        val txtDesc = rootView.findViewById<TextView>(R.id.txt_desc)
        val txtNoThanks = rootView.findViewById<TextView>(R.id.txt_nothanks)
        pagerIndicator = rootView.findViewById(R.id.indicator)

        updateContentWidth()
        ProgressDialog(activity)

        // use_different_design is read before the id list is built, because it decides which ids
        // enter the carousel.
        val paramsCell = DynamicPCUManager.getInstance().uiCellMap["select_template"] as DynamicUiCell?
        paramsCell?.let {
            val params = it.params
            if (params.containsKey("use_different_design")) {
                val param = params["use_different_design"] as ViewParam?
                useDifferentDesign = param!!.visible
            }
        }

        // Ids are taken in this priority: redirect ids if any; otherwise each PCU template id
        // mapped to its design id when useDifferentDesign is set; otherwise the PCU template ids
        // as they are. Clearing first prevents a recreated view from appending duplicates.
        templateIds.clear()
        val redirectTemplateIds = DynamicPCUManager.getInstance().redirectTemplateIds
        if (redirectTemplateIds != null && redirectTemplateIds.size > 0) {
            templateIds.addAll(redirectTemplateIds)
        } else if (useDifferentDesign) {
            templateIds.addAll(DynamicPCUManager.getInstance().getTemplateIds().stream().map { templateId -> DynamicPCUManager.getInstance().getDesignTemplateId(templateId) }.collect(Collectors.toList()))
        } else {
            templateIds.addAll(DynamicPCUManager.getInstance().getTemplateIds())
        }
        // Creates a DynamicItem for every id up front, so that adapter binds and
        // createOverlayParams find state for each carousel entry.
        templateIds.forEach { templateId ->
            DynamicItemManager.getInstance().getOrCreateItem(templateId)
        }

        showTemplateDesc = PersistData.instance().prefs.getBoolean("ShowTemplateDesc", false)
        selectCell?.let {
            val params = it.params
            val purchaseParams = it.noThanksParams
            val ctaParams = it.ctaParams
            val scrollDirection = params["scroll_direction"] as ViewParam?
            val isVertical = (scrollDirection != null && JSONUtil.optBoolean(scrollDirection.json, "vertical", false))
            // Horizontal carousels get 15 dp above and below the pager's parent; vertical
            // carousels get no margin.
            val marginTop = if (isVertical) 0 else DeviceUtil.dp2px(11f + 4f)
            val marginBottom = if (isVertical) 0 else DeviceUtil.dp2px(11f + 4f)

            (pager.parent as ViewGroup).layoutParams.let { params2 ->
                (params2 as MarginLayoutParams).topMargin = marginTop
                params2.bottomMargin = marginBottom
            }

            // Both branches end in setupPager(false), which creates the adapter and layout manager
            // for the first time.
            if (it.bannerParams.visible) {
                loadBanner(false)
            } else {
                bannerImage.visibility = View.GONE
                Handler().post { setupPager(false) }
            }

            if (ctaParams.visible) {
                btnPurchase.visibility = View.VISIBLE
                btnPurchase.text = ctaParams.text
                if (!TextUtils.isEmpty(ctaParams.color)) {
                    ViewCompat.setBackgroundTintList(btnPurchase, ColorStateList.valueOf(ColorUtil.colorWithHexString(ctaParams.color)))
                }
                // The snap view's adapter position is virtual in looping mode, so it is reduced
                // modulo the id count before selection. Example: position 20003 with 4 ids selects
                // templateIds[3].
                btnPurchase.setOnClickListener {
                    val snapView = pagerSnapHelper?.findSnapView(layoutManager)
                    if (snapView != null && templateIds.isNotEmpty()) {
                        val position = pager.getChildAdapterPosition(snapView)
                        if (position >= 0) {
                            onTemplateSelected(position % templateIds.size)
                        }
                    }
                }
            } else {
                btnPurchase.visibility = View.GONE
            }

            // The no-thanks link is shown when its parameters are visible or when the upsell was
            // entered from NORMAL_POST_PCU.
            val fromPostPcu = MDUpsellManager.getInstance().getUpsellFromInternal() == MDUpsellFrom.NORMAL_POST_PCU
            if (!purchaseParams.visible && !fromPostPcu) {
                // Vertical layouts remove the link completely. Horizontal layouts use INVISIBLE,
                // which keeps the space the link occupies.
                if (isVertical) txtNoThanks.visibility = View.GONE else txtNoThanks.visibility = View.INVISIBLE
            } else {
                txtNoThanks.visibility = View.VISIBLE
                // When the link is shown only because of the post-PCU entry, the text and color
                // from the layout file are kept.
                if (purchaseParams.visible) {
                    txtNoThanks.setTextColor(ColorUtil.colorWithHexString(purchaseParams.color))
                    txtNoThanks.text = purchaseParams.text
                }
                txtNoThanks.paint.flags = Paint.UNDERLINE_TEXT_FLAG
                txtNoThanks.paint.isAntiAlias = true
                txtNoThanks.setOnClickListener {
                    // Tapping the link hands control to the activity's back handling.
                    activity?.onBackPressed()
                }
            }

            // The description above the pager is shown only when select_template_desc exists and
            // is visible; otherwise it is removed from the layout.
            val descParam = params["select_template_desc"] as ViewParam?
            if (descParam != null && descParam.visible) {
                txtDesc.visibility = View.VISIBLE
                txtDesc.text = descParam.text
            } else {
                txtDesc.visibility = View.GONE
            }
        }

        stopOnCreateViewTrace()
        return rootView
    }

    /**
     * Performs the same cleanup as release but keeps the objects. The font-cache listener is
     * cleared after super, so a font load that completes later no longer refreshes this fragment's
     * adapter.
     */
    override fun onDestroyView() {
        removeScrollPreDrawListener()
        removeLayoutPreDrawListener()
        resetScrollState()
        handler?.removeCallbacksAndMessages(null)
        super.onDestroyView()
        MDFontCacheManager.getInstance().listener = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            try {
                // A configuration change happened while hidden. The current page is remembered,
                // scroll tracking is locked and the pager is hidden until the rebuild and
                // re-centering finish; scrollToItem clears the lock.
                if (pendingRefresh) {
                    pendingRefresh = false
                    pendingPosition = currentPosition
                    scrollLocked = true
                    if (::pager.isInitialized) {
                        pager.visibility = View.INVISIBLE
                    }

                    // When the pager is not attached there is no pre-draw to wait for, so the
                    // rebuild runs immediately.
                    val shouldDelayScroll = ::pager.isInitialized && activity != null && isAdded && pager.isAttachedToWindow
                    if (!shouldDelayScroll) {
                        updateContentWidth()
                        loadBanner(true)
                        return
                    }

                    // Wait until the pager has been measured again before rebuilding the banner.
                    removeScrollPreDrawListener()
                    // Mirrors ScrollToItemPreDrawListener. Once the pager has a size, it rebuilds
                    // the banner, which leads to setupPager(true) and its delayed scroll back to
                    // pendingPosition. If the fragment is gone by then, it only resets the lock.
                    scrollPreDrawListener = object : ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw(): Boolean {
                            val fragment = this@DynamicViewPagerFragment
                            if (fragment::pager.isInitialized && fragment.pager.width > 0 && fragment.pager.height > 0) {
                                fragment.removeScrollPreDrawListener()
                                if (fragment.activity != null && fragment.isAdded) {
                                    fragment.updateContentWidth()
                                    fragment.loadBanner(true)
                                    return true
                                }
                                fragment.resetScrollState()
                            }
                            return true
                        }
                    }
                    pager.viewTreeObserver.addOnPreDrawListener(scrollPreDrawListener)
                    // Forces a layout pass so that a pre-draw event follows.
                    pager.requestLayout()
                } else if ("custom_print" == DynamicPCUManager.getInstance().productType) {
                    if (adapter != null) adapter!!.notifyDataSetChanged()
                } else {
                    // Otherwise only the snapped page is refreshed. A page whose overlay is a GIF
                    // restarts its GIF instead of being rebound. Any exception in this block,
                    // including from the non-null assertions when no page is attached, is logged
                    // by the catch below.
                    val snapView: View = pagerSnapHelper!!.findSnapView(layoutManager)!!
                    val viewHolder = pager.findContainingViewHolder(snapView) as ImagePagerHolder?
                    if (viewHolder != null) {
                        val pcuView = snapView.findViewById<PCUView>(R.id.pcu_view)
                        if (pcuView != null) {
                            val photoOnTopLayer = pcuView.getViewParams("overlay")
                            if (photoOnTopLayer != null && ImageUtil.isGif(photoOnTopLayer.url)) {
                                pcuView.loadGifOverlay()
                                return
                            }
                        }
                        adapter!!.notifyItemChanged(viewHolder.layoutPosition)
                    }
                }
            } catch (ex: Exception) {
                LoggerUtil.logException("exception:", ex)
            }
        }
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        stopOnViewCreatedTrace()
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        val templateId = upsellActivity!!.templateId
        // Passes the carousel ids and the activity's current template id to resetTemplateLayout
        // before deciding on a refresh.
        DynamicTemplateUtil.resetTemplateLayout(templateIds, templateId)
        // While a deferred rebuild is pending or locked, the refresh is skipped, because the
        // rebuild rebinds the pages itself.
        if (pendingRefresh || scrollLocked) {
            stopOnResumeTrace()
            return
        }
        // The full refresh happens only once the activity has a template id.
        if (adapter != null && !TextUtils.isEmpty(upsellActivity!!.templateId)) {
            adapter!!.notifyDataSetChanged()
        }
        stopOnResumeTrace()
    }

    override fun onPageSelected(isVisible: Boolean) {
        // Each time the page is selected in the host, every carousel page is rebound.
        if (adapter != null) adapter!!.notifyDataSetChanged()
    }

    override fun trackPageView() {
        if (com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.z(McUtils.getInstance())) {
            McTrackingUtils.ampTrackMcMenuCarouselView()
            McTrackingUtils.trackMcMenuTemplateView("template_dynamic")
        }

        val currentProduct = MDUpsellManager.getInstance().currentProduct
        // The tracking string uses the first SKU of the current product. Its configuration and sku
        // are null when there is no product or it has no SKUs.
        var skuInfo: MDProductFactory.MDSKUInfo? = null
        if (currentProduct != null) {
            val skuInfos = currentProduct.skus
            if (skuInfos != null && skuInfos.size > 0) {
                skuInfo = currentProduct.skus[0]
            }
        }
        val sNumber = MDUpsellManager.getInstance().source
        val oNumber = MDUpsellManager.getInstance().orderId
        val sParam = TrackRepository.buildTrackString(
            sNumber,
            oNumber,
            skuInfo?.configuration,
            skuInfo?.sku,
        )
        TrackRepository.trackEventWithScreenParams("enter_screen", "dynamic_template_carousel", sParam)
        val productName = MDUpsellManager.getProductName()
        if (AmplitudeEventHelper.isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.myDealsDesignTemplatesPageDisplayed(productName)
        }
    }

    /**
     * Installs or refreshes the carousel. On a first call (fromConfigChanged false) it creates the
     * adapter and layout manager and jumps to the starting page. On every call it replaces the
     * scroll listener and snap helper, reveals the pager after 100 ms unless scrollLocked is set,
     * hooks font loading and item clicks, and shows the page indicator if configured.
     */
    fun setupPager(fromConfigChanged: Boolean) {
        var indicatorParams: ViewParam? = null
        val dynamicUiCell = selectCell
        val scrollDirection = if (dynamicUiCell != null) dynamicUiCell.params["scroll_direction"] as ViewParam? else null
        val isVertical = scrollDirection != null && JSONUtil.optBoolean(scrollDirection.json, "vertical", false)
        val ids = templateIds
        // A first setup creates the adapter and layout manager. A rebuild keeps both and, 500 ms
        // later, registers a ScrollToItemPreDrawListener that scrolls to pendingPosition (when
        // set) or currentPosition once the pager has been measured.
        if (!fromConfigChanged) {
            adapter = ImagePagerAdapter(this, ids)
            adapter!!.vertical = isVertical
            pager.adapter = adapter
            layoutManager = if (isVertical) ScrollLayoutManager(this, isVertical) else ScrollLayoutManager(this, isVertical)
            if (!isVertical) {
                layoutManager!!.orientation = LinearLayoutManager.HORIZONTAL
            }
            pager.layoutManager = layoutManager
        } else {
            pager.postDelayed({
                removeLayoutPreDrawListener()
                layoutPreDrawListener = ScrollToItemPreDrawListener(this, if (pendingPosition >= 0) pendingPosition else currentPosition)
                pager.viewTreeObserver.addOnPreDrawListener(layoutPreDrawListener)
                pager.requestLayout()
            }, 500L)
        }

        // The id is empty unless the host asked to keep or restore TemplateManager's current
        // template.
        val templateId = if (keepCurrentTemplate || restoreCurrentTemplate) TemplateManager.getInstance().currentTemplateId else ""
        // A start position is only needed when there are at least two ids; a single page always
        // sits at position 0.
        if (ids.size > 1) {
            var startPosition = 0
            if (keepCurrentTemplate || restoreCurrentTemplate) {
                if (ids.contains(templateId)) {
                    startPosition = ids.indexOf(templateId)
                } else {
                    // Fall back to any template of the same group that is in the carousel.
                    val manager = DynamicPCUManager.getInstance()
                    // relatedIds holds the current id and every template title sharing its
                    // layoutOverride group. Because it is a HashSet, when several of those titles
                    // are in the carousel the chosen one is whichever the set yields first. With
                    // no match, startPosition stays 0.
                    val relatedIds = HashSet<String>()
                    if (!TextUtils.isEmpty(templateId) && manager.getTemplate(templateId) != null) {
                        relatedIds.add(templateId)
                        val groupName = manager.getTemplate(templateId).layoutOverride
                        val templates = manager.templates
                        if (templates != null && templates.size > 0) {
                            for (template in manager.templates.values) {
                                if (template != null && TextUtils.equals(groupName, template.layoutOverride)) {
                                    relatedIds.add(template.title)
                                }
                            }
                        }
                    }
                    for (relatedId in relatedIds) {
                        if (ids.contains(relatedId)) {
                            startPosition = ids.indexOf(relatedId)
                            break
                        }
                    }
                }
            }
            // Example: with 4 ids and startPosition 2 the first position is 20002, and 20002 % 4 =
            // 2 maps back to the chosen template.
            if (!fromConfigChanged) {
                // Start deep inside the looping range so the carousel can scroll both ways.
                pager.scrollToPosition(ids.size * 5000 + startPosition)
            }
        }

        // Kept invisible until the 100 ms block below runs, and left hidden then if scrollLocked
        // is still set.
        pager.visibility = View.INVISIBLE
        // The previous listener is removed first, so repeated setupPager calls do not stack scroll
        // listeners.
        pagerScrollListener?.let { pager.removeOnScrollListener(it) }
        pagerScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // On every idle state with no lock, the snapped page's adapter position becomes
                // currentPosition, which the snap helper's next fling starts from, and that page's
                // GIF overlay is started.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !scrollLocked) {
                    pagerSnapHelper?.findSnapView(layoutManager)?.let { v ->
                        currentPosition = pager.getChildAdapterPosition(v)
                        val pcuView = v.findViewById<PCUView>(R.id.pcu_view)
                        pcuView?.loadGifOverlay()
                    }
                }
            }
        }
        pager.addOnScrollListener(pagerScrollListener!!)

        // A new snap helper is created on each call, so its cached orientation helpers always
        // belong to the layout manager installed now.
        pagerSnapHelper = CustomPagerSnapHelper()
        if (handler == null) {
            handler = Handler()
        }

        handler!!.postDelayed({
            if (!isVertical) {
                // onFlingListener is cleared first because attachToRecyclerView throws when
                // another fling listener is already set. Vertical pagers get no snapping.
                pager.onFlingListener = null
                pagerSnapHelper?.attachToRecyclerView(pager)
            }
            if (!scrollLocked) {
                pager.visibility = View.VISIBLE
            }
        }, 100L)

        // When some of the product's fonts are still loading, all pages are rebound once the font
        // cache reports completion, so the previews pick up the fonts.
        val fontList = DynamicTemplateManager.getInstance().fontUrlsByProduct[DynamicPCUManager.getInstance().productType] as MutableList<String?>?
        if (!MDFontCacheManager.getInstance().areAllLoaded(fontList)) {
            MDFontCacheManager.getInstance().listener = object : MDFontCacheManager.IFontCacheListener {
                override fun onCompleted() {
                    adapter?.notifyDataSetChanged()
                }
            }
        }

        ItemClickSupport.addTo(pager).mOnItemClickListener = DynamicFragmentCallbacks(this)
        // dynamicUiCell is asserted non-null here. The indicator is attached only when the cell
        // has an indicator object whose visible flag is set.
        val pagerIndicatorConfig = dynamicUiCell!!.json.optJSONObject("indicator")
        if (pagerIndicatorConfig != null) {
            indicatorParams = ViewParam(pagerIndicatorConfig)
        }
        if (indicatorParams != null && indicatorParams.visible) {
            pagerIndicator.visibility = View.VISIBLE
            pagerIndicator.attachToPager(pager, GiftRecyclerViewAttach())
        }
    }

    /**
     * Item decoration that adds no horizontal offset; page spacing comes from the margins set on
     * each item's container.
     */
    inner class SpaceItemDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.right = 0
            outRect.left = 0
        }
    }

    /**
     * Renders each template id as a PCUView preview sized from the pager's measured size. items is
     * the fragment's templateIds list itself, and positions beyond items.size are mapped back with
     * getRealPosition.
     */
    class ImagePagerAdapter(
        val fragment: DynamicViewPagerFragment,
        val items: ArrayList<String>,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Set by setupPager right after construction and before the adapter is bound. It selects
         * the sizing branch and disables looping in getItemCount.
         */
        var vertical: Boolean = false

        /**
         * Overlay of the first template, resolved once and reused so every vertical page gets the
         * same aspect ratio.
         */
        var cachedOverlay: DynamicOverlay? = null
        /**
         * These limits are read from the current PCU template; 0 means unset. An unset
         * minWidthRatio falls back to 0.78, an unset minHeightRatio to 0.6, an unset maxScaleWidth
         * skips the height-based cap, and an unset maxScaleHeight adds nothing to the margin.
         */
        var maxScaleWidth = 0f
        var maxScaleHeight = 0f
        var minWidthRatio = 0f
        var minHeightRatio = 0f

        init {
            val template = DynamicPCUManager.getInstance().getCurrentPcu()
            if (template != null) {
                maxScaleWidth = template.maxScaleWidth.toFloat()
                maxScaleHeight = template.maxScaleHeight.toFloat()
                minWidthRatio = template.minWidthRatio.toFloat()
                minHeightRatio = template.minHeightRatio.toFloat()
            }
        }

        /**
         * Inflates a page and computes its first size from the parent's current size.
         * onBindViewHolder repeats the same sizing whenever the parent size changes, using the
         * maximum content width instead of the screen width.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(fragment.activity).inflate(R.layout.md_item_upsell_template, parent, false)
            val size = items.size
            val holder = ImagePagerHolder(view)
            holder.overlayMap = HashMap()
            holder.parentView = parent
            holder.contentView = view
            val templateContainer = view.findViewById<FrameLayout>(R.id.template_container)
            holder.templateContainer = templateContainer
            val loadingView = view.findViewById<ProgressBar>(R.id.loading)
            val photoOverlay = view.findViewById<ImageView>(R.id.photo_overlay)
            val photoViewLayout = view.findViewById<RelativeLayout>(R.id.photo_view_layout)
            val descLayout = view.findViewById<LinearLayout>(R.id.desc_layout)
            holder.descLayout = descLayout
            holder.holderWidth = parent.width
            holder.holderHeight = parent.height

            // In vertical mode the page keeps the parent's width, and its height follows the
            // cached overlay's width-to-height ratio.
            if (vertical) {
                if (cachedOverlay == null) {
                    val templateId = items[0]
                    val dynamicItem = DynamicItemManager.getInstance().getOrCreateItem(templateId)
                    val defaultTemplate: DynamicTemplate? = DynamicPCUManager.getInstance().getTemplate(templateId)
                    var photoFrame: DynamicLayout? = DynamicPCUManager.getInstance().getLayout(dynamicItem.templateName, dynamicItem.layoutId)
                    if (photoFrame == null) {
                        photoFrame = defaultTemplate!!.findLayoutByName(defaultTemplate.defaultLayoutName)
                    }
                    cachedOverlay = resolveOverlay(dynamicItem, photoFrame!!, defaultTemplate)
                }

                val overlay = cachedOverlay
                if (overlay != null) {
                    holder.holderHeight = (holder.holderWidth / overlay.width * overlay.height).toInt()
                }
                (view.layoutParams as MarginLayoutParams).height = holder.holderHeight
            } else {
                // The screen width is used as the reference width; on folded devices it is
                // replaced by 600 dp.
                var screenWidth = DeviceUtil.getScreenWidth(parent.context)
                if (DeviceUtil.isFoldedDevice(AppInfo.getApplication())) {
                    screenWidth = DeviceUtil.dipToPixels(600f)
                }
                val nextPeekRatio: Float
                // With several templates the page width is capped at ratio × reference width and,
                // when maxScaleWidth is set, at height × maxScaleWidth. A single template keeps
                // the full parent width.
                if (size > 1) {
                    val maxTemplateWidth = (screenWidth * (if (minWidthRatio > 0f) minWidthRatio else 0.78f)).toInt()
                    if (holder.holderWidth > maxTemplateWidth) {
                        holder.holderWidth = maxTemplateWidth
                    }
                    if (maxScaleWidth > 0f) {
                        val maxWidthByHeight = (holder.holderHeight * maxScaleWidth).toInt()
                        if (holder.holderWidth > maxWidthByHeight) {
                            holder.holderWidth = maxWidthByHeight
                        }
                    }
                    nextPeekRatio = if (minHeightRatio > 0f) minHeightRatio else 0.6f
                } else {
                    nextPeekRatio = 0.6f
                }

                val cellWidth = holder.holderWidth
                val sideSpace = (screenWidth - cellWidth) / 2
                val horizontalGapWidth = (screenWidth * 0.065f).toInt()
                // Computes the side margins that let neighbouring pages peek in. Example: screen
                // 1080, parent 1080 × 1200, limits unset: the width caps at 842, sideSpace = (1080
                // - 842) / 2 = 119, the gap is 70, max(119 × 0.6, 70) = 71.4 truncates to 71, and
                // (119 - 71) / 2 = 24 px of margin on each side.
                val basePaddingHorizontal = (sideSpace - (max(sideSpace * nextPeekRatio, horizontalGapWidth.toFloat()) + cellWidth * maxScaleHeight).toInt()) / 2

                val containerParams = templateContainer.layoutParams as MarginLayoutParams
                containerParams.width = holder.holderWidth
                containerParams.leftMargin = basePaddingHorizontal
                containerParams.rightMargin = basePaddingHorizontal
                view.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                templateContainer.layoutParams = containerParams

                val descParams = descLayout.layoutParams as MarginLayoutParams
                descParams.width = holder.holderWidth
                descParams.leftMargin = basePaddingHorizontal
                descParams.rightMargin = basePaddingHorizontal
                descLayout.layoutParams = descParams
            }

            // All optional parts start hidden; onBindViewHolder shows the ones its configuration
            // needs.
            loadingView.visibility = View.GONE
            photoOverlay.visibility = View.GONE
            photoViewLayout.visibility = View.GONE
            descLayout.visibility = View.GONE
            return holder
        }

        /**
         * Reveals the description row only for the socks layout. The other description modes set
         * their visibility directly in onBindViewHolder.
         */
        fun showDescLayout(holder: ImagePagerHolder) {
            if (fragment.selectCell!!.params.containsKey("socks_overlay_desc") &&
                (fragment.selectCell.params["socks_overlay_desc"] as ViewParam).visible
            ) {
                holder.descLayout.visibility = View.VISIBLE
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val dynamicUiCell = fragment.selectCell
            // getRealPosition returns -1 only when items is empty, so nothing is bound in that
            // case.
            if (getRealPosition(holder) < 0) return

            val h = holder as ImagePagerHolder
            val templateTitle: String

            val holderWidth = h.holderWidth
            val displayView: View = h.parentView
            val overlaysMap = h.overlayMap
            val descLayout = h.descLayout
            val templateContainer = h.templateContainer

            // The parent size can change after the holder is created, for example after a rebuild,
            // so the sizing from onCreateViewHolder is redone with the new dimensions.
            if (holderWidth != displayView.width || h.holderHeight != displayView.height) {
                val size = items.size
                val contentView = h.contentView
                h.holderWidth = displayView.width
                h.holderHeight = displayView.height
                if (vertical) {
                    if (cachedOverlay == null) {
                        val templateId = items[0]
                        val dynamicItem = DynamicItemManager.getInstance().getOrCreateItem(templateId)
                        val defaultTemplate: DynamicTemplate? = DynamicPCUManager.getInstance().getTemplate(templateId)
                        var photoFrame: DynamicLayout? = DynamicPCUManager.getInstance().getLayout(dynamicItem.templateName, dynamicItem.layoutId)
                        if (photoFrame == null) {
                            photoFrame = defaultTemplate!!.findLayoutByName(defaultTemplate.defaultLayoutName)
                        }
                        cachedOverlay = resolveOverlay(dynamicItem, photoFrame!!, defaultTemplate)
                    }

                    val overlay = cachedOverlay
                    if (overlay != null) {
                        h.holderHeight = (h.holderWidth / overlay.width * overlay.height).toInt()
                    }
                    (contentView.layoutParams as MarginLayoutParams).height = h.holderHeight
                } else {
                    val maxWidth = DeviceExtUtil.getMaxContentWidth(displayView.context)
                    val nextPeekRatio: Float
                    if (size > 1) {
                        val maxTemplateWidth = (maxWidth * (if (minWidthRatio > 0f) minWidthRatio else 0.78f)).toInt()
                        if (h.holderWidth > maxTemplateWidth) {
                            h.holderWidth = maxTemplateWidth
                        }
                        if (maxScaleWidth > 0f) {
                            val maxWidthByHeight = (h.holderHeight * maxScaleWidth).toInt()
                            if (h.holderWidth > maxWidthByHeight) {
                                h.holderWidth = maxWidthByHeight
                            }
                        }
                        nextPeekRatio = if (minHeightRatio > 0f) minHeightRatio else 0.6f
                    } else {
                        nextPeekRatio = 0.6f
                    }

                    val cellWidth = h.holderWidth
                    val sideSpace = (maxWidth - cellWidth) / 2
                    val horizontalGapWidth = (maxWidth * 0.065f).toInt()
                    val basePaddingHorizontal = (sideSpace - (max(sideSpace * nextPeekRatio, horizontalGapWidth.toFloat()) + cellWidth * maxScaleHeight).toInt()) / 2

                    val containerParams = templateContainer.layoutParams as MarginLayoutParams
                    containerParams.width = h.holderWidth
                    containerParams.leftMargin = basePaddingHorizontal
                    containerParams.rightMargin = basePaddingHorizontal
                    contentView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    templateContainer.layoutParams = containerParams

                    val descParams = descLayout.layoutParams as MarginLayoutParams
                    descParams.width = h.holderWidth
                    descParams.leftMargin = basePaddingHorizontal
                    descParams.rightMargin = basePaddingHorizontal
                    descLayout.layoutParams = descParams
                }
            }

            // The real index picks the carousel id. A non-empty start template id for it replaces
            // it as the id to render.
            var fTemplateId = items[getRealPosition(h)]
            val startTemplateId = DynamicPCUManager.getStartTemplateId(fTemplateId)
            if (!TextUtils.isEmpty(startTemplateId)) {
                fTemplateId = startTemplateId
            }

            // The design variant's item takes over the state of the base item and is re-pointed at
            // the design template with its existing layout, so the preview shows the design
            // version.
            if (fragment.useDifferentDesign) {
                val dynamicItemA = DynamicItemManager.getInstance().getOrCreateItem(fTemplateId)
                val templateIdB = DynamicPCUManager.getInstance().getDesignTemplateId(fTemplateId)
                val dynamicItemB = DynamicItemManager.getInstance().getOrCreateItem(templateIdB)
                dynamicItemB.copyFrom(dynamicItemA)
                dynamicItemB.setTemplateAndLayout(templateIdB, dynamicItemB.layoutId)
                fTemplateId = templateIdB
            }

            val dynamicItem = DynamicItemManager.getInstance().getOrCreateItem(fTemplateId)
            val defaultTemplate = DynamicPCUManager.getInstance().getTemplate(dynamicItem.templateName)
            val photoFrame = DynamicPCUManager.getInstance().getLayout(dynamicItem.templateName, dynamicItem.layoutId)
            // The item's templateName is preferred as the title when it is set and differs from
            // the resolved id.
            templateTitle = if (!TextUtils.isEmpty(dynamicItem.templateName) && !TextUtils.equals(fTemplateId, dynamicItem.templateName)) {
                dynamicItem.templateName
            } else {
                fTemplateId
            }
            // Nothing is rebuilt unless both the template and its layout resolve.
            if (defaultTemplate != null && photoFrame != null) {
                // The tag stores the carousel id from items, not the resolved or design id.
                templateContainer.tag = items[getRealPosition(h)]
                templateContainer.removeAllViews()
                overlaysMap.clear()

                // The socks layout shows two equal-weight columns, front and back, each with a
                // bold heading over a one-line description. Every text auto-sizes between 6 and 16
                // sp.
                if (dynamicUiCell!!.params.containsKey("socks_overlay_desc") && (dynamicUiCell.params["socks_overlay_desc"] as ViewParam).visible) {
                    descLayout.layoutParams.height = DeviceUtil.dp2px(36f)
                    descLayout.removeAllViews()
                    descLayout.gravity = Gravity.CENTER
                    val itemLayout = LinearLayout(fragment.context)
                    itemLayout.orientation = LinearLayout.HORIZONTAL
                    val frontLayout = LinearLayout(fragment.context)
                    frontLayout.orientation = LinearLayout.VERTICAL
                    frontLayout.gravity = Gravity.CENTER
                    val frontDesc = TextView(fragment.context)
                    frontDesc.setText(R.string.TXT_SOCKS_FRONT)
                    frontDesc.includeFontPadding = false
                    frontDesc.setTypeface(null, Typeface.BOLD)
                    frontDesc.gravity = Gravity.CENTER
                    frontDesc.textSize = 14f
                    frontDesc.maxLines = 1
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(frontDesc, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                        frontDesc,
                        6,
                        16,
                        1,
                        TypedValue.COMPLEX_UNIT_SP,
                    )

                    // The front column carries the back description text but is INVISIBLE, so both
                    // columns measure the same height while only the back column shows a second
                    // line.
                    val frontDescAbout = TextView(fragment.context)
                    frontDescAbout.textSize = 14f
                    frontDescAbout.setText(R.string.TXT_SOCKS_BACK_DESC)
                    frontDescAbout.includeFontPadding = false
                    frontDescAbout.gravity = Gravity.CENTER
                    frontDescAbout.visibility = View.INVISIBLE
                    frontDescAbout.maxLines = 1
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(frontDescAbout, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                        frontDescAbout,
                        6,
                        16,
                        1,
                        TypedValue.COMPLEX_UNIT_SP,
                    )
                    val frontParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                    )
                    frontParams.bottomMargin = DeviceUtil.dp2px(2f)
                    frontLayout.addView(frontDesc, frontParams)
                    frontLayout.addView(
                        frontDescAbout,
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                        ),
                    )

                    val backLayout = LinearLayout(fragment.context)
                    backLayout.orientation = LinearLayout.VERTICAL
                    backLayout.gravity = Gravity.CENTER
                    val backDesc = TextView(fragment.context)
                    backDesc.setText(R.string.TXT_SOCKS_BACK)
                    backDesc.includeFontPadding = false
                    backDesc.setTypeface(null, Typeface.BOLD)
                    backDesc.gravity = Gravity.CENTER
                    backDesc.textSize = 14f
                    backDesc.maxLines = 1
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(backDesc, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                        backDesc,
                        6,
                        16,
                        1,
                        TypedValue.COMPLEX_UNIT_SP,
                    )

                    val backDescAbout = TextView(fragment.context)
                    backDescAbout.textSize = 14f
                    backDescAbout.includeFontPadding = false
                    backDescAbout.setText(R.string.TXT_SOCKS_BACK_DESC)
                    backDescAbout.gravity = Gravity.CENTER
                    backDescAbout.maxLines = 1
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(backDescAbout, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                        backDescAbout,
                        6,
                        16,
                        1,
                        TypedValue.COMPLEX_UNIT_SP,
                    )
                    backLayout.addView(
                        backDesc,
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                        ),
                    )
                    backLayout.addView(
                        backDescAbout,
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                        ),
                    )
                    itemLayout.addView(
                        frontLayout,
                        LinearLayout.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            1f,
                        ),
                    )
                    itemLayout.addView(
                        backLayout,
                        LinearLayout.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            1f,
                        ),
                    )
                    val itemParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                    )
                    itemParams.gravity = Gravity.CENTER
                    descLayout.addView(itemLayout, itemParams)
                    // Left INVISIBLE here; showDescLayout at the end of the bind makes it visible.
                    descLayout.visibility = View.INVISIBLE
                }

                // The common description is shown only for editable templates. Non-editable ones
                // keep the 36 dp row, but invisible, so the page size stays the same.
                val descParams = dynamicUiCell.params["common_overlay_desc"] as ViewParam?
                if (descParams != null && descParams.visible) {
                    descLayout.layoutParams.height = DeviceUtil.dp2px(36f)
                    if (defaultTemplate.isEditable) {
                        descLayout.removeAllViews()
                        val desc = TextView(fragment.context)
                        desc.text = descParams.text
                        desc.includeFontPadding = false
                        desc.setTypeface(null, Typeface.BOLD)
                        desc.gravity = Gravity.CENTER
                        desc.textSize = 14f
                        desc.maxLines = 1
                        TextViewCompat.setAutoSizeTextTypeWithDefaults(desc, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
                        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                            desc,
                            6,
                            16,
                            1,
                            TypedValue.COMPLEX_UNIT_SP,
                        )
                        descLayout.gravity = Gravity.CENTER_HORIZONTAL
                        descLayout.addView(desc)
                        descLayout.visibility = View.VISIBLE
                    } else {
                        descLayout.visibility = View.INVISIBLE
                    }
                } else if (fragment.showTemplateDesc && fragment.templateIds.size > 3) {
                    descLayout.removeAllViews()
                    val desc = TextView(fragment.context)
                    desc.text = DynamicTemplateUtil.getCurrentGroupDesc(defaultTemplate.title)
                    desc.gravity = Gravity.CENTER
                    desc.textSize = 12f
                    descLayout.layoutParams.height = DeviceUtil.dp2px(36f)
                    descLayout.gravity = Gravity.CENTER_HORIZONTAL
                    descLayout.addView(desc)
                    descLayout.visibility = View.VISIBLE
                }

                // Single-page templates get one PCUView sized to the holder minus the description
                // row's height.
                val pages = defaultTemplate.pages
                if (pages == null || pages.isEmpty()) {
                    val width = h.holderWidth
                    val height = h.holderHeight - descLayout.layoutParams.height
                    val params = createOverlayParams(templateTitle, width, height, null)
                    h.pcuView = createPcuView(
                        defaultTemplate,
                        params,
                        DynamicViewManager.getPhotoSlotIds(dynamicItem.templateName, dynamicItem.layoutId),
                        DynamicViewManager.getCaptionSlotIds(dynamicItem.templateName, dynamicItem.layoutId),
                        true,
                    )
                    // The fixed id lets onHiddenChanged and the scroll listener find this view in
                    // the snapped page.
                    h.pcuView!!.setId(R.id.pcu_view)
                    // The overlay is centered in the container, and the description is pulled up
                    // by half the slack. Example: height 1000 and overlay height 800 give
                    // marginTop 100, so the description gets a top margin of -100.
                    if (descLayout.layoutParams.height > 0) {
                        val overlayHeight = params!!["overlay_layout"]!!.height
                        templateContainer.layoutParams.height = height
                        templateContainer.addView(h.pcuView)
                        val marginTop = (height - overlayHeight) / 2
                        (descLayout.layoutParams as MarginLayoutParams).topMargin = -marginTop
                    } else {
                        templateContainer.addView(h.pcuView)
                    }

                    // Square templates get a 78 dp burst image at the end edge, placed 20 dp above
                    // the overlay's top margin.
                    if (defaultTemplate.isSquare && params != null && params.containsKey("overlay_layout")) {
                        val burstView = ImageView(fragment.context)
                        burstView.setImageResource(R.drawable.panorama_mug_burst)
                        val burstSize = DeviceUtil.dp2px(78f)
                        val burstParams = FrameLayout.LayoutParams(burstSize, burstSize)
                        burstParams.gravity = Gravity.END
                        burstParams.topMargin = params["overlay_layout"]!!.topMargin - DeviceUtil.dp2px(20f)
                        templateContainer.addView(burstView, burstParams)
                    }
                    showDescLayout(h)
                } else {
                    // Multi-page templates get one PCUView per page, laid out side by side or
                    // stacked by each page's position fractions.
                    var totalWidth = 0
                    var totalHeight = 0
                    for (page in defaultTemplate.pages) {
                        // A page's size is its width and height fractions of the holder, rounded
                        // up. Example: holder width 842 and page.width 0.5 give 421.
                        val width = ceil((h.holderWidth.toFloat() * page.width.toFloat()).toDouble()).toInt()
                        val height = ceil(((h.holderHeight - descLayout.layoutParams.height).toFloat() * page.height.toFloat()).toDouble()).toInt()
                        var params = createOverlayParams(templateTitle, width, height, page)

                        val pageViewWidth = (params!!["overlay_layout"] as PCUView.ViewParams).width
                        val pageViewHeight = (params["overlay_layout"] as PCUView.ViewParams).height - 1
                        totalWidth += pageViewWidth
                        totalHeight += pageViewHeight

                        // The first params call only measures the overlay. Params are then rebuilt
                        // at the measured size, with the height reduced by one pixel, so the view
                        // matches the overlay exactly.
                        params = createOverlayParams(templateTitle, pageViewWidth, pageViewHeight, page)
                        val pcuView = createPcuView(
                            defaultTemplate,
                            params,
                            DynamicViewManager.getPhotoSlotIds(dynamicItem.templateName, dynamicItem.layoutId),
                            DynamicViewManager.getCaptionSlotIds(dynamicItem.templateName, dynamicItem.layoutId),
                            page.editable,
                        )
                        // Only editable pages become h.pcuView; when several pages are editable,
                        // the last one is kept.
                        if (page.editable) {
                            h.pcuView = pcuView
                        }
                        overlaysMap[page.name] = pcuView
                        if (pcuView != null) {
                            templateContainer.addView(pcuView, MarginLayoutParams(pageViewWidth, pageViewHeight))
                        }
                    }
                    // Any space the pages leave is split evenly as padding. Example: holder width
                    // 842 and pages totalling 800 give 21 px on each side.
                    val paddingHorizontal = if (totalWidth < h.holderWidth) h.holderWidth - totalWidth else 0
                    val paddingVertical = if (totalHeight < h.holderHeight - descLayout.layoutParams.height) {
                        h.holderHeight - descLayout.layoutParams.height - totalHeight
                    } else {
                        0
                    }
                    templateContainer.setPadding(
                        paddingHorizontal / 2,
                        paddingVertical / 2,
                        paddingHorizontal / 2,
                        paddingVertical / 2,
                    )
                    // Example: two side-by-side pages 599 px tall give totalHeight 1198, so the
                    // container height is 1198 / 2 = 599.
                    templateContainer.layoutParams.height = totalHeight / defaultTemplate.pages.size
                    // Each page is offset by its posX and posY fractions of the summed width and
                    // height, rounded up. Example: totalWidth 842 and posX 0.5 give a left margin
                    // of 421.
                    for (pageName in overlaysMap.keys) {
                        val pcuView = overlaysMap[pageName]
                        val dynamicPage = defaultTemplate.findPageByName(pageName)
                        (pcuView!!.layoutParams as MarginLayoutParams).leftMargin =
                            ceil((totalWidth.toFloat() * dynamicPage.posX.toFloat()).toDouble()).toInt()
                        (pcuView.layoutParams as MarginLayoutParams).topMargin =
                            ceil((totalHeight.toFloat() * dynamicPage.posY.toFloat()).toDouble()).toInt()
                    }
                    showDescLayout(h)
                }
            }
        }

        /**
         * Creates a PCUView through DynamicViewManager with the given slots. The first ViewFlag
         * value is the editable argument, and overlayOnTop follows the template's isRotatable
         * flag. Returns whatever createViewById returns, which may be null.
         */
        fun createPcuView(
            dynamicTemplate: DynamicTemplate,
            paramsMap: HashMap<String?, PCUView.ViewParams?>?,
            photoViewSlots: ArrayList<String?>,
            captionSlots: ArrayList<String?>,
            editable: Boolean,
        ): PCUView? {
            val flag = PCUView.ViewFlag(
                editable,
                false,
                false,
                false,
            )
            flag.overlayOnTop = dynamicTemplate.isRotatable
            return DynamicViewManager.getInstance().createViewById(
                fragment.activity,
                dynamicTemplate.title,
                paramsMap,
                photoViewSlots,
                captionSlots,
                flag,
                object : PCUView.IPageListener {
                    override fun onCaptionClicked(view: PCUView, t: String?) {
                    }

                    // Adds the template description text to the page's parent after the current
                    // layout pass, and only when template_desc is visible.
                    override fun onAllPhotosLoaded(view: PCUView) {
                        val descParam = fragment.selectCell!!.params["template_desc"] as ViewParam?
                        if (descParam != null && descParam.visible) {
                            view.post {
                                val parentLayout = view.parent as? ViewGroup
                                if (parentLayout != null) {
                                    val desc = TextView(fragment.context)
                                    desc.text = descParam.text
                                    desc.gravity = Gravity.CENTER
                                    parentLayout.addView(desc)
                                }
                            }
                        }
                    }

                    // Every carousel preview is locked as soon as loading starts, so it cannot be
                    // edited or touched; selection happens through the CTA button or item clicks.
                    override fun onLoadStarted(view: PCUView) {
                        view.setEditable(false)
                        view.isEnabled = false
                        view.touchEnabled = false
                    }

                    override fun onPhotoEditRequested(view: PCUView, t: String?, helper: MDPhotoEditHelper?) {
                    }

                    override fun onPhotoSelected(view: PCUView, photoSlotId: String?) {
                    }

                    override fun onLoadFailed(view: PCUView) {
                    }
                },
            )
        }

        // With two or more templates the horizontal carousel loops endlessly.
        override fun getItemCount(): Int {
            return if (items.size < 2 || vertical) items.size else Int.MAX_VALUE
        }

        /**
         * Maps a virtual position back to an index into items. Example: layoutPosition 20002 with
         * 4 items gives 2. Returns -1 when items is empty.
         */
        fun getRealPosition(holder: RecyclerView.ViewHolder): Int {
            return if (!items.isEmpty()) {
                holder.layoutPosition % items.size
            } else {
                -1
            }
        }

        companion object {

            /**
             * Picks the overlay for a layout in this order: the layout's selectTemplateOverlay;
             * the sub-overlay whose key equals the item's cachedKey; the layout's own overlay; and
             * finally the PCU template's default overlay for its page count and version, which
             * requires dynamicPCU to be non-null.
             */
            fun resolveOverlay(
                dynamicItem: DynamicItem,
                photoFrame: DynamicLayout,
                dynamicPCU: DynamicTemplate?,
            ): DynamicOverlay? {
                if (!TextUtils.isEmpty(photoFrame.selectTemplateOverlay)) {
                    return DynamicPCUManager.getInstance().getOverlay(dynamicPCU, photoFrame.selectTemplateOverlay)
                }

                var overlayName: String? = null
                if (!TextUtils.isEmpty(dynamicItem.cachedKey) && photoFrame is DynamicLayoutWithOverlays) {
                    overlayName = photoFrame.subOverlays.firstOrNull { subOverlay -> subOverlay.key == dynamicItem.cachedKey }?.value
                }
                if (TextUtils.isEmpty(overlayName)) {
                    overlayName = photoFrame.overlay
                }
                if (!TextUtils.isEmpty(overlayName)) {
                    return DynamicPCUManager.getInstance().getOverlay(dynamicPCU, overlayName)
                }
                return DynamicPCUManager.getInstance().getDefaultOverlay(dynamicPCU!!.pageCount, dynamicPCU.version, dynamicPCU)
            }

            /**
             * Builds the PCUView parameter map for a template drawn at templateWidth ×
             * templateHeight, optionally for one page. Returns null when the template is unknown
             * or no overlay resolves.
             */
            fun createOverlayParams(
                fTemplateId: String,
                templateWidth: Int,
                templateHeight: Int,
                templatePage: DynamicPage?,
            ): HashMap<String?, PCUView.ViewParams?>? {
                val dynamicItem = DynamicItemManager.getInstance().getOrCreateItem(fTemplateId)
                val dynamicPCU = DynamicPCUManager.getInstance().getTemplate(fTemplateId)
                var photoFrame: DynamicLayout? = DynamicPCUManager.getInstance().getLayout(dynamicItem.templateName, dynamicItem.layoutId)

                if (dynamicPCU != null) {
                    var overlayPaged: DynamicOverlay? = null
                    var photoFramePaged: DynamicLayout? = null
                    if (templatePage != null) {
                        val suffix = templatePage.suffix
                        // For a page, the layout named layoutId + page suffix and the overlay
                        // named base overlay + suffix are looked up first.
                        photoFramePaged = dynamicPCU.findLayoutByName(dynamicItem.layoutId + suffix)
                        overlayPaged = DynamicPCUManager.getInstance().getOverlay(dynamicPCU, photoFrame!!.overlay + suffix)
                    }

                    if (photoFrame == null) {
                        photoFrame = dynamicPCU.findLayoutByName(dynamicPCU.defaultLayoutName)
                    }

                    // The unsuffixed layout is used instead when no suffixed layout exists, or
                    // when the item's layout id already ends with the suffix.
                    if (photoFramePaged == null || photoFrame!!.layoutId.endsWith(templatePage!!.suffix)) {
                        photoFramePaged = photoFrame
                    }

                    if (photoFramePaged != null) {
                        val overlay = resolveOverlay(dynamicItem, photoFramePaged, dynamicPCU)
                        // The overlay found by resolveOverlay replaces the suffixed one under the
                        // same two conditions.
                        if (overlayPaged == null || photoFramePaged.overlay.endsWith(templatePage!!.suffix)) {
                            overlayPaged = overlay
                        }
                        if (overlayPaged != null) {
                            val overlayUrl = overlayPaged.url
                            val sampleUrl = if (!TextUtils.isEmpty(overlayPaged.sampleUrl)) {
                                overlayPaged.sampleUrl
                            } else {
                                overlayUrl
                            }
                            // The template's origin is the overlay's width and height, its frame
                            // is the overlay's rectangle, colors come from the overlay's margins,
                            // and freeTransforms is a new list holding the overlay's entries.
                            val template = PhotoFrameTemplate()
                            template.originX = overlayPaged.width.toInt()
                            template.originY = overlayPaged.height.toInt()
                            template.frame = RectF(
                                overlayPaged.left,
                                overlayPaged.top,
                                overlayPaged.right,
                                overlayPaged.bottom,
                            )
                            template.colors = overlayPaged.margins
                            template.freeTransforms = ArrayList(overlayPaged.freeTransforms)
                            return DynamicViewManager.buildViewParamMapForId(
                                fTemplateId,
                                sampleUrl,
                                templateWidth,
                                templateHeight,
                                template,
                            )
                        }
                    }
                }
                return null
            }
        }
    }

    /**
     * Caches the views and sizes of one carousel page. holderWidth and holderHeight store the
     * parent size the page was last laid out for, and onBindViewHolder compares them to decide
     * whether to resize. overlayMap maps page names to their PCUViews for multi-page templates.
     */
    class ImagePagerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var pcuView: PCUView? = null
        lateinit var templateContainer: FrameLayout
        var holderWidth: Int = 0
        var holderHeight: Int = 0
        lateinit var parentView: ViewGroup
        lateinit var overlayMap: HashMap<String?, PCUView?>
        lateinit var descLayout: LinearLayout
        lateinit var contentView: View
    }
}
