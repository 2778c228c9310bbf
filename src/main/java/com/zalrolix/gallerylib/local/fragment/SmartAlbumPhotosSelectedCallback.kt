/*
 * Forwards photos chosen for a smart album to SmartAlbumClickManager's listeners after narrowing
 * both untyped lists to LocalBeanPhotoAdapter entries.
 */
package com.zalrolix.gallerylib.local.fragment

import com.zalrolix.gallerylib.smartalbum.LocalBeanPhotoAdapter
import com.zalrolix.gallerylib.smartalbum.SmartAlbum
import com.zalrolix.gallerylib.smartalbum.SmartAlbumClickManager

class SmartAlbumPhotosSelectedCallback(
    private val album: SmartAlbum,
    private val mode: Int
) : (List<*>, List<*>) -> Unit {
    override fun invoke(
        allPhotos: List<*>,
        bestPhotos: List<*>
    ) {
        if (mode == 0) {
            val listeners = SmartAlbumClickManager.listeners
            // Elements of any other type, and nulls, are dropped, so the lists passed on can be
            // shorter than the input; order is kept.
            val allPhotoBeans = ArrayList<LocalBeanPhotoAdapter>()
            for (element in allPhotos) {
                if (element is LocalBeanPhotoAdapter) {
                    allPhotoBeans.add(element)
                }
            }
            val bestPhotoBeans = ArrayList<LocalBeanPhotoAdapter>()
            for (element in bestPhotos) {
                if (element is LocalBeanPhotoAdapter) {
                    bestPhotoBeans.add(element)
                }
            }
            // The album and both filtered lists go out in one notify call, so listeners receive
            // all and best photos together.
            SmartAlbumClickManager.notifyListeners(album, allPhotoBeans, bestPhotoBeans)
            return
        } else {
            val listeners2 = SmartAlbumClickManager.listeners
            // This branch filters and notifies the same way as mode 0, with the same album and
            // lists.
            val allPhotoBeans2 = ArrayList<LocalBeanPhotoAdapter>()
            for (element2 in allPhotos) {
                if (element2 is LocalBeanPhotoAdapter) {
                    allPhotoBeans2.add(element2)
                }
            }
            val bestPhotoBeans2 = ArrayList<LocalBeanPhotoAdapter>()
            for (element3 in bestPhotos) {
                if (element3 is LocalBeanPhotoAdapter) {
                    bestPhotoBeans2.add(element3)
                }
            }
            SmartAlbumClickManager.notifyListeners(album, allPhotoBeans2, bestPhotoBeans2)
        }
    }
}
