/*
 * Runnable that, when run, passes the fragment's current photo object and a held bitmap to
 * setPhotoEditHelper.
 */
package com.zalrolix.fpa.pages.fragment

import android.graphics.Bitmap

class EditPhotoHelperRunnable(
    private val fragment: EditPhotoFragment,
    private val mCachedBitmap: Bitmap
) : Runnable {

    override fun run() {
        fragment.setPhotoEditHelper(fragment.photoObject, mCachedBitmap)
    }
}
