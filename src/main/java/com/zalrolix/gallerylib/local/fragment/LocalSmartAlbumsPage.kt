/*
 * Shows a full page of smart albums from an activity-scoped SmartAlbumViewModel, optionally
 * filtered to one year and optionally with a No thanks footer. newInstance stores the arguments,
 * and onCreate reads them and creates the view model before onCreateView binds views and collects
 * the UI state flow. A tap on an album runs processAndShowSmartAlbumPhotos in a coroutine. That
 * either passes the album's local photos to SmartAlbumClickManager listeners, adding best photos
 * when scoring applies, or opens the parent LocalPhotoFragment's secondary photo page. onResume
 * reports the page type to GalleryPageManager, and onStart sends tracking events.
 */
package com.zalrolix.gallerylib.local.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.alnoro.wrenda.commonlibrary.repository.TogglesRepository
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bean.Page
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.bestphoto.BestPhotoDataStore
import com.zalrolix.gallerylib.bestphoto.ui.BestPhotoLoadingDialog
import com.zalrolix.gallerylib.bestphoto.ui.BestPhotoViewModel
import com.zalrolix.gallerylib.fragment.BaseFragment
import com.zalrolix.gallerylib.manager.GalleryManager
import com.zalrolix.gallerylib.manager.GalleryPageManager
import com.zalrolix.gallerylib.manager.GalleryPageStateManager
import com.zalrolix.gallerylib.manager.GallerySourcesManager
import com.zalrolix.gallerylib.smartalbum.LocalBeanPhotoAdapter
import com.zalrolix.gallerylib.smartalbum.SmartAlbum
import com.zalrolix.gallerylib.smartalbum.SmartAlbumClickManager
import com.zalrolix.gallerylib.smartalbum.ui.SmartAlbumGridView
import com.zalrolix.gallerylib.smartalbum.ui.SmartAlbumViewModel
import com.zalrolix.gallerylib.tracking.GalleryAmplitudeHelper
import com.zalrolix.gallerylib.tracking.GalleryTrackHelper
import kotlinx.coroutines.launch

/**
 * 独立的智能相册全页面
 * 显示智能相册网格 + Best Photo Gating + 页脚
 */
class LocalSmartAlbumsPage : BaseFragment() {

    companion object {
        private const val ARG_YEAR = "arg_year"
        private const val ARG_SHOW_NO_THANKS = "arg_show_no_thanks"

        /**
         * A null year is stored as null. onCreate reads it back with getInt and a default of -1,
         * so a missing year and a non-positive year both end up as no filter.
         */
        fun newInstance(year: Int? = null, showNoThanks: Boolean = false): LocalSmartAlbumsPage {
            return LocalSmartAlbumsPage().apply {
                arguments = bundleOf(
                    ARG_YEAR to year,
                    ARG_SHOW_NO_THANKS to showNoThanks
                )
            }
        }
    }

    private var yearFilter: Int? = null
    private var showNoThanks: Boolean = false
    internal lateinit var smartAlbumViewModel: SmartAlbumViewModel
    private lateinit var smartAlbumGridView: SmartAlbumGridView
    private val bestPhotoViewModel: BestPhotoViewModel by activityViewModels()

    private lateinit var progressBar: ProgressBar
    private lateinit var noThanksContainer: FrameLayout
    private lateinit var btnNoThanks: Button

