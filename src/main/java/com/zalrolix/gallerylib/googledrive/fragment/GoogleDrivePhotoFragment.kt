/*
 * Shows one Drive page's photos as a paged list, loading each batch through the activity-scoped
 * search view model. loadContent takes null or empty for a first load, or a page token for a later
 * page. The next token goes into pendingLoadMoreData. Items whose URLs expire are fetched again
 * and replaced one at a time, and the fragment listens for expiry only between onResume and
 * onPause.
 */
package com.zalrolix.gallerylib.googledrive.fragment

import androidx.fragment.app.activityViewModels
import com.zalrolix.gallerylib.adapter.photo.PhotosCount
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GroupDivision
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.exp.showEmpty
import com.zalrolix.gallerylib.exp.showLoading
import com.zalrolix.gallerylib.fragment.BasePhotoFragment
import com.zalrolix.gallerylib.googledrive.adapter.GoogleDrivePhotoAdapter
import com.zalrolix.gallerylib.googledrive.bean.GoogleDriveBean
import com.zalrolix.gallerylib.googledrive.bean.SearchResponseBody
import com.zalrolix.gallerylib.googledrive.repository.GoogleDriveRepositoryV2
import com.zalrolix.gallerylib.googledrive.viewmodel.GoogleSearchViewModelV2
import com.zalrolix.gallerylib.manager.GalleryUrlManager
import kotlinx.coroutines.launch

class GoogleDrivePhotoFragment : BasePhotoFragment<String, SearchResponseBody>(), GalleryUrlManager.UrlExpiredListener {


	/**
	 * Scoped to the activity, so every fragment of the same activity shares this instance.
	 */
	private val viewModel by activityViewModels<GoogleSearchViewModelV2>()

	val adapter: GoogleDrivePhotoAdapter = GoogleDrivePhotoAdapter()
	override val adapter2 get() = adapter

	override val source: SOURCE
		get() {
			return SOURCE.GALLERY_SOURCE_GOOGLE_DRIVE
		}

	override fun onUrlExpired(item: BaseGalleryBean) {
		if (item is GoogleDriveBean) {
			val fileId = item.file.id
			if (fileId != null) {
				// Fetches the file again and swaps a fresh bean in at the item's current index. If
				// the fetch returns null or the item has left the list meanwhile, nothing changes.
				launch {
					val file = GoogleDriveRepositoryV2.instance.getFile(fileId)
					if (file == null) return@launch
					val indexOf = adapter.data.indexOf(item)
					if (indexOf < 0) return@launch
					try {
						adapter.data[indexOf] = GoogleDriveBean(file)
						adapter.notifyItemChanged(indexOf)
					} catch (e: Exception) {
					}
				}
			}
		}
	}

	override fun loadContent(s: String?) {
		// A token means a later page, so only a first load shows the loading indicator.
		if (s.isNullOrEmpty()) showLoading(true)
		adapter.removeEmptyView()
		showEmpty(false)
		launch {
			val result = viewModel.searchPhoto(getPageId(), s)
			showLoading(false)
			viewBinding?.swipeRefreshLayout?.isRefreshing = false
			val newData = ArrayList<Any>()
			val data = result.data
			val nextPageToken = result.nextPageToken

			newData.addAll(data)

			// Passes whether this is the first page, together with the new batch.
			handleNewData(s.isNullOrEmpty(), newData)

			showEmpty(adapter.data.isEmpty())

			// An error wins even if a token came back. Otherwise an empty token marks the last
			// page.
			if (result.error != null) {
				loadMoreFail()
			} else if (nextPageToken.isNullOrEmpty()) {
				// On the last page, appends a count footer built from the first GroupDivision's
				// count, if the list holds one.
				val division =
					adapter.data.find { it is GroupDivision } as GroupDivision?
				if (division != null) {
					val photosCount = PhotosCount(SOURCE.GALLERY_SOURCE_GOOGLE_DRIVE, division.count)
					adapter.addData(photosCount)
				}
				loadMoreEnd(newData.filterIsInstance<BaseGalleryBean>())
			} else {
				// Keeps the token for the next page request.
				pendingLoadMoreData = nextPageToken
				loadMoreComplete(newData.filterIsInstance<BaseGalleryBean>())
			}
		}
	}

	override fun onPause() {
		super.onPause()
		// Paired with addListener in onResume, so expired-URL callbacks arrive only while the
		// fragment is resumed.
		GalleryUrlManager.removeListener(this)
	}

	override fun onResume() {
		super.onResume()
		GalleryUrlManager.addListener(this)
	}
}
