/*
 * A function of a LifecycleOwner that, when invoked, waits in the owner's lifecycleScope until it
 * is resumed and then passes the stored request and body to searchResume.
 */
package com.zalrolix.gallerylib.facebook.fragment

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.facebook.GraphRequest
import com.zalrolix.gallerylib.facebook.bean.SearchResponseBody

class ResumeSearchAction(
    private val mainPage: FacebookMainPage,
    private val nextRequest: GraphRequest?,
    private val body: SearchResponseBody?
) : (LifecycleOwner) -> Unit {
    override fun invoke(owner: LifecycleOwner) {
        owner.lifecycleScope.launchWhenResumed {
            mainPage.searchResume(nextRequest, body)
        }
    }
}
