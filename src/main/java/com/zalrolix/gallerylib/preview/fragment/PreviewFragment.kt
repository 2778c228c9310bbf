/*
 * Shows the selected gallery images in a horizontal list that snaps one item at a time, with a
 * bottom bar to select or deselect the item in view. init fills the adapter from
 * GallerySelectedManager and picks the start item. It also wires the adapter's load-more footer to
 * GalleryPreviewManager, which answers through the load callbacks keyed by the preview id. Between
 * onResume and onPause the fragment is registered with the preview, selection and URL managers.
 * currentPosition links the pager and the bar: updateCurrentBean sets it, and the button, prepends
 * and selection events read it.
 */
package com.zalrolix.gallerylib.preview.fragment

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.bean.State
import com.zalrolix.gallerylib.bean.isLocal
import com.zalrolix.gallerylib.databinding.GFragmentGalleryPreviewBinding
import com.zalrolix.gallerylib.exp.colorPrimary
import com.zalrolix.gallerylib.facebook.bean.FacebookBean
import com.zalrolix.gallerylib.facebook.repository.FacebookRepository
import com.zalrolix.gallerylib.fragment.BaseBindingFragment
import com.zalrolix.gallerylib.googledrive.bean.GoogleDriveBean
import com.zalrolix.gallerylib.googledrive.repository.GoogleDriveRepositoryV2
import com.zalrolix.gallerylib.instagram.bean.InstagramBean
import com.zalrolix.gallerylib.instagram.repository.InstagramRepository
import com.zalrolix.gallerylib.manager.GalleryPreviewManager
import com.zalrolix.gallerylib.manager.GallerySelectedManager
import com.zalrolix.gallerylib.manager.GalleryUrlManager
import com.zalrolix.gallerylib.onedrive.bean.OneDriveBean
import com.zalrolix.gallerylib.onedrive.repository.OneDriveRepositoryMicroGraph
import com.zalrolix.gallerylib.preview.activity.PARAM_PREVIEW_GALLERY_ID
import com.zalrolix.gallerylib.preview.activity.PARAM_PREVIEW_SOURCE
import com.zalrolix.gallerylib.preview.activity.PARAM_PREVIEW_UUID
import com.zalrolix.gallerylib.preview.adapter.PreviewAdapter
import com.zalrolix.gallerylib.preview.recyclerview.PageChangeListener
import com.zalrolix.gallerylib.preview.recyclerview.RecyclerViewPagerChangedListener
import com.zalrolix.gallerylib.preview.widget.HorizontalLoadMoreView
import kotlinx.coroutines.launch
import java.util.UUID

