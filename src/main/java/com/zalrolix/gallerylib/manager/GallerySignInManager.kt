/*
 * Holds the listeners told of a sign-in failure, with its source and exception.
 */
package com.zalrolix.gallerylib.manager

import com.zalrolix.gallerylib.bean.SOURCE

object GallerySignInManager {

    val listeners = mutableSetOf<SignInListener>()

    interface SignInListener {
        fun onSignInFailure(source: SOURCE, exception: Exception)
    }
}
