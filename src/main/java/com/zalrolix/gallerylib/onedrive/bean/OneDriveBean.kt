/*
 * Wraps a OneDrive SDK Item as a gallery entry. An item counts as an image only when its file mime
 * type is in GalleryMimeTypeManager's list. Non-images report 0 for dates, size and dimensions.
 * Width and height are cached and can be set; the other setters discard values.
 */
package com.zalrolix.gallerylib.onedrive.bean

import com.onedrive.sdk.extensions.Item
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.manager.GalleryMimeTypeManager

open class OneDriveBean(
	val item: Item
) : BaseGalleryBean() {
	var checked = false
	val name = item.name.orEmpty()
	private var height = 0
	private var width = 0

	init {
		// Dimensions are copied only for image mime types, and a missing image facet leaves them
		// at 0.
		if (hasImageMimeType()) {
			width = item.image?.width ?: 0
		}
		if (hasImageMimeType()) {
			height = item.image?.height ?: 0
		}
	}

	private fun hasImageMimeType(): Boolean {
		return item.file?.mimeType in GalleryMimeTypeManager.getMimeTypes()
	}

	override fun getGalleryId(): String = item.id ?: defaultId

	override val galleryName: String
		get() = name

	override var galleryTimestamp: Long
		get() = if (isImageType()) (item.createdDateTime?.timeInMillis ?: 0) else 0
		set(value) {}

	override var galleryModifyTimestamp: Long
		get() = if (isImageType()) (item.lastModifiedDateTime?.timeInMillis ?: 0) else 0
		set(value) {}

	override var galleryMimeType: String?
		get() = item.file?.mimeType
		set(value) {}

	/**
	 * A positive cached or set width wins, while setting 0 makes the getter re-read the item: for
	 * example, after setting 0 on an image whose item width is 800, the getter returns 800.
	 */
	override var galleryWidth: Int
		get() = if (width > 0) width else if (hasImageMimeType()) item.image?.width
			?: 0 else 0
		set(value) {
			width = value
		}

	override var galleryHeight: Int
		get() = if (height > 0) height else if (hasImageMimeType()) item.image?.height
			?: 0 else 0
		set(value) {
			height = value
		}

	override fun getSourceType(): SOURCE = SOURCE.GALLERY_SOURCE_ONEDRIVE
	override var galleryLowResPath: String?
		get() = getIconThumbnailPath()
		set(value) {}
	/**
	 * Uses the large URL of the last thumbnail set on the current page. An empty page makes last()
	 * throw, which the catch turns into an empty string.
	 */
	override fun getIconThumbnailPath(): String {
			try {
				val pager = item.thumbnails?.currentPage
				if (pager != null) {
					pager.last()?.large?.url?.let {
						return it
					}
				}
			} catch (e: Exception) {
				// missing or empty thumbnail pages fall back to an empty path
			}
			return ""
		}
	override fun isImageType(): Boolean = hasImageMimeType()
	override var gallerySize: Long
		get() = if (isImageType()) item.size else 0
		set(value) {}

	override fun getDownloadPath(): String =
		"https://www.debug-gallery.example/onedrive_content?id=${item.id}"

	override val checkSum: String
		get() = item.file?.hashes?.sha1Hash ?: ""
}
