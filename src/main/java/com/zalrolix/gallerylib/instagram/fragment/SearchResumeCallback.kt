/*
 * Defers passing a search query and its response to InstagramMainPage.searchResumed until the
 * given lifecycle owner is resumed.
 */
package com.zalrolix.gallerylib.instagram.fragment

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zalrolix.gallerylib.instagram.bean.SearchResponseBody

class SearchResumeCallback(
    private val mainPage: InstagramMainPage,
    private val query: String?,
    private val body: SearchResponseBody
) :
    (LifecycleOwner) -> Unit {

    override fun invoke(lifecycleOwner: LifecycleOwner) {
        // The block waits while the owner is below RESUMED and is cancelled if the owner is
        // destroyed first, in which case searchResumed is never called.
        lifecycleOwner.lifecycleScope.launchWhenResumed {
            mainPage.searchResumed(query, body)
        }
    }
}