    override fun init() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // For example, year 2023 stays 2023, while an absent year reads as -1 and becomes
            // null, so the grid is not filtered.
            val year = it.getInt(ARG_YEAR, -1).takeIf { y -> y > 0 }
            yearFilter = year
            showNoThanks = it.getBoolean(ARG_SHOW_NO_THANKS, false)
        }
        // Scoped to the activity, so fragments of the same activity share one SmartAlbumViewModel.
        // The factory only runs when none exists yet.
        smartAlbumViewModel = ViewModelProvider(requireActivity(), object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return SmartAlbumViewModel(requireActivity().application) as T
            }
        })[SmartAlbumViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.g_fragment_local_smart_albums, container, false)
        smartAlbumGridView = root.findViewById(R.id.smart_album_grid_view)
        progressBar = root.findViewById(R.id.progress_bar)
        noThanksContainer = root.findViewById(R.id.no_thanks_container)
        btnNoThanks = root.findViewById(R.id.btn_no_thanks)

        // 顶部 paddingTop = GallerySourceBar 高度
        val exitBarH = if (!GalleryManager.hideExtraSourceBar) {
            resources.getDimensionPixelSize(R.dimen.g_gallery_source_bar_height)
        } else 0
        // Only the top padding changes here. Left, right and bottom keep the values from the
        // layout.
        smartAlbumGridView.setPadding(smartAlbumGridView.paddingLeft, exitBarH, smartAlbumGridView.paddingRight, smartAlbumGridView.paddingBottom)

        // showNoThanks mode 给固定高度页脚留空间，避免 Button 遮挡网格底部
        if (showNoThanks) {
            // Runs after the top padding is set and rereads paddingTop, so the source bar offset
            // is kept while the bottom is replaced.
            val footerH = resources.getDimensionPixelSize(R.dimen.g_smart_album_no_thanks_padding_bottom)
            smartAlbumGridView.setPadding(smartAlbumGridView.paddingLeft, smartAlbumGridView.paddingTop, smartAlbumGridView.paddingRight, footerH)
        }

        smartAlbumGridView.onAlbumClickListener = { album -> onAlbumClick(album) }

        // The listener is only attached in No thanks mode. Otherwise the container below is set to
        // GONE.
        if (showNoThanks) {
            btnNoThanks.setOnClickListener { closeBottomSheetAndTabToMedia() }
        }
        noThanksContainer.visibility = if (showNoThanks) View.VISIBLE else View.GONE

        // Collected in the view lifecycle scope, so collection stops when the view is destroyed
        // and never touches views from an old view instance.
        viewLifecycleOwner.lifecycleScope.launch {
            smartAlbumViewModel.uiStateFlow.collect { state ->
                when (state) {
                    is SmartAlbumViewModel.SmartAlbumUiState.Loading -> {
                        // The spinner is only shown in No thanks mode. In other modes Loading
                        // leaves its visibility unchanged.
                        if (showNoThanks) progressBar.visibility = View.VISIBLE
                    }
                    is SmartAlbumViewModel.SmartAlbumUiState.Success -> {
                        progressBar.visibility = View.GONE
                        // For example, with yearFilter 2023, an album starting in 2022 is dropped,
                        // and so is an album with no startDate.
                        val filtered = if (yearFilter != null) {
                            state.albums.filter { album ->
                                album.startDate?.year == yearFilter
                            }
                        } else {
                            state.albums
                        }
                        // The address is set before the list is submitted, so items bound from
                        // this list can use it.
                        smartAlbumGridView.gridAdapter.addressInfo = state.homeAddress
                        smartAlbumGridView.gridAdapter.submitList(filtered)
                    }
                    is SmartAlbumViewModel.SmartAlbumUiState.Empty -> {
                        progressBar.visibility = View.GONE
                    }
                    is SmartAlbumViewModel.SmartAlbumUiState.Error -> {
                        progressBar.visibility = View.GONE
                    }
                }
            }
        }

        return root
    }

    override fun onResume() {
        super.onResume()
        // Reported on every resume, so the gallery state matches this secondary local page when
        // the user comes back to it.
        GalleryPageManager.pageTypeChanged(SOURCE.GALLERY_SOURCE_LOCAL, Page.PAGE_SECONDARY, null, false)
        GalleryPageManager.pageDataChanged(false, false, false)
    }

    override fun onStart() {
        super.onStart()
        GalleryTrackHelper.trackEventForScreen(
            "MemoriesViewAll.Screen.Displayed",
            "LocalSmartAlbumsPage",
            ""
        )
        GalleryAmplitudeHelper.sendAmplitudeEvent("MemoriesViewAll.Screen.Displayed")
    }

    // ── Best Photo Gating ──

    private fun onAlbumClick(album: SmartAlbum) {
        // A coroutine is needed because processAndShowSmartAlbumPhotos suspends. It is tied to the
        // view lifecycle, so it is cancelled with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            processAndShowSmartAlbumPhotos(album)
        }
    }

    internal suspend fun processAndShowSmartAlbumPhotos(album: SmartAlbum) {
        val albumId = album.id
        // Only LocalBeanPhotoAdapter photos are kept. Every branch below works on this filtered
        // list, while photoCount still refers to the whole album.
        val photos = album.photos.filterIsInstance<LocalBeanPhotoAdapter>()

        if (GalleryManager.isSmartAlbumClickHandledExternally) {
            // Scoring only applies when the album has more than 30 photos and the
            // local_photo_score_switch toggle is on. For example, 31 photos qualify, while 30 go
            // straight to the listeners with an empty best list.
            if (album.photoCount > 30 && TogglesRepository.getToggleValue("local_photo_score_switch")) {
                if (!BestPhotoDataStore.isAlbumCompleted(albumId)) {
                    // Returns without notifying anyone if the fragment is no longer attached to an
                    // activity.
                    val activity = (activity ?: return)
                    // Starts best-photo work in the activity-scoped view model. The loading
                    // dialog's complete listener then notifies SmartAlbumClickManager with the
                    // photos it is given, keeping only the local ones.
                    bestPhotoViewModel.getBestPhotos(album, photos)

                    val loadingDialog = BestPhotoLoadingDialog()
                    loadingDialog.setOnCompleteListener { albumPhotos, bestPhotos ->
                        SmartAlbumClickManager.notifyListeners(album, albumPhotos, bestPhotos.filterIsInstance<LocalBeanPhotoAdapter>())
                    }
                    loadingDialog.onDismissListener = {}

                    val fm = activity.supportFragmentManager
                    val transaction = fm.beginTransaction()
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    // The dialog is added as a fragment over the activity's content view, not
                    // inside this page's layout.
                    transaction.add(android.R.id.content, loadingDialog, null)
                    transaction.commit()
                    // Returns so that, in this case, listeners are notified only from the dialog
                    // callback.
                    return
                }
                // 已有评分结果：直接筛出 Best Photo
                bestPhotoViewModel.processSmartAlbumPhotos(album, photos)
                // Best photos are taken from the isBestPhoto flags on the local beans once
                // processSmartAlbumPhotos has run for this album.
                val bestPhotos = photos.filter { it.localBean.isBestPhoto }
                SmartAlbumClickManager.notifyListeners(album, photos, bestPhotos)
            } else {
                SmartAlbumClickManager.notifyListeners(album, photos, emptyList())
            }
        } else {
            // In internal handling, only the best photo album is processed before the secondary
            // page opens. Other albums navigate directly.
            if (albumId == GalleryManager.bestPhotoAlbumId) {
                bestPhotoViewModel.processSmartAlbumPhotos(album, photos)
            }
            // 导航到相册内照片网格
            (parentFragment as? LocalPhotoFragment)?.showSecondaryPage("smartAlbumPhotos")
        }
    }

    /**
     * 「No thanks」
     */
    private fun closeBottomSheetAndTabToMedia() {
        // The No thanks action only reports a local-source click to GallerySourcesManager.
        GallerySourcesManager.notifySourceClicked(SOURCE.GALLERY_SOURCE_LOCAL)
    }
}