class PreviewFragment : BaseBindingFragment<GFragmentGalleryPreviewBinding>(), PageChangeListener,
    GalleryPreviewManager.PreviewLoadMoreListener,
    GallerySelectedManager.SelectedChangedListener,
    GalleryUrlManager.UrlExpiredListener,
    GalleryPreviewManager.ClosePreviewListener {

    /**
     * Starts with no data; init fills it with setNewInstance, and the load callbacks and
     * onUrlExpired then edit adapter.data in place.
     */
    val adapter = PreviewAdapter(R.layout.g_item_preview, null)

    private val layoutManager =
        LinearLayoutManager(GalleryLib.context, RecyclerView.HORIZONTAL, false)

    /**
     * Index in adapter.data of the item the bottom bar describes. It stays -1 until
     * updateCurrentBean first succeeds, and while it is -1 selectedChanged and the prepend shift
     * do nothing.
     */
    var currentPosition = -1

    /**
     * Gives the id matched against pageUUID in the load callbacks and passed to loadMore; without
     * arguments a new random UUID is made on each call.
     */
    internal fun getPreviewId(): String {
        return arguments?.getString(PARAM_PREVIEW_UUID) ?: UUID.randomUUID().toString()
    }

    /**
     * A missing value, or one of another type, falls back to GALLERY_SOURCE_UNKNOWN.
     */
    internal fun getPreviewSource(): SOURCE {
        return arguments?.getSerializable(PARAM_PREVIEW_SOURCE) as? SOURCE
            ?: SOURCE.GALLERY_SOURCE_UNKNOWN
    }

    override fun onMoreItemsLoaded(
        pageUUID: String,
        data: List<BaseGalleryBean>
    ) {
        // Every registered preview sits in the same listener list, so pages for other previews
        // arrive here too and the id check drops them.
        if (pageUUID != getPreviewId()) return
        // Only image items are shown, but the end check below looks at the unfiltered page, so a
        // page holding only non-image items completes rather than ends.
        val list = data.filter {
            it.isImageType()
        }
        adapter.addData(list)
        // A page that brings nothing is the source's end (an ended source answers each request
        // with an empty loadMoreEnd); otherwise the footer is completed, so the adapter can
        // request further pages.
        if (data.isEmpty()) adapter.loadMoreModule.loadMoreEnd() else adapter.loadMoreModule.loadMoreComplete()
    }

    override fun onPreviousItemsLoaded(
        pageUUID: String,
        data: List<BaseGalleryBean>
    ) {
        if (pageUUID != getPreviewId()) return
        val list = data.filter {
            it.isImageType()
        }
        // Previous items go in front, so every existing item moves right by the number inserted.
        adapter.addData(0, list)
        // Keeps currentPosition on the same bean: with the bar on index 2 and three images
        // prepended, it becomes 5.
        if (currentPosition >= 0) currentPosition += list.size
        adapter.loadMoreModule.loadMoreComplete()
    }

    override fun onLoadMoreFailed(pageUUID: String) {
        if (pageUUID != getPreviewId()) return
        // Puts the footer into its failed state instead of leaving it loading.
        adapter.loadMoreModule.loadMoreFail()
    }

    override fun onPreviewClosed() {
        // If the fragment is detached, activity is null and nothing happens.
        activity?.finish()
    }

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): GFragmentGalleryPreviewBinding {
        return GFragmentGalleryPreviewBinding.inflate(inflater, container, false)
    }

    override fun init() {
        viewBinding?.recyclerview?.layoutManager = layoutManager
        adapter.loadMoreModule.apply {
            loadMoreView = HorizontalLoadMoreView()
            setOnLoadMoreListener { GalleryPreviewManager.loadMore(getPreviewId()) }
            // The module asks for the next page this many items before the true end of the list.
            preLoadNumber = 5
        }
        viewBinding?.recyclerview?.adapter = adapter

        // The snap helper makes each fling settle on one item, and the scroll listener uses that
        // same helper to tell this fragment, as a PageChangeListener, which item settled.
        PagerSnapHelper().apply {
            attachToRecyclerView(viewBinding?.recyclerview)
        }.also {
            viewBinding?.recyclerview?.addOnScrollListener(
                RecyclerViewPagerChangedListener(it, this@PreviewFragment)
            )
        }

        // Takes the selection as it is when the preview opens; later selection changes only
        // restyle the bar and never add or remove items.
        val data = GallerySelectedManager.getSelectedGallerys()
            .filter {
                it.isImageType()
            }.toMutableList()

        adapter.setNewInstance(data)
        if (data.isNotEmpty()) {
            // An empty gallery id counts as absent. Without one the start is the first item,
            // unless the source is local and its last timestamp is greater than its first. For
            // example, timestamps 100, 200, 300 start on the last item.
            val previewPosition = arguments?.getString(PARAM_PREVIEW_GALLERY_ID)?.takeIf {
                it.isNotEmpty()
            } ?: let {
                val oldestId = data.first().getGalleryId()
                val source = getPreviewSource()
                // Local items in ascending time order start at the newest one
                val startId =
                    if (!source.isLocal() || data.last().galleryTimestamp <= data.first().galleryTimestamp) oldestId else null
                startId ?: data.last().getGalleryId()
            }
            // indexOfFirst gives -1 when the id is not in the list, and coerceAtLeast turns that
            // into 0, so an unknown id opens on the first item.
            val position = data.indexOfFirst {
                it.getGalleryId() == previewPosition
            }.coerceAtLeast(0)
            if (position >= 0) {
                viewBinding?.recyclerview?.scrollToPosition(position)
                updateCurrentBean(position)
            }
        }

        val color = requireContext().colorPrimary
        // Primary colour with alpha 240 of 255, so the bar keeps the theme hue but is slightly
        // see-through.
        val bgColor = Color.argb(240, Color.red(color), Color.green(color), Color.blue(color))
        viewBinding?.previewBottomBar?.setBackgroundColor(bgColor)

        viewBinding?.btnSelected?.setOnClickListener {
            // getOrNull covers a currentPosition of -1 or past the end, and in that case the click
            // does nothing.
            val currentBean = adapter.data.getOrNull(currentPosition)
            if (currentBean != null) {
                val found = GallerySelectedManager.findSelectedBean(currentBean)
                // A bean in STATE_ALREADY_SELECTED counts as not active, so the button calls
                // select for it rather than unselect. The bar is refreshed through
                // selectedChanged, not here.
                val isActive =
                    found != null && found.state != State.STATE_ALREADY_SELECTED
                if (isActive) {
                    GallerySelectedManager.unselect(currentBean, isFromClick = true)
                } else {
                    GallerySelectedManager.select(currentBean, isFromClick = true)
                }
            }
        }
    }

    override fun onUrlExpired(item: BaseGalleryBean) {
        // Each branch refetches the expired item by its id in a coroutine, then swaps it in and
        // redraws only that row. A null id, a null result or a bean type not listed here leaves
        // the item unchanged.
        when (item) {
            is FacebookBean -> {
                item.id?.also { mediaId ->
                    launch {
                        val newItem = FacebookRepository.getInstance().photo(mediaId)
                        newItem?.also {
                            // The index is looked up after the fetch because prepends may have
                            // moved the item meanwhile; -1 means it is no longer in the list.
                            val index = adapter.data.indexOf(item)
                            if (index < 0) return@launch
                            // Any exception from the write or the notify is dropped, leaving the
                            // old item in place.
                            try {
                                adapter.data[index] = it
                                adapter.notifyItemChanged(index)
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
            }
            is GoogleDriveBean -> {
                item.file.id?.also { mediaId ->
                    launch {
                        val newItem = GoogleDriveRepositoryV2.instance.getFile(mediaId)
                        newItem?.also {
                            val index = adapter.data.indexOf(item)
                            if (index < 0) return@launch
                            try {
                                // The Drive repository returns a file that is wrapped in a new
                                // GoogleDriveBean, while the Facebook and Instagram results are
                                // stored as returned.
                                adapter.data[index] = GoogleDriveBean(it)
                                adapter.notifyItemChanged(index)
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
            }
            is InstagramBean -> {
                item.id?.also { mediaId ->
                    launch {
                        val newItem =
                            InstagramRepository.instance.mediainfo(mediaId)
                        newItem?.also {
                            val index = adapter.data.indexOf(item)
                            if (index < 0) return@launch
                            try {
                                adapter.data[index] = it
                                adapter.notifyItemChanged(index)
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
            }
            is OneDriveBean -> {
                item.item.id?.also { mediaId ->
                    launch {
                        val newItem =
                            OneDriveRepositoryMicroGraph.getInstance().getFile(mediaId)
                        newItem?.also {
                            val index = adapter.data.indexOf(item)
                            if (index < 0) return@launch
                            try {
                                adapter.data[index] = OneDriveBean(it)
                                adapter.notifyItemChanged(index)
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Each list is locked on the same object the manager shares, so this removal is serialised
        // with any other code holding that lock.
        synchronized(GalleryPreviewManager.closePreviewListeners) {
            GalleryPreviewManager.closePreviewListeners.remove(this)
        }
        synchronized(GallerySelectedManager.selectedListeners) {
            GallerySelectedManager.selectedListeners.remove(this)
        }
        GalleryUrlManager.removeListener(this)
        synchronized(GalleryPreviewManager.loadMoreListeners) {
            GalleryPreviewManager.loadMoreListeners.remove(this)
        }
    }

    override fun onResume() {
        super.onResume()
        synchronized(GalleryPreviewManager.closePreviewListeners) {
            // Mirrors onPause, so the fragment is registered only while resumed.
            GalleryPreviewManager.closePreviewListeners.add(this)
        }
        synchronized(GallerySelectedManager.selectedListeners) {
            GallerySelectedManager.selectedListeners.add(this)
        }
        GalleryUrlManager.addListener(this)
        synchronized(GalleryPreviewManager.loadMoreListeners) {
            GalleryPreviewManager.loadMoreListeners.add(this)
        }
    }

    internal fun updateCurrentBean(position: Int) {
        // An index outside adapter.data returns early and leaves currentPosition unchanged.
        val currentBean = adapter.data.getOrNull(position) ?: return
        currentPosition = position
        val found = GallerySelectedManager.findSelectedBean(currentBean)
        val isSelected = found != null
        // Three cases: already selected shows a checkmark with the select text, selected shows the
        // minus circle with the deselect text, and unselected shows a checkmark with the select
        // text.
        val isAlreadySelected = found?.state == State.STATE_ALREADY_SELECTED
        if (isAlreadySelected) {
            viewBinding?.imgSelected?.setImageResource(R.drawable.g_gallery_checkmark)
            viewBinding?.btnSelected?.setText(R.string.g_preview_select_photo)
        } else {
            viewBinding?.imgSelected?.setImageResource(
                if (isSelected) R.drawable.g_gallery_minus_circle else R.drawable.g_gallery_checkmark
            )
            viewBinding?.btnSelected?.setText(
                if (isSelected) R.string.g_preview_deselect_photo else R.string.g_preview_select_photo
            )
        }
    }

    override fun selectedChanged(bean: BaseGalleryBean, added: Boolean) {
        if (currentPosition < 0) return
        // Finds the changed bean by equality in the current list, and beans not in this preview
        // are ignored.
        val position = adapter.data.indexOf(bean)
        if (position < 0) return
        // Refreshes the bar for the changed bean's index, which also becomes currentPosition.
        updateCurrentBean(position)
    }

    /**
     * Clearing the whole selection leaves the bar as it is.
     */
    override fun clearAllSelected() {
        // ignore
    }
}
