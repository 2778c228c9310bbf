/*
 * Sets up a gallery source's root page as a grid. Portrait and landscape grid managers are built
 * at construction with column counts from LocalConfig and exposed through lazy overrides. Grid
 * spacing stays on because isPagingEnabled is fixed at true.
 */
package com.zalrolix.gallerylib.fragment

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.Page
import com.zalrolix.gallerylib.local.config.LocalConfig

abstract class BaseMainFragment<T : BaseGalleryBean, NXT, RES> : BaseGalleryContentPagingFragment<T, NXT, RES>() {
	val isPagingEnabled: Boolean = true

	val portraitLayoutManager3: GridLayoutManager
	val landscapeLayoutManager3: GridLayoutManager

	init {
		// The application context is used because this runs in the constructor, before the
		// fragment has a context of its own.
		portraitLayoutManager3 = GridLayoutManager(GalleryLib.getApp(), LocalConfig.getAlbumColumnCount())
		landscapeLayoutManager3 = GridLayoutManager(GalleryLib.getApp(), LocalConfig.getAlbumColumnCountLandscape())
	}

	override val portraitLayoutManager: RecyclerView.LayoutManager by lazy { buildPortraitLayoutManager() }

	private fun buildPortraitLayoutManager(): RecyclerView.LayoutManager {
		return portraitLayoutManager3
	}

	override val landscapeLayoutManager: GridLayoutManager by lazy { buildLandscapeLayoutManager() }

	private fun buildLandscapeLayoutManager(): GridLayoutManager {
		return landscapeLayoutManager3
	}


	/**
	 * Unlike the layout managers, this reads integer resources, so it needs the fragment attached.
	 */
	public override fun getColumnCount(isLandscape: Boolean): Int {
		if (isLandscape) {
			return resources.getInteger(R.integer.g_album_column_count_land)
		} else {
			return resources.getInteger(R.integer.g_album_column_count)
		}
	}

	override val usesGridSpacing: Boolean
		get() = isPagingEnabled

	override val page: Page
	    get() {
    		// Marks this fragment as the root page of its source.
    		return Page.PAGE_ROOT
    	}
}
