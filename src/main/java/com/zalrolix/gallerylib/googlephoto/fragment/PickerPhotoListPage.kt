/*
 * Shows the media items picked in a Google Photos picker session as a grid, merging cached items
 * with the session's listing, and places a logout bar for the signed-in user either as a list
 * footer or pinned below the list. loadContent fetches through GooglePhotoPickerRepository and
 * hands the list to applySearchResult once a view lifecycle owner exists, also starting collection
 * of viewModel.userInfoFlow. applySearchResult dedupes by gallery id, replaces or appends adapter
 * data, and either keeps the next-page token or appends the end rows. isSearchLoaded gates
 * URL-expiry reloads and logout-bar placement, which is recomputed on full adapter change
 * notifications through an observer registered in onViewCreated and unregistered in onDestroyView.
 * When opened with fromMediaItemsSet and a positive selection limit, loaded images are
 * auto-selected.
 */
package com.zalrolix.gallerylib.googlephoto.fragment

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.ActionDispatcher
import com.zalrolix.fp.commonbusiness.blockstore.SwitchingCallback
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.adapter.photo.AddMorePhoto
import com.zalrolix.gallerylib.adapter.photo.PhotosCount
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GroupDivision
import com.zalrolix.gallerylib.bean.Page
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.config.SpanSizeConfig
import com.zalrolix.gallerylib.exp.showLoading
import com.zalrolix.gallerylib.fragment.ClickDispatchListener
import com.zalrolix.gallerylib.googlephoto.bean.SearchResponseBody
import com.zalrolix.gallerylib.googlephoto.bean.PickedMediaItem
import com.zalrolix.gallerylib.googlephoto.bean.UserInfo
import com.zalrolix.gallerylib.googlephoto.repository.GooglePhotoPickerRepository
import com.zalrolix.gallerylib.googlephoto.viewmodel.GoogleViewModel
import com.zalrolix.gallerylib.manager.GalleryClickManager
import com.zalrolix.gallerylib.manager.GallerySelectedManager
import com.zalrolix.gallerylib.util.ViewHeightObserver
import com.zalrolix.utils.clearObserve
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PickerPhotoListPage : BaseGooglePhotoPhotosPage() {

    /**
     * Scoped to the host activity, so the user info collected here comes from the activity-wide
     * userInfoFlow.
     */
    val viewModel: GoogleViewModel by activityViewModels()

    override fun onItemClick(item: BaseGalleryBean) { }

    /** Picked photos can't be fetched one by one: an expired link reloads the session's photos. */
    override fun onUrlExpired(galleryBean: BaseGalleryBean) {
        // isSearchLoaded is cleared by the reload, so expiries arriving meanwhile start no second one.
        if (isAdded && isSearchLoaded && adapter2.data.contains(galleryBean)) loadContent(null)
    }

    /**
     * False from the start of a full reload until applySearchResult finishes; onUrlExpired and
     * updateLogoutViewPosition both do nothing while it is false.
     */
    var isSearchLoaded = false
    /**
     * onChanged fires only for full data-set change notifications, such as the
     * notifyDataSetChanged in applySearchResult, so the logout bar is re-placed after each load.
     */
    private val adapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            updateLogoutViewPosition()
        }
    }

    /**
     * Inflated in init and attached as the adapter footer when the list scrolls; bottomLogoutView
     * lives in bottomView and is shown when the list fits. Both receive the same user info.
     */
    private var footerLogoutView: View? = null
    private var bottomLogoutView: View? = null
    /**
     * Kept so that a new view owner cancels the previous collector before starting its own,
     * leaving one collector per view.
     */
    private var userInfoJob: Job? = null

    /**
     * A null keyword is a full reload: it shows loading, clears isSearchLoaded, includes cached
     * items and later replaces the adapter data. A non-null keyword is passed to listMediaItems
     * and its results are appended.
     */
    override fun loadContent(keyword: String?) {
        if (keyword == null) {
            showLoading(true)
            isSearchLoaded = false
        }
        adapter2.removeEmptyView()
        lifecycleScope.launch {
            val photoList = mutableListOf<BaseGalleryBean>()
            if(keyword == null){
                val cachedList = GooglePhotoPickerRepository.getCachedMediaItems()
                photoList.addAll(cachedList)
            }
            val sessionId = arguments?.getString("sessionId")
            var result : SearchResponseBody<PickedMediaItem, String>? = null
            // Without a sessionId argument, result stays null, so no next-page token is kept and
            // the end rows are appended to whatever cached items were found.
            if(sessionId != null) {
                result = GooglePhotoPickerRepository.listMediaItems(sessionId, 100, keyword)
                photoList.addAll(result.mediaItems.orEmpty())
            }

            // Results reach the view through the view lifecycle owner, so they apply only while a
            // view exists, and LiveData replays the latest owner, so each recreated view gets the
            // latest result again.
            viewLifecycleOwnerLiveData.clearObserve(this@PickerPhotoListPage) { owner ->
                userInfoJob?.cancel()
                // flowWithLifecycle stops collecting when the owner drops below STARTED and
                // restarts when it returns, so the logout views update only while visible.
                userInfoJob = owner.lifecycleScope.launch {
                    observeUserInfo(owner)
                }
                owner.lifecycleScope.launch {
                    applySearchResult(keyword, photoList, result)
                }
            }
        }

    }

    private suspend fun observeUserInfo(owner: LifecycleOwner) {
        viewModel.userInfoFlow
            .flowWithLifecycle(lifecycle = owner.lifecycle)
            .collect { info ->
                updateLogoutView(info, footerLogoutView)
                updateLogoutView(info, bottomLogoutView)
            }
    }

    private fun applySearchResult(keyword: String?,
                                  photoList: MutableList<BaseGalleryBean>,
                                  result: SearchResponseBody<PickedMediaItem, String>?) {
        // distinctBy keeps the first item per id, so cached items win over session items with the
        // same id: cached [A], listed [A', B] with A and A' sharing an id gives [A, B].
        val finalListItems = photoList.distinctBy { it.getGalleryId() }
        val finalResult = SearchResponseBody(
            finalListItems.toMutableList(),
            result?.nextPageToken,
            result?.error
        )
        val photoAdapter = adapter2
        showLoading(false)
        // Set before notifyDataSetChanged below, because the observer's call to
        // updateLogoutViewPosition does nothing while this flag is false.
        isSearchLoaded = true
        viewBinding?.swipeRefreshLayout?.isRefreshing = false
        adapter2.notifyDataSetChanged()
        showPinZoomTutorial(true)
        if (keyword == null) {
            adapter2.setNewInstance(finalResult.mediaItems.orEmpty().toMutableList())
        } else {
            // Appended pages skip items already present in adapter data, compared with equals
            // through contains.
            val itemList =
                finalResult.mediaItems.orEmpty()
                    .filter { !adapter2.data.contains(it) }
            adapter2.addData(itemList)
        }
        // A token means more pages remain and is kept for the next load. Without one the list is
        // complete: an AddMorePhoto row and a PhotosCount row are appended, the count covering all
        // image rows, e.g. 3 images give PhotosCount(…, 3).
        if (finalResult.nextPageToken != null) {
            pendingLoadMoreData = finalResult.nextPageToken
            finalResult.mediaItems?.let { loadMoreComplete(it) }
        } else {
            finalResult.mediaItems?.let { items ->
                adapter2.addData(AddMorePhoto())
                val imageCount = adapter2.data.count { it.isImageType() }
                adapter2.addData(PhotosCount(SOURCE.GALLERY_SOURCE_GOOGLE_PHOTOS, imageCount))
                loadMoreEnd(items)
            }
        }
        if (fromMediaItemsSet) {
            // Uses the raw listing rather than the merged list, so cached items are never
            // auto-selected; no next-page token tells doAutoSelectPhoto that everything is loaded.
            val items = result?.mediaItems ?: emptyList()
            if (items.isNotEmpty()) {
                doAutoSelectPhoto(items, result?.nextPageToken == null)
            }
        }
    }

    internal fun updateLogoutViewPosition() {
        if (isSearchLoaded) {
            val recyclerView = recyclerView
            // Runs once before the next draw, so the heights read in canScrollVertically reflect
            // the layout that follows the data change.
            OneShotPreDrawListener.add(recyclerView) {
                if (canScrollVertically()) {
                    showBottomLogoutView(false)
                } else {
                    showBottomLogoutView(true)
                }
            }
        }
    }

    /**
     * Estimates content height as row count times the first child's height. Example: 10 images
     * plus AddMorePhoto is 11 cells; with 4 columns rowCount = (10 / 4) + 1 = 3, and 3 × 300 px =
     * 900 px compared against the free height. With no children, height 0 gives false.
     */
    private fun canScrollVertically(): Boolean {
        val recyclerView = recyclerView

        val context = recyclerView.context
        val logoutViewHeight = context.resources.getDimensionPixelSize(R.dimen.g_google_logout_bar_height)
        val footerViewHeight = context.resources.getDimensionPixelSize(R.dimen.g_photo_footer_height)
        //准备滚动区域的高度
        val recyclerViewHeight = recyclerView.height - recyclerView.paddingTop - recyclerView.paddingBottom -
                footerViewHeight - logoutViewHeight
        //第一个item的高度
        val firstView = recyclerView.getChildAt(0)
        val firstViewHeight = firstView?.height ?: 0
        val isLandscape = DeviceUtil.isScreenLandscape(context)
        //列数
        val columnNum = SpanSizeConfig.getSpanSize(isLandscape)
        //照片总数
        val photoCount = adapter2.data.count { it.isImageType() || it is AddMorePhoto }
        //总行数
        val rowCount = ((photoCount - 1) / columnNum) + 1
        //需要滚动区域的高度
        val needScrollViewHeight = rowCount * firstViewHeight
        return needScrollViewHeight > recyclerViewHeight
    }

    /**
     * Showing the bottom bar removes the footer copy from the adapter footer; hiding it sets the
     * footer copy back, so the bar appears in only one place at a time.
     */
    private fun showBottomLogoutView(isShow: Boolean) {
        val photoAdapter = adapter2
        bottomLogoutView?.visibility = if (isShow) View.VISIBLE else View.GONE
        if (isShow) {
            footerLogoutView?.let {
                if (adapter2.hasFooterLayout()) {
                    adapter2.footerLayout?.removeView(it)
                    // An emptied footer layout is reported as a removed item at index b.size,
                    // after the data rows, unless hasFooterLayout() is true.
                    if (adapter2.footerLayout?.childCount == 0) {
                        val footerLayoutIndex = if (adapter2.hasFooterLayout()) {
                            -1
                        } else {
                            adapter2.data.size
                        }
                        if (footerLayoutIndex != -1) {
                            adapter2.notifyItemRemoved(footerLayoutIndex)
                        }
                    }
                }
            }
        } else {
            footerLogoutView?.let { adapter2.setFooterView(it) }
        }
    }

    override fun onDestroyView() {
        try {
            // RecyclerView throws IllegalStateException when unregistering an observer that is not
            // registered, which is swallowed here.
            adapter2.unregisterAdapterDataObserver(adapterDataObserver)
        } catch (_: Exception) {
        }
        super.onDestroyView()
    }

    override fun onBottomViewCreated() {
        // The bottom bar is added hidden; only showBottomLogoutView(true) reveals it.
        this.bottomView.visibility = View.VISIBLE
        val logoutView =
            layoutInflater.inflate(R.layout.g_layout_logout, null).also {
                bottomLogoutView = it
            }
        this.bottomView.addView(logoutView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        logoutView.visibility = View.GONE
    }

    override fun onPhotoClick(item: BaseGalleryBean, position: Int) {
        // Divider, count and add-more rows are not photos, so taps on them skip the base photo
        // handling.
        if(item !is GroupDivision && item !is PhotosCount && item !is AddMorePhoto){
            super.onPhotoClick(item, position)
        }
    }

    override fun init() {
        super.init()
        adapter2.addChildClickViewIds(R.id.btn_add_more_photo)
        adapter2.setOnItemChildClickListener(SwitchingCallback(this, 8))
        footerLogoutView = layoutInflater.inflate(R.layout.g_layout_logout, null)

        arguments?.let {
            // Auto-select turns on only when the argument is true and a positive selection limit
            // exists; otherwise the field keeps its false default.
            val fromMediaItemsSet = it.getBoolean("fromMediaItemsSet", false)
            if(fromMediaItemsSet){
                val maxCount = GallerySelectedManager.selectionLimit
                this.fromMediaItemsSet = maxCount > 0
            }
        }

        // 观察RecyclerView高度变化
        ViewHeightObserver.observe(recyclerView, viewLifecycleOwner, ActionDispatcher(this, 19))
    }

    override val page: Page
        get() = Page.PAGE_ROOT

    override fun isBeanInGroup(group: GroupDivision, bean: BaseGalleryBean): Boolean {
        // This list has a single root page, so every bean counts as belonging to any group.
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter2.registerAdapterDataObserver(adapterDataObserver)
    }


    private var fromMediaItemsSet = false
    /**
     * 自动选中列表中未选中的图片，不超过可选数量。
     * @param isLoadAll 是否已加载所有
     */
    override fun doAutoSelectPhoto(photos: List<BaseGalleryBean>, isLoadAll: Boolean) {
        // With no limit, a batch is capped at 2000, while maxCount uses Int.MAX_VALUE so the
        // already-full check never stops it. Example: limit 10 with 7 selected takes up to 3
        // unselected images; no limit with 50 selected takes up to 1950.
        val maxSelectCount = when {
            GallerySelectedManager.selectionLimit > 0 -> GallerySelectedManager.selectionLimit
            else -> 2000
        }
        val maxCount = when {
            GallerySelectedManager.selectionLimit > 0 -> GallerySelectedManager.selectionLimit
            else -> Int.MAX_VALUE
        }
        val selectedGallerys = GallerySelectedManager.getSelectedGallerys()

        if (selectedGallerys.size < maxCount) {
            val remainingCount: Int = maxSelectCount - selectedGallerys.size
            if (remainingCount > 0) {
                val toSelect =
                    photos
                        .filter { it.isImageType() && !GallerySelectedManager.isSelected(it) }
                        .take(remainingCount)

                // A single item goes through clickGallery; zero or several go through
                // clickSelectAll with the page source.
                if (toSelect.size == 1) {
                    GalleryClickManager.clickGallery(toSelect.first())
                } else {
                    GalleryClickManager.clickSelectAll(source, toSelect)
                }
            }
        }

        // Auto-selection repeats for each loaded page and stops only after the last page.
        if (isLoadAll) {
            fromMediaItemsSet = false
        }
    }

    private fun updateLogoutView(userInfo: UserInfo?, logoutView: View?) {
        // A null userInfo still wires the logout click but leaves the picture and name unchanged;
        // the name line formats the email into the g_google_photo_username string.
        logoutView?.let {
            val clLogout = it.findViewById<View>(R.id.cl_google_logout)
            clLogout?.setOnClickListener(ClickDispatchListener(this, 1))

            userInfo?.let { info ->
                val imgUserPic = it.findViewById<ImageView>(R.id.img_user_pic)
                imgUserPic?.let { img ->
                    Glide.with(this).load(info.picture).into(img)
                }
                val tvUserName = it.findViewById<TextView>(R.id.tv_user_name)
                tvUserName?.let { tv ->
                    val format = getString(R.string.g_google_photo_username)
                    tv.text = String.format(format, info.email)
                }
            }
        }
    }
}
