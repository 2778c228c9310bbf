/*
 * Hosts the thumbnail grid for ReviewPhotoActivity. onCreateView inflates the layout, falls back
 * to the hosting activity when reviewActivity is unset, and sizes a TwoWayGridView into square
 * cells from the screen width. It binds the activity's adapter to the grid, shows the progress bar
 * and attaches layout and click listeners. The activity later hides progressBar and calls release
 * on destroy. photoPaths reads item paths back out of the same adapter.
 */
package com.alnoro.jallator.workflow.pages.reviewphoto

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.alnoro.jallator.FBYBaseFragment
import com.alnoro.jallator.tools.SelfServiceUtil
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.account.LayoutChangeListener
import com.zalrolix.fpie.R
import com.zalrolix.fplib.workflow.selectphoto.common.GridView.TwoWayGridView
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.utils.dp2Px
import app.listeners2.MultiListener

class ReviewPhotoFragment : FBYBaseFragment(), SelfServiceUtil.IPreviewCallBack {
    var reviewActivity: ReviewPhotoActivity? = null
    var gridView: TwoWayGridView? = null
    var progressBar: ProgressBar? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        startOnCreateViewTrace(savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_review_photo, container, false)
        // Any exception during setup is logged and the view is still returned, possibly with
        // gridView or progressBar left unset.
        try {
            // When the framework recreates the fragment, the activity has not set reviewActivity,
            // so the host is used. It stays null if the host is another type.
            if (reviewActivity == null) {
                reviewActivity = activity as? ReviewPhotoActivity
            }
            // columnCount lives in the companion object and is shared by all instances. It is
            // reset to 4 before the grid is sized.
            columnCount = 4
            setupGridView(view)
            val progressBar: ProgressBar? = view.findViewById(R.id.progressIndicator)
            // The spinner stays visible until the activity's load succeeds or the network is lost.
            this.progressBar = progressBar
            (if (progressBar?.visibility != View.VISIBLE) progressBar else null)
                ?.visibility = View.VISIBLE
            gridView?.viewTreeObserver?.addOnGlobalLayoutListener(
                LayoutChangeListener(
                    this,
                    3
                )
            )
            gridView?.setOnItemClickListener(MultiListener(this, 1))
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
        stopOnCreateViewTrace()
        return view
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        stopOnViewCreatedTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    private fun setupGridView(view: View) {
        val gridView: TwoWayGridView? = view.findViewById(R.id.grid)
        if (gridView != null) {
            val margin = 2.dp2Px()
            gridView.setNumColumns(columnCount)
            gridView.setNumRows(-1)
            gridView.setScrollDirectionPortrait(0)
            gridView.setScrollDirectionLandscape(1)
            gridView.setHorizontalSpacing(DeviceUtil.dp2px(SPACING_BETWEEN_IMAGE.toFloat()))
            gridView.setVerticalSpacing(DeviceUtil.dp2px(SPACING_BETWEEN_IMAGE.toFloat()))
            // Cell width is the screen width minus the gaps, divided by the column count. For
            // example, a 1080 px screen with a 6 px margin gives (1080 - 6 * 3) / 4 = 265 px after
            // integer division. Height equals width, so cells are square.
            val size = (DeviceUtil.getScreenWidth(gridView.context) - margin * (columnCount - 1)) / columnCount
            gridView.setColumnWidth(size)
            gridView.setRowHeight(size)
            // The adapter is bound only if the activity and its adapter already exist at this
            // point.
            reviewActivity?.adapter?.let {
                gridView.adapter = it
            }
        }
        this.gridView = gridView
    }

    /**
     * Dropping these references keeps the fragment from holding the activity or views after the
     * activity is destroyed.
     */
    override fun release() {
        reviewActivity = null
        gridView = null
        progressBar = null
    }

    /**
     * Returns null when there is no activity or adapter. Items without a path are skipped, and an
     * exception stops the loop, returning only the paths gathered so far.
     */
    val photoPaths: ArrayList<String>?
        get() {
            val photos = reviewActivity?.adapter
            return photos?.let {
                val paths = ArrayList<String>()
                val size = photos.count
                runCatching {
                    for (i in 0 until size) {
                        photos.getItem(i)?.path?.let {
                            paths.add(it)
                        }
                    }
                }
                paths
            }
        }

    companion object {
        var columnCount = 4
        private val SPACING_BETWEEN_IMAGE = 2
    }
}
