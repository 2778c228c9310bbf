/*
 * Feeds a ViewPager2 inside GallerysFragment with one page per gallery source and maps each source
 * to the fragment that browses it. The page count is the size of the source list. createFragment
 * looks up the source at the page position and chooses a fragment by the "photobook" tag first,
 * then by source kind. The local photo fragment is the fallback for a missing source or an
 * unlisted kind.
 */
package com.zalrolix.gallerylib.adapter

import androidx.viewpager2.adapter.FragmentStateAdapter
import com.zalrolix.gallerylib.bean.GallerySource
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.dropbox.fragment.DropboxFragment
import com.zalrolix.gallerylib.facebook.fragment.FacebookFragment
import com.zalrolix.gallerylib.fragment.BaseGalleryContainerFragment
import com.zalrolix.gallerylib.fragment.GallerysFragment
import com.zalrolix.gallerylib.jallator.fragment.JallatorFragment
import com.zalrolix.gallerylib.googledrive.fragment.GoogleDriveFragment
import com.zalrolix.gallerylib.googlephoto.fragment.GooglePhotoFragment
import com.zalrolix.gallerylib.instagram.fragment.InstagramFragment
import com.zalrolix.gallerylib.local.fragment.LocalPhotoFragment
import com.zalrolix.gallerylib.onedrive.fragment.OneDriveFragment
import com.zalrolix.gallerylib.photobook.fragment.PhotoBookFragment

class GalleryFragmentAdapter(fragment: GallerysFragment, sourceList: List<GallerySource>) :
    FragmentStateAdapter(fragment) {

    private val sources = sourceList

    override fun createFragment(position: Int): BaseGalleryContainerFragment {
        // An out-of-range position throws, is caught here and counts as no source, which gives the
        // local photo page.
        val source: GallerySource? = try {
            sources[position]
        } catch (e: Exception) {
            null
        }

        if (null == source) return LocalPhotoFragment()

        // The tag takes precedence over the kind: a source tagged "photobook" gets
        // PhotoBookFragment whatever its source value.
        if (source.tag == "photobook") {
            return PhotoBookFragment()
        }

        // For example, a source of kind GALLERY_SOURCE_DROPBOX at position 2 yields a
        // DropboxFragment for page 2.
        return when (source.source) {
            SOURCE.GALLERY_SOURCE_LOCAL -> LocalPhotoFragment()
            SOURCE.GALLERY_SOURCE_FACEBOOK -> FacebookFragment()
            SOURCE.GALLERY_SOURCE_INSTAGRAM -> InstagramFragment()
            SOURCE.GALLERY_SOURCE_GOOGLE_PHOTOS -> GooglePhotoFragment()
            SOURCE.GALLERY_SOURCE_DROPBOX -> DropboxFragment()
            SOURCE.GALLERY_SOURCE_JALLATOR -> JallatorFragment()
            SOURCE.GALLERY_SOURCE_GOOGLE_DRIVE -> GoogleDriveFragment()
            SOURCE.GALLERY_SOURCE_ONEDRIVE -> OneDriveFragment()
            else -> LocalPhotoFragment()
        }
    }

    override fun getItemCount(): Int {
        return try {
            sources.size
        } catch (e: Exception) {
            0
        }
    }

}
