/*
 * Defers a search result to a main page: once invoked with a lifecycle owner, it waits until that
 * owner is resumed and then passes the stored page index and response on.
 */
package com.zalrolix.gallerylib.jallator.fragment

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zalrolix.gallerylib.jallator.bean.Photo
import com.zalrolix.gallerylib.jallator.bean.SearchResponseBody

class JallatorMainSearchAction(
    private val mainPage: JallatorMainPage,
    private val pageIndex: Int?,
    private val response: SearchResponseBody<Photo>,
) : Function1<LifecycleOwner, Unit> {
    override fun invoke(owner: LifecycleOwner) {
        owner.lifecycleScope.launchWhenResumed {
            mainPage.showSearchResult(pageIndex, response)
        }
    }
}
