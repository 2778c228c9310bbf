/*
 * Holds a deferred search call as one function object. The constructor takes a target page, a kind
 * that picks the search function, and two untyped arguments that each branch casts to the id and
 * data that function expects. Kinds 0 to 6 start a coroutine in the lifecycleScope of the
 * LifecycleOwner passed to invoke. Every one of them except kind 2 uses launchWhenResumed, so the
 * search waits until the owner is resumed and pauses while it isn't. Kind 2 starts at once.
 */
package com.zalrolix.gallerylib.local.fragment

import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zalrolix.gallerylib.instagram.repository.GalleryItemPredicate
import com.zalrolix.gallerylib.local.bean.LocalBean
import com.zalrolix.gallerylib.local.bean.LocalFolder
import com.zalrolix.gallerylib.local.bean.SearchResponseBody
import kotlinx.coroutines.launch

// Runs the search of the page chosen by kind once the given lifecycle owner allows it
class SearchDispatchFunction(
    private val target: Any,
    private val kind: Int,
    private val arg0: Any,
    private val arg1: Any,
) : (Any?) -> Unit {
    /**
     * For kinds 0 to 6, p1 must be a LifecycleOwner. For any other kind, p1 must be an Int: arg1
     * is applied to it, arg0 is applied to that result, and the outcome, which may be null,
     * becomes the TextView's text.
     */
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val owner = p1 as LifecycleOwner
                // The id may be null. Casting arg1 to a generic List is unchecked, so a wrong
                // element type only fails later, when an element is used.
                owner.lifecycleScope.launchWhenResumed {
                    searchBaseLocalAlbums(
                        fragment = target as BaseLocalAlbumsPage,
                        id = arg0 as Int?,
                        sortedList = arg1 as List<LocalFolder>,
                    )
                }
            }
            1 -> {
                val owner = p1 as LifecycleOwner
                owner.lifecycleScope.launchWhenResumed {
                    searchLocalMain(
                        fragment = target as LocalMainPage,
                        id = arg0 as Int?,
                        sortedList = arg1 as List<LocalFolder>,
                    )
                }
            }
            2 -> {
                val owner = p1 as LifecycleOwner
                // Uses plain launch, so this search runs even while the owner is not resumed. Here
                // arg1 is a SearchResponseBody, passed as sortedList.
                owner.lifecycleScope.launch {
                    searchLocalMonthAlbums(
                        fragment = target as LocalMonthAlbumsPage,
                        id = arg0 as Int?,
                        sortedList = arg1 as SearchResponseBody,
                    )
                }
            }
            3 -> {
                val owner = p1 as LifecycleOwner
                owner.lifecycleScope.launchWhenResumed {
                    searchLocalPhotosLibrary(
                        fragment = target as com.zalrolix.gallerylib.local.fragment.LocalPhotosLibraryPage,
                        id = arg0 as Int?,
                        sortedList = arg1 as List<LocalBean>,
                    )
                }
            }
            4 -> {
                val owner = p1 as LifecycleOwner
                owner.lifecycleScope.launchWhenResumed {
                    searchLocalPhotos(
                        fragment = target as LocalPhotosPage,
                        id = arg0 as Int?,
                        sortedList = arg1 as List<LocalBean>,
                    )
                }
            }
            5 -> {
                val owner = p1 as LifecycleOwner
                owner.lifecycleScope.launchWhenResumed {
                    searchLocalRecentMonthPhotos(
                        fragment = target as com.zalrolix.gallerylib.local.fragment.LocalRecentMonthPhotosPage,
                        id = arg0 as Int?,
                        sortedList = arg1 as List<LocalBean>,
                    )
                }
            }
            // This cast needs an actual java.util.ArrayList; any other List implementation throws
            // here.
            6 -> {
                val owner = p1 as LifecycleOwner
                owner.lifecycleScope.launchWhenResumed {
                    searchLocalSmartAlbumPhotos(
                        fragment = target as com.zalrolix.gallerylib.local.fragment.LocalSmartAlbumPhotosPage,
                        id = arg0 as Int?,
                        sortedList = arg1 as java.util.ArrayList<LocalBean>,
                    )
                }
            }
            else ->
                (target as TextView).text =
                    (arg0 as GalleryItemPredicate).invoke((arg1 as GalleryItemPredicate).invoke(p1 as Int)) as CharSequence?
        }
    }
}
