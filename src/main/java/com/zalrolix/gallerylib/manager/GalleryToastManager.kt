package com.zalrolix.gallerylib.manager

import android.widget.Toast
import com.zalrolix.gallerylib.GalleryLib

object GalleryToastManager {

    fun showToast(msg: String) {
        // Shows a short toast through GalleryLib.context rather than a context passed in by the
        // caller.
        Toast.makeText(GalleryLib.context, msg, Toast.LENGTH_SHORT).show()
    }

    interface ToastInterface

    class ToastInterfaceImpl : ToastInterface
}
