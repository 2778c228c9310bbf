/*
 * Shows a titled, horizontally scrolling strip of recent-month album cards, which is either
 * loading or hidden. Init inflates the layout, finds the child views, adds item spacing and a
 * horizontal layout manager, and creates the adapter. It then applies the Empty state, so the view
 * starts hidden. The adapter is rebuilt whenever the item width changes, and clicks reach whatever
 * callbacks the two listener properties hold at click time.
 */
package com.zalrolix.gallerylib.recentmonth.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.recentmonth.RecentMonthAlbum
import com.zalrolix.gallerylib.widget.HorizontalSpacingItemDecoration

class RecentMonthAlbumGalleryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    lateinit var albumAdapter: RecentMonthAlbumAdapter

    val rvAlbums: RecyclerView
    private val tvTitle: TextView
    private val tvViewAll: TextView
    private val progressLoading: ProgressBar
    /**
     * Declared above the init block, so it already holds the 200dp default when initAdapter runs
     * there; placed below it, the value would still be 0.
     */
    private var itemWidth: Int = DeviceUtil.dp2px(200f)

    init {
        LayoutInflater.from(context).inflate(R.layout.g_view_recent_month_album_gallery, this, true)

        rvAlbums = findViewById(R.id.rv_recent_month_albums)
        tvTitle = findViewById(R.id.tv_recent_month_title)
        tvViewAll = findViewById(R.id.tv_recent_month_view_all)
        progressLoading = findViewById(R.id.progress_recent_month_loading)

        val space = resources.getDimensionPixelSize(R.dimen.g_smart_album_gallery_item_spacing)
        rvAlbums.addItemDecoration(HorizontalSpacingItemDecoration(space, false))
        rvAlbums.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        initAdapter()

        tvViewAll.setOnClickListener { onViewAllClickListener?.invoke() }

        setUiState(RecentMonthAlbumViewModel.RecentMonthUiState.Empty)
    }

    private fun initAdapter() {
        // The lambda reads onAlbumClickListener at click time, so a listener set after
        // construction is still used. The null assigned to that property after init, in
        // declaration order, does no harm.
        albumAdapter = RecentMonthAlbumAdapter(itemWidth) { album -> onAlbumClickListener?.invoke(album) }
        rvAlbums.adapter = albumAdapter
    }

    /**
     * Builds a fresh adapter with an empty list, so albums held by the old adapter are dropped and
     * must be added again.
     */
    fun setItemWidth(widthPx: Int) {
        itemWidth = widthPx
        initAdapter()
    }

    var onAlbumClickListener: ((RecentMonthAlbum) -> Unit)? = null
    var onViewAllClickListener: (() -> Unit)? = null

    fun setUiState(state: RecentMonthAlbumViewModel.RecentMonthUiState) {
        when (state) {
            is RecentMonthAlbumViewModel.RecentMonthUiState.Loading -> {
                // Loading shows the view and the spinner and hides the list. The view-all link
                // becomes INVISIBLE rather than GONE, so the title row keeps its layout.
                visibility = View.VISIBLE
                progressLoading.visibility = View.VISIBLE
                rvAlbums.visibility = View.GONE
                tvTitle.visibility = View.VISIBLE
                tvViewAll.visibility = View.INVISIBLE
            }
            is RecentMonthAlbumViewModel.RecentMonthUiState.Success -> throw NullPointerException()
            is RecentMonthAlbumViewModel.RecentMonthUiState.Empty -> visibility = View.GONE
            is RecentMonthAlbumViewModel.RecentMonthUiState.Error -> visibility = View.GONE
        }
    }

    companion object {
        const val DEFAULT_TYPE = 0
    }
}
